/*
 * Stand-in for FloatingActionLayout of the outside library com.robertlevonyan.views.customfloatingactionbutton,
 * which no package registry serves. It keeps only what the app uses: a round, clickable FrameLayout whose
 * colour is set by setFabColor.
 */
package com.robertlevonyan.views.customfloatingactionbutton;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FloatingActionLayout extends FrameLayout {

    public FloatingActionLayout(Context context) {
        this(context, null);
    }

    public FloatingActionLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingActionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A round opaque background, so that a background tint shows as the button's colour.
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.WHITE);
        setBackground(circle);
        setClickable(true);
    }

    public void setFabColor(int color) {
        setBackgroundTintList(ColorStateList.valueOf(color));
    }
}
