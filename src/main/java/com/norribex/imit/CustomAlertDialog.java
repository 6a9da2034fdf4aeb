/*
 * Builds an alert from an inflated layout set into a styled Dialog and configured through chained
 * setters. builder() must run first, because it inflates the views and creates the dialog that
 * every other method touches; before it, those fields are null. The setters store text and make
 * their own part visible. The two button flags take effect only in show(), which hides any button
 * that was never set and hides the divider unless both buttons are set. A button tap runs the
 * caller's listener, if there is one, and then dismisses the dialog.
 */
package com.norribex.imit;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravivel.digisenseconnectmeters.R;

/**
 * A centred alert built by chaining: {@code new CustomAlertDialog(ctx).builder().setTitle(..)
 * .setMsg(..).setPositiveButton(..).show()}. It has a title, a message, an optional one-line
 * input and up to two buttons; each part shows only once it is set. A button runs its listener,
 * then closes the alert.
 */
public class CustomAlertDialog {

    private final Context context;
    private Dialog dialog;
    private LinearLayout lLayout_bg;
    private TextView txt_title;
    private TextView txt_msg;
    private EditText edittxt_result;
    private Button btn_neg;
    private Button btn_pos;
    private View img_line;
    private boolean showPosBtn = false;
    private boolean showNegBtn = false;

    public CustomAlertDialog(Context context) {
        this.context = context;
    }

    public CustomAlertDialog builder() {
        // Inflated with no parent, because the Dialog becomes its container; the root's width is
        // set just below.
        View view = LayoutInflater.from(context).inflate(R.layout.toast_view_alertdialog, null);
        lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_msg = (TextView) view.findViewById(R.id.txt_msg);
        edittxt_result = (EditText) view.findViewById(R.id.edittxt_result);
        btn_neg = (Button) view.findViewById(R.id.btn_neg);
        btn_pos = (Button) view.findViewById(R.id.btn_pos);
        img_line = view.findViewById(R.id.img_line);

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        // 85% of the screen width
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85);
        // The cast truncates, e.g. a 720-pixel-wide screen gives 612 pixels. The height follows
        // the content.
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(width,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public CustomAlertDialog setTitle(String title) {
        txt_title.setText(title);
        txt_title.setVisibility(View.VISIBLE);
        return this;
    }

    public CustomAlertDialog setMsg(int msgRes) {
        txt_msg.setText(msgRes);
        txt_msg.setVisibility(View.VISIBLE);
        return this;
    }

    /** Colour of the title and the message. */
    public CustomAlertDialog setMsgColor(int color) {
        txt_title.setTextColor(color);
        txt_msg.setTextColor(color);
        return this;
    }

    /** Colour of the text typed into the input. */
    public CustomAlertDialog setMsgColor2(int color) {
        edittxt_result.setTextColor(color);
        return this;
    }

    /** Text size, in sp, of the message and the input. */
    public CustomAlertDialog setMsgSize(int size) {
        txt_msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        edittxt_result.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        return this;
    }

    /** Shows the one-line input, holding text. */
    public CustomAlertDialog setEditText(String text) {
        edittxt_result.setText(text);
        edittxt_result.setVisibility(View.VISIBLE);
        return this;
    }

    /** watcher hears every change to the input's text. */
    public CustomAlertDialog getEditResult(TextWatcher watcher) {
        // Adds a watcher rather than replacing one, so calling this again attaches another watcher
        // and every one of them fires.
        edittxt_result.addTextChangedListener(watcher);
        return this;
    }

    public CustomAlertDialog setBackground(Drawable background) {
        lLayout_bg.setBackground(background);
        return this;
    }

    /** Text colour of both buttons. */
    public CustomAlertDialog setButtonColor(int color) {
        btn_pos.setTextColor(color);
        btn_neg.setTextColor(color);
        return this;
    }

    public CustomAlertDialog setCancelable(boolean cancel) {
        // Passed to the Dialog, so false stops Back from closing the alert.
        dialog.setCancelable(cancel);
        return this;
    }

    public CustomAlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        // Sets only a flag; visibility is applied in show(), so the setters can be called in any
        // order before it.
        showPosBtn = true;
        setButton(btn_pos, text, listener);
        return this;
    }

    public CustomAlertDialog setPositiveButton(int textRes, View.OnClickListener listener) {
        // Resolves the string resource and hands it to the String overload.
        return setPositiveButton(context.getString(textRes), listener);
    }

    public CustomAlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        showNegBtn = true;
        setButton(btn_neg, text, listener);
        return this;
    }

    public CustomAlertDialog setNegativeButton(int textRes, View.OnClickListener listener) {
        return setNegativeButton(context.getString(textRes), listener);
    }

    public void show() {
        // A button that was never set is hidden, e.g. with only the positive button set, btn_neg
        // and the divider are both GONE.
        btn_pos.setVisibility(showPosBtn ? View.VISIBLE : View.GONE);
        btn_neg.setVisibility(showNegBtn ? View.VISIBLE : View.GONE);
        // The divider between the buttons appears only when both buttons are present.
        img_line.setVisibility(showPosBtn && showNegBtn ? View.VISIBLE : View.GONE);
        dialog.show();
    }

    private void setButton(Button button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed; the button then only dismisses the alert.
                if (listener != null) {
                    listener.onClick(v);
                }
                // The dialog is dismissed after every tap, whatever the listener did, so a
                // listener can't keep the alert open.
                dialog.dismiss();
            }
        });
    }
}
