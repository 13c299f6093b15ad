/*
 * Shows a list of strings in a dialog built from the "title" and "source" arguments, reports the
 * tapped row to a listener and then closes. The first visible row and its pixel offset live in
 * static fields, so a later dialog of this class or a subclass reopens at the same scroll place.
 * saveScroll records them after a row is tapped, and onStart posts ScrollRestoreTask, which calls
 * restoreScroll about 100 ms later. Exceptions in the click handlers go to ErrorReporter.show2.
 */
package com.syterel.compactcassetteplayer_alax1972.dialog;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.syterel.compactcassetteplayer_alax1972.R;
import com.syterel.compactcassetteplayer_alax1972.util.ErrorReporter;

import java.util.ArrayList;

public class BaseListDialog extends DialogFragment implements
	View.OnClickListener, AdapterView.OnItemClickListener
{
	// ============================================================================
	// members

	protected View contentView;
	protected ListView listView;

	private ItemClickListener itemClickListener;
	private CancelListener cancelListener;

	private Handler handler = new Handler();

	/**
	 * Static, so one position and offset are shared by every instance of this class and its
	 * subclasses; both start at 0, the top of the list.
	 */
	private static int savedPosition;
	private static int savedOffset;

	// ============================================================================
	// private methods

	private void initViews()
	{
		Resources res = getResources();
		Bundle args = getArguments();

		// A missing "title" gives -1, which leaves the title view with the text the layout gives
		// it.
		int titleResourceId = args.getInt("title", -1);

		if (titleResourceId != -1)
		{
			TextView txt = (TextView)contentView.findViewById(R.id.txt_title);
			txt.setText(res.getString(titleResourceId));
		}

		Button cmdCancel = (Button)contentView.findViewById(R.id.cancel_button);
		cmdCancel.setOnClickListener(this);

		listView = (ListView)contentView.findViewById(R.id.list);
		ArrayList<String> source = args.getStringArrayList("source");

		// A null source sets a null adapter, so the list has no rows and restoreScroll sees a
		// count of 0 and does nothing.
		if (source != null)
		{
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(contentView.getContext(),
				R.layout.list_item_action, R.id.label, source);

			listView.setAdapter(adapter);
		}
		else
		{
			listView.setAdapter(null);
		}

		listView.setOnItemClickListener(this);
	}

	final void restoreScroll()
	{
		try
		{
			if (listView != null)
			{
				// The bounds check keeps a position saved from a longer list from being applied to
				// a shorter one; for example, position 12 is ignored when the list has 5 rows.
				if (savedPosition >= 0 && savedPosition < listView.getCount())
					listView.setSelectionFromTop(savedPosition, savedOffset);
			}
		}
		catch (Exception e)
		{
		}
	}

	// ============================================================================
	// scroll restore task

	private final Runnable restoreScrollTask = new ScrollRestoreTask(this);

	// ============================================================================
	// public methods

	public void saveScroll()
	{
		try
		{
			if (listView != null)
			{
				int offset = 0;

				View view = listView.getChildAt(0);

				if (view != null)
				{
					int top = view.getTop();
					int paddingTop = listView.getPaddingTop();

					// The offset is measured from the padded top edge, as setSelectionFromTop
					// expects; a first row scrolled to top -30 in a list with top padding 8 gives
					// -38.
					offset = top - paddingTop;
				}

				savedPosition = listView.getFirstVisiblePosition();
				savedOffset = offset;
			}
		}
		catch (Exception e)
		{
		}
	}

	// ============================================================================
	// Override methods

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState)
	{
		contentView = inflater.inflate(R.layout.dialog_generic, null);
		initViews();

		return contentView;
	}

	public void setItemClickListener(ItemClickListener itemClickListener)
	{
		this.itemClickListener = itemClickListener;
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Posting defers the restore until after this lifecycle call has returned.
		handler.postDelayed(restoreScrollTask, 100);
	}

	// ============================================================================
	// Events

	@Override
	public void onClick(View v)
	{
		try
		{
			switch (v.getId())
			{
			case R.id.cancel_button:
				if (cancelListener != null)
					cancelListener.onCancel(v);

				dismiss();

				break;
			}
		}
		catch (Exception ex)
		{
			ErrorReporter.show2(ex);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		try
		{
			if (itemClickListener != null)
			{
				// Scroll is saved only after the listener has handled the tap; if the listener
				// throws, nothing is saved, dismiss is skipped and the error is reported.
				if (position >= 0)
				{
					itemClickListener.onItemSelected(view, position);

					saveScroll();
				}
			}

			dismiss();
		}
		catch (Exception ex)
		{
			ErrorReporter.show2(ex);
		}
	}
}
