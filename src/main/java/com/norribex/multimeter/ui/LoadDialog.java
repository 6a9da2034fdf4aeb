package com.norribex.multimeter.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bravivel.digisenseconnectmeters.R;

/**
 * A spinner with an optional line of text, shown while files are read or copied. It stays until
 * dismissed.
 */
public class LoadDialog extends Dialog {

    private final TextView messageView;

    public LoadDialog(Context context) {
        super(context, R.style.Dialog_style);
        setContentView(R.layout.custom_loading_dialog_layout);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        messageView = (TextView) findViewById(R.id.tips_loading_msg);
    }

    /** Shows message under the spinner; null or empty leaves the spinner alone. */
    public void setMessage(CharSequence message) {
        messageView.setText(message);
        messageView.setVisibility(message == null || message.length() == 0 ? View.GONE : View.VISIBLE);
    }
}
