/*
 * Keeps the music ids of played songs in play order, capped at the most recent hundred.
 */
package com.syterel.compactcassetteplayer_alax1972.MediaPlayer.helpers;

import java.util.LinkedList;

public class SongHistory {
    private static final int MAX_SIZE = 100;
    private final LinkedList<Integer> musicIds = new LinkedList<Integer>();

    public void addSong(int musicId) {
        musicIds.addLast(musicId);
        // Adding the 101st id drops the oldest, so the list never holds more than 100.
        if (musicIds.size() > MAX_SIZE)
            musicIds.removeFirst();
    }

    public void clear() {
        musicIds.clear();
    }
}
