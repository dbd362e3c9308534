/*
 * Inflates a two-button confirm layout into a dialog centered on screen, shows it at once and
 * returns it. The confirm button reports 1 to the caller's ActionSheetSelected and then dismisses;
 * the cancel button only dismisses, so the callback is never invoked on that path.
 */
package com.velvemex.wutong.control;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvemex.wutong.R;

public class DialogViewSheet {
	
	public Dialog showLoginViewSheet(Context mContext,
			final ActionSheetSelected actionSheetSelected ) {
		final Dialog dialog = new Dialog(mContext, R.style.ActionSheet);
        LayoutInflater inflaterDl = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
        LinearLayout layout = (LinearLayout) inflaterDl.inflate(R.layout.layout_cache_clear_view, null);  
        // A minimum width far larger than the screen makes the layout take all the width the
        // dialog window allows.
        final int cFullFillWidth = 10000;
        layout.setMinimumWidth(cFullFillWidth);  
        final TextView noTextView=(TextView) layout.findViewById(R.id.cache_no);
        final TextView okTextView = (TextView)layout.findViewById(R.id.cache_ok);
        okTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The callback runs before dismissal, so it runs while the dialog is still
				// showing; 1 is the only value this sheet ever passes.
				actionSheetSelected.selectedView(1);
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
        
        noTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
        Window w = dialog.getWindow();  
        WindowManager.LayoutParams lp = w.getAttributes();  
        lp.gravity = Gravity.CENTER;

        // The gravity set on the attributes object takes effect only once it is handed back to the
        // dialog here.
        dialog.onWindowAttributesChanged(lp);  
        // Touches outside do not close the dialog, but the back key still can, and like the cancel
        // button that path skips the callback.
        dialog.setCanceledOnTouchOutside(false);  
        dialog.setContentView(layout);  
        dialog.show();
		return dialog;
	}
	
	/**
	 * Receives the choice from the sheet; selectedView gets 1 when the confirm button is tapped.
	 */
	public interface ActionSheetSelected{
		void selectedView(int ids);
	}

}
