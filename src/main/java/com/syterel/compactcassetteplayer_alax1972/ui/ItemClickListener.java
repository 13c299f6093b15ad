package com.syterel.compactcassetteplayer_alax1972.ui;

import android.view.View;

public interface ItemClickListener {

    void onItemClick2(View view, int position);
}
