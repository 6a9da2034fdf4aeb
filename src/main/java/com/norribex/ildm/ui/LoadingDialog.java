package com.norribex.ildm.ui;

import android.app.Dialog;
import android.content.Context;

import com.bravivel.digisenseconnectmeters.R;

/**
 * A small "Loading" box with a spinner, shown while a background job runs. It stays until
 * dismissed: neither Back nor a touch outside closes it.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.Dialog_style);
        setContentView(R.layout.custom_loading_dialog_layout);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
