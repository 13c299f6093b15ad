/*
 * Creates ListDialog instances with the title resource id under "title" and the items under
 * "source", themed from UserSettings and drawn with no frame title. newInstanceFromResource loads
 * a string array resource and hands it to newInstance.
 */
package com.syterel.compactcassetteplayer_alax1972.dialog;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.syterel.compactcassetteplayer_alax1972.App;
import com.syterel.compactcassetteplayer_alax1972.catalog.UserSettings;

import java.util.ArrayList;
import java.util.Arrays;

public class ListDialog extends BaseListDialog
{
	public static ListDialog newInstance(int titleResId, ArrayList<String> source)
	{
		ListDialog frag = new ListDialog();

		frag.setStyle(DialogFragment.STYLE_NO_TITLE, UserSettings.getDialogThemeResId());

		Bundle args = new Bundle();

		args.putInt("title", titleResId);
		args.putStringArrayList("source", source);

		frag.setArguments(args);

		return frag;
	}

	public static ListDialog newInstanceFromResource(int titleResId, int sourceResourceId)
	{
		Resources res = App.getInstance().getResources();

		String[] source = res.getStringArray(sourceResourceId);

		// The array is copied into a new ArrayList because Bundle.putStringArrayList takes an
		// ArrayList, not an array.
		return ListDialog.newInstance(titleResId, new ArrayList<String>(Arrays.asList(source)));
	}
}
