package com.syterel.compactcassetteplayer_alax1972.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class CircleButton extends ImageButton {

    public CircleButton(Context context) {
        super(context);
    }

    public CircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
