// Stand-in for the Gensee live SDK's Player: a plain stand-in of the live service. join checks InitParam
// against the rooms in /com/gensee/rooms.json (number, joinPwd, subject) and answers through OnPlayListener
// on the main thread. What the student asks (openMic, openCamera, inviteAck, leave, release) is recorded in
// getCalls(); teacherInvite and teacherKick play the teacher's side.
package com.gensee.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.gensee.common.ServiceType;
import com.gensee.entity.InitParam;
import com.gensee.media.IVideoIndication;
import com.gensee.taskret.OnTaskRet;
import com.gensee.view.GSChatView;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.beauty.GSLocalVideoView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class Player {

    private static Player sLast;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<String> mCalls = new ArrayList<>();
    private OnPlayListener mListener;
    private boolean mJoined;
    private IVideoIndication mVideoView;
    private GSChatView mChatView;
    private GSDocViewGx mDocView;
    private GSLocalVideoView mLocalVideoView;

    public Player() {
        sLast = this;
    }

    /** The Player built last (the one the live screen uses). */
    public static Player getLast() {
        return sLast;
    }

    /** onErr(-107) for incomplete params, -106 for a non-training service, 0 for an unknown number, 4 for a
     * wrong password; otherwise onJoin(6) and onSubject(subject). */
    public void join(Context context, InitParam param, OnPlayListener listener) {
        mListener = listener;
        mCalls.add("join " + (param == null ? null : param.getNumber()));
        if (param == null || TextUtils.isEmpty(param.getDomain()) || TextUtils.isEmpty(param.getNumber())
                || TextUtils.isEmpty(param.getNickName()) || param.getServiceType() == null) {
            post(() -> mListener.onErr(-107));
            return;
        }
        if (param.getServiceType() != ServiceType.TRAINING) {
            post(() -> mListener.onErr(-106));
            return;
        }
        JSONObject room = findRoom(param.getNumber());
        if (room == null) {
            post(() -> mListener.onErr(0));
            return;
        }
        if (!room.optString("joinPwd").equals(param.getJoinPwd() == null ? "" : param.getJoinPwd())) {
            post(() -> mListener.onErr(4));
            return;
        }
        mJoined = true;
        String subject = room.optString("subject");
        post(() -> {
            mListener.onJoin(6);
            mListener.onSubject(subject);
        });
    }

    public void leave() {
        mCalls.add("leave");
        mJoined = false;
    }

    /** Ends the session: no listener call is made after this. */
    public void release(Context context) {
        mCalls.add("release");
        mJoined = false;
        mHandler.removeCallbacksAndMessages(null);
        mListener = null;
    }

    public boolean openMic(Context context, boolean open, OnTaskRet ret) {
        mCalls.add("openMic " + open);
        answer(ret);
        return true;
    }

    public boolean openCamera(Context context, boolean open, OnTaskRet ret) {
        mCalls.add("openCamera " + open);
        answer(ret);
        return true;
    }

    public boolean inviteAck(int type, boolean accept, OnTaskRet ret) {
        mCalls.add("inviteAck " + type + " " + accept);
        answer(ret);
        return true;
    }

    public void setGSVideoView(IVideoIndication videoView) {
        mVideoView = videoView;
    }

    public void setGSChatView(GSChatView chatView) {
        mChatView = chatView;
    }

    public void setGSDocViewGx(GSDocViewGx docView) {
        mDocView = docView;
    }

    public void setLocalVideoView(GSLocalVideoView localVideoView) {
        mLocalVideoView = localVideoView;
    }

    public IVideoIndication getGSVideoView() {
        return mVideoView;
    }

    public GSChatView getGSChatView() {
        return mChatView;
    }

    public GSDocViewGx getGSDocViewGx() {
        return mDocView;
    }

    public GSLocalVideoView getLocalVideoView() {
        return mLocalVideoView;
    }

    /** What was asked, in order, e.g. "join 26850001", "openMic false", "openCamera true", "inviteAck 1 true",
     * "leave", "release". */
    public List<String> getCalls() {
        return mCalls;
    }

    public boolean isJoined() {
        return mJoined;
    }

    /** The teacher invites the student to open (or tells to close) audio (1), video (2) or both (3). */
    public void teacherInvite(int type, boolean isOpen) {
        post(() -> mListener.onInvite(type, isOpen));
    }

    /** The teacher puts the student out of the room: onLeave(2). */
    public void teacherKick() {
        mJoined = false;
        post(() -> mListener.onLeave(2));
    }

    private void answer(OnTaskRet ret) {
        if (ret != null) {
            mHandler.post(() -> ret.onTaskRet(true, 0, null));
        }
    }

    private void post(Runnable call) {
        mHandler.post(() -> {
            if (mListener != null) {
                call.run();
            }
        });
    }

    private static JSONObject findRoom(String number) {
        try (InputStream in = Player.class.getResourceAsStream("/com/gensee/rooms.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            JSONArray rooms = new JSONArray(new String(out.toByteArray(), StandardCharsets.UTF_8));
            for (int i = 0; i < rooms.length(); i++) {
                if (number.equals(rooms.getJSONObject(i).optString("number"))) {
                    return rooms.getJSONObject(i);
                }
            }
            return null;
        } catch (Exception e) {
            throw new IllegalStateException("cannot read /com/gensee/rooms.json", e);
        }
    }
}
