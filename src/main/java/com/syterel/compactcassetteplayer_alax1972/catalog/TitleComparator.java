/*
 * Orders songs by title with String.compareTo, which is case-sensitive and compares UTF-16 code
 * units, so "Zoo" sorts before "apple".
 */
package com.syterel.compactcassetteplayer_alax1972.catalog;

import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Entities.SongInfo;

import java.util.Comparator;

final class TitleComparator implements Comparator<SongInfo>
{
    public int compareTitles(SongInfo a, SongInfo b)
    {
        return a.getTitle().compareTo(b.getTitle());
    }

    @Override
    public int compare(SongInfo lhs, SongInfo rhs)
    {
        return compareTitles(lhs, rhs);
    }
}
