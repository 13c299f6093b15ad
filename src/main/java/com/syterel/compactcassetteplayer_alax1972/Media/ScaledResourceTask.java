/*
 * Decodes a drawable resource into an ImageView at a size capped by both the device's memory class
 * and the view's measured size. The constructor captures the view size, doInBackground picks a
 * target size and decodes through ThemeDrawables, and onPostExecute shows the bitmap or reports
 * the error. All target sizes keep roughly the same width-to-height ratio.
 */
package com.syterel.compactcassetteplayer_alax1972.Media;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.syterel.compactcassetteplayer_alax1972.App;
import com.syterel.compactcassetteplayer_alax1972.util.ErrorReporter;
import com.syterel.compactcassetteplayer_alax1972.util.ThemeDrawables;

public class ScaledResourceTask extends AsyncTask<Integer, Void, TaskResult> {

    private ContentResolver resolver;
    private ImageView imageView;
    private Point size = new Point();
    /**
     * Height divided by width, equal to 164/256, the ratio used by the largest target size.
     */
    private double aspectRatio = 0.640625D;

    public ScaledResourceTask(ContentResolver resolver, ImageView imageView) {

        this.resolver = resolver;
        this.imageView = imageView;
        // Read at construction, so the view must be non-null and should already be measured; an
        // unmeasured view gives zero and skips the size cap.
        size.x = this.imageView.getMeasuredWidth();
        size.y = this.imageView.getMeasuredHeight();
    }

    // Decode size chosen by the device's memory class
    private Point computeTargetSize() {

        Point result = new Point();
        ActivityManager activityManager = (ActivityManager) App.getAppContext().getSystemService(Activity.ACTIVITY_SERVICE);
        // The memory class is the per-app heap limit in megabytes; a larger heap allows a larger
        // decode.
        int memoryClass = activityManager.getMemoryClass();
        if (memoryClass >= 192) {

            result.set(256, 164);

        } else if (memoryClass >= 128) {

            result.set(192, 123);

        } else if (memoryClass >= 96) {

            result.set(160, 103);

        } else if (memoryClass >= 64) {

            result.set(144, 93);
        } else if (memoryClass >= 48) {

            result.set(128, 82);
        } else {

            result.set(96, 62);
        }

        return result;
    }

    protected TaskResult decodeResourceScaled(Integer... params) {

        TaskResult result;

        try {

            Point point = computeTargetSize();
            // Shrink to the view's measured size, keeping the aspect ratio
            if (size.x != 0 && size.y != 0) {

                if (point.x > size.x) {

                    point.set(size.x, (int) (size.x * aspectRatio));
                } else if (point.y > size.y) {

                    point.set((int) (size.y / aspectRatio), size.y);
                }
            }

            // params[0] must be a valid resource id; any failure here becomes an error TaskResult.
            result = new TaskResult(ThemeDrawables.decodeScaledResource(App.getInstance().getResources(), params[0], point.x, point.y));

        } catch (Exception e) {

            result = new TaskResult(e);
        }

        return result;
    }

    protected void showBitmap(TaskResult result) {

        try {

            if (result.getError() == null) {

                Bitmap bitmap = (Bitmap) result.getValue();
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
        return decodeResourceScaled(params);
    }

    @Override
    protected void onPostExecute(TaskResult result) {
        showBitmap(result);
    }
}
