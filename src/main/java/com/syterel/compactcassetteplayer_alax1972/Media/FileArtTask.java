/*
 * Loads a picture file into an ImageView off the UI thread, scaling it to the view's size.
 * onPreExecute reads the view's width and height on the UI thread, doInBackground decodes and
 * scales the file at params[0], and onPostExecute shows the bitmap or the placeholder. Exceptions
 * from decoding travel back inside a TaskResult, so both outcomes arrive on the UI thread and go
 * either to the view or to ErrorReporter.
 */
package com.syterel.compactcassetteplayer_alax1972.Media;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.syterel.compactcassetteplayer_alax1972.App;
import com.syterel.compactcassetteplayer_alax1972.R;
import com.syterel.compactcassetteplayer_alax1972.util.ErrorReporter;
import com.syterel.compactcassetteplayer_alax1972.util.ThemeDrawables;

/**
 * Meant to run once per view; width and height are only filled in onPreExecute, so calling loadArt
 * directly leaves them at zero and triggers the fallback size.
 */
public class FileArtTask extends AsyncTask<String, Void, TaskResult> {

    private ContentResolver resolver;
    private ImageView imageView;
    private Drawable placeholder;
    private int width;
    private int height;

    /**
     * Returns null when the file could not be decoded; otherwise returns a bitmap of exactly width
     * by height, stretched without filtering and with no aspect ratio kept.
     */
    public static Bitmap decodeScaled(String path, int width, int height) {

        Bitmap result = null;

        // Fall back to the showcase cover size when the view has not been measured yet
        if (width == 0 || height == 0) {

            // If either side is zero, both become the same dimension, so a 0x300 view still gets a
            // square cover.
            width = height = (int) App.getInstance().getResources().getDimension(R.dimen.showcase_album_cover_size);
        }
        Bitmap bitmap = ThemeDrawables.decodeSampledFile(path, width, height);
        if (bitmap != null) {

            result = Bitmap.createScaledBitmap(bitmap, width, height, false);

            // createScaledBitmap can hand back the same object when the size already matches;
            // recycling only a distinct source keeps the returned bitmap usable.
            if (bitmap != result) {
                bitmap.recycle();
            }
        }

        return result;
    }

    public FileArtTask(ContentResolver resolver, ImageView imageView, Drawable placeholder) {

        this.resolver = resolver;
        this.imageView = imageView;
        this.placeholder = placeholder;
    }

    protected TaskResult loadArt(String... params) {

        TaskResult result;

        try {

            result = new TaskResult(decodeScaled(params[0], width, height));

        } catch (Exception e) {

            result = new TaskResult(e);
        }

        return result;
    }

    protected void showArt(TaskResult result) {

        try {

            if (result.getError() == null) {

                Bitmap bitmap = (Bitmap) result.getValue();
                if (imageView != null) {

                    // Clearing first drops the old image even when the new bitmap is null and the
                    // placeholder is shown.
                    imageView.setImageBitmap(null);
                    if (bitmap != null) {

                        imageView.setImageBitmap(bitmap);
                    } else {

                        imageView.setImageDrawable(placeholder);
                    }
                }
            } else {

                ErrorReporter.show2(result.getError());
            }

        } catch (Exception e) {

            ErrorReporter.show2(e);
        }
    }

    @Override
    protected TaskResult doInBackground(String... params) {
        return loadArt(params);
    }

    @Override
    protected void onPostExecute(TaskResult result) {
        showArt(result);
    }

    @Override
    protected void onPreExecute() {

        if (imageView != null) {
            width = imageView.getWidth();
            height = imageView.getHeight();
        }
    }
}
