/*
 * Sorts songs by year, then title, then position, moving to the next key only on a tie. It is the
 * album ordering without the album key.
 */
package com.syterel.compactcassetteplayer_alax1972.catalog;

import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Entities.SongInfo;

import java.util.Comparator;

/**
 * Compares songs by disc number, title and id
 */
final class ByDiscTitleComparator implements Comparator<SongInfo> {
    public int compareByDiscTitle(SongInfo songInfo1, SongInfo songInfo2) {
        int result = PlaybackQueue.compareInts(songInfo1.getYear(), songInfo2.getYear());
        if (result == 0) {
            result = songInfo1.getTitle().compareTo(songInfo2.getTitle());
            if (result == 0) {
                // Two songs with equal year and title still get a fixed order here, by position.
                result = PlaybackQueue.compareInts(songInfo1.getPosition(), songInfo2.getPosition());
            }
        }
        return result;
    }

    @Override
    public final int compare(SongInfo o1, SongInfo o2) {
        return compareByDiscTitle(o1, o2);
    }
}
