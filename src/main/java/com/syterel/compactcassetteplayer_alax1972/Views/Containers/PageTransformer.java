/*
 * Single-method callback that receives a page view and a float position to transform it.
 */
package com.syterel.compactcassetteplayer_alax1972.Views.Containers;

import android.view.View;

public interface PageTransformer {

    void transformPage(View page, float position);
}
