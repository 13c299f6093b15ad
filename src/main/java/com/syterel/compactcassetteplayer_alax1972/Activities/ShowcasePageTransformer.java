/*
 * Sets the alpha and horizontal offset of each showcase page as the pager scrolls. Pages more than
 * one width away are hidden and nearer pages are opaque. The page holding the player layout is
 * shifted against the scroll while it is less than half a page from centre.
 */
package com.syterel.compactcassetteplayer_alax1972.Activities;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.syterel.compactcassetteplayer_alax1972.R;
import com.syterel.compactcassetteplayer_alax1972.Views.Containers.PageTransformer;

public class ShowcasePageTransformer implements PageTransformer {
    final FragmentActivity activity;

    public ShowcasePageTransformer(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();
        boolean isPlayerPage = view.findViewById(R.id.flPlayer) != null;
        if (position < -1.0f) {
            view.setAlpha(0.0f);
        } else if (position <= 0.0f) {
            view.setAlpha(1.0f);
            if (isPlayerPage && Math.abs(position) < 0.5d) {
                // The translation cancels the scroll. At position -0.25 on an 800-pixel page it is
                // 200, so the player page appears to stay in place.
                view.setTranslationX(-position * pageWidth);
            }
        } else if (position <= 1.0f) {
            view.setAlpha(1.0f);
            if (isPlayerPage && Math.abs(position) < 0.5d) {
                view.setTranslationX(-position * pageWidth);
            }
        } else {
            view.setAlpha(0.0f);
        }
    }
}
