/*
 * A Button subclass that adds no behaviour; its two constructors pass straight through, so it can
 * be created in code or inflated from XML.
 */
package com.syterel.compactcassetteplayer_alax1972.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class CircleButton extends Button {

    public CircleButton(Context context) {
        super(context);
    }

    public CircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
