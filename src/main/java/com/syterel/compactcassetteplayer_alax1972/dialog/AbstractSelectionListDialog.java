/*
 * Shows a dialog with an optional title, a list of string options and a cancel button, all set up
 * from the fragment arguments "title", "source" and "value". Tapping a row rebinds that row
 * through the adapter, passes the view and position to the selection listener, records the scroll
 * position and dismisses the dialog. Cancel notifies the cancel listener, if any, and dismisses.
 * The scroll position is kept in static fields, and onStart posts a task that reapplies it after a
 * 100 ms delay, so a later dialog reopens where the last selection left the list.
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.syterel.compactcassetteplayer_alax1972.R;
import com.syterel.compactcassetteplayer_alax1972.adapters.OptionAdapter;
import com.syterel.compactcassetteplayer_alax1972.adapters.OptionViewHolder;
import com.syterel.compactcassetteplayer_alax1972.ui.Countable;
import com.syterel.compactcassetteplayer_alax1972.util.ErrorReporter;

import java.util.ArrayList;

public abstract class AbstractSelectionListDialog extends DialogFragment implements
	View.OnClickListener, AdapterView.OnItemClickListener, Countable
{
	// ============================================================================
	// members

	protected View contentView;
	protected ListView listView;

	private SelectionListener itemClickListener;
	private CancelButtonListener cancelListener;

	/**
	 * Preselected value from the "value" argument; it is -1 when the caller passes none.
	 */
	protected int selectedValue;

	private Handler handler = new Handler();

	/**
	 * Static, so these are shared by every instance of every subclass and survive from one dialog
	 * to the next.
	 */
	private static int savedPosition;
	private static int savedOffset;

	// ============================================================================
	// private methods

	private void initViews()
	{
		Resources res = getResources();
		Bundle args = getArguments();

		selectedValue = args.getInt("value", -1);

		int titleResourceId = args.getInt("title", -1);

		// The title is optional; with no "title" argument the layout's own text stays.
		if (titleResourceId != -1)
		{
			TextView txt = (TextView)contentView.findViewById(R.id.txt_title);
			txt.setText(res.getString(titleResourceId));
		}

		Button cmdCancel = (Button)contentView.findViewById(R.id.cancel_button);
		cmdCancel.setOnClickListener(this);

		listView = (ListView)contentView.findViewById(R.id.list);

		ArrayList<String> source = args.getStringArrayList("source");

		// The adapter also gets this dialog as a Countable, whose getCount reports selectedValue.
		OptionAdapter adapter = new OptionAdapter(contentView.getContext(),
			R.id.label, source, this);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	final void restoreScroll()
	{
		try
		{
			if (listView != null)
			{
				// The range check skips a position saved from a longer list; for example, a saved
				// position of 12 with only 5 rows is ignored.
				if (savedPosition >= 0 && savedPosition < listView.getCount())
					listView.setSelectionFromTop(savedPosition, savedOffset);
			}
		}
		catch (Exception e)
		{
		}
	}

	private void highlightItem(View view, int position)
	{
		if (listView == null || listView.getAdapter() == null || view == null
			|| view.getTag() == null) return;

		OptionViewHolder holder = (OptionViewHolder)view.getTag();

		// The adapter rebinds the tapped row so its display updates before the dialog closes.
		if (holder == null) return;

		((OptionAdapter)listView.getAdapter()).bindView(position, view, holder);
	}

	// ============================================================================
	// scroll restore task

	private final Runnable restoreScrollTask = new SelectionScrollRestoreTask(this);

	// ============================================================================
	// public methods

	@Override
	public int getCount()
	{
		// Returns the preselected value, not the number of rows.
		return selectedValue;
	}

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

					// This pixel offset lets setSelectionFromTop put the row back at the same
					// height; a first child with top 20 and padding 8 gives 12.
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

	public void setItemClickListener(SelectionListener itemClickListener)
	{
		this.itemClickListener = itemClickListener;
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Restoring is delayed by 100 ms instead of running at once.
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

				// The dialog is dismissed whether or not a cancel listener is set.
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
			highlightItem(view, position);

			if (itemClickListener != null)
			{
				// Only non-negative positions reach the listener and save the scroll, and only
				// when a listener is set. Dismissal happens in every case.
				if (position >= 0)
				{
					itemClickListener.onItemSelected(view, position);

					// The scroll is saved after the callback, using the list as it stands.
					saveScroll();
				}
			}

			dismiss();
		}
		catch (Exception ex)
		{
			// Errors go to ErrorReporter, so a failure in a listener does not crash the dialog.
			ErrorReporter.show2(ex);
		}
	}
}
