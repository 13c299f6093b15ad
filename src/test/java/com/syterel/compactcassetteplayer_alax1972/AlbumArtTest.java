package com.syterel.compactcassetteplayer_alax1972;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.syterel.compactcassetteplayer_alax1972.Activities.ActivityAllContent;
import com.syterel.compactcassetteplayer_alax1972.Activities.ShowcaseActivity;
import com.syterel.compactcassetteplayer_alax1972.adapters.AlbumAdapter;
import com.syterel.compactcassetteplayer_alax1972.adapters.ArtistAdapter;
import com.syterel.compactcassetteplayer_alax1972.adapters.SongAdapter;
import com.syterel.compactcassetteplayer_alax1972.catalog.PlaybackQueue;
import com.syterel.compactcassetteplayer_alax1972.model.CassetteInfo;
import com.syterel.compactcassetteplayer_alax1972.model.VuMeterPreset;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 17: album covers in the lists, the player and (NotificationTest, WidgetTest) the notification and the widget. */
@RunWith(RobolectricTestRunner.class)
public class AlbumArtTest {

    private final AppHost host = new AppHost().withSongs();

    /** A cover picture file as the media scanner finds it beside an album. */
    static String coverFile() throws Exception {
        File file = File.createTempFile("cover", ".png");
        file.deleteOnExit();
        ImageIO.write(new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getAbsolutePath();
    }

    /** What an image view shows: Robolectric's record of its bitmap, naming the file or drawable it was made from. */
    static String shown(ImageView view) {
        Drawable drawable = view.getDrawable();
        return drawable instanceof BitmapDrawable ? shadowOf(((BitmapDrawable) drawable).getBitmap()).getDescription() : String.valueOf(drawable);
    }

    static void assertCover(String coverFile, ImageView view) {
        assertTrue(shown(view), shown(view).contains("file:" + coverFile));
    }

    static void assertPlaceholder(ImageView view) {
        int placeholder = shadowOf(view.getDrawable()).getCreatedFromResId();
        assertTrue(shown(view), placeholder != 0 && view.getResources().getResourceEntryName(placeholder).contains("_cover_"));
    }

    @Test
    public void songAlbumArtistListsQueueAndPlayerShowTheAlbumsCoverOrThePlaceholder() throws Exception {
        String still = coverFile();
        host.media.setAlbumArt("Still", still);
        ShowcaseActivity showcase = host.start();

        showcase.findViewById(R.id.btn_add).performClick();
        Intent intent = shadowOf(showcase).getNextStartedActivity();
        ActivityAllContent all = Robolectric.buildActivity(ActivityAllContent.class, intent).setup().get();
        host.settle();

        // Artists: Joy Division (Still, with a cover), New Order (no cover)
        ListView artists = list(all, 0, ArtistAdapter.class);
        assertCover(still, row(artists, 0));
        assertPlaceholder(row(artists, 1));
        // Albums: Power, Corruption and Lies (no cover), Still
        ListView albums = list(all, 1, AlbumAdapter.class);
        assertPlaceholder(row(albums, 0));
        ImageView stillRow = row(albums, 1);
        assertCover(still, stillRow);
        int size = showcase.getResources().getDimensionPixelSize(R.dimen.showcase_album_cover_size);
        assertEquals(size, ((BitmapDrawable) stillRow.getDrawable()).getBitmap().getWidth());
        // Songs: Age of Consent, Atmosphere (Still), Blue Monday, Ceremony (Still)
        ListView songs = list(all, 2, SongAdapter.class);
        assertPlaceholder(row(songs, 0));
        assertCover(still, row(songs, 1));
        assertPlaceholder(row(songs, 2));
        assertCover(still, row(songs, 3));

        // the queue and the player: Age of Consent, Atmosphere, Blue Monday
        ListView queue = showcase.findViewById(R.id.list);
        assertEquals("Atmosphere", PlaybackQueue.getQueue().get(1).getTitle());
        assertPlaceholder(row(queue, 0));
        assertCover(still, row(queue, 1));
        ImageView playerCover = showcase.findViewById(R.id.img_album_cover);
        assertPlaceholder(playerCover);
        queue.performItemClick(queue.getChildAt(1), 1, 1);
        host.settle();
        assertCover(still, playerCover);
        assertTrue(host.errors.isEmpty());
    }

    @Test
    public void cassetteAndMeterGridsShowTheirPreviews() {
        ShowcaseActivity showcase = host.start();
        ((ViewPager) showcase.findViewById(R.id.pager)).setCurrentItem(0, false);
        ViewPager tabs = showcase.findViewById(R.id.settings_pager);
        tabs.setCurrentItem(2, false);
        host.settle();

        GridView cassettes = showcase.findViewById(R.id.grid_classic80);
        for (int i = 0; i < 2; i++) {
            ImageView preview = row(cassettes, i);
            CassetteInfo cassette = (CassetteInfo) cassettes.getAdapter().getItem(i);
            assertTrue(shown(preview).contains(showcase.getResources().getResourceName(cassette.getPreviewRes())));
            Bitmap bitmap = ((BitmapDrawable) preview.getDrawable()).getBitmap();
            assertEquals(0.64, (double) bitmap.getHeight() / bitmap.getWidth(), 0.02);
        }

        tabs.setCurrentItem(1, false);
        host.settle();
        GridView meters = showcase.findViewById(R.id.grid_analog);
        for (int i = 0; i < 2; i++) {
            VuMeterPreset meter = (VuMeterPreset) meters.getAdapter().getItem(i);
            assertTrue(shown(row(meters, i)).contains(showcase.getResources().getResourceName(meter.getPreviewRes())));
        }
        assertTrue(host.errors.isEmpty());
    }

    /** Swipes the content activity to a tab and returns its list, the one filled by the given adapter. */
    private ListView list(ActivityAllContent activity, int tab, Class<?> adapter) {
        ViewPager pager = activity.findViewById(R.id.pager);
        pager.setCurrentItem(tab, false);
        host.settle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            ListView list = pager.getChildAt(i).findViewById(R.id.list);
            if (list != null && adapter.isInstance(list.getAdapter())) return list;
        }
        throw new AssertionError("no " + adapter.getSimpleName() + " list on tab " + tab);
    }

    /** A row of a list or grid as the adapter makes it, once its picture has loaded. */
    private ImageView row(android.widget.AbsListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        host.settle();
        return row.findViewById(R.id.image);
    }
}
