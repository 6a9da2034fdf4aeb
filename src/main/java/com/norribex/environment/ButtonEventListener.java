package com.norribex.environment;

/**
 * Events of a {@link SectorMenuButton}.
 */
public interface ButtonEventListener {

	/**
	 * A sub-button was tapped; index is its position in the button data list (1 and up, 0 being
	 * the main button). The menu collapses right after.
	 */
	void onButtonClicked(int index);

	/** The fan of sub-buttons opened. */
	void onExpand();

	/** The fan of sub-buttons closed. */
	void onCollapse();
}
