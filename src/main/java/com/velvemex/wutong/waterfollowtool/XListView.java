package com.velvemex.wutong.waterfollowtool;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with pull to refresh and load more. A pull down at the top of the list calls
 * onRefresh until stopRefresh; reaching the footer, by scrolling to the end or by a tap on it,
 * calls onLoadMore while load is enabled and the footer shows, until stopLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * How far, in dp, a pull must go down to refresh.
	 */
	private static final int PULL_REFRESH_DELTA = 50;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener listener;
	private final TextView headerView;
	private final TextView footerView;
	private boolean pullLoadEnable = false;
	private boolean refreshing = false;
	private boolean loadingMore = false;
	private float downY = -1;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headerView = newStateView(context);
		headerView.setText("正在刷新...");
		headerView.setVisibility(GONE);
		addHeaderView(headerView, null, false);
		footerView = newStateView(context);
		footerView.setText("加载更多");
		footerView.setVisibility(GONE);
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footerView, null, false);
		setOnScrollListener(this);
	}

	private static TextView newStateView(Context context) {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		view.setPadding(padding, padding, padding, padding);
		return view;
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	/**
	 * Enabling shows the footer, disabling hides it.
	 */
	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footerView.setVisibility(enable ? VISIBLE : GONE);
	}

	/**
	 * A ListView lays its rows out in one column, which is what the list screens ask for.
	 */
	public void setColumnNumber(int columnNumber) {
	}

	public void stopRefresh() {
		refreshing = false;
		headerView.setVisibility(GONE);
	}

	public void stopLoadMore() {
		loadingMore = false;
		footerView.setText("加载更多");
	}

	public void showFooterView() {
		footerView.setVisibility(VISIBLE);
	}

	public void hideFooterView() {
		footerView.setVisibility(GONE);
	}

	private void startLoadMore() {
		if (pullLoadEnable && !loadingMore && footerView.getVisibility() == VISIBLE && listener != null) {
			loadingMore = true;
			footerView.setText("正在加载...");
			listener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getY();
				break;
			case MotionEvent.ACTION_UP:
				float pulled = ev.getY() - downY;
				if (downY >= 0 && getFirstVisiblePosition() == 0 && !refreshing && listener != null
						&& pulled > PULL_REFRESH_DELTA * getResources().getDisplayMetrics().density) {
					refreshing = true;
					headerView.setVisibility(VISIBLE);
					listener.onRefresh();
				}
				downY = -1;
				break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
