/*
 * Shows a list of string options as radio-style rows. Theme colours and radio drawables are read
 * once in the constructor. getView inflates or reuses a row, then bindView sets its label and
 * picks the selected or unselected style by comparing the row position with the Countable's count.
 */
package com.syterel.compactcassetteplayer_alax1972.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syterel.compactcassetteplayer_alax1972.R;
import com.syterel.compactcassetteplayer_alax1972.ui.Countable;

import java.util.ArrayList;

public class OptionAdapter extends ArrayAdapter {

    private Context context;
    /**
     * Its getCount() value is read as the index of the selected option; null means no row is
     * selected.
     */
    private Countable selection;
    private Drawable radioOffDrawable, radioOnDrawable;
	private int foregroundColor, selectedForegroundColor;

    public OptionAdapter(Context context, int resource, ArrayList options, Countable selection) {

        super(context, resource, options);

        this.context = context;
        this.selection = selection;

        loadThemeAttributes();
    }

    @SuppressWarnings("ResourceType")
    private void loadThemeAttributes() {

        // The array order fixes the indices read below: 0 and 1 are the off and on radio
        // drawables, 2 and 3 the normal and selected text colours.
        TypedArray attrs = context.getTheme().obtainStyledAttributes(
                new int[] {
                        R.attr.attrRadioButtonOff,
                        R.attr.attrRadioButtonOn,
						R.attr.attrDialogValueForeground,
						R.attr.attrDialogValueForegroundSelected
                });

        radioOffDrawable = attrs.getDrawable(0);
        radioOnDrawable = attrs.getDrawable(1);
		// A colour missing from the theme falls back to 0, which is fully transparent.
		foregroundColor = attrs.getColor(2, 0);
		selectedForegroundColor = attrs.getColor(3, 0);

        attrs.recycle();
    }

	private void applyUnselectedStyle(View convertView, OptionViewHolder holder) {

		TextView label = (TextView) convertView.findViewById(R.id.label);
		label.setTextColor(foregroundColor);
		ImageView icon = (ImageView) convertView.findViewById(R.id.image);

		if (radioOffDrawable != null) {
			icon.setImageDrawable(radioOffDrawable);
		}
	}

    private void applySelectedStyle(View convertView, OptionViewHolder holder) {

        TextView label = (TextView) convertView.findViewById(R.id.label);
        label.setTextColor(selectedForegroundColor);
        ImageView icon = (ImageView) convertView.findViewById(R.id.image);

        if (radioOnDrawable != null) {
            icon.setImageDrawable(radioOnDrawable);
        }
    }

    public void bindView(int position, View convertView, OptionViewHolder holder) {

        String option = (String) getItem(position);
        holder.label.setText(option);

		// Read on each bind, so a changed count moves the highlight at the next redraw; for
		// example a count of 2 highlights the third row.
		boolean selected = (selection != null) && (position == selection.getCount());

		if (selected) {
			applySelectedStyle(convertView, holder);
		} else {
			applyUnselectedStyle(convertView, holder);
		}
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        OptionViewHolder holder;

        // A null convertView means no recycled row is available, so a fresh one is inflated and
        // its holder stored as the tag for later reuse.
        if (convertView == null) {

            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.list_item_option, parent, false);
            holder = new OptionViewHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (OptionViewHolder) convertView.getTag();
        }

        bindView(position, convertView, holder);

        return convertView;
    }
}
