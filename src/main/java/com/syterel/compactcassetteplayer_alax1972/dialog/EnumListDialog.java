/*
 * Builds a list dialog from a string array resource or a string list, storing the current choice's
 * position as an int under "value". The enum factory copies the array into a list and passes
 * value.ordinal() to the list factory, which fills "title", "value" and "source" and applies the
 * theme from UserSettings.
 */
package com.syterel.compactcassetteplayer_alax1972.dialog;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.syterel.compactcassetteplayer_alax1972.App;
import com.syterel.compactcassetteplayer_alax1972.catalog.UserSettings;

import java.util.ArrayList;
import java.util.Arrays;

public class EnumListDialog extends AbstractSelectionListDialog
{
	public static EnumListDialog newInstance(int titleResId, int valuesResId, Enum<?> value)
	{
		App app = App.getInstance();
		Resources res = app.getResources();

		String[] values = res.getStringArray(valuesResId);

		// A null value throws here, since ordinal() is called on it.
		return EnumListDialog.newInstance(titleResId, new ArrayList<String>(Arrays.asList(values)),
			value.ordinal());
	}

	public static EnumListDialog newInstance(int titleResId, ArrayList<String> valueArray, int value)
	{
		EnumListDialog frag = new EnumListDialog();

		frag.setStyle(DialogFragment.STYLE_NO_TITLE, UserSettings.getDialogThemeResId());

		Bundle args = new Bundle();

		args.putInt("title", titleResId);
		args.putInt("value", value);
		args.putStringArrayList("source", valueArray);

		frag.setArguments(args);

		return frag;
	}
}
