/*
 * A row click handler that holds a fixed artist position and forwards button clicks to the
 * adapter's ItemClickListener.
 */
package com.syterel.compactcassetteplayer_alax1972.adapters;

import android.view.View;

class ArtistClickListener implements View.OnClickListener {
	
    final ArtistAdapter self;
    final int position;

    ArtistClickListener(ArtistAdapter self, int position) {
        this.self = self;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The listener is read at click time, so a later setListener call still applies.
        if (self.listener != null) {
        	self.listener.onItemButtonClick(v, position);
        }
    }    
}
