/*
 * Starts the app with songs through AppHost and records what it shows instead of asserting. The
 * window is drawn to a PNG, then the main pager's page, a tree of its page views, the
 * PlaybackQueue titles and each error the host collected are printed. It fails only if a step
 * throws.
 */
package com.syterel.compactcassetteplayer_alax1972;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syterel.compactcassetteplayer_alax1972.Activities.ShowcaseActivity;
import com.syterel.compactcassetteplayer_alax1972.catalog.PlaybackQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The README's start: the app as its manifest starts it, a picture of its window, and what its pages hold. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost().withSongs();
        ShowcaseActivity activity = host.start();

        View window = activity.getWindow().getDecorView();
        // Bitmap.createBitmap throws on a zero width or height, so the started window must already
        // be laid out; the class's native graphics mode makes the draw below produce real pixels.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        // The path is relative to the working directory, and FileOutputStream throws if target
        // does not exist.
        File file = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("window: " + file.getAbsolutePath());

        ViewPager pager = activity.findViewById(R.id.pager);
        System.out.println("page shown: " + pager.getCurrentItem() + " of " + pager.getAdapter().getCount());
        // Only pages the pager holds as child views are walked, which can be fewer than the
        // adapter's count.
        for (int i = 0; i < pager.getChildCount(); i++) {
            System.out.println("page view " + i + ":");
            print(pager.getChildAt(i), "  ");
        }
        System.out.println("queue: " + PlaybackQueue.getQueue().size() + " songs");
        for (int i = 0; i < PlaybackQueue.getQueue().size(); i++) {
            System.out.println("  " + PlaybackQueue.getQueue().get(i).getTitle());
        }
        // Each error is an Intent holding the exception as its serializable "exception" extra; the
        // cast assumes an Exception.
        for (android.content.Intent error : host.errors) {
            System.out.println("error box: " + error.getSerializableExtra("exception"));
            ((Exception) error.getSerializableExtra("exception")).printStackTrace(System.out);
        }
    }

    private static void print(View view, String indent) {
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // A visible TextView always passes, even with empty text, because text is then the two
        // quote marks; skipped views still have their children walked.
        if (view.getVisibility() == View.VISIBLE && (view.getId() != View.NO_ID || !text.isEmpty())) {
            // getResourceEntryName throws for an id with no resource entry.
            String id = view.getId() == View.NO_ID ? "" : " " + view.getResources().getResourceEntryName(view.getId());
            System.out.println(indent + view.getClass().getSimpleName() + id + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }
}
