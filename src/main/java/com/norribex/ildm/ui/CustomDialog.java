/*
 * Shows a full-screen dialog with a fixed theme that cancels itself on the menu key or on a press
 * outside its content view. setContentView(View) records the view that isOutOfBounds measures
 * touches against, so that overload must be used before outside touches can be checked.
 */
package com.norribex.ildm.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bravivel.digisenseconnectmeters.R;

public class CustomDialog extends Dialog {
	
	private boolean mCanceledOnTouchOutside = true;
	private boolean mIsMenu = true;
	private View contentView;
	
	protected CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	protected CustomDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	public CustomDialog(Context context) {
		this(context, R.style.dataView_image_dialog);
		
		
	}
	
	@Override
	public void setContentView(int layoutResID) {

		super.setContentView(layoutResID);
	}

	@Override
	public void setContentView(View view) {
		//获取布局文件
		this.contentView = view;

		super.setContentView(view);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stretches the window over the whole screen, so presses beside the content still reach
		// this dialog's onTouchEvent.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_MENU){
			if (mIsMenu) {
				Log.e("Dialog后退", "xxxxxxxxxxxxxxxxxxxx");
				cancel();
			}
		}
		// The menu key is still passed on to the superclass after cancelling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result=false;

		// Only the first press outside the content cancels; every other event, inside or out,
		// returns false without reaching the superclass.
		if (mCanceledOnTouchOutside && event.getAction() == MotionEvent.ACTION_DOWN && isOutOfBounds(event)) {
			result = true;
			Log.e("Dialog点击", "yyyyyyyyyyyyyyyyyyyyyyy");
			cancel();
		}

		return result;
	}


	private boolean isOutOfBounds(MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();

		// Points on an edge count as inside: with content spanning x 0 to 720, x = 720 stays
		// inside and 721 is outside.
		return (x < contentView.getLeft() ||
				y < contentView.getTop() ||
				x > contentView.getRight() ||
				y > contentView.getBottom());
	}

}
