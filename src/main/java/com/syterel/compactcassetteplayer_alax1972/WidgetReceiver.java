/*
 * Listens for the player's local broadcasts on behalf of Widget41 and writes them into its static
 * state. A state change stores the new PlaybackState and redraws at once. A track change stores a
 * copy of the track and starts an AlbumArtTask, which redraws when the cover is ready. The other
 * registered actions arrive here but change nothing.
 */
package com.syterel.compactcassetteplayer_alax1972;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Entities.SongInfo;
import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Enums.PlaybackState;
import com.syterel.compactcassetteplayer_alax1972.util.ErrorReporter;

class WidgetReceiver extends BroadcastReceiver {

    /**
     * Provider whose refreshWidgets is called, also handed to AlbumArtTask.
     */
    final Widget41 widget;

    WidgetReceiver(Widget41 widget) {
        this.widget = widget;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            boolean updateUi = false;

            String action = intent.getAction();
            if (action.equals("com.syterel.compactcassetteplayer_alax1972.broadcasting.SERVICE_STATE")) {
                Widget41.playbackState = (PlaybackState) intent.
                        getSerializableExtra("com.syterel.compactcassetteplayer_alax1972.KEY_SERVICE_STATE");

                updateUi = true;

            } else if (action.equals("com.syterel.compactcassetteplayer_alax1972.broadcasting.TRACK_INFO")) {
                SongInfo track = intent.
                        getParcelableExtra("com.syterel.compactcassetteplayer_alax1972.KEY_TRACK_INFO");

                // A null track is ignored. No redraw happens here; AlbumArtTask redraws once the
                // cover is loaded, or reports its error.
                if (track != null) {
                    Widget41.currentSong = track.copy();
                    new AlbumArtTask(widget, App.getAppContext().getContentResolver(), context).
                            execute(Widget41.currentSong);
                }
            }

            if (updateUi)
                widget.refreshWidgets(context);
        } catch (Exception ex) {
            ErrorReporter.reportError(ex);
        }
    }
}
