// Stand-in for the Gensee live SDK's GSLocalVideoView: the student's own camera preview, here a plain view.
package com.gensee.view.beauty;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class GSLocalVideoView extends FrameLayout {

    private int orientation;

    public GSLocalVideoView(Context context) {
        super(context);
    }

    public GSLocalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A Configuration.ORIENTATION_* value. */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getOrientation() {
        return orientation;
    }
}
