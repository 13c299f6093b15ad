package com.syterel.compactcassetteplayer_alax1972.catalog;

import com.syterel.compactcassetteplayer_alax1972.Playback.ReplaceMode;
import com.syterel.compactcassetteplayer_alax1972.model.CassetteInfo;
import com.syterel.compactcassetteplayer_alax1972.ui.Refreshable;
import com.syterel.compactcassetteplayer_alax1972.util.ShuffleIndex;

public class Navigator implements Refreshable
{
    private TapeCatalog trackList;
    private ShuffleIndex shuffle = new ShuffleIndex();

    public Navigator()
    {
    }

    public CassetteInfo getNextShuffledTrack()
    {
        return (trackList == null || trackList.size() <= 0) ? null : trackList.get(shuffle.next()).copy();
    }

    public CassetteInfo getTrackAt(int index)
    {
        if (trackList == null || trackList.size() <= 0 || index < 0 || index >= trackList.size())
        {
            return null;
        }

        return trackList.get(index).copy();
    }

    public CassetteInfo getNextTrack(CassetteInfo current)
    {
        boolean shuffled = UserSettings.getCassetteOrder() == ReplaceMode.Randomly;
        CassetteInfo positionAtEnd;

        if (current == null)
        {
            positionAtEnd = getTrackAt(UserSettings.getLastCassetteId());

            if (positionAtEnd == null)
            {
                positionAtEnd = shuffled ? getNextShuffledTrack() : getTrackAt(0);
            }

            if (positionAtEnd != null)
            {
                setCurrentIndex(positionAtEnd.getId());
            }
        }
        else
        {
            positionAtEnd = shuffled ? getNextShuffledTrack() : getTrackAfter(current.getId());
        }

        return positionAtEnd;
    }

    public void setTrackList(TapeCatalog trackList)
    {
        this.trackList = trackList;

        shuffle.reset(this.trackList.size());
    }

    public CassetteInfo getPreviousShuffledTrack()
    {
        return (trackList == null || trackList.size() <= 0) ? null : trackList.get(shuffle.previous()).copy();
    }

    public CassetteInfo getPreviousTrack(CassetteInfo current)
    {
        boolean shuffled = UserSettings.getCassetteOrder() == ReplaceMode.Randomly;
        CassetteInfo positionAtEnd;

        if (current == null)
        {
            positionAtEnd = getTrackAt(UserSettings.getLastCassetteId());

            if (positionAtEnd == null)
            {
                positionAtEnd = shuffled ? getPreviousShuffledTrack() : getTrackAt(0);
            }

            if (positionAtEnd != null)
            {
                setCurrentIndex(positionAtEnd.getId());
            }
        }
        else
        {
            positionAtEnd = shuffled ? getPreviousShuffledTrack() : getTrackBefore(current.getId());
        }

        return positionAtEnd;
    }

    public CassetteInfo getTrackAfter(int index)
    {
        if (trackList == null || trackList.size() <= 0 || index < 0 || index >= trackList.size())
        {
            return null;
        }

        int nextIndex = index + 1;
        if (nextIndex >= trackList.size())
        {
            nextIndex = 0;
        }

        return trackList.get(nextIndex).copy();
    }

    public CassetteInfo getTrackBefore(int index)
    {
        if (trackList == null || trackList.size() <= 0 || index < 0 || index >= trackList.size())
        {
            return null;
        }

        int previousIndex = index - 1;
        if (previousIndex < 0)
        {
            previousIndex = trackList.size() - 1;
        }

        return trackList.get(previousIndex).copy();
    }

    public void setCurrentIndex(int index)
    {
        shuffle.seek(index);
    }

    @Override
    public void refresh()
    {
        shuffle.refresh();
        shuffle = null;
        trackList = null;
    }
}
