// Stand-in for SuperButton (com.allen.library): an AppCompatButton whose background is a state list
// made in code (normal / pressed / disabled colours) with white text; its text comes from android:text.
package com.allen.library;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class SuperButton extends AppCompatButton {

    public SuperButton(Context context) {
        this(context, null);
    }

    public SuperButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{-android.R.attr.state_enabled}, shape(0xFF78909C));
        background.addState(new int[]{android.R.attr.state_pressed}, shape(0xFF1565C0));
        background.addState(new int[]{}, shape(0xFF1E88E5));
        setBackground(background);
        setTextColor(Color.WHITE);
    }

    private GradientDrawable shape(int color) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        d.setCornerRadius(4 * getResources().getDisplayMetrics().density);
        return d;
    }
}
