/*
 * Shows a message dialog with a title, a message and up to two buttons chosen by a DialogButtons
 * value; a tap calls the matching listener and then closes the dialog. Both factories put title
 * text, message text and the buttons value into the arguments; the resource-id factory resolves
 * the strings first through the App instance. onCreateView inflates the layout, bindViews finds
 * the views and hooks both buttons to onClick, then populateViews fills them from the arguments,
 * so bindViews must run first. Exceptions in binding and clicks go to ErrorReporter.show2.
 */
package com.syterel.compactcassetteplayer_alax1972.dialog;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.syterel.compactcassetteplayer_alax1972.App;
import com.syterel.compactcassetteplayer_alax1972.R;
import com.syterel.compactcassetteplayer_alax1972.Playback.DialogButtons;
import com.syterel.compactcassetteplayer_alax1972.catalog.UserSettings;
import com.syterel.compactcassetteplayer_alax1972.util.ErrorReporter;

public class MessageBoxDialog extends DialogFragment implements
	View.OnClickListener
{
	// ============================================================================
	// members

	private View contentView;

	private TextView titleView;
	private TextView messageView;
	private Button positiveButton;
	private Button negativeButton;

	private MessageBoxPositiveListener positiveListener;
	private MessageBoxNegativeListener negativeListener;

	// ============================================================================
	// private methods

	private void bindViews()
	{
		try
		{
			titleView = (TextView)contentView.findViewById(R.id.txt_title);
			messageView = (TextView)contentView.findViewById(R.id.txt_message);

			positiveButton = (Button)contentView.findViewById(R.id.positive_button);
			positiveButton.setOnClickListener(this);

			negativeButton = (Button)contentView.findViewById(R.id.negative_button);
			negativeButton.setOnClickListener(this);
		}
		catch (Exception ex)
		{
			ErrorReporter.show2(ex);
		}
	}

	private void populateViews()
	{
		Resources res = getResources();

		Bundle args = getArguments();

		String title = args.getString("title");
		titleView = (TextView)contentView.findViewById(R.id.txt_title);
		titleView.setText(title);

		String message = args.getString("message");
		messageView = (TextView)contentView.findViewById(R.id.txt_message);
		messageView.setText(message);

		// -1 marks "no button": a button whose id stays -1 gets no text and is set to GONE, so it
		// takes no space in the layout.
		int positive = -1, negative = -1;
		// Any other value, including null, leaves both ids at -1 and hides both buttons.
		DialogButtons buttons = (DialogButtons)getArguments().getSerializable("buttons");

		// Ok shows only the positive button, while OkCancel and YesNo show both.
		if (buttons == DialogButtons.Ok)
		{
			positive = R.string.msgbox_dialog_ok;
		}
		else if (buttons == DialogButtons.OkCancel)
		{
			positive = R.string.msgbox_dialog_ok;
			negative = R.string.msgbox_dialog_cancel;
		}
		else if (buttons == DialogButtons.YesNo)
		{
			positive = R.string.msgbox_dialog_yes;
			negative = R.string.msgboxt_dialog_no;
		}

		if (positive != -1)
			positiveButton.setText(res.getString(positive));

		if (negative != -1)
			negativeButton.setText(res.getString(negative));

		positiveButton.setVisibility(positive != -1 ? View.VISIBLE : View.GONE);
		negativeButton.setVisibility(negative != -1 ? View.VISIBLE : View.GONE);
	}

	// ============================================================================
	// public methods

	/**
	 * To show Messagebox using Resource Id's
	 * 
	 * @param titleResId
	 *        R.string.title
	 * @param messageResId
	 *        R.string.message
	 * @param buttons
	 *        buttons
	 * @return messagebox instance
	 */
	public static MessageBoxDialog newInstance(int titleResId, int messageResId, DialogButtons buttons)
	{
		App app = App.getInstance();
		Resources res = app.getResources();

		MessageBoxDialog frag = new MessageBoxDialog();

		frag.setStyle(DialogFragment.STYLE_NO_TITLE, UserSettings.getDialogThemeResId());

		Bundle args = new Bundle();

		// Strings are resolved here, so the arguments carry plain text and populateViews needs no
		// resource lookup for title or message.
		String title = res.getString(titleResId);
		String message = res.getString(messageResId);

		args.putString("title", title);
		args.putString("message", message);
		args.putSerializable("buttons", buttons);
		frag.setArguments(args);

		return frag;
	}

	/**
	 * To show Messagebox using String values
	 * 
	 * @param title
	 *        Title
	 * @param message
	 *        Message
	 * @param buttons
	 *        buttons
	 * @return messagebox instance
	 */
	public static MessageBoxDialog newInstance(String title, String message, DialogButtons buttons)
	{
		MessageBoxDialog frag = new MessageBoxDialog();

		frag.setStyle(DialogFragment.STYLE_NO_TITLE, UserSettings.getDialogThemeResId());

		Bundle args = new Bundle();

		args.putString("title", title);
		args.putString("message", message);
		args.putSerializable("buttons", buttons);
		frag.setArguments(args);

		return frag;
	}

	// ============================================================================
	// Override methods

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState)
	{
		contentView = inflater.inflate(R.layout.dialog_message_box, null);
		bindViews();
		populateViews();

		return contentView;
	}

	/**
	 * Listeners are held only in fields, not in the arguments, so a dialog recreated by the system
	 * has none until they are set again.
	 */
	public void setPositiveListener(MessageBoxPositiveListener positiveListener)
	{
		this.positiveListener = positiveListener;
	}

	public void setNegativeListener(MessageBoxNegativeListener negativeListener)
	{
		this.negativeListener = negativeListener;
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
			// Each button calls its listener, if set, before dismissing; if the listener throws,
			// dismiss is skipped and the exception is reported.
			case R.id.negative_button:
				if (negativeListener != null)
					negativeListener.onNegativeClick(v);

				dismiss();

				break;

			case R.id.positive_button:
				if (positiveListener != null)
					positiveListener.onPositiveClick(v);

				dismiss();

				break;
			}
		}
		catch (Exception ex)
		{
			ErrorReporter.show2(ex);
		}
	}

}
