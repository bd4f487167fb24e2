// Stand-in for GSYVideoPlayer's GSYBaseVideoPlayer: a plain player view playing through android.media.MediaPlayer.
// It inflates getLayoutId() and finds its views there by id name: start, back, title, fullscreen, current,
// total, progress (a SeekBar), surface_container, layout_top, layout_bottom (missing ones are skipped).
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

import java.io.File;
import java.util.Locale;
import java.util.Map;

/**
 * Plays through an android.media.MediaPlayer kept in a Playback object that the window player and
 * its full-screen copy share. Whichever view last took over gets the display and the progress
 * updates. GSYVideoPlayer instead hands playback to its GSYVideoManager.
 */
public abstract class GSYBaseVideoPlayer extends FrameLayout implements View.OnTouchListener {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    /** What a player and its full-screen copy share; view is the one that shows it now. */
    private static final class Playback {
        MediaPlayer mediaPlayer;
        int state = CURRENT_STATE_NORMAL;
        String url;
        String title;
        Map<String, String> headers;
        long seekOnStart;
        int seekingTo = -1;
        VideoAllCallBack callBack;
        GSYBaseVideoPlayer view;
    }

    /** Set while a touch on the video drags the position; the position is changed on ACTION_UP. */
    protected boolean mChangePosition;
    protected boolean mIfCurrentIsFullscreen;

    private Playback mPlayback = new Playback();
    private GSYBaseVideoPlayer mOriginPlayer;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mIsTouchWiget = true;
    private boolean mTouchingProgressBar;
    private float mDownX;
    private int mDownPosition;
    private int mSeekTimePosition;

    private ImageView mStartButton;
    private ImageView mBackButton;
    private ImageView mFullscreenButton;
    private TextView mTitleTextView;
    private TextView mCurrentTimeTextView;
    private TextView mTotalTimeTextView;
    private SeekBar mProgressBar;
    private SurfaceView mSurfaceView;

    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            if (mPlayback.view != GSYBaseVideoPlayer.this) {
                return;
            }
            int duration = getDuration();
            int position = getCurrentPositionWhenPlaying();
            if (!mTouchingProgressBar && mProgressBar != null && duration > 0) {
                mProgressBar.setProgress((int) (position * 100L / duration));
            }
            setText(mCurrentTimeTextView, position);
            setText(mTotalTimeTextView, duration);
            if (mPlayback.state == CURRENT_STATE_PLAYING) {
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    public GSYBaseVideoPlayer(Context context) {
        this(context, null);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPlayback.view = this;
        init(context);
    }

    public abstract int getLayoutId();

    protected void init(Context context) {
        View.inflate(context, getLayoutId(), this);
        mStartButton = find("start");
        mBackButton = find("back");
        mFullscreenButton = find("fullscreen");
        mTitleTextView = find("title");
        mCurrentTimeTextView = find("current");
        mTotalTimeTextView = find("total");
        mProgressBar = find("progress");
        ViewGroup surfaceContainer = find("surface_container");
        if (mStartButton != null) {
            mStartButton.setOnClickListener(v -> clickStartIcon());
        }
        // In full screen, back and fullscreen return to the window player.
        OnClickListener quit = v -> {
            if (mIfCurrentIsFullscreen) {
                clearFullscreenLayout();
            }
        };
        if (mBackButton != null) {
            mBackButton.setOnClickListener(quit);
        }
        if (mFullscreenButton != null) {
            mFullscreenButton.setOnClickListener(quit);
        }
        if (mProgressBar != null) {
            mProgressBar.setMax(100);
            mProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        seekTo((int) ((long) getDuration() * progress / 100));
                        showDragProgressTextOnSeekBar(true, progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    mTouchingProgressBar = true;
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    mTouchingProgressBar = false;
                }
            });
        }
        if (surfaceContainer != null) {
            surfaceContainer.setOnTouchListener(this);
            // The video is drawn on a SurfaceView here. GSYVideoPlayer renders through a
            // TextureView unless its render type is changed.
            mSurfaceView = new SurfaceView(context);
            surfaceContainer.addView(mSurfaceView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    attachDisplay();
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    if (mPlayback.view == GSYBaseVideoPlayer.this && mPlayback.mediaPlayer != null) {
                        mPlayback.mediaPlayer.setDisplay(null);
                    }
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T find(String name) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        return id == 0 ? null : (T) findViewById(id);
    }

    /**
     * cacheWithPlay and cachePath are ignored here, so the URL is always streamed directly. In
     * GSYVideoPlayer, cacheWithPlay set to true plays through a local proxy cache.
     */
    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, Map<String, String> mapHeadData, String title) {
        mPlayback.url = url;
        mPlayback.title = title;
        mPlayback.headers = mapHeadData;
        if (mTitleTextView != null) {
            mTitleTextView.setText(title);
        }
        return true;
    }

    public void startPlayLogic() {
        final Playback pb = mPlayback;
        releaseMediaPlayer();
        setState(CURRENT_STATE_NORMAL);
        if (pb.url == null) {
            return;
        }
        showWidgets(VISIBLE);
        MediaPlayer mp = new MediaPlayer();
        pb.mediaPlayer = mp;
        mp.setOnPreparedListener(p -> {
            if (pb.mediaPlayer == p) {
                pb.view.prepared();
            }
        });
        mp.setOnCompletionListener(p -> {
            if (pb.mediaPlayer == p) {
                GSYBaseVideoPlayer view = pb.view;
                view.onAutoCompletion();
                if (pb.callBack != null) {
                    pb.callBack.onAutoComplete(pb.url, pb.title, view);
                }
            }
        });
        mp.setOnSeekCompleteListener(p -> {
            if (pb.mediaPlayer == p) {
                pb.seekingTo = -1;
            }
        });
        mp.setOnErrorListener((p, what, extra) -> {
            if (pb.mediaPlayer == p) {
                pb.view.error(what, extra);
            }
            return true;
        });
        try {
            mp.setDataSource(getContext(), Uri.parse(pb.url), pb.headers);
            setState(CURRENT_STATE_PREPAREING);
            mp.prepareAsync();
        } catch (Exception e) {
            error(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    private void prepared() {
        MediaPlayer mp = mPlayback.mediaPlayer;
        setState(CURRENT_STATE_PLAYING);
        if (mPlayback.seekOnStart > 0) {
            mPlayback.seekingTo = (int) mPlayback.seekOnStart;
            mp.seekTo(mPlayback.seekingTo);
            mPlayback.seekOnStart = 0;
        }
        attachDisplay();
        mp.start();
        updateProgress();
        if (mPlayback.callBack != null) {
            mPlayback.callBack.onPrepared(mPlayback.url, mPlayback.title, this);
        }
    }

    private void error(int what, int extra) {
        onError(what, extra);
        if (mPlayback.callBack != null) {
            mPlayback.callBack.onPlayError(mPlayback.url, mPlayback.title, this);
        }
    }

    /** Playback failed: the media player is let go. */
    public void onError(int what, int extra) {
        releaseMediaPlayer();
        setState(CURRENT_STATE_ERROR);
    }

    /** Playback reached the end. */
    public void onAutoCompletion() {
        setState(CURRENT_STATE_AUTO_COMPLETE);
        mHandler.removeCallbacks(mProgressTask);
        if (mProgressBar != null) {
            mProgressBar.setProgress(100);
        }
    }

    /** The start icon: start, pause or resume. */
    protected void clickStartIcon() {
        int state = mPlayback.state;
        if (state == CURRENT_STATE_PLAYING) {
            onVideoPause();
        } else if (state == CURRENT_STATE_PAUSE) {
            onVideoResume();
        } else if (state != CURRENT_STATE_PREPAREING) {
            startPlayLogic();
        }
    }

    public void onVideoPause() {
        if (mPlayback.state == CURRENT_STATE_PLAYING) {
            mPlayback.mediaPlayer.pause();
            setState(CURRENT_STATE_PAUSE);
        }
    }

    public void onVideoResume() {
        if (mPlayback.state == CURRENT_STATE_PAUSE) {
            mPlayback.mediaPlayer.start();
            setState(CURRENT_STATE_PLAYING);
            updateProgress();
        }
    }

    public void release() {
        releaseMediaPlayer();
        setState(CURRENT_STATE_NORMAL);
    }

    private void releaseMediaPlayer() {
        mHandler.removeCallbacks(mProgressTask);
        if (mPlayback.mediaPlayer != null) {
            mPlayback.mediaPlayer.release();
            mPlayback.mediaPlayer = null;
            mPlayback.seekingTo = -1;
        }
    }

    private void seekTo(int position) {
        int state = mPlayback.state;
        if (mPlayback.mediaPlayer != null && (state == CURRENT_STATE_PLAYING || state == CURRENT_STATE_PAUSE)) {
            mPlayback.seekingTo = position;
            mPlayback.mediaPlayer.seekTo(position);
        }
    }

    /** A seek-bar drag or a drag on the video moved the position (progress in percent). */
    protected void showDragProgressTextOnSeekBar(boolean fromUser, int progress) {
        if (fromUser) {
            setText(mCurrentTimeTextView, (int) ((long) getDuration() * progress / 100));
        }
    }

    /** Dragging sideways on the video changes the position, applied on ACTION_UP while mChangePosition. */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!mIsTouchWiget && !mIfCurrentIsFullscreen) {
            return false;
        }
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownPosition = getCurrentPositionWhenPlaying();
                mChangePosition = false;
                break;
            // Only sideways drags act here, and they seek. In GSYVideoPlayer, vertical drags on
            // the video also change volume and brightness.
            case MotionEvent.ACTION_MOVE:
                float deltaX = x - mDownX;
                if (!mChangePosition && Math.abs(deltaX) > 80 && isInPlayingState()) {
                    mChangePosition = true;
                }
                int duration = getDuration();
                if (mChangePosition && duration > 0 && getWidth() > 0) {
                    mSeekTimePosition = (int) Math.max(0, Math.min(duration,
                            mDownPosition + (long) (deltaX * duration / getWidth())));
                    setText(mCurrentTimeTextView, mSeekTimePosition);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mChangePosition && getDuration() > 0) {
                    int progress = (int) (mSeekTimePosition * 100L / getDuration());
                    seekTo(mSeekTimePosition);
                    if (mProgressBar != null) {
                        mProgressBar.setProgress(progress);
                    }
                    showDragProgressTextOnSeekBar(true, progress);
                }
                mChangePosition = false;
                break;
            default:
                break;
        }
        return true;
    }

    protected void hideAllWidget() {
        showWidgets(INVISIBLE);
    }

    private void showWidgets(int visibility) {
        for (String name : new String[]{"start", "layout_top", "layout_bottom"}) {
            View view = find(name);
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }

    public int getCurrentPositionWhenPlaying() {
        int state = mPlayback.state;
        if (mPlayback.mediaPlayer != null && (state == CURRENT_STATE_PLAYING || state == CURRENT_STATE_PAUSE)) {
            // Until a seek completes, the position asked for.
            return mPlayback.seekingTo >= 0 ? mPlayback.seekingTo : mPlayback.mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public int getDuration() {
        int state = mPlayback.state;
        if (mPlayback.mediaPlayer != null && (state == CURRENT_STATE_PLAYING
                || state == CURRENT_STATE_PAUSE || state == CURRENT_STATE_AUTO_COMPLETE)) {
            return mPlayback.mediaPlayer.getDuration();
        }
        return 0;
    }

    public boolean isInPlayingState() {
        int state = mPlayback.state;
        return state != CURRENT_STATE_NORMAL && state != CURRENT_STATE_AUTO_COMPLETE && state != CURRENT_STATE_ERROR;
    }

    /** Shows a copy of this player over the activity's content; both share one media player. */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // actionBar and statusBar are ignored here, so both bars stay as they are. GSYVideoPlayer
        // hides them when these flags are true.
        Activity activity = scanForActivity(context);
        GSYBaseVideoPlayer full;
        try {
            full = getClass().getConstructor(Context.class).newInstance(activity);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        full.mIfCurrentIsFullscreen = true;
        full.mOriginPlayer = this;
        full.mIsTouchWiget = mIsTouchWiget;
        full.mPlayback = mPlayback;
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(full, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        full.takeOver();
        return full;
    }

    /** Closes this full-screen copy and hands playback back to the window player. */
    public void clearFullscreenLayout() {
        if (!mIfCurrentIsFullscreen || mOriginPlayer == null) {
            return;
        }
        mHandler.removeCallbacks(mProgressTask);
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        mOriginPlayer.takeOver();
        if (mPlayback.callBack != null) {
            mPlayback.callBack.onQuitFullscreen(mPlayback.url, mPlayback.title, mOriginPlayer);
        }
    }

    private void takeOver() {
        mPlayback.view = this;
        if (mTitleTextView != null) {
            mTitleTextView.setText(mPlayback.title);
        }
        setState(mPlayback.state);
        attachDisplay();
        updateProgress();
    }

    public boolean isIfCurrentIsFullscreen() {
        return mIfCurrentIsFullscreen;
    }

    /** Landscape opens the full-screen player, portrait closes it. */
    public void onConfigurationChanged(Activity activity, Configuration newConfig, OrientationUtils orientationUtils,
                                       boolean hideActionBar, boolean hideStatusBar) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (!mIfCurrentIsFullscreen && mPlayback.view == this) {
                startWindowFullscreen(activity, hideActionBar, hideStatusBar);
            }
        } else {
            GSYVideoManager.backFromWindowFull(activity);
        }
    }

    private void setState(int state) {
        mPlayback.state = state;
        if (mStartButton != null) {
            mStartButton.setImageResource(state == CURRENT_STATE_PLAYING
                    ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        }
    }

    private void updateProgress() {
        mHandler.removeCallbacks(mProgressTask);
        mProgressTask.run();
    }

    private void attachDisplay() {
        MediaPlayer mp = mPlayback.mediaPlayer;
        if (mp == null || mSurfaceView == null || mPlayback.view != this) {
            return;
        }
        Surface surface = mSurfaceView.getHolder().getSurface();
        if (surface != null && surface.isValid()) {
            mp.setDisplay(mSurfaceView.getHolder());
        }
    }

    private static void setText(TextView view, int ms) {
        if (view != null) {
            int seconds = Math.max(ms, 0) / 1000;
            view.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
        }
    }

    public static Activity scanForActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        mPlayback.callBack = callBack;
    }

    public void setSeekOnStart(long seekOnStart) {
        mPlayback.seekOnStart = seekOnStart;
    }

    public void setIsTouchWiget(boolean isTouchWiget) {
        mIsTouchWiget = isTouchWiget;
    }

    // The stand-in has no pause cover, auto-rotation, landscape lock, animation or wifi tip:
    // these settings are taken and change nothing.
    public void setShowPauseCover(boolean showPauseCover) {
    }

    public void setRotateViewAuto(boolean rotateViewAuto) {
    }

    public void setLockLand(boolean lockLand) {
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
    }

    public void setNeedShowWifiTip(boolean needShowWifiTip) {
    }

    public void setNeedLockFull(boolean needLockFull) {
    }
}
