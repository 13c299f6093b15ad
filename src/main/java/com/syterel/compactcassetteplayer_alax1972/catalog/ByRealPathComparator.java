/*
 * Orders songs by file path. A song with an empty path first gets one resolved from its URI
 * through UriPathResolver with the application context. The result is written back onto the song
 * with setPath, so later comparisons of that song skip the lookup.
 */
package com.syterel.compactcassetteplayer_alax1972.catalog;

import android.text.TextUtils;
import android.util.Log;

import com.syterel.compactcassetteplayer_alax1972.App;
import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Entities.SongInfo;
import com.syterel.compactcassetteplayer_alax1972.util.UriPathResolver;

import java.net.URISyntaxException;
import java.util.Comparator;

/**
 * Compares songs by it's real paths
 */
final class ByRealPathComparator implements Comparator<SongInfo> {
    public int compareByRealPath(SongInfo songInfo1, SongInfo songInfo2) {
        int result = 0;
        try {
            if (TextUtils.isEmpty(songInfo1.getPath())) {
                String filepath = UriPathResolver.resolvePath(App.getAppContext(), songInfo1.getUri());
                // A null resolution is stored as an empty string so the compareTo below has a
                // value to work on. Because empty still counts as empty, resolution runs again on
                // every later comparison of that song.
                songInfo1.setPath(filepath != null ? filepath : "");
            }
            if (TextUtils.isEmpty(songInfo2.getPath())) {
                String filepath = UriPathResolver.resolvePath(App.getAppContext(), songInfo2.getUri());
                songInfo2.setPath(filepath != null ? filepath : "");
            }
            result = songInfo1.getPath().compareTo(songInfo2.getPath());
        } catch (URISyntaxException e) {
            // On URISyntaxException the pair is reported as equal, since result stays 0. Any path
            // already set on the first song is kept.
            Log.e("PlaylistController", "Exception on comparing files by real paths", e);
        }
        return result;
    }

    @Override
    public final int compare(SongInfo o1, SongInfo o2) {
        return compareByRealPath(o1, o2);
    }
}
