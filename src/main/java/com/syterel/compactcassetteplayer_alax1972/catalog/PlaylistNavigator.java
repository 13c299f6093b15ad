package com.syterel.compactcassetteplayer_alax1972.catalog;

import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Entities.Playlist;
import com.syterel.compactcassetteplayer_alax1972.ui.Refreshable;
import com.syterel.compactcassetteplayer_alax1972.util.ShuffleIndex;

/**
 * The extended playback queue representation that is ready to perform next and previous playback
 * actions according to active user settings.
 */
public class PlaylistNavigator implements Refreshable {
    private ShuffleIndex mPlayOrder = new ShuffleIndex();
    private Playlist mPlaylist;
    /**
     * Initializes new instance of PlaylistNavigator data structure.
     *
     */
    public PlaylistNavigator() {

    }

    /**
     * Gets next to current file position in queue depending on repeat mode.
     *
     * @param currentPosition Current file position in playback queue.
     * @return Next file position in playback queue.
     */
    public int nextIndex(int currentPosition) {
        if (mPlaylist == null || currentPosition == -1) {
            return -1;
        }

        final int size = mPlaylist.size();
        if (size <= 0) {
            return -1;
        }

        if (UserSettings.isShuffle()) {
            if (mPlayOrder.isLast() && !UserSettings.isContinuous()) {
                return -1;
            }
            return mPlayOrder.next();
        } else if (currentPosition < size - 1)
            return currentPosition + 1;
        else {
            return UserSettings.isContinuous() ? 0 : -1;
        }
    }

    /**
     * Sets a specified playback queue.
     *
     * @param playlist Playback queue to set.
     */
    public void setPlaylist(Playlist playlist) {
        mPlaylist = playlist;
        mPlayOrder.reset(mPlaylist.size());
    }

    /**
     * Gets previous to current file position in queue depending on repeat mode.
     *
     * @param currentPosition Current file position in playback queue.
     * @return Previous file position in playback queue.
     */
    public int previousIndex(int currentPosition) {
        if (mPlaylist == null || currentPosition == -1) {
            return -1;
        }

        int size = mPlaylist.size();
        if (size <= 0) {
            return -1;
        }
        if (UserSettings.isShuffle()) {
            if (mPlayOrder.isFirst() && !UserSettings.isContinuous()) {
                return -1;
            }
            return mPlayOrder.previous();
        } else if (currentPosition == 0) {
            return UserSettings.isContinuous() ? size - 1 : -1;
        } else {
            return currentPosition - 1;
        }
    }

    @Override
    public void refresh() {
        mPlayOrder.refresh();
        mPlayOrder = null;
        mPlaylist = null;
    }
}
