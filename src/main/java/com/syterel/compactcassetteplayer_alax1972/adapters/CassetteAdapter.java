/*
 * Fills grid cells with CassetteInfo entries: a new badge, label, tape type name, country and
 * year, and a preview image loaded from a resource by ScaledResourceTask. Views are cached in a
 * CassetteViewHolder stored as the cell's tag, so recycled cells skip the lookups.
 */
package com.syterel.compactcassetteplayer_alax1972.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.syterel.compactcassetteplayer_alax1972.App;
import com.syterel.compactcassetteplayer_alax1972.R;
import com.syterel.compactcassetteplayer_alax1972.Media.ScaledResourceTask;
import com.syterel.compactcassetteplayer_alax1972.catalog.UserSettings;
import com.syterel.compactcassetteplayer_alax1972.model.CassetteInfo;

import java.util.ArrayList;

public class CassetteAdapter extends ArrayAdapter {	
	Context context;
    
    public CassetteAdapter(Context ctx, int layoutResId, ArrayList objects) {
            super(ctx, layoutResId, objects);
            context = ctx;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {       
    	View view = null;     	
		CassetteViewHolder viewHolder = null;
		
		// Caches the views
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext())
                .inflate(R.layout.grid_item_cassette_info, parent, false);
            
            viewHolder = new CassetteViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CassetteViewHolder) convertView.getTag();
        }
    
        view = convertView;
    	
        CassetteInfo item = (CassetteInfo) getItem(position);
        if (item != null) {
        	// The badge shows only when the item is new and the new-arrivals setting is on; if
        	// either is false, GONE hides it and frees its space.
        	viewHolder.newLabel.setVisibility(!item.isNew() || !UserSettings.isNewArrivals() ? View.GONE : View.VISIBLE);
        	
        	// Any tape type not listed below leaves this empty, so the type label shows blank.
        	String cassetteTypeStr = "";
			switch (item.getTapeType()) {
			case TypeI:
				cassetteTypeStr = "Type I (Normal)";
				break;
			case TypeII:
				cassetteTypeStr = "Type II (CrO\u00b2)";
				break;
			case TypeIII:
				cassetteTypeStr = "Type III (FeCr)";
				break;
			case TypeIV:
				cassetteTypeStr = "Type IV (Metal)";
				break;
			default:
				break;
			}

        	viewHolder.nameLabel.setText(item.getLabel());
        	viewHolder.typeLabel.setText(cassetteTypeStr);
        	// The country comes from a string resource id and is joined with the year by a comma
        	// and a space.
        	viewHolder.descriptionLabel.setText(App.getInstance().getResources().getString(item.getCountryRes()) + ", " + String.valueOf(item.getYear()));
            
    		// Cleared so a recycled cell shows no stale preview while the scaled resource loads;
    		// unlike the list adapters, no placeholder is set here.
    		viewHolder.imageView.setImageBitmap(null);
    		ScaledResourceTask resourceBitmapTask = new ScaledResourceTask(App.getInstance().getContentResolver(), viewHolder.imageView);
			resourceBitmapTask.execute(item.getPreviewRes());
        }

        return view;
    }
}
