package com.bravivel.digisenseconnectmeters.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.bravivel.digisenseconnectmeters.R;

/**
 * Asks whether a page with an invalid certificate should load anyway: "continue" reports sure(),
 * "cancel" or the back key report cancle(). The listener is read when a button is tapped, so it
 * may be set after show().
 */
public class SslErrorChooseDialog extends Dialog {

	private OnSslChooseListener onSslChooseListener;

	public SslErrorChooseDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sslerror_dialog_layout);
		setCanceledOnTouchOutside(false);
		findViewById(R.id.family_agree).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onSslChooseListener != null)
					onSslChooseListener.sure();
			}
		});
		findViewById(R.id.family_refuse).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onSslChooseListener != null)
					onSslChooseListener.cancle();
			}
		});
		// leaving with the back key must not leave the page's request waiting for an answer
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (onSslChooseListener != null)
					onSslChooseListener.cancle();
			}
		});
	}

	public void setOnSslChooseListener(OnSslChooseListener onSslChooseListener) {
		this.onSslChooseListener = onSslChooseListener;
	}

	public interface OnSslChooseListener {
		void sure();

		void cancle();
	}
}
