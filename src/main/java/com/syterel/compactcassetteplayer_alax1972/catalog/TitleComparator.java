package com.syterel.compactcassetteplayer_alax1972.catalog;

import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Entities.SongInfo;

import java.util.Comparator;

final class TitleComparator implements Comparator
{
    public int compareTitles(SongInfo a, SongInfo b)
    {
        return a.getTitle().compareTo(b.getTitle());
    }

    @Override
    public int compare(Object lhs, Object rhs)
    {
        return compareTitles((SongInfo)lhs, (SongInfo)rhs);
    }
}
