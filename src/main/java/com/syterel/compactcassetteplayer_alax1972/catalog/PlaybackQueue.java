/*
 * Keeps one app-wide song queue and its PlaylistNavigator in static fields. Most changes end the
 * same way: reindexQueue sets each song's index to its list position, then notifyQueueChanged
 * hands the queue to the navigator. initNavigator must therefore run before any change that
 * notifies. addToQueue and appendQueue number their copies directly instead of reindexing, and
 * removeFromQueue finds songs by that stored index, so indexes are kept equal to positions.
 */
package com.syterel.compactcassetteplayer_alax1972.catalog;

import com.syterel.compactcassetteplayer_alax1972.App;
import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Entities.Playlist;
import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Entities.SongInfo;
import com.syterel.compactcassetteplayer_alax1972.Playback.SortMode;
import com.syterel.compactcassetteplayer_alax1972.adapters.PlaylistDatabase;

import java.util.Collections;

public class PlaybackQueue
{
    private static Playlist queue;
    private static PlaylistNavigator navigator;

    public static Playlist getQueue()
    {
        return queue;
    }

    /**
     * Removes, then inserts: moving 1 to 3 in [A, B, C, D] gives [A, C, D] and then [A, C, D, B].
     * With out-of-range indexes the order is left as is, but the queue is still reindexed and the
     * navigator still notified.
     */
    public static void moveQueueItem(int from, int to)
    {
        if (queue != null)
        {
            if (from >= 0 && to >= 0 && from < queue.size() && to < queue.size())
            {
                SongInfo song = queue.remove(from);

                queue.add(to, song);
            }
        }

        reindexQueue();
        notifyQueueChanged();
    }

    public static void removeFromQueue(SongInfo song)
    {
        if (song == null || queue == null) return;

        // The entry removed is the one at the song's stored index; the song object itself is not
        // compared against the list.
        if (song.getIndex() < 0 || song.getIndex() >= queue.size()) return;

        queue.remove(song.getIndex());

        reindexQueue();
        notifyQueueChanged();
    }

    public static void addToQueue(SongInfo song, boolean clear)
    {
        // A new or cleared queue numbers the copy 0; otherwise it is numbered after the last
        // entry, so a queue of 4 gives index 4.
        int index = 0;
        if (queue == null)
        {
            queue = new Playlist();
        }
        else
        {
            if (clear)
            {
                queue.clear();
            }
            else
            {
                index = queue.size();
            }
        }

        SongInfo c = song.copy();
        c.setIndex(index);

        queue.add(c);

        notifyQueueChanged();
    }

    public static void setQueue(Playlist value, boolean saveToDb)
    {
        queue = value;

        reindexQueue();
        notifyQueueChanged();

        if (saveToDb) saveQueue();
    }

    public static void sortQueue(SortMode sortType)
    {
        // Each sort mode maps to its own comparator. A mode with no case leaves the order
        // unchanged, but indexes are still rewritten afterwards.
        switch (sortType)
        {
            case BySong:
                Collections.sort(queue, new TitleComparator());
                break;
            case ByAlbum:
                Collections.sort(queue, new ByTitleComparator());
                break;
            case ByAlbumYear:
                Collections.sort(queue, new ByDiscTitleComparator());
                break;
            case ByArtistAndAlbum:
                Collections.sort(queue, new ByAlbumTitleComparator());
                break;
            case ByArtistAndAlbumYear:
                Collections.sort(queue, new ByAlbumDiscTitleComparator());
                break;
            case ByFileName:
                Collections.sort(queue, new ByRealPathComparator());
                break;
        }

        reindexQueue();
        notifyQueueChanged();
    }

    /**
     * Three-way compare returning -1, 0 or 1; unlike lhs - rhs, it cannot overflow for values far
     * apart.
     */
    public static int compareInts(int lhs, int rhs)
    {
        return lhs < rhs ? -1 : (lhs > rhs ? 1 : 0);
    }

    public static PlaylistNavigator getNavigator()
    {
        return navigator;
    }

    public static void appendQueue(Playlist playlist, boolean clearPlaylist)
    {
        int index = 0;
        if (queue == null)
        {
            queue = new Playlist();
        }
        else
        {
            if (clearPlaylist)
            {
                queue.clear();
            }
            else
            {
                index = queue.size();
            }
        }

        // Indexes run on from the starting value, so appending 3 songs to a queue of 2 numbers
        // them 2, 3 and 4.
        for (SongInfo song : playlist)
        {
            SongInfo c = song.copy();
            c.setIndex(index);
            queue.add(c);
            index++;
        }

        notifyQueueChanged();
    }

    public static void initNavigator()
    {
        navigator = new PlaylistNavigator();
    }

    public static void releaseQueue()
    {
        // The navigator is released before the queue it was given.
        if (navigator != null)
        {
            navigator.refresh();
            navigator = null;
        }

        if (queue != null)
        {
            queue.refresh();
            queue = null;
        }
    }

    public static void clearQueue()
    {
        if (queue != null)
        {
            queue.clear();

            notifyQueueChanged();
        }
    }

    public static void saveQueue()
    {
        PlaylistDatabase database = new PlaylistDatabase(App.getAppContext());
        database.savePlaylist(queue, true);
    }

    public static void reindexQueue()
    {
        if (queue != null)
        {
            for (int i = 0; i < queue.size(); i++)
            {
                queue.get(i).setIndex(i);
            }
        }
    }

    public static void notifyQueueChanged()
    {
        if (queue != null)
        {
            navigator.setPlaylist(queue);
        }
    }
}
