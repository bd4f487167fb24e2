// Stand-in for the Gensee live SDK's GSVideoView: the live video view, here a plain view.
package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.gensee.media.IVideoIndication;

public class GSVideoView extends FrameLayout implements IVideoIndication {

    public GSVideoView(Context context) {
        super(context);
    }

    public GSVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
