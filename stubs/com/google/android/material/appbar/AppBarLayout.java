// Stand-in for material's AppBarLayout: SmartRefreshLayout looks it up when it wraps its content.
// The real material AAR's resources need aapt2 (aapt v1 refuses them), so only the looked-up
// members stand here; the app has no app bar, so no listener is ever called.
package com.google.android.material.appbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AppBarLayout extends LinearLayout {
    public AppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnOffsetChangedListener {
        void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset);
    }

    public void addOnOffsetChangedListener(OnOffsetChangedListener listener) {
    }
}
