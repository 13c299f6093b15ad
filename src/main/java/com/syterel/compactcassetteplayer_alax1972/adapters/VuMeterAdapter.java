/*
 * Fills grid cells with the name, description and preview image of each VuMeterPreset. getView
 * reuses a recycled cell and the VuMeterViewHolder stored in its tag, sets both labels from string
 * resources, then starts a ResourceBitmapTask to load the preview into the cached image view.
 */
package com.syterel.compactcassetteplayer_alax1972.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.syterel.compactcassetteplayer_alax1972.App;
import com.syterel.compactcassetteplayer_alax1972.R;
import com.syterel.compactcassetteplayer_alax1972.Media.ResourceBitmapTask;
import com.syterel.compactcassetteplayer_alax1972.model.VuMeterPreset;

import java.util.ArrayList;

public class VuMeterAdapter extends ArrayAdapter {
	Context context;
    
    /**
     * The objects list must hold VuMeterPreset instances, since getView casts every item to that
     * type.
     */
    public VuMeterAdapter(Context ctx, int layoutResId, ArrayList objects) {
            super(ctx, layoutResId, objects);
            context = ctx;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {       
    	View view = null;     	
		VuMeterViewHolder viewHolder = null;
		
		// Caches the views
        if (convertView == null) {
            // Passing false keeps the new view out of parent; parent only supplies layout
            // parameters, and the grid adds the view itself.
            convertView = LayoutInflater.from(getContext())
                .inflate(R.layout.grid_item_vumeter_info, parent, false);
            
            viewHolder = new VuMeterViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            // A recycled view already carries the holder set when it was inflated, so no id
            // lookups happen here.
            viewHolder = (VuMeterViewHolder) convertView.getTag();
        }
    
        view = convertView;
    	
        VuMeterPreset item = (VuMeterPreset) getItem(position);
        
        // With a null item the cell keeps whatever text and image it showed before recycling.
        if (item != null) {
        	Resources res = App.getInstance().getResources();
        	
            viewHolder.labelName.setText(res.getString(item.getNameRes()));
            viewHolder.labelDescription.setText(res.getString(item.getLabelRes()));
            
    		// Blanks the image first so a recycled cell does not show the previous preset's
    		// preview while the new one loads.
    		viewHolder.imageView.setImageBitmap(null);
    		// Each call starts a new task aimed at this cell's image view.
    		ResourceBitmapTask resourceBitmapTask = new ResourceBitmapTask(App.getInstance().getContentResolver(), viewHolder.imageView);
			resourceBitmapTask.execute(item.getPreviewRes());
        }

        return view;
    }
}
