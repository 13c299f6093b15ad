/*
 * Picks the next or previous cassette in a TapeCatalog, either in catalog order with wrap-around
 * or through a ShuffleIndex sized to the catalog. Shuffle is used when
 * UserSettings.getCassetteOrder() is ReplaceMode.Randomly. setCatalog must be called before
 * navigating. Each lookup returns catalog.get(i).copy(), or null when there is no catalog, it is
 * empty or the index is out of range.
 */
package com.syterel.compactcassetteplayer_alax1972.catalog;

import com.syterel.compactcassetteplayer_alax1972.Playback.ReplaceMode;
import com.syterel.compactcassetteplayer_alax1972.model.CassetteInfo;
import com.syterel.compactcassetteplayer_alax1972.ui.Refreshable;
import com.syterel.compactcassetteplayer_alax1972.util.ShuffleIndex;

public class Navigator implements Refreshable
{
    private TapeCatalog catalog;
    private ShuffleIndex shuffle = new ShuffleIndex();

    public Navigator()
    {
    }

    public CassetteInfo getNextShuffledCassette()
    {
        return (catalog == null || catalog.size() <= 0) ? null : catalog.get(shuffle.next()).copy();
    }

    public CassetteInfo getCassetteAt(int index)
    {
        if (catalog == null || catalog.size() <= 0 || index < 0 || index >= catalog.size())
        {
            return null;
        }

        return catalog.get(index).copy();
    }

    public CassetteInfo getNextCassette(CassetteInfo current)
    {
        boolean shuffled = UserSettings.getCassetteOrder() == ReplaceMode.Randomly;
        CassetteInfo cassette;

        // With no current cassette, the saved last cassette id is tried as a catalog index. If it
        // is out of range, shuffle mode takes the next shuffled entry and ordered mode falls back
        // to index 0.
        if (current == null)
        {
            cassette = getCassetteAt(UserSettings.getLastCassetteId());

            if (cassette == null)
            {
                cassette = shuffled ? getNextShuffledCassette() : getCassetteAt(0);
            }

            if (cassette != null)
            {
                // Moves the shuffle cursor onto the chosen cassette so the next shuffled pick
                // continues from it; the cassette id is used as its catalog index.
                setCurrentIndex(cassette.getId());
            }
        }
        else
        {
            cassette = shuffled ? getNextShuffledCassette() : getCassetteAfter(current.getId());
        }

        return cassette;
    }

    public void setCatalog(TapeCatalog catalog)
    {
        this.catalog = catalog;

        // Reads size at once, so the catalog must be non-null here; the shuffle order is rebuilt
        // for the new size.
        shuffle.reset(this.catalog.size());
    }

    public CassetteInfo getPreviousShuffledCassette()
    {
        return (catalog == null || catalog.size() <= 0) ? null : catalog.get(shuffle.previous()).copy();
    }

    public CassetteInfo getPreviousCassette(CassetteInfo current)
    {
        boolean shuffled = UserSettings.getCassetteOrder() == ReplaceMode.Randomly;
        CassetteInfo cassette;

        if (current == null)
        {
            cassette = getCassetteAt(UserSettings.getLastCassetteId());

            if (cassette == null)
            {
                cassette = shuffled ? getPreviousShuffledCassette() : getCassetteAt(0);
            }

            if (cassette != null)
            {
                setCurrentIndex(cassette.getId());
            }
        }
        else
        {
            cassette = shuffled ? getPreviousShuffledCassette() : getCassetteBefore(current.getId());
        }

        return cassette;
    }

    public CassetteInfo getCassetteAfter(int index)
    {
        if (catalog == null || catalog.size() <= 0 || index < 0 || index >= catalog.size())
        {
            return null;
        }

        // Wraps past the end: with 5 cassettes, index 4 gives index 0.
        int nextIndex = index + 1;
        if (nextIndex >= catalog.size())
        {
            nextIndex = 0;
        }

        return catalog.get(nextIndex).copy();
    }

    public CassetteInfo getCassetteBefore(int index)
    {
        if (catalog == null || catalog.size() <= 0 || index < 0 || index >= catalog.size())
        {
            return null;
        }

        // Wraps before the start: with 5 cassettes, index 0 gives index 4.
        int previousIndex = index - 1;
        if (previousIndex < 0)
        {
            previousIndex = catalog.size() - 1;
        }

        return catalog.get(previousIndex).copy();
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
        catalog = null;
    }
}
