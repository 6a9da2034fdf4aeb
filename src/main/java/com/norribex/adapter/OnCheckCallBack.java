/*
 * Declares one callback that receives a list position together with a checked flag.
 */
package com.norribex.adapter;

public interface OnCheckCallBack {
     void getItemData(int position,boolean isChecked);
}
