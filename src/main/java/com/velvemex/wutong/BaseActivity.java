/*
 * Registers each activity with HCApplication's list in onCreate and removes it in onDestroy, and
 * lets subclasses lay three overlays over the window: a progress view, a lighter half progress
 * view and a no-data view. Each overlay is inflated, tagged and appended as the last child of a
 * container under the decor view. It is found again only by checking that last child's tag. A flag
 * per overlay makes each hide method do nothing until its show method has run.
 */
package com.velvemex.wutong;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvemex.wutong.uility.VersionUtils;

public class BaseActivity extends FragmentActivity{
	
	private boolean isShowProgressView = false;
	private boolean isShowProgressViewHalf=false;
	private boolean isShowNoDataView = false;


    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HCApplication.getInstance().addActivity(this);
	}
	
	
	
    @Override
    protected void onResume(){
    	super.onResume();
    }
    
    @Override
    protected void onStart(){
    	super.onStart();
    }
    
    public ViewGroup getContentView() {  
        // Takes the decor view's first child and returns that child's child at index 1; when the
        // first child is empty the result is null, and callers then fall back to
        // getContentViewFirst.
        ViewGroup viewGroup = (ViewGroup) ((ViewGroup) getWindow().getDecorView()).getChildAt(0);  
        if (viewGroup.getChildCount() > 0) {  
            return (ViewGroup) viewGroup.getChildAt(1);  
        }  
        return null;  
    } 
    
    public ViewGroup getContentViewFirst() {
        ViewGroup viewGroup = (ViewGroup) ((ViewGroup) getWindow().getDecorView()).getChildAt(0);  
            return viewGroup;
    } 
    
    
    public void showProgressView() {
		ViewGroup viewGroup = null;
		ViewGroup viewContent = null;
		// Before Honeycomb the decor's first child is always used; from Honeycomb on, the content
		// view is used only when it is a FrameLayout, whose children are drawn over one another.
		if (VersionUtils.hasHoneycomb()) {
			viewContent = getContentView();
			if (viewContent != null
					&& viewContent instanceof FrameLayout) {
				viewGroup = viewContent;
			} else {
				viewGroup = getContentViewFirst();
			}
		} else {
			viewGroup = getContentViewFirst();
		}
		
		if (viewGroup != null) {
			// In an empty container the index is -1 and getChildAt returns null, so a new view is
			// inflated; a last child with another tag, such as the no-data view, also leads to a
			// new progress view instead of reuse.
			View view = viewGroup.getChildAt(viewGroup.getChildCount() - 1);
			if (view != null
					&& view.getTag() != null
					&& view.getTag().equals("progressView")) {
				view.setVisibility(View.VISIBLE);
			} else {
				view = LayoutInflater.from(this).inflate(
						R.layout.layout_show_progress_view, null);
				view.setTag("progressView");
				viewGroup.addView(view);
			}

			isShowProgressView = true;

		}
	}

	public void hideProgressView() {
		if (isShowProgressView) {
			ViewGroup viewGroup = null;
			ViewGroup viewContent = null;
			if (VersionUtils.hasHoneycomb()) {
				viewContent = getContentView();
				if (viewContent != null
						&& viewContent instanceof FrameLayout) {
					viewGroup = viewContent;
				} else {
					viewGroup = getContentViewFirst();
				}
			} else {
				viewGroup = getContentViewFirst();
			}
			if (viewGroup != null) {
				final View view = viewGroup
						.getChildAt(viewGroup.getChildCount() - 1);
				if (view.getTag() != null
						&& view.getTag().equals("progressView")) {
					// Fades from full to 10% opacity over 350 ms and only then sets GONE, so the
					// view stays in the container and the next showProgressView reuses it while it
					// is still the last child.
					AlphaAnimation alphaAnim = new AlphaAnimation(1, 0.1f);
					alphaAnim.setDuration(350);
					alphaAnim.setAnimationListener(new Animation.AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
														
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
														
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							view.setVisibility(View.GONE);
							
							
						}
					});
					view.startAnimation(alphaAnim);
				}
				// Cleared even when the last child was not the progress view, so later hide calls
				// do nothing until showProgressView runs again.
				isShowProgressView = false;
			}
		}
	}
	/**
	 * The container that the overlays use: from Honeycomb on, the content frame when whether it
	 * is a FrameLayout matches frameContent, else the decor view's first child.
	 */
	private ViewGroup overlayContainer(boolean frameContent) {
		ViewGroup viewContent = VersionUtils.hasHoneycomb() ? getContentView() : null;
		// With frameContent true this is the choice the progress overlays make; with false it is
		// the rule hideNoDataView uses, which wants a content view that is not a FrameLayout.
		if (viewContent != null && (viewContent instanceof FrameLayout) == frameContent) {
			return viewContent;
		}
		return getContentViewFirst();
	}

	/**
	 * Makes the container's last child visible when it carries the tag, else inflates the layout
	 * with that tag and appends it, as showProgressView does.
	 */
	private View showOverlay(ViewGroup viewGroup, String tag, int layoutID) {
		View view = viewGroup.getChildAt(viewGroup.getChildCount() - 1);
		// Comparing from the tag string's side treats an untagged child as a mismatch, and an
		// empty container gives a null child at index -1, so both cases inflate.
		if (view != null && tag.equals(view.getTag())) {
			view.setVisibility(View.VISIBLE);
		} else {
			view = LayoutInflater.from(this).inflate(layoutID, null);
			view.setTag(tag);
			viewGroup.addView(view);
		}
		return view;
	}

	/**
	 * Same steps as showProgressView, for the lighter overlay tagged "progressViewHalf".
	 */
	public void setShowProgressViewHalf(){
		ViewGroup viewGroup = overlayContainer(true);
		if (viewGroup != null) {
			showOverlay(viewGroup, "progressViewHalf", R.layout.layout_show_progress_view_half);
			isShowProgressViewHalf = true;
		}
	}
	public void hideProgressViewHalf() {
		// Mirrors hideProgressView for the view tagged progressViewHalf, with the container choice
		// of setShowProgressViewHalf, the same 350 ms fade and the same unconditional flag reset.
		if (isShowProgressViewHalf) {
			ViewGroup viewGroup = null;
			ViewGroup viewContent = null;
			if (VersionUtils.hasHoneycomb()) {
				viewContent = getContentView();
				if (viewContent != null
						&& viewContent instanceof FrameLayout) {
					viewGroup = viewContent;
				} else {
					viewGroup = getContentViewFirst();
				}
			} else {
				viewGroup = getContentViewFirst();
			}
			if (viewGroup != null) {
				final View view =viewGroup
						.getChildAt(viewGroup.getChildCount() - 1);
				if (view.getTag() != null
						&& view.getTag().equals("progressViewHalf")) {
					AlphaAnimation alphaAnim = new AlphaAnimation(1, 0.1f);
					alphaAnim.setDuration(350);
					alphaAnim.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							view.setVisibility(View.GONE);


						}
					});
					view.startAnimation(alphaAnim);
				}
				isShowProgressViewHalf = false;
			}
		}
	}


    
    @Override
    protected void onStop(){
    	super.onStop();
    }
    
    @Override
    protected void onRestart(){
    	super.onRestart();
    }
    
    @Override
    protected void onDestroy() {
		super.onDestroy();
		// Keeps HCApplication.exit from finishing an activity that is already destroyed.
		HCApplication.getInstance().removeActivity(this);
	}

	/**
	 * Shows the view tagged "layoutwithnodata" with the given image and text, in the container
	 * that hideNoDataView looks in.
	 */
	public void showNoDataView(int imageID, int textID) {
		ViewGroup viewGroup = overlayContainer(false);
		if (viewGroup != null) {
			View view = showOverlay(viewGroup, "layoutwithnodata", R.layout.layout_with_nodata);
			((ImageView) view.findViewById(R.id.nodata_image)).setImageResource(imageID);
			((TextView) view.findViewById(R.id.nodata_text)).setText(textID);
			// Below a content frame that fills the LinearLayout the view would get no height, so the
			// frame takes what the view leaves, and the whole height again once the view is gone.
			ViewGroup viewContent = getContentView();
			if (viewGroup instanceof LinearLayout && viewContent != null) {
				viewContent.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
			}
			isShowNoDataView = true;
		}
	}

	public void hideNoDataView() {
		if (isShowNoDataView) {
			ViewGroup viewGroup = null;
			ViewGroup viewContent = null;
			if (VersionUtils.hasHoneycomb()) {
				viewContent = getContentView();
				// Unlike the progress overlays, the content view is taken only when it is not a
				// FrameLayout, matching overlayContainer(false) in showNoDataView, so the view is
				// looked for where it was added.
				if (viewContent != null
						&& !(viewContent instanceof FrameLayout)) {
					viewGroup = viewContent;
				} else {
					viewGroup = getContentViewFirst();
				}
			} else {
				viewGroup = getContentViewFirst();
			}
			if (viewGroup != null) {
				View view = viewGroup
						.getChildAt(viewGroup.getChildCount() - 1);
				if (view != null && view.getTag() != null
						&& view.getTag().equals("layoutwithnodata")) {
					// Only hidden, not removed; the content frame keeps its weighted layout params
					// and so stretches over the freed space, and a later showNoDataView reuses
					// this view while it is still last.
					view.setVisibility(View.GONE);
				}

				isShowNoDataView = false;
			}
		}
	}
}
