/*
 * Checks that launch shows the middle of three pages with a three-song queue, that the playlist
 * and settings menu items move to pages 2 and 0, and that back returns to page 1 before finishing.
 */
package com.syterel.compactcassetteplayer_alax1972;

import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.syterel.compactcassetteplayer_alax1972.Activities.ShowcaseActivity;
import com.syterel.compactcassetteplayer_alax1972.catalog.PlaybackQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void opensOnThePlayerWithTheQueueAndMovesBetweenPagesByMenuAndBack() {
        AppHost host = new AppHost().withSongs();
        ShowcaseActivity activity = host.start();

        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        // The app opens on page 1, with the first queued song in labelTrack and all three songs in
        // the list.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(3, PlaybackQueue.getQueue().size());
        assertEquals(PlaybackQueue.getQueue().get(0).getTitle(),
                ((TextView) activity.findViewById(R.id.labelTrack)).getText().toString());
        assertEquals(3, ((ListView) activity.findViewById(R.id.list)).getCount());

        shadowOf(activity).clickMenuItem(R.id.action_playlist);
        // Settled so the page change the menu item queued is in place before the check.
        host.settle();
        assertEquals(2, pager.getCurrentItem());
        // Back on a side page returns to page 1 instead of closing the activity.
        activity.onBackPressed();
        assertEquals(1, pager.getCurrentItem());

        shadowOf(activity).clickMenuItem(R.id.action_settings);
        host.settle();
        assertEquals(0, pager.getCurrentItem());
        activity.onBackPressed();
        assertEquals(1, pager.getCurrentItem());
        assertFalse(activity.isFinishing());

        // Only back on page 1 finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertTrue(host.errors.isEmpty());
    }
}
