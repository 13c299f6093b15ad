/*
 * Shows a fixed rate-us layout with two buttons, each calling its own listener if one is set and
 * then closing the dialog. newInstance only applies the theme from UserSettings and passes no
 * arguments. onCreateView inflates the layout, and bindButtons hooks both buttons to onClick.
 */
package com.syterel.compactcassetteplayer_alax1972.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.syterel.compactcassetteplayer_alax1972.R;
import com.syterel.compactcassetteplayer_alax1972.catalog.UserSettings;
import com.syterel.compactcassetteplayer_alax1972.util.ErrorReporter;

public class RateUsDialog extends DialogFragment implements
	View.OnClickListener
{
	// ============================================================================
	// members

	private View contentView;

	private Button positiveButton;
	private Button negativeButton;

	private RateUsPositiveListener positiveListener;
	private RateUsNegativeListener negativeListener;

	// ============================================================================
	// private methods

	private void bindButtons()
	{
		// A failure while binding is reported through ErrorReporter, and onCreateView still
		// returns the inflated view.
		try
		{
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

	// ============================================================================
	// public methods

	/**
	 * To show "RateUs" dialog box
	 * 
	 * @return messagebox instance
	 */
	public static RateUsDialog newInstance()
	{
		RateUsDialog frag = new RateUsDialog();

		frag.setStyle(DialogFragment.STYLE_NO_TITLE, UserSettings.getDialogThemeResId());

		return frag;
	}

	// ============================================================================
	// Override methods

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState)
	{
		contentView = inflater.inflate(R.layout.dialog_rate_us, null);
		bindButtons();

		return contentView;
	}

	/**
	 * Listeners are held only in fields, so a dialog recreated by the system has none until they
	 * are set again.
	 */
	public void setPositiveListener(RateUsPositiveListener positiveListener)
	{
		this.positiveListener = positiveListener;
	}

	public void setNegativeListener(RateUsNegativeListener negativeListener)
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
			// The listener runs before dismiss; if it throws, the dialog stays open and the
			// exception goes to ErrorReporter.show2.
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
