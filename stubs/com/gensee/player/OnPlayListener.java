// Stand-in for the Gensee live SDK's OnPlayListener: what the live service tells the player's owner.
package com.gensee.player;

import com.gensee.entity.BroadCastMsg;
import com.gensee.entity.LiveInfo;
import com.gensee.entity.MedalPraiseResult;
import com.gensee.entity.PayInfo;
import com.gensee.entity.PingEntity;
import com.gensee.entity.RewardResult;
import com.gensee.routine.UserInfo;

import java.util.List;

public interface OnPlayListener {

    void onJoin(int result);

    void onUserJoin(UserInfo userInfo);

    void onUserLeave(UserInfo userInfo);

    void onUserUpdate(UserInfo userInfo);

    void onReconnecting();

    void onLeave(int reason);

    void onCaching(boolean isCaching);

    void onErr(int errCode);

    void onSubject(String subject);

    void onVideoSize(int width, int height, boolean isAs);

    void onFileShare(int result, String docId, String docName);

    void onFileShareDl(int result, String docId, String docName);

    void onPageSize(int pos, int w, int h);

    void onPublicMsg(BroadCastMsg msg);

    void onRewordEnable(boolean enable, boolean yongjiuLimit);

    void onDoubleTeacherStatusChange(int status);

    void onRollcall(int holdTime);

    void onModuleFocus(int module);

    void onLottery(int state, String winners);

    void onHongbaoEnable(boolean enable);

    void onThirdVote(String voteInfo);

    void onRosterTotal(int total);

    void onScreenStatus(boolean status);

    void onMicNotify(int micStatus);

    void onCameraNotify(int cameraStatus);

    void onGetUserInfo(UserInfo[] userInfoArray);

    void onIdcList(List<PingEntity> idcList);

    void onPublish(boolean publish);

    void onAudioLevel(int value);

    void onDocSwitch(int docId, String docName);

    void onVideoDataNotify();

    void onVideoBegin();

    void onVideoEnd();

    void onLiveText(String language, String text);

    void onMedalPraise(MedalPraiseResult medalPraise);

    void onInvite(int type, boolean isOpen);

    void onGotoPay(PayInfo payInfo);

    void onLiveInfo(LiveInfo liveInfo);

    void onRedBagTip(RewardResult rewardResult);
}
