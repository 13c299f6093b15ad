/*
 * Immutable holder of a tab's text and its normal and selected icon resource ids, set once in the
 * constructor and read through getters.
 */
package com.syterel.compactcassetteplayer_alax1972.Views.SlidingTabStrip;

public class TabInfo
{

	public TabInfo(String text, int iconResId, int selectedIconResId)
	{
		this.text = text;
		this.iconResId = iconResId;
		this.selectedIconResId = selectedIconResId;
	}

	public String getText()
	{
		return text;
	}

	public int getIconResId()
	{
		return iconResId;
	}

	public int getSelectedIconResId()
	{
		return selectedIconResId;
	}

	private final String text;
	private final int iconResId;
	private final int selectedIconResId;
}
