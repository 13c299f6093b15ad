/*
 * Sorts songs by album, then year, then title, then position. Each later key is checked only when
 * all earlier keys tie, and compare just delegates to the chained method.
 */
package com.syterel.compactcassetteplayer_alax1972.catalog;

import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Entities.SongInfo;

import java.util.Comparator;

/**
 * Compares songs by album name, disc number, title and id
 */
final class ByAlbumDiscTitleComparator implements Comparator<SongInfo> {
    public int compareByAlbumDiscTitle(SongInfo songInfo1, SongInfo songInfo2) {
        // Album and title use their own compareTo, so a null album or title on the first song
        // throws.
        int result = songInfo1.getAlbum().compareTo(songInfo2.getAlbum());
        if (result == 0) {
            result = PlaybackQueue.compareInts(songInfo1.getYear(), songInfo2.getYear());
            if (result == 0) {
                result = songInfo1.getTitle().compareTo(songInfo2.getTitle());
                if (result == 0) {
                    // Position breaks the final tie between songs with equal album, year and
                    // title.
                    result = PlaybackQueue.compareInts(songInfo1.getPosition(), songInfo2.getPosition());
                }
            }
        }
        return result;
    }

    @Override
    public final int compare(SongInfo o1, SongInfo o2) {
        return compareByAlbumDiscTitle(o1, o2);
    }
}
