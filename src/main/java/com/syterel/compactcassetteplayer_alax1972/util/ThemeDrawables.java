/*
 * Bitmap decoding and scaling helpers, theme attribute lookups, and view background and teardown
 * utilities. State is held in static fields. loadThemeDrawables fills the four cover drawables
 * from the current theme, and until it runs the cover getters return null. getPaint builds one
 * shared Paint on first use. clearCache drops both, so covers must be reloaded, while the Paint is
 * rebuilt on its next request.
 */
package com.syterel.compactcassetteplayer_alax1972.util;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.syterel.compactcassetteplayer_alax1972.R;
import com.syterel.compactcassetteplayer_alax1972.Playback.CassetteColor;
import com.syterel.compactcassetteplayer_alax1972.catalog.UserSettings;

public class ThemeDrawables {
    private static Paint paint;
    private static Drawable coverSong;
    private static Drawable coverAlbum;
    private static Drawable coverArtist;
    private static Drawable coverAlbumLarge;

    /**
     * Stretches the resource to exactly reqWidth by reqHeight, ignoring its aspect ratio. Returns
     * null if the resource cannot be decoded.
     */
    public static Bitmap decodeScaledResource(Resources res, int resId, int reqWidth, int reqHeight) {
        Bitmap result = null;
        Bitmap original = BitmapFactory.decodeResource(res, resId);

        if(original != null) {
            result = Bitmap.createBitmap(reqWidth, reqHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(original, null, new Rect(0, 0, reqWidth, reqHeight), getPaint());
            // Detaches the canvas from the result before the original is recycled. The original is
            // no longer needed once drawn.
            canvas.setBitmap(null);
            original.recycle();
        }

        return result;
    }

    public static Bitmap rotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // Returns a new filtered bitmap. The source is left as is.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    public static Bitmap decodeSampledFile(String path, int reqWidth, int reqHeight) {
        Bitmap result = null;

        if(path != null && !path.trim().isEmpty()) {
            // First decode with inJustDecodeBounds = true to check dimensions
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);

            // An outWidth of -1 means the file could not be decoded, so null is returned.
            if(options.outWidth != -1) {
                // Calculate inSampleSize in power of 2
                int width = options.outWidth;
                int height = options.outHeight;
                boolean fits = width <= reqWidth && height <= reqHeight; // the whole picture fits the requested box, decode it as is

                if(!fits) {
                    // Uses the largest power of two not above width / reqWidth (integer division),
                    // looking only at width, e.g. 4000 / 1000 gives 4. If only the height
                    // overflows, the quotient is 0 and the size comes out 0, which BitmapFactory
                    // treats as 1.
                    options.inSampleSize = (int)Math.round(Math.pow(2.0D, Math.floor(Math.log(width / reqWidth) / Math.log(2.0D))));
                    // Must be cleared, or the second decode would again return only bounds and no
                    // pixels.
                    options.inJustDecodeBounds = false;
                    options.inDither = true;
                    result = BitmapFactory.decodeFile(path, options);
                } else {
                    result = BitmapFactory.decodeFile(path);
                }
            }
        }

        return result;
    }

    public static Drawable getCoverSongDrawable() {
        return coverSong;
    }

    public static Drawable getThemeDrawable(Resources.Theme theme, int attrId) {
        // Resolves a single attribute. The TypedArray is recycled after reading.
        TypedArray a = theme.obtainStyledAttributes(new int[] {attrId});
        Drawable result = a.getDrawable(0);
        a.recycle();
        return result;
    }

    public static void applyBackground(Activity activity, View root) {
        // Drops the old background and its callback first, so it is not kept alive by the view.
        clearBackground(root);

        if(UserSettings.getTheme() == CassetteColor.Beige) {
            setBackgroundCompat(root, getThemeDrawable(activity.getTheme(), R.attr.attrBackground));
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Non-beige themes decode a bitmap in RGB_565 to halve memory use, choosing the
            // landscape variant by the current orientation.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inDither = true;
            options.inPreferQualityOverSpeed = true;

            int background = DeviceUtils.getOrientation(activity) == Configuration.ORIENTATION_LANDSCAPE ?
                    getThemeResourceId(activity.getTheme(), R.attr.attrBackgroundLandscape)
                    : getThemeResourceId(activity.getTheme(), R.attr.attrBackground);

            Bitmap bitmapBg = BitmapFactory.decodeResource(activity.getResources(), background, options);
            setBackgroundCompat(root, new BitmapDrawable(bitmapBg));
        }
    }

    public static void loadThemeDrawables(Resources.Theme theme) {
        // The indices 0 to 3 below follow the order of this attribute array, so both must change
        // together.
        TypedArray a = theme.obtainStyledAttributes(new int[] {
                R.attr.attrCoverSong,
                R.attr.attrCoverAlbum,
                R.attr.attrCoverAlbumLarge,
                R.attr.attrCoverArtist});
        coverSong = a.getDrawable(0);
        coverAlbum = a.getDrawable(1);
        coverAlbumLarge = a.getDrawable(2);
        coverArtist = a.getDrawable(3);
        a.recycle();
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if(bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    public static void releaseView(View v) {
        // Unhooks the background callback and clears image bitmaps, recursing through all
        // descendants.
        if(v.getBackground() != null) v.getBackground().setCallback(null);

        if(v instanceof ImageView) {
            ((ImageView)v).setImageBitmap(null);
        }
        else if(v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup)v;

            for(int i = 0; i < vg.getChildCount(); ++i) {
                releaseView(vg.getChildAt(i));
            }

            // AdapterView does not support removeAllViews and throws, so its children are left
            // attached.
            if(!(v instanceof AdapterView)) {
                vg.removeAllViews();
            }
        }
    }

    public static void setBackgroundCompat(View v, Drawable d) {
        // setBackground exists only from API 16, so older devices use the older
        // setBackgroundDrawable call.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackgroundDrawable(d);
        } else {
            v.setBackground(d);
        }
    }

    public static int getThemeColor(Resources.Theme theme, int attrId) {
        TypedArray a = theme.obtainStyledAttributes(new int[] {attrId});
        // Yields 0 when the attribute has no color.
        int result = a.getColor(0, 0);
        a.recycle();
        return result;
    }

    public static Drawable getCoverAlbumDrawable() {
        return coverAlbum;
    }

    public static void clearBackground(View v) {
        if(v.getBackground() != null) {
            v.getBackground().setCallback(null);
            setBackgroundCompat(v, null);
        }
    }

    public static int getThemeResourceId(Resources.Theme theme, int attrId) {
        TypedArray a = theme.obtainStyledAttributes(new int[] {attrId});
        // Yields 0 when the attribute is not a resource reference.
        int result = a.getResourceId(0, 0);
        a.recycle();
        return result;
    }

    public static Drawable getCoverArtistDrawable() {
        return coverArtist;
    }

    public static Drawable getCoverAlbumLargeDrawable() {
        return coverAlbumLarge;
    }

    public static Paint getPaint() {
        // Created lazily with antialiasing, bitmap filtering and dithering, then shared by every
        // scaled draw.
        if(paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
        }

        return paint;
    }

    public static void clearCache() {
        // After this the cover getters return null until loadThemeDrawables runs again.
        coverSong = coverArtist = coverAlbum = coverAlbumLarge = null;
        paint = null;
    }
}
