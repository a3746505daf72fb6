/*
 * Modal progress dialog with a message label, set up by chained calls. setProgressLayout sets the
 * content view, so it must run before setMessage, which looks the label up in that view.
 */
package com.priraro.mangoplus.commview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.TextView;

import com.priraro.mangoplus.R;

public class CircleProgressDialog extends Dialog {
	private Context context;

	public CircleProgressDialog(Context context) {
		this(context,R.style.create_circle_dialog);
	}
	public CircleProgressDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }
	
	public CircleProgressDialog setProgressLayout(int layoutId){
		
		setContentView(R.layout.common_progress_dialog_layout);
		this.getWindow().getAttributes().gravity = Gravity.CENTER_VERTICAL;
		setCancelable(false);
		return this;
	}
	
	public CircleProgressDialog setMessage(String str){
		TextView loadingText = (TextView) findViewById(R.id.loading_message);
		loadingText.setText(str);
		return this;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back dismisses the dialog here even though setProgressLayout calls setCancelable(false);
		// other keys get Dialog's default handling.
		boolean ret = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			this.dismiss();
			ret = true;
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}
}
