/*
 * Decodes a drawable resource id into a Bitmap on a background thread and puts it into an
 * ImageView. doInBackground passes the id to decodeResource, which wraps either the bitmap or the
 * thrown exception in a TaskResult, and onPostExecute hands that to showBitmap. The bitmap is
 * decoded at the resource's own size with no scaling.
 */
package com.syterel.compactcassetteplayer_alax1972.Media;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.syterel.compactcassetteplayer_alax1972.App;
import com.syterel.compactcassetteplayer_alax1972.util.ErrorReporter;

public class ResourceBitmapTask extends AsyncTask<Integer, Void, TaskResult> {

    ContentResolver resolver;
    ImageView imageView;

    public ResourceBitmapTask(ContentResolver resolver, ImageView imageView) {

        this.resolver = resolver;
        this.imageView = imageView;
    }

    protected TaskResult decodeResource(Integer... params) {

        TaskResult result;

        try {

            result = new TaskResult(BitmapFactory.decodeResource(App.getInstance().getResources(), params[0]));

        } catch (Exception e) {

            result = new TaskResult(e);
        }

        return result;
    }

    protected void showBitmap(TaskResult result) {

        try {

            if (result.getError() == null) {

                Bitmap bitmap = (Bitmap) result.getValue();
                // A null bitmap or view leaves the current image unchanged, unlike FileArtTask,
                // which falls back to a placeholder.
                if (imageView != null && bitmap != null) {

                    imageView.setImageBitmap(bitmap);
                }
            } else {

                ErrorReporter.show2(result.getError());
            }

        } catch (Exception e) {

            ErrorReporter.show2(e);
        }
    }

    @Override
    protected TaskResult doInBackground(Integer... params) {
        return decodeResource(params);
    }

    @Override
    protected void onPostExecute(TaskResult result) {
        showBitmap(result);
    }
}
