package com.norribex.environment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * One round button of a {@link SectorMenuButton}: an icon or a short text on a coloured disc.
 */
public class ButtonData {

	static final int DEFAULT_BACKGROUND = 0xFF1E88E5;

	Drawable icon;
	/** Space between the disc's edge and the icon, in dp. */
	float iconPaddingDp;
	String text;
	int backgroundColor = DEFAULT_BACKGROUND;

	private ButtonData() {
	}

	public static ButtonData buildIconButton(Context context, int iconResId, float iconPaddingDp) {
		ButtonData data = new ButtonData();
		data.icon = ContextCompat.getDrawable(context, iconResId);
		data.iconPaddingDp = iconPaddingDp;
		return data;
	}

	public static ButtonData buildTextButton(String text) {
		ButtonData data = new ButtonData();
		data.text = text;
		return data;
	}

	public void setBackgroundColorId(Context context, int colorResId) {
		backgroundColor = ContextCompat.getColor(context, colorResId);
	}
}
