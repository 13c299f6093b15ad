/*
 * Callback that receives the playlist the user chose.
 */
package com.syterel.compactcassetteplayer_alax1972.ui;

import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Entities.Playlist;

public interface PlaylistSelectListener {

    void onPlaylistSelected(Playlist playlist);
}
