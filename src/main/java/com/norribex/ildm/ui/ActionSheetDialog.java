package com.norribex.ildm.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bravivel.digisenseconnectmeters.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A sheet of choices that slides up from the bottom of the screen, with an optional title and a
 * Cancel row. Built by chaining: {@code new ActionSheetDialog(ctx).builder().setTitle(..)
 * .addSheetItem(text, colourRes, listener)...show()}. A tap on an item calls its listener with the
 * item's index (0 for the first) and closes the sheet.
 */
public class ActionSheetDialog {

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    /** Rows shown before the list scrolls. */
    private static final int MAX_VISIBLE_ITEMS = 7;

    private final Context context;
    private Dialog dialog;
    private TextView txt_title;
    private ScrollView sLayout_content;
    private LinearLayout lLayout_content;
    private final List<SheetItem> sheetItemList = new ArrayList<SheetItem>();

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.toast_view_actionsheet, null);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        view.setMinimumWidth(dm.widthPixels);
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        sLayout_content = (ScrollView) view.findViewById(R.id.sLayout_content);
        lLayout_content = (LinearLayout) view.findViewById(R.id.lLayout_content);
        view.findViewById(R.id.txt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        return this;
    }

    public ActionSheetDialog setTitle(int titleRes) {
        txt_title.setText(titleRes);
        txt_title.setVisibility(View.VISIBLE);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * @param strItem  the item's text
     * @param colorRes colour resource of the text
     * @param listener called with the item's index when it is tapped
     */
    public ActionSheetDialog addSheetItem(String strItem, int colorRes,
            OnSheetItemClickListener listener) {
        sheetItemList.add(new SheetItem(strItem, colorRes, listener));
        return this;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

    /** Lays out the items added so far and shows the sheet. */
    public void show() {
        setSheetItems();
        dialog.show();
    }

    /**
     * Shows the sheet: with a value other than 0 its items are laid out first (the first showing
     * of a sheet); with 0 it comes back as it was last laid out.
     */
    public void showComment(int layoutItems) {
        if (layoutItems != 0) {
            setSheetItems();
        }
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    private void setSheetItems() {
        lLayout_content.removeAllViews();
        int size = sheetItemList.size();
        int itemHeight = dp2px(45);
        if (size > MAX_VISIBLE_ITEMS) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sLayout_content
                    .getLayoutParams();
            params.height = itemHeight * MAX_VISIBLE_ITEMS;
            sLayout_content.setLayoutParams(params);
        }
        for (int i = 0; i < size; i++) {
            final int index = i;
            final SheetItem sheetItem = sheetItemList.get(i);
            TextView textView = new TextView(context);
            textView.setText(sheetItem.name);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(context.getResources().getColor(sheetItem.colorRes));
            textView.setBackgroundResource(R.drawable.actionsheet_item_bg);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
            if (i > 0) {
                lp.topMargin = 1;
            }
            textView.setLayoutParams(lp);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sheetItem.itemClickListener != null) {
                        sheetItem.itemClickListener.onClick(index);
                    }
                    dialog.dismiss();
                }
            });
            lLayout_content.addView(textView);
        }
    }

    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    private static class SheetItem {
        final String name;
        final int colorRes;
        final OnSheetItemClickListener itemClickListener;

        SheetItem(String name, int colorRes, OnSheetItemClickListener itemClickListener) {
            this.name = name;
            this.colorRes = colorRes;
            this.itemClickListener = itemClickListener;
        }
    }
}
