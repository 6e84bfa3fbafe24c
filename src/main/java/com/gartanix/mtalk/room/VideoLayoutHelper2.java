/*
 * Keeps a room's video grid and its list of camera-off members up to date, and decides which
 * remote video streams to subscribe to and how to render them. Room events arrive through the
 * RoomListener callbacks and update a member map keyed by number, along with the presenter,
 * screen-share and enlarged-window numbers. Most paths then end in updateViewAndStream, which
 * sorts members into video and audio lists and passes copies to the two RecyclerView adapters. It
 * then picks a resolution for each visible tile, subscribes through RoomManager and creates or
 * rebuilds texture renderers. Decoded frames arrive over EventBus in render and go either to the
 * whiteboard sink or to RenderController. attachToMzRtcEngine must run before any callback that
 * reads mRoomManager, and release unregisters from EventBus.
 */
package com.gartanix.mtalk.room;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.gartanix.media.render.TextuerViewRender;
import com.gartanix.mtalk.R;
import com.gartanix.mtalk.RoomManager;
import com.gartanix.mtalk.data.ConfigRepository;
import com.gartanix.mtalk.monitor.LoginManagement;
import com.gartanix.mtalk.weight.MIndicator;
import com.gartanix.rtc.MzRtcEngine;
import com.gartanix.rtc.transfer.RoomUserInfo;
import com.gartanix.rtc.transfer.VideoStreamType;
import com.gartanix.rtc.transfer.VideoViewHolder;
import com.gartanix.video.entity.WrapperVideoFrame;
import com.gartanix.viiscreen.weight.CenterGridLayoutManager;
import com.gartanix.xmpp.entity.SRS.ResponeSRSMemberInfo;
import com.gartanix.xmpp.entity.SRS.notify.VStreamProperty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoSink;

/**
 * 视频窗口管理类
 */
public class VideoLayoutHelper2 implements MzRtcListener.RoomListener {
    private final RecyclerView mRecyclerView;
    private final ViewGroup mVideoViewGroup;
    private final Context mContext;
    private RoomManager mRoomManager;
    /**
     * 维护所有用户
     */
    private Map<String, RoomUserInfo> mRoomUserInfoMap = new LinkedHashMap<>();
    //当前布局模式
    private LayoutMode mLayoutMode = LayoutMode.GALLERY;
    /**
     * A single shared entry used as an extra tile. modifyVideoView rewrites it to mirror another
     * member, and updateVideoStream may render a second stream of a lone camera into its view
     * holder. It is never put in the member map and is recognised by identity.
     */
    private final RoomUserInfo mPlaceholderRoomUserInfo;
    /**
     * The presenter, screen-share and enlarged-window numbers all use an empty string for "none".
     * getMaxWindowsNumber ranks them presenter first, then screen share, then the user-chosen
     * window.
     */
    private String mPresenterNumber = "";
    private String mScreenNumber = "";
    private OnClickListener mOnClickListener;
    private final ArrayList<RecyclerView.ViewHolder> mCachedViews = new ArrayList<>();
    private final VideoLayoutAdapter mVideoLayoutAdapter;
    private final VideoLayoutAdapter mAudioLayoutAdapter;
    private String mMyselfNumber = "";
    /**
     * Starts as null. Every emptiness check goes through TextUtils, which treats null like the
     * empty string, so both mean no enlarged window.
     */
    private String mMaxWindowsNumber;
    /**
     * When true, getSortVideoView leaves out the extra entry it otherwise adds beside an enlarged
     * number that starts with "109".
     */
    private boolean mSmallWindowsHide = false;
    /**
     * Provisional local entry built in the constructor. onEnterRoom replaces it when given one,
     * and modifyVideoView copies it when no enlarged number is set.
     */
    private RoomUserInfo mMyselfRoomUserInfo;
    private RenderController mRenderController;
    //当前摄像头窗口对象映射
    private final Map<String, VideoViewHolder> mRenderVideoViewHolderMap = new HashMap<>();
    //当前摄像头窗口对象
    private final List<VideoViewHolder> mRenderVideoViewHolderList = new ArrayList<>();
    //当前窗口样式映射
    private final Map<VideoViewHolder, VideoStreamType> mRenderStreamTypeMap = new HashMap<>();
    //当前窗口大小映射
    private final Map<VideoViewHolder, String> mRenderSizeMap = new HashMap<>();
    private final RecyclerView mAudioRecyclerView;
    private final MIndicator mMIndicator;
    private final CenterGridLayoutManager mCenterGridLayoutManager;
    private final RoomLayoutManager mRoomLayoutManager;
    /**
     * Set only by addMzVideoView. render forwards frames to it whenever the room manager reports
     * the whiteboard open, so it must be set by then.
     */
    private VideoSink mWhiteboardVideoSink;
    /**
     * Receives true only when a user enlarges a window. It receives false when leaving that mode,
     * entering forced mode, or when the enlarged member leaves.
     */
    private OnWindowModeChange mOnWindowModeChange;

    /**
     * Wires both lists to their adapters and layout managers, prepares the placeholder and a
     * provisional local entry, and registers for EventBus. The RoomManager passed here only
     * supplies the maximum tile count; mRoomManager stays null until attachToMzRtcEngine.
     */
    public VideoLayoutHelper2(RecyclerView recyclerView, RecyclerView audioRecyclerView, Context context, MIndicator mIndicator, RoomManager roomManager) {
        mContext = context;
        mRecyclerView = recyclerView;
        mVideoViewGroup = (ViewGroup) mRecyclerView.getParent();
        mAudioRecyclerView = audioRecyclerView;
        mMIndicator = mIndicator;
        // Stays hidden until updateViewAndStream finds more than one page.
        mIndicator.setVisibility(View.GONE);
        //初始化占位的view
        mPlaceholderRoomUserInfo = new RoomUserInfo();
        // The placeholder starts with camera off and the audio background on, so it draws as an
        // audio tile until modifyVideoView or getSortVideoView changes it.
        mPlaceholderRoomUserInfo.setVideoViewHolder(new VideoViewHolder(mContext));
        mPlaceholderRoomUserInfo.setCloseVideo(true);
        mPlaceholderRoomUserInfo.setShowAudioBg(true);
        mRoomLayoutManager = new RoomLayoutManager();
        mVideoLayoutAdapter = new VideoLayoutAdapter(R.layout.item_chat_video_user_info);
        // Read again in onEnterRoom, so a new room's limit replaces this one.
        mRoomLayoutManager.setMaxVideoCount(roomManager.getVideoMaxVideoCount());
        recyclerView.setAdapter(mVideoLayoutAdapter);
        recyclerView.setLayoutManager(mRoomLayoutManager);
        recyclerView.setItemViewCacheSize(4);
        // Raises the recycled-pool limit for view type 0 above the default of five, so the 40
        // holders created below are kept.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 100);
        mAudioLayoutAdapter = new VideoLayoutAdapter(R.layout.item_chat_user_info);
        audioRecyclerView.setAdapter(mAudioLayoutAdapter);
        mCenterGridLayoutManager = new CenterGridLayoutManager();
        audioRecyclerView.setLayoutManager(mCenterGridLayoutManager);
        // After a two-second pause on a background thread, posts to the UI thread to create 40
        // video item holders into the pool. createViewHolder inflates views, so it runs inside
        // post and not on the worker thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mRecyclerView.post(() -> {
                    for (int i = 0; i < 40; i++) {
                        mRecyclerView.getRecycledViewPool().putRecycledView(mVideoLayoutAdapter.createViewHolder(mRecyclerView, 0));
                    }
                });
            }
        }.start();
        // With no item animator, the frequent list submissions (one per volume update, for
        // example) redraw tiles without change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setOnClickListener(v -> mOnClickListener.onClick());
        // Reports ACTION_UP as a click but returns false, so the event still drives scrolling and
        // item clicks. mOnClickListener is called without a null check, so setOnClickListener must
        // run before the first touch.
        recyclerView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                mOnClickListener.onClick();
            }
            return false;
        });
        audioRecyclerView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                mOnClickListener.onClick();
            }
            return false;
        });
        mAudioLayoutAdapter.setOnRecyclerItemClickListener(new VideoLayoutAdapter.OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(int position, RoomUserInfo userInfo) {
                mOnClickListener.onClick();
            }

            @Override
            public void onItemDoubleClick(int position, RoomUserInfo userInfo) {

            }

            @Override
            public void onItemKeyClick(int position, RoomUserInfo userInfo) {
            }
        });
        // On video tiles, a double tap or a key click toggles the enlarged window through
        // switchMaxWindows(RoomUserInfo) and its guards; audio tiles only report clicks.
        mVideoLayoutAdapter.setOnRecyclerItemClickListener(new VideoLayoutAdapter.OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(int position, RoomUserInfo userInfo) {
                mOnClickListener.onClick();
            }

            @Override
            public void onItemDoubleClick(int position, RoomUserInfo userInfo) {
                switchMaxWindows(userInfo);

            }

            @Override
            public void onItemKeyClick(int position, RoomUserInfo userInfo) {
                switchMaxWindows(userInfo);
            }
        });
        // After a page change, streams are re-subscribed for the newly visible range and the
        // indicator moves to the new page.
        mRoomLayoutManager.setPageChangListener((index, pageCount, pageSize) -> {
            Log.e("TimTest", "onPageSelected " + index);
            updateVideoStream(getSortVideoView());
            mMIndicator.setCurrentPage(index);
        });
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.setFocusable(false);
        LoginManagement loginManagement = LoginManagement.getInstance(context);
        // The local number decides which entry is the local user in sorting, mirroring and stream
        // choice.
        mMyselfNumber = LoginManagement.getInstance(context).getMyselfNumber();
        String nickName = loginManagement.getNickName();
        // Holds only number and nickname until onEnterRoom supplies a full local entry.
        mMyselfRoomUserInfo = new RoomUserInfo();
        mMyselfRoomUserInfo.setNumber(mMyselfNumber);
        mMyselfRoomUserInfo.setNickName(nickName);
        // Needed for render to receive frames; release undoes it.
        EventBus.getDefault().register(this);
        mRenderController = new RenderController();
    }

    /**
     * Stores the manager and registers this object as its room listener. If a room chat is already
     * running, the current member list is replayed through onEnterRoom(List), so attaching late
     * still fills the grid.
     */
    public void attachToMzRtcEngine(RoomManager roomManager) {
        mRoomManager = roomManager;
        roomManager.setRoomListener(this);
        if (mRoomManager.isRoomChat()) {
            onEnterRoom(mRoomManager.getRoomUserInfoList());
        }
    }

    /**
     * Acts only during a room chat. It updates both the local entry and the manager's first list
     * entry, the position this class treats as the local member, then redraws and re-subscribes.
     */
    public void setLocalCameraStatus(boolean closeVideo) {
        if (mRoomManager.isRoomChat()) {
            mMyselfRoomUserInfo.setCloseVideo(closeVideo);
            if (!mRoomManager.getRoomUserInfoList().isEmpty()) {
                mRoomManager.getRoomUserInfoList().get(0).setCloseVideo(closeVideo);
            }
            updateViewAndStream();
        }
    }

    /**
     * Like setLocalCameraStatus but for the microphone. It reads entry 0 without an emptiness
     * check, so the manager's list must hold at least one member.
     */
    public void setLocalAudio(boolean closeMic) {
        if (mRoomManager.isRoomChat()) {
            mMyselfRoomUserInfo.setCloseMic(closeMic);
            mRoomManager.getRoomUserInfoList().get(0).setCloseMic(closeMic);
            updateViewAndStream();
        }
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public void setOnWindowModeChange(OnWindowModeChange onWindowModeChange) {
        mOnWindowModeChange = onWindowModeChange;
    }

    /**
     * Leaves only a user-chosen enlarged window: with a number set, switchMaxWindows toggles back
     * to gallery. Returns false in gallery and in forced mode.
     */
    public boolean quitMaxWindowsMode() {
        if (mLayoutMode == LayoutMode.MAX_WINDOWS) {
            switchMaxWindows(mMaxWindowsNumber);
            return true;
        }
        return false;
    }

    /**
     * Changes the effect only when a "109"-prefixed number is enlarged; see getSortVideoView.
     */
    public void hideSmallWindows(boolean smallWindowsHide) {
        mSmallWindowsHide = smallWindowsHide;
        updateViewAndStream();
    }

    /**
     * The list must not be empty. Its first member is marked as playing, each member is added or
     * refreshed while screen share and presenter are re-evaluated, and the view is redrawn once
     * for the whole batch.
     */
    public void onEnterRoom(List<RoomUserInfo> resultList) {
        resultList.get(0).setPlay(true);
        for (RoomUserInfo roomUserInfo : resultList) {
            addRoomUserInfo(roomUserInfo);
            checkMaxWindowNumber(roomUserInfo);
            updateAudioBgState(roomUserInfo);
        }
        updateViewAndStream();
    }

    @Override
    public void onEnterRoom(boolean isSuccess, String errMsg, List<RoomUserInfo> userInfoList, RoomUserInfo myselfRoomUserInfo) {
        mRoomLayoutManager.setMaxVideoCount(mRoomManager.getVideoMaxVideoCount());
        // The old map is kept so returning members reuse their VideoViewHolder and renderer. The
        // local entry goes in first because the sorting methods give the first map entry special
        // placement, and LinkedHashMap keeps insertion order even when an existing key is put
        // again.
        Map<String, RoomUserInfo> roomUserInfoMap = mRoomUserInfoMap;
        mRoomUserInfoMap = new LinkedHashMap<>();
        // Cleared here; checkMaxWindowNumber rebuilds them from the new member list.
        mMaxWindowsNumber = "";
        mScreenNumber = "";
        mPresenterNumber = "";
        if (myselfRoomUserInfo != null) {
            mMyselfRoomUserInfo = myselfRoomUserInfo;
            //注意了，这里把本人流默认设置为已拉流状态
            mMyselfRoomUserInfo.setPlay(true);
            addRoomUserInfo(mMyselfRoomUserInfo);
        }
        for (RoomUserInfo roomUserInfo : userInfoList) {
            // Looks up the previous entry by number in the old map, not the new one.
            addRoomUserInfo(roomUserInfo, roomUserInfoMap.get(roomUserInfo.getNumber()));
            checkMaxWindowNumber(roomUserInfo);
            updateAudioBgState(roomUserInfo);
        }
        updateViewAndStream();
    }

    @Override
    public void onRemoteUserEnterRoom(RoomUserInfo userInfo) {
        // A joining screen share or presenter switches the layout to forced enlarged mode
        // immediately.
        addRoomUserInfo(userInfo);
        checkMaxWindowNumber(userInfo);
        updateViewAndStream();
    }

    @Override
    public void onRemoteUserLeverRoom(RoomUserInfo userInfo) {
        // removeRoomUserInfo also re-derives the enlarged slot, so this redraw reflects the new
        // mode.
        removeRoomUserInfo(userInfo);
        updateViewAndStream();
    }

    @Override
    public void onRemoteVideoDidReady() {

    }

    @Override
    public void onScreenStatus(MzRtcEngine.ScreenStatus screenStatus, String number) {

    }

    @Override
    public void onRemoterUserStatusChange(String key, RoomUserInfo userInfo) {
        // A stream-type change starts or stops a screen share. Example: member "S" becomes a
        // screen user, so the enlarged and screen numbers become "S" and the layout is forced.
        // When the entry holding the screen number stops being a screen user, the enlarged slot
        // falls back to the presenter and stays forced; with no presenter the layout returns to
        // gallery.
        if ("act_chg_srs_stType".equals(key)) {
            if (userInfo.isScreenUser()) {
                mMaxWindowsNumber = userInfo.getNumber();
                mScreenNumber = userInfo.getNumber();
                setForceMaxWindows();
            } else if (TextUtils.equals(mScreenNumber, userInfo.getNumber())) { //如果不是共享流则判断为是共享结束
                mMaxWindowsNumber = "";
                mScreenNumber = "";
                if (!TextUtils.isEmpty(mPresenterNumber)) {
                    mMaxWindowsNumber = mPresenterNumber;
                }
                if (TextUtils.isEmpty(mMaxWindowsNumber)) {
                    cancelForceMaxWindows();
                }
            }
        } else if ("act_srs_chat".equals(key)) {
            // The chat key leaves member data and layout untouched.
            return;
        }
        // Reached for stream-type changes and for all other keys: stores the new info, then
        // redraws and re-subscribes.
        updateRoomUserInfo(userInfo);
        updateViewAndStream();
    }

    @Override
    public void onPresentChange(boolean isEnterPresent, String presentor) {
        // The old presenter's flag is cleared first, since mPresenterNumber is overwritten below.
        RoomUserInfo lastPresent = mRoomUserInfoMap.get(mPresenterNumber);
        if (lastPresent != null) {
            lastPresent.setPresenter(false);
        }
        mMaxWindowsNumber = isEnterPresent ? presentor : "";
        mPresenterNumber = isEnterPresent ? presentor : "";
        // An active screen share keeps the enlarged slot. Example: with "A" sharing, presenter "B"
        // enters, giving enlarged "A", presenter "B" and forced mode. When B leaves, the enlarged
        // number is still "A", so the layout stays forced.
        if (!TextUtils.isEmpty(mScreenNumber)) {
            mMaxWindowsNumber = mScreenNumber;
        }
        if (isEnterPresent) {
            setForceMaxWindows();
        } else if (TextUtils.isEmpty(mMaxWindowsNumber)) {
            cancelForceMaxWindows();
        }
        RoomUserInfo roomUserInfo = mRoomUserInfoMap.get(presentor);
        if (roomUserInfo != null) {
            roomUserInfo.setPresenter(isEnterPresent);
        }
        updateViewAndStream();
    }

    @Override
    public void onUserVoiceVolume(String uid, int volume) {
        // Volume changes only need a layout refresh; streams are not re-subscribed.
        RoomUserInfo roomUserInfo = mRoomUserInfoMap.get(uid);
        if (roomUserInfo != null) {
            roomUserInfo.setVolume(volume);
            refreshVideoLayout(getSortVideoView());
        }
    }

    @Override
    public void onUserVoiceVolume(List<RoomUserInfo> speakers) {
        // Only the first speaker's level is copied, so the list must not be empty. The
        // screen-share entry and the placeholder then take the volume of the member named by their
        // source number, so a share tile follows its sharer's level.
        RoomUserInfo roomUserInfo = speakers.get(0);
        RoomUserInfo localRoomUserInfo = mRoomUserInfoMap.get(roomUserInfo.getNumber());
        if (localRoomUserInfo != null) {
            localRoomUserInfo.setVolume(roomUserInfo.getVolume());
        }
        localRoomUserInfo = mRoomUserInfoMap.get(mScreenNumber);
        if (localRoomUserInfo != null && mRoomUserInfoMap.get(localRoomUserInfo.getScSourceNumber()) != null) {
            localRoomUserInfo.setVolume(mRoomUserInfoMap.get(localRoomUserInfo.getScSourceNumber()).getVolume());
        }
        if (mPlaceholderRoomUserInfo != null && mRoomUserInfoMap.get(mPlaceholderRoomUserInfo.getScSourceNumber()) != null) {
            mPlaceholderRoomUserInfo.setVolume(mRoomUserInfoMap.get(mPlaceholderRoomUserInfo.getScSourceNumber()).getVolume());
        }
        refreshVideoLayout(getSortVideoView());
    }

    @Override
    public void onUserMediaStreamStateChanged() {
        // Refreshes tiles only; stream choice is left unchanged.
        if (!mRoomManager.isRoomChat()) return;
        refreshVideoLayout(getSortVideoView());
    }

    @Override
    public void onReSubscribeVideoStream() {
        updateViewAndStream();
    }

    /**
     * Every entry is set one way or the other: only screen-share entries that carry an sc number
     * get the audio background.
     */
    private void updateAudioBgState(RoomUserInfo roomUserInfo) {
        if (!TextUtils.isEmpty(roomUserInfo.getScNumber()) && roomUserInfo.isScreenUser()) {
            roomUserInfo.setShowAudioBg(true);
        } else {
            roomUserInfo.setShowAudioBg(false);
        }
    }

    /**
     * The layout manager switches to its max-window layout and the listener receives false,
     * because true is reported only for a user-chosen enlarged window.
     */
    private void setForceMaxWindows() {
        mLayoutMode = LayoutMode.FORCE_MAX_WINDOWS;
        mRoomLayoutManager.setLayoutMode(RoomLayoutManager.LayoutMode.MAX_WINDOW);
        if (mOnWindowModeChange != null) {
            mOnWindowModeChange.onSetLargeWindow(false);
        }
    }

    /**
     * Unlike setForceMaxWindows, this does not notify the listener.
     */
    private void cancelForceMaxWindows() {
        mLayoutMode = LayoutMode.GALLERY;
        mRoomLayoutManager.setLayoutMode(RoomLayoutManager.LayoutMode.NORMAL);
    }

    /**
     * 更新用户信息
     */
    private void updateRoomUserInfo(RoomUserInfo userInfo) {
        // Only members already in the map are updated; an unknown number adds nothing. The
        // incoming object replaces the stored one but takes over its VideoViewHolder so attached
        // renderers survive, and the map keeps the member's position.
        RoomUserInfo roomUserInfo = mRoomUserInfoMap.get(userInfo.getNumber());
        if (roomUserInfo != null) {
            userInfo.setVideoViewHolder(roomUserInfo.getVideoViewHolder());
            //更新用户信息
            mRoomUserInfoMap.put(userInfo.getNumber(), userInfo);
        }
        // Copies the mic state onto the entry keyed "109" plus this number, if one exists.
        RoomUserInfo roomUserInfo2 = mRoomUserInfoMap.get("109" + userInfo.getNumber());
        if (roomUserInfo2 != null) {
            roomUserInfo2.setCloseMic(userInfo.isCloseMic());
        }
        updateAudioBgState(userInfo);
        // A screen-share entry shows its source member's mic state.
        if (userInfo.isScreenUser()) {
            if (mRoomUserInfoMap.get(userInfo.getScSourceNumber()) != null) {
                userInfo.setCloseMic(mRoomUserInfoMap.get(userInfo.getScSourceNumber()).isCloseMic());
            }
        }
    }

    private void checkMaxWindowNumber(RoomUserInfo roomUserInfo) {
        // Screen-share entries count only when the room manager is not in room-screen mode. They
        // take the enlarged slot and force the layout, and their source member switches to the
        // audio background and lends its mic state.
        if (roomUserInfo.isScreenUser() && !mRoomManager.isRoomScreen()) { //如果是共享流
            mMaxWindowsNumber = roomUserInfo.getNumber();
            mScreenNumber = roomUserInfo.getNumber();
            setForceMaxWindows();
            if (!TextUtils.isEmpty(roomUserInfo.getScSourceNumber())) {
                if (mRoomUserInfoMap.get(roomUserInfo.getScSourceNumber()) != null) {
                    mRoomUserInfoMap.get(roomUserInfo.getScSourceNumber()).setShowAudioBg(true);
                    roomUserInfo.setCloseMic(mRoomUserInfoMap.get(roomUserInfo.getScSourceNumber()).isCloseMic());
                }
            }
        }
        // Checked after the screen share, so a member flagged as both ends with its number in the
        // enlarged slot. Across a batch, the last matching member processed wins.
        if (roomUserInfo.isPresenter()) {
            mMaxWindowsNumber = roomUserInfo.getNumber();
            mPresenterNumber = roomUserInfo.getNumber();
            setForceMaxWindows();
        }
    }

    /**
     * 添加联系人
     */
    private void addRoomUserInfo(RoomUserInfo userInfo) {
        // Passes the entry currently stored for the same number, so re-adding keeps the existing
        // view holder.
        addRoomUserInfo(userInfo, mRoomUserInfoMap.get(userInfo.getNumber()));
    }

    /**
     * 添加联系人
     */
    private void addRoomUserInfo(RoomUserInfo userInfo, RoomUserInfo lastUserInfo) {
        boolean find = false;
        // Reusing the previous holder keeps an attached renderer. Otherwise a new holder tagged
        // with the member's number and source is created. The put then overwrites any entry with
        // the same number.
        if (lastUserInfo != null) {
            find = true;
            userInfo.setVideoViewHolder(lastUserInfo.getVideoViewHolder());
        }
        if (!find) {
            VideoViewHolder videoViewHolder = new VideoViewHolder(mContext);
            videoViewHolder.setNumber(userInfo.getNumber());
            videoViewHolder.setSource(userInfo.getSource());
            userInfo.setVideoViewHolder(videoViewHolder);
        }
        mRoomUserInfoMap.put(userInfo.getNumber(), userInfo);
    }

    /**
     * 删除联系人
     */
    private void removeRoomUserInfo(RoomUserInfo userInfo) {
        // Presenter and screen numbers are cleared when they belong to the leaving member.
        mRoomUserInfoMap.remove(userInfo.getNumber());
        if (TextUtils.equals(userInfo.getNumber(), mPresenterNumber)) {
            mPresenterNumber = "";
        }
        if (TextUtils.equals(userInfo.getNumber(), mScreenNumber)) {
            mScreenNumber = "";
        }
        // When a share leaves, its source member loses the audio background.
        if (!TextUtils.isEmpty(userInfo.getScSourceNumber())) {
            if (mRoomUserInfoMap.get(userInfo.getScSourceNumber()) != null) {
                mRoomUserInfoMap.get(userInfo.getScSourceNumber()).setShowAudioBg(false);
            }
        }
        // If the leaving member held the enlarged slot, or only one member remains, the listener
        // receives false and the slot is cleared before being refilled. Example: presenter "B" and
        // share "A" with "A" enlarged. When A leaves, the screen and enlarged numbers clear, and
        // getMaxWindowsNumber refills the slot with "B", so the layout stays forced.
        if (TextUtils.equals(userInfo.getNumber(), mMaxWindowsNumber) || mRoomUserInfoMap.size() == 1) {
            if (mOnWindowModeChange != null) {
                mOnWindowModeChange.onSetLargeWindow(false);
            }
            mMaxWindowsNumber = "";
        }
        mMaxWindowsNumber = getMaxWindowsNumber();
        // Only an empty result returns to gallery. A remaining user-chosen number keeps
        // MAX_WINDOWS.
        if (TextUtils.isEmpty(mMaxWindowsNumber)) {
            cancelForceMaxWindows();
        }
    }

    /**
     * 开始共享窗口模式
     */
    public void startShareMode() {
        // The local user becomes the screen share and the enlarged window. updateCameraMirror then
        // sees the screen number equal to the local number and turns mirroring off.
        mScreenNumber = mMyselfNumber;
        mMaxWindowsNumber = mMyselfNumber;
        setForceMaxWindows();
        updateViewAndStream();
        updateCameraMirror();
    }

    /**
     * 停止共享窗口模式
     */
    public void stopShareMode() {
        // With a presenter present, the slot passes to the presenter and the layout stays forced;
        // otherwise the layout returns to gallery.
        mMaxWindowsNumber = "";
        mScreenNumber = "";
        if (!TextUtils.isEmpty(mPresenterNumber)) {
            mMaxWindowsNumber = mPresenterNumber;
        } else {
            cancelForceMaxWindows();
        }
        updateViewAndStream();
        updateCameraMirror();
    }

    /**
     * 更新镜像设置
     */
    public void updateCameraMirror() {
        // Mirroring is on only when the local user is not sharing, the configuration enables it
        // and the device is not flagged as non-mirrored. It applies to either renderer type on the
        // local holder; other view types are left alone.
        boolean cameraMirror = false;
        if (!TextUtils.equals(mScreenNumber, mMyselfNumber) && ConfigRepository.getInstance(mContext).isCameraMirror()) {
            if (!mRoomManager.isNotMirroredDevice()) {
                cameraMirror = true;
            }
        }
        RoomUserInfo roomUserInfo = mRoomUserInfoMap.get(mMyselfNumber);
        if (roomUserInfo != null) {
            VideoViewHolder videoViewHolder = roomUserInfo.getVideoViewHolder();
            if (videoViewHolder != null) {
                View view = videoViewHolder.getRenderView();
                if (view instanceof SurfaceViewRenderer) {
                    SurfaceViewRenderer surfaceViewRenderer = (SurfaceViewRenderer) view;
                    surfaceViewRenderer.setMirror(cameraMirror);
                } else if (view instanceof TextuerViewRender) {
                    TextuerViewRender textuerViewRender = (TextuerViewRender) view;
                    textuerViewRender.setMirror(cameraMirror);
                }
            }
        }
    }

    /**
     * 如果有主持人/共享人/开最大化窗口,返回可以/主持人/共享人/开最大化窗口的号码
     */
    private String getMaxWindowsNumber() {
        // A presenter outranks a screen share, which outranks a user-chosen window.
        if (!TextUtils.isEmpty(mPresenterNumber)) {
            return mPresenterNumber;
        }
        if (!TextUtils.isEmpty(mScreenNumber)) {
            return mScreenNumber;
        }
        if (!TextUtils.isEmpty(mMaxWindowsNumber)) {
            return mMaxWindowsNumber;
        }
        return "";
    }

    private void switchMaxWindows(RoomUserInfo roomUserInfo) {
        // Refuses members with camera off or no number, rooms with fewer than two members, and
        // rooms in room-screen mode with fewer than three.
        if (roomUserInfo.isCloseVideo()) { //如果该用户关闭摄像头就不能打开最大化
            return;
        }
        if (TextUtils.isEmpty(roomUserInfo.getNumber()) || mRoomUserInfoMap.size() < 2 || (mRoomManager.isRoomScreen() && mRoomUserInfoMap.size() < 3)) {
            return;
        }
        switchMaxWindows(roomUserInfo.getNumber());
    }

    public void switchMaxWindows(String number) {
        // Forced mode ignores this. It toggles rather than swaps: with a number already enlarged,
        // any number returns to gallery. Example: "A" is enlarged and "B" is double-tapped, so
        // gallery returns, and a second tap enlarges B.
        if (mLayoutMode == LayoutMode.FORCE_MAX_WINDOWS) {
            return;
        }
        if (TextUtils.isEmpty(mMaxWindowsNumber)) { //修改成最大窗口
            mMaxWindowsNumber = number;
            mLayoutMode = LayoutMode.MAX_WINDOWS;
            if (mOnWindowModeChange != null) {
                mOnWindowModeChange.onSetLargeWindow(true);
            }
            mRoomLayoutManager.setLayoutMode(RoomLayoutManager.LayoutMode.MAX_WINDOW);
        } else { //修改成普通模式
            mMaxWindowsNumber = "";
            mLayoutMode = LayoutMode.GALLERY;
            if (mOnWindowModeChange != null) {
                mOnWindowModeChange.onSetLargeWindow(false);
            }
            mRoomLayoutManager.setLayoutMode(RoomLayoutManager.LayoutMode.NORMAL);
        }
        updateViewAndStream();
    }

    /**
     * 设置显示最大化窗口
     *
     * @param number 需要对窗口进行放大的用户号码.
     */
    public void setMaxWindows(String number) {
        // Unlike switchMaxWindows, this sets the slot to the given number and never toggles off;
        // the same number only redraws. A number with no entry passes the camera check because
        // there is nothing to test.
        RoomUserInfo roomUserInfo = mRoomUserInfoMap.get(number);
        if (roomUserInfo != null && roomUserInfo.isCloseVideo()) {
            return;
        }
        if (mLayoutMode == LayoutMode.FORCE_MAX_WINDOWS) { //标记共享窗口不能切换到最大窗口
            return;
        }
        if (!TextUtils.equals(number, mMaxWindowsNumber)) {
            mMaxWindowsNumber = number;
            mLayoutMode = LayoutMode.MAX_WINDOWS;
            mRoomLayoutManager.setLayoutMode(RoomLayoutManager.LayoutMode.MAX_WINDOW);
            if (mOnWindowModeChange != null) {
                mOnWindowModeChange.onSetLargeWindow(true);
            }
        }
        updateViewAndStream();
    }

    /**
     * 更新界面以及流
     */
    private void updateViewAndStream() {
        // With no members there is nothing to lay out or subscribe.
        if (mRoomUserInfoMap.isEmpty()) {
            return;
        }
        List<RoomUserInfo> roomUserInfoList = new ArrayList<>(mRoomUserInfoMap.values());
        boolean audio = false;
        boolean video = false;
        // In gallery and outside room-screen mode, the audio list shows if any member has camera
        // off and the video list shows if any has it on. Example: three members, one with camera
        // off, so both show. Otherwise only video shows.
        if (TextUtils.isEmpty(mMaxWindowsNumber) && !mRoomManager.isRoomScreen()) { //如果不是最大窗口模式
            for (RoomUserInfo roomUserInfo : roomUserInfoList) {
                if (roomUserInfo.isCloseVideo()) {
                    audio = true;
                } else {
                    video = true;
                }
            }
        } else { //占用空间模式
            video = true;
        }
        //所有视频号码 如果是视频状态右侧就注入N个空字段
        List<RoomUserInfo> sortVideoView = getSortVideoView();
        mRoomLayoutManager.setHasVideoDisabledMembers(audio);
        mAudioRecyclerView.setVisibility(audio ? View.VISIBLE : View.GONE);
        ((View) mRecyclerView.getParent()).setVisibility(video ? View.VISIBLE : View.GONE);
        // refreshVideoLayout hands the new list to the layout manager before updateVideoStream
        // reads its page range.
        mRecyclerView.setVisibility(video ? View.VISIBLE : View.GONE);
        //刷新布局
        refreshVideoLayout(sortVideoView);
        //更新视频流
        updateVideoStream(sortVideoView);
        // The indicator is built from the page count and shown only when there is more than one
        // page.
        mMIndicator.initData(mRoomLayoutManager.getPageCount(), 20);
        mMIndicator.setPageTotalCount(mRoomLayoutManager.getPageCount());
        mMIndicator.setVisibility(mRoomLayoutManager.getPageCount() > 1 ? View.VISIBLE : View.GONE);
    }

    //更新媒体流
    private void updateVideoStream(List<RoomUserInfo> sortVideoView) {
        Log.e("TimTestTemp", "updateVideoStream " + sortVideoView);
        List<VideoViewHolder> videoViewHolders = new ArrayList<>();
        List<ResponeSRSMemberInfo> responeSRSMemberInfos = new ArrayList<>();
        List<RoomUserInfo> subscribeUserInfos = new ArrayList<>();
        //获取当前屏数量
        int videoCount = 0;
        // Only the current page [start, end) is processed, and its end must not exceed the sorted
        // list size. videoCount counts camera-on entries on that page and feeds the resolution
        // choice below.
        RoomLayoutManager.PageInfo pageViewInfo = mRoomLayoutManager.getPageViewInfo();
        for (int i = pageViewInfo.getStart(); i < pageViewInfo.getEnd(); i++) {
            if (!sortVideoView.get(i).isCloseVideo()) {
                videoCount++;
            }
        }
        for (int i = pageViewInfo.getStart(); i < pageViewInfo.getEnd(); i++) { //只显示可见
            RoomUserInfo roomUserInfo = sortVideoView.get(i);
            // Subscribes only real entries (never the placeholder) that have camera on or are
            // flagged isNotShareCameraScreenUser, and that are playing or are the local user.
            if (roomUserInfo != mPlaceholderRoomUserInfo
                    && (!roomUserInfo.isCloseVideo() || roomUserInfo.isNotShareCameraScreenUser())
                    && (roomUserInfo.isPlay() || TextUtils.equals(roomUserInfo.getNumber(), mMyselfNumber))) {
                // The tile type is BIG for the enlarged member or when the list has a single
                // entry, and MIDDLE otherwise.
                if (!TextUtils.equals(roomUserInfo.getNumber(), mMaxWindowsNumber) && sortVideoView.size() != 1) { //判断是否是最大
                    roomUserInfo.getVideoViewHolder().setVideoStreamType(VideoStreamType.MIDDLE);
                } else {
                    roomUserInfo.getVideoViewHolder().setVideoStreamType(VideoStreamType.BIG);
                }
                videoViewHolders.add(roomUserInfo.getVideoViewHolder());
                setVideoStreamType(i, roomUserInfo);
                ResponeSRSMemberInfo responeSRSMemberInfo = getResponeSRSMemberInfo(roomUserInfo.getNumber());
                if (responeSRSMemberInfo != null) {
                    VStreamProperty videoStreamProperty;
                    if (roomUserInfo.isScreenUser()) { //如果是共享屏幕流
                        // A screen share asks for the widest published property, defaulting to
                        // 1920x1080 when none is usable.
                        videoStreamProperty = getVideoStreamProperty(responeSRSMemberInfo, 1920, 1080, "h");
                        responeSRSMemberInfo.setVideoStreamType(MzRtcEngine.VideoStreamType.BIG);
                    } else if (TextUtils.equals(roomUserInfo.getNumber(), mMaxWindowsNumber) || mRoomUserInfoMap.size() == 1 || (videoCount == 1 && !TextUtils.equals(mMyselfNumber, responeSRSMemberInfo.getNumber()))) { //如果是最大窗口
                        videoStreamProperty = getVideoStreamProperty(responeSRSMemberInfo, 1280, 720, mRoomManager.getRemoteMaxVideoSize());
                        responeSRSMemberInfo.setVideoStreamType(MzRtcEngine.VideoStreamType.BIG);
                    } else if (TextUtils.isEmpty(mMaxWindowsNumber)) { //如果没有最大窗口
                        // In gallery, more than four cameras on the page selects the size for 4,
                        // otherwise the size for 2. Example: six cameras, so
                        // getRemoteVideoSizeFor4. The default is 640x360.
                        videoStreamProperty = getVideoStreamProperty(responeSRSMemberInfo, 640, 360, videoCount > 4 ? mRoomManager.getRemoteVideoSizeFor4() : mRoomManager.getRemoteVideoSizeFor2());
                        responeSRSMemberInfo.setVideoStreamType(MzRtcEngine.VideoStreamType.MIDDLE);
                    } else {
                        // Small tiles beside an enlarged window take the narrowest property,
                        // defaulting to 320x180.
                        videoStreamProperty = getVideoStreamProperty(responeSRSMemberInfo, 320, 180, "l");
                        responeSRSMemberInfo.setVideoStreamType(MzRtcEngine.VideoStreamType.SMALL);
                    }
                    // startRemote compares this height with the one recorded when the renderer was
                    // made, and rebuilds the renderer when they differ.
                    roomUserInfo.getVideoViewHolder().setVideoHeight(videoStreamProperty.getHeight());
                    responeSRSMemberInfo.setTestStreamProperty(videoStreamProperty);
                    responeSRSMemberInfos.add(responeSRSMemberInfo);
                }
            }
            if (roomUserInfo != mPlaceholderRoomUserInfo && !roomUserInfo.isCloseVideo()) {
                subscribeUserInfos.add(roomUserInfo);
            }
        }
        // When exactly one member is subscribed, is flagged isNotShareCameraScreenUser, has camera
        // on and publishes exactly two properties, the second property is also subscribed under
        // the same number with an empty size. That stream is rendered into the placeholder's
        // holder, which takes that number and height.
        if (responeSRSMemberInfos.size() == 1 && responeSRSMemberInfos.get(0).isNotShareCameraScreenUser() && !responeSRSMemberInfos.get(0).isCloseVideo()) {  //如果当前只有一个摄像头。
            ResponeSRSMemberInfo responeSRSMemberInfo = responeSRSMemberInfos.get(0);
            if (responeSRSMemberInfo.getvStreamProperty().size() == 2) {
                VStreamProperty vStreamProperty = responeSRSMemberInfo.getvStreamProperty().get(1);
                //如果是共享流
                ResponeSRSMemberInfo responeSRSMemberInfo2 = new ResponeSRSMemberInfo();
                responeSRSMemberInfo2.setNumber(responeSRSMemberInfo.getNumber());
                responeSRSMemberInfo2.setTestStreamProperty(new VStreamProperty(vStreamProperty.getWidth(), vStreamProperty.getHeight(), ""));
                responeSRSMemberInfo2.setPlay(true);
                responeSRSMemberInfos.add(responeSRSMemberInfo2);
                mPlaceholderRoomUserInfo.getVideoViewHolder().setNumber(responeSRSMemberInfos.get(0).getNumber());
                mPlaceholderRoomUserInfo.getVideoViewHolder().setVideoHeight(vStreamProperty.getHeight());
                videoViewHolders.add(mPlaceholderRoomUserInfo.getVideoViewHolder());
            }
        }
        //订阅流
        mRoomManager.subscribeRemoteVideo(responeSRSMemberInfos);
        //渲染视频
        startRemote(videoViewHolders);
    }

    /**
     * 接收渲染数据.
     */
    @Subscribe
    public void render(WrapperVideoFrame videoFrame) {
        // An EventBus subscriber without a thread mode runs on the posting thread. While the
        // whiteboard is open, only frames numbered as the whiteboard reach its sink and all others
        // are dropped.
        if (mRoomManager.isWhiteboardOpened()) {
            if (TextUtils.equals(videoFrame.getMzNumber(), mRoomManager.getWhiteboardNumber())) {
                mWhiteboardVideoSink.onFrame(videoFrame.getVideoFrame());
            }
            return;
        }
        if (mRoomManager.isRoomChat()) {
            String whiteboardNumber = "";
            // Media info longer than six characters yields ":" plus the part after the first "x",
            // e.g. "1280x720" gives ":720". This is the same form addVideoRender appends to
            // screen-share render ids.
            if (videoFrame.getMediaInfo().length() > 6) {
                whiteboardNumber = ":" + videoFrame.getMediaInfo().split("x")[1];
            }
            mRenderController.onVideoFFrame(videoFrame, whiteboardNumber);
        }
    }

    private void setVideoStreamType(int i, RoomUserInfo roomUserInfo) {

    }

    /**
     * 获取匹配的流
     */
    private VStreamProperty getVideoStreamProperty(ResponeSRSMemberInfo responeSRSMemberInfo, int defWidth, int defHeight, String defSize) {
        // The local member, or a missing property list, gets the defaults as strings. Null entries
        // are dropped, and an empty result also falls back to the defaults.
        List<VStreamProperty> vStreamPropertyList = responeSRSMemberInfo.getvStreamProperty();
        if (vStreamPropertyList != null && !TextUtils.equals(responeSRSMemberInfo.getNumber(), mMyselfNumber)) {
            List<VStreamProperty> dataList = new ArrayList<>();
            for (VStreamProperty vStreamProperty : vStreamPropertyList) {
                if (vStreamProperty != null) {
                    dataList.add(vStreamProperty);
                }
            }
            if (dataList.isEmpty()) {//如果为空则返回默认数据
                return new VStreamProperty(defWidth + "", defHeight + "", "");
            }
            // Sorted widest first; widths are parsed as ints, so they must be numeric.
            Collections.sort(dataList, (o1, o2) -> Integer.parseInt(o2.getWidth()) - Integer.parseInt(o1.getWidth()));
            int size = dataList.size();
            VStreamProperty videoStreamProperty;
            Log.e("TimTest", "getVideoStreamProperty sizeStr:" + defSize);
            // Example widths 1280, 640, 320: "l" picks 320, "m" picks 640, and anything else (such
            // as "h") picks 1280. With only two properties, "m" picks the wider one, since the
            // middle is used only when there are exactly three.
            switch (defSize) {
                case "l":
                    videoStreamProperty = dataList.get((size - 1));
                    break;
                case "m":
                    videoStreamProperty = dataList.get((size == 3 ? 1 : 0));
                    break;
                default:
                    videoStreamProperty = dataList.get(0);
            }
            return videoStreamProperty;
        }
        return new VStreamProperty(defWidth + "", defHeight + "", "");
    }

    /**
     * 在摄像头窗口对象上开始渲染
     */
    public void startRemote(List<VideoViewHolder> videoViewHolders) {
        // First pass tears down holders missing from the new list: renderer released, unregistered
        // from the controller, view detached, recorded type and size dropped, render id cleared.
        List<VideoViewHolder> deleteVideoHolders = new ArrayList<>();
        for (VideoViewHolder oldVideoHolder : mRenderVideoViewHolderList) {
            if (!videoViewHolders.contains(oldVideoHolder)) {
                releaseRendererView(oldVideoHolder.getRenderView());
                mRenderController.removeMzVideoView(oldVideoHolder.getRenderUserId());
                oldVideoHolder.removeRenderView();
                deleteVideoHolders.add(oldVideoHolder);
                mRenderStreamTypeMap.remove(oldVideoHolder);
                mRenderSizeMap.remove(oldVideoHolder);
                oldVideoHolder.setRenderUserId("");
            }
        }
        // Removed after the loop, because removing inside the for-each would throw
        // ConcurrentModificationException.
        mRenderVideoViewHolderList.removeAll(deleteVideoHolders);
        Log.e("TimTestTemp", "startRemote " + mRenderSizeMap.values());
        List<String> test = new ArrayList<>();
        for (VideoViewHolder videoViewHolder : videoViewHolders) {
            VideoStreamType oldStreamType = mRenderStreamTypeMap.get(videoViewHolder);
            String oldSize = mRenderSizeMap.get(videoViewHolder);
            Log.d("TimTestTemp", "startRemote " + oldSize + " " + videoViewHolder.getVideoHeight());
            // A holder whose height changed since its renderer was made gets a new renderer.
            // Example: a tile going from "360" to "720" on being enlarged gets a fresh view and
            // render id.
            if (oldSize != null && !TextUtils.equals(oldSize, videoViewHolder.getVideoHeight())) { //如果原来已有渲染窗口且大小变化则重新创建
                mRenderStreamTypeMap.put(videoViewHolder, videoViewHolder.getVideoStreamType());
                mRenderSizeMap.put(videoViewHolder, videoViewHolder.getVideoHeight());
                mRenderController.removeMzVideoView(videoViewHolder.getRenderUserId());
                videoViewHolder.setRenderUserId("");
                releaseRendererView(videoViewHolder.getRenderView());
                videoViewHolder.removeRenderView();
                addVideoRender(videoViewHolder);
            }
            // New holders get a renderer; already rendered holders with an unchanged height are
            // kept as they are.
            if (!mRenderVideoViewHolderList.contains(videoViewHolder)) { //如果没有创建过就创建
                addVideoRender(videoViewHolder);
            }
            // Holders numbered "0" are left out; this list only feeds the log line below.
            if (!TextUtils.equals(videoViewHolder.getNumber(), "0")) {
                test.add(videoViewHolder.getNumber() + ":" + videoViewHolder.getVideoHeight());
            }
        }
        Log.e("TimTest", "startRemoteView " + test);
    }

    /**
     * Records the stream type and height at creation so startRemote can later detect a size
     * change.
     */
    private void addVideoRender(VideoViewHolder videoViewHolder) {
        addVideoRender(videoViewHolder.getNumber(), videoViewHolder);
        mRenderVideoViewHolderList.add(videoViewHolder);
        mRenderStreamTypeMap.put(videoViewHolder, videoViewHolder.getVideoStreamType());
        mRenderSizeMap.put(videoViewHolder, videoViewHolder.getVideoHeight());
    }

    private void addVideoRender(String renderUid, VideoViewHolder videoViewHolder) {
        TextuerViewRender view;
        // The local tile is mirrored by the same rule as updateCameraMirror.
        view = mRoomManager.createRenderTextureView();
        if (TextUtils.equals(renderUid, mMyselfNumber)) {
            boolean cameraMirror = false;
            if (!TextUtils.equals(mScreenNumber, mMyselfNumber)) {
                if (ConfigRepository.getInstance(mContext).isCameraMirror()) {
                    if (!mRoomManager.isNotMirroredDevice()) {
                        cameraMirror = true;
                    }
                }
            }
            view.setMirror(cameraMirror);
        }
        // Centred in its parent at wrap_content size.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        view.setLayoutParams(layoutParams);
        Log.e("TimTestTemp", "addVideoRender " + renderUid + " " + view);
        videoViewHolder.addRenderView(view);
        String remoteVideoSize = "";
        ResponeSRSMemberInfo responeSRSMemberInfo = getResponeSRSMemberInfo(renderUid);
        // A screen share with more than one property gets render id number plus ":" plus height,
        // e.g. "A" and "1080" give "A:1080". Each resolution is thus registered with the
        // controller under its own key, in the same form render builds from frame media info.
        if (responeSRSMemberInfo != null && responeSRSMemberInfo.isScreenUser()) {//如果是共享流
            if (responeSRSMemberInfo.getvStreamProperty() != null) {
                if (responeSRSMemberInfo.getvStreamProperty().size() > 1) {
                    remoteVideoSize = ":" + videoViewHolder.getVideoHeight();
                    renderUid += remoteVideoSize;//共享流的高清鉴定
                }
            }
        }
        videoViewHolder.setRenderUserId(renderUid);
        mRenderController.addMzVideoView(renderUid, view);
        Log.e("TimTestTemp", "addVideoRender " + renderUid + " " + videoViewHolder);
    }

    public void addMzVideoView(String renderNumber, VideoSink videoSink) {
        // Besides initialising it through the room manager, keeps the sink for whiteboard frames
        // in render.
        mRoomManager.initVideoSink(videoSink);
        mWhiteboardVideoSink = videoSink;
    }

    /**
     * Null is ignored, and views that are neither renderer type are left alone.
     */
    private void releaseRendererView(View view) {
        if (view == null) {
            return;
        }
        if (view instanceof TextuerViewRender) {
            TextuerViewRender textuerViewRender = (TextuerViewRender) view;
            textuerViewRender.release();
        } else if (view instanceof SurfaceViewRenderer) {
            SurfaceViewRenderer surfaceViewRenderer = (SurfaceViewRenderer) view;
            surfaceViewRenderer.release();
        }
    }

    private ResponeSRSMemberInfo getResponeSRSMemberInfo(String number) {
        // Linear search of the manager's list; returns the first match or null. Objects.equals
        // also handles a null number.
        for (ResponeSRSMemberInfo responeSRSMemberInfo : mRoomManager.getResponeSRSMemberInfoList()) {
            if (Objects.equals(number, responeSRSMemberInfo.getNumber())) {
                return responeSRSMemberInfo;
            }

        }
        return null;
    }

    /**
     * 刷新联系人列表
     */
    private void refreshVideoLayout(List<RoomUserInfo> sortVideoView) {
        // Both adapters receive copy() results rather than the live map entries, and the layout
        // manager gets the same list as the video adapter.
        List<RoomUserInfo> newData = new ArrayList<>();
        for (RoomUserInfo userInfo : sortVideoView) {
            newData.add(userInfo.copy());
        }
        mRoomLayoutManager.setUserInfoList(newData);
        mVideoLayoutAdapter.submitList(newData);
        mVideoLayoutAdapter.submitList(newData, () -> {

        });
        newData = new ArrayList<>();
        for (RoomUserInfo userInfo : getSortAudioView()) {
            newData.add(userInfo.copy());
        }
        // The audio list goes full screen when the video list is empty.
        mCenterGridLayoutManager.setFullscreen(sortVideoView.isEmpty());
        mAudioLayoutAdapter.submitList(newData);
    }

    /**
     * Builds the camera-off list. The first map entry is skipped by the loop and handled after it.
     */
    private List<RoomUserInfo> getSortAudioView() {
        List<RoomUserInfo> sortMemberInfoList = new ArrayList<>();
        List<RoomUserInfo> roomUserInfoList = new ArrayList<>(mRoomUserInfoMap.values());
        int index = 0;
        int topIndex = 0;
        int audioIndex = 0;
        //普通的排序
        for (int i = 1; i < roomUserInfoList.size(); i++) {
            RoomUserInfo roomUserInfo = roomUserInfoList.get(i);
            if (roomUserInfo.isCloseVideo()) { //关闭摄像头
                if (TextUtils.equals(roomUserInfo.getNumber(), mMyselfNumber)) { //如果是自己就放在第一个位置
                    sortMemberInfoList.add(0, roomUserInfo);
                    index++;
                    topIndex++;
                    audioIndex++;
                    continue;
                }
                if (roomUserInfo.isHost()) { //如果是主持人
                    sortMemberInfoList.add(index, roomUserInfo);
                    index++;
                    topIndex++;
                } else if (roomUserInfo.isCoHost()) { //如果是协助管理员
                    sortMemberInfoList.add(topIndex, roomUserInfo);
                    topIndex++;
                } else if (roomUserInfo.isCloseMic()) { //如果是关闭麦克风
                    sortMemberInfoList.add(roomUserInfo);
                    continue;
                } else { //如果是开启麦克风
                    sortMemberInfoList.add(audioIndex, roomUserInfo);
                }
                // Mic-off members skip this increment, since they are appended at the tail rather
                // than inserted at audioIndex.
                audioIndex++;
            }
        }
        // The first map entry, if its camera is off and the room is not in room-screen mode, goes
        // before all others.
        if (!roomUserInfoList.isEmpty() && !mRoomManager.isRoomScreen()) {
            RoomUserInfo roomUserInfo = roomUserInfoList.get(0);
            if (roomUserInfo.isCloseVideo()) {
                sortMemberInfoList.add(0, roomUserInfo);
            }
        }
        return sortMemberInfoList;
    }


    /**
     * With an enlarged number, only that member plus optional extra tiles are listed. Otherwise
     * the gallery order is padded with the number of empty frames the layout manager asks for.
     */
    private List<RoomUserInfo> getSortVideoView() {
        List<RoomUserInfo> sortMemberInfoList;
        if (!TextUtils.isEmpty(mMaxWindowsNumber)) {
            sortMemberInfoList = new ArrayList<>();
            RoomUserInfo maxRoomUserInfo = mRoomUserInfoMap.get(mMaxWindowsNumber);
            if (maxRoomUserInfo != null) {
                sortMemberInfoList.add(maxRoomUserInfo);
            }
            // For a "109"-prefixed enlarged number, the entry keyed by the number without its
            // first three characters is added, unless small windows are hidden.
            if (mMaxWindowsNumber.startsWith("109") && !mSmallWindowsHide) {
                String mChannelNumber = mMaxWindowsNumber.substring(3);
                if (mRoomUserInfoMap.get(mChannelNumber) != null) {
                    sortMemberInfoList.add(mRoomUserInfoMap.get(mChannelNumber));
                }
            }
            // A presenter without a screen share gets the placeholder, mirroring the enlarged
            // member, appended.
            if (!TextUtils.isEmpty(mPresenterNumber) && TextUtils.isEmpty(mScreenNumber) && maxRoomUserInfo != null) {
                modifyVideoView(sortMemberInfoList);
            }
            if (maxRoomUserInfo != null) {
                ResponeSRSMemberInfo responeSRSMemberInfo = getResponeSRSMemberInfo(maxRoomUserInfo.getNumber());
                // A screen share with more than one property also gets the placeholder. This runs
                // after modifyVideoView resets the placeholder, so it ends up playing with the
                // share's camera state.
                if (responeSRSMemberInfo != null && responeSRSMemberInfo.isScreenUser()) {//如果是共享流
                    if (responeSRSMemberInfo.getvStreamProperty() != null && responeSRSMemberInfo.getvStreamProperty().size() > 1) {
                        modifyVideoView(sortMemberInfoList);
                        mPlaceholderRoomUserInfo.setPlay(true);//将占位符设置为拉流成功
                        mPlaceholderRoomUserInfo.setCloseVideo(responeSRSMemberInfo.isCloseVideo());
                    }
                }
            }
        } else {
            sortMemberInfoList = getFreeModeSortVideoView();
            boolean hasDisabledVideo = false;
            for (RoomUserInfo roomUserInfo : new ArrayList<>(mRoomUserInfoMap.values())) {
                if (roomUserInfo.isCloseVideo()) {
                    hasDisabledVideo = true;
                    break;
                }
            }
            // Empty RoomUserInfo(true) entries pad the list to the frame count the layout manager
            // returns for this size.
            int frameCount = mRoomLayoutManager.getFrameCount(sortMemberInfoList.size(), hasDisabledVideo);
            //注入N个空字段
            for (int i = 0; i < frameCount; i++) {
                sortMemberInfoList.add(new RoomUserInfo(true));
            }
        }
        return sortMemberInfoList;
    }

    /**
     * Lists camera-on members except the local one. The first map entry is skipped by the loop and
     * placed after it.
     */
    private List<RoomUserInfo> getFreeModeSortVideoView() {
        int index = 0;
        int topIndex = 0;
        int openIndex = 0;
        List<RoomUserInfo> sortMemberInfoList = new ArrayList<>();
        List<RoomUserInfo> roomUserInfoList = new ArrayList<>(mRoomUserInfoMap.values());
        //普通的排序
        for (int i = 1; i < roomUserInfoList.size(); i++) {
            RoomUserInfo roomUserInfo = roomUserInfoList.get(i);
            if (TextUtils.equals(roomUserInfo.getNumber(), mMyselfNumber)) {
                continue; //无需将自己加入
            }
            // Hosts come first, then co-hosts. openIndex always equals the list size, so ordinary
            // members are appended in map order. Example: ordinary O1, host H, ordinary O2 give
            // [H, O1, O2].
            if (roomUserInfo.isHost() && !roomUserInfo.isCloseVideo()) { //如果是主持人
                sortMemberInfoList.add(index, roomUserInfo);
                index++;
                topIndex++;
            } else if (roomUserInfo.isCoHost() && !roomUserInfo.isCloseVideo()) { //如果是协助管理员
                sortMemberInfoList.add(topIndex, roomUserInfo);
                topIndex++;
            } else if (roomUserInfo.isCloseVideo()) {
                //关闭摄像头的不加入
                continue;
            } else { //普通成员
                sortMemberInfoList.add(openIndex, roomUserInfo);
            }
            openIndex++;
        }
        // The first map entry, if its camera is on and the room is not in room-screen mode, goes
        // to the front.
        if (!roomUserInfoList.isEmpty() && !mRoomManager.isRoomScreen()) {
            RoomUserInfo roomUserInfo = roomUserInfoList.get(0);
            if (!roomUserInfo.isCloseVideo()) {
                sortMemberInfoList.add(0, roomUserInfo);
            }
        }
        // Reached only with an empty enlarged number, so modifyVideoView copies the local entry
        // into the placeholder.
        if (mLayoutMode == LayoutMode.MAX_WINDOWS) {
            modifyVideoView(sortMemberInfoList);
        }
        return sortMemberInfoList;
    }

    /**
     * Lists all members, including camera-off ones, but skips the local user and numbers starting
     * with "109". Entry 0 of the map is put first without a check, so the map must not be empty.
     */
    public List<RoomUserInfo> getFreeModeSortVideoView1() {
        List<RoomUserInfo> sortMemberInfoList = new ArrayList<>();
        int index = 0;
        int openIndex = 0;
        int topIndex = 0;
        int normalIndex = 0;
        List<RoomUserInfo> roomUserInfoList = new ArrayList<>(mRoomUserInfoMap.values());
        //普通的排序
        for (int i = 1; i < roomUserInfoList.size(); i++) {
            RoomUserInfo roomUserInfo = roomUserInfoList.get(i);
            if (TextUtils.equals(roomUserInfo.getNumber(), mMyselfNumber)) {
                continue; //无需将自己加入
            }
            if (roomUserInfo.getNumber().startsWith("109")) { //忽略以109开头的号码
                continue;
            }
            // Order: hosts, co-hosts, mic-on members, mic-off members with camera on, then mic-off
            // members with camera off. Example: Mx (mic and camera off), Mv (mic off, camera on),
            // U (mic on), H (host) in that order give [H, U, Mv, Mx].
            if (roomUserInfo.isHost()) { //如果是主持人
                sortMemberInfoList.add(index, roomUserInfo);
                openIndex++;
                index++;
                topIndex++;
            } else if (roomUserInfo.isCoHost()) { //如果是协助管理员
                sortMemberInfoList.add(topIndex, roomUserInfo);
                openIndex++;
                topIndex++;
            } else if (roomUserInfo.isCloseMic()) { //如果是关闭麦克风
                if (!roomUserInfo.isCloseVideo()) { //如果打开摄像头就先放在已开启的下面
                    sortMemberInfoList.add(openIndex, roomUserInfo);
                    openIndex++;
                } else { //摄像头关闭就放在最后
                    sortMemberInfoList.add(roomUserInfo);
                }
                continue;
            } else { //如果是开启麦克风
                sortMemberInfoList.add(normalIndex, roomUserInfo);
                openIndex++;
            }
            normalIndex++;
        }
        sortMemberInfoList.add(0, roomUserInfoList.get(0));
        return sortMemberInfoList;
    }

    /**
     * 修改用户数据
     */
    private void modifyVideoView(List<RoomUserInfo> sortMemberInfoList) {
        RoomUserInfo maxRoomUserInfo;
        // The placeholder mirrors the enlarged member, or the local entry when none is enlarged.
        // It is then forced to camera off and not playing before being appended.
        maxRoomUserInfo = TextUtils.isEmpty(mMaxWindowsNumber) ? mMyselfRoomUserInfo : mRoomUserInfoMap.get(mMaxWindowsNumber);
        copyVideoView(maxRoomUserInfo, mPlaceholderRoomUserInfo);
        mPlaceholderRoomUserInfo.setCloseVideo(true);
        mPlaceholderRoomUserInfo.setPlay(false);
        sortMemberInfoList.add(mPlaceholderRoomUserInfo);
    }

    private void copyVideoView(RoomUserInfo fromRoomUserInfo, RoomUserInfo toRoomUserInfo) {
        // The "T" suffix keeps the placeholder's number different from its source. The source
        // number is kept so onUserVoiceVolume can copy the source member's volume.
        toRoomUserInfo.setNumber(fromRoomUserInfo.getNumber() + "T");
        toRoomUserInfo.setScSourceNumber(fromRoomUserInfo.getNumber());
        toRoomUserInfo.setNickName(fromRoomUserInfo.getNickName());
        toRoomUserInfo.setCloseMic(fromRoomUserInfo.isCloseMic());
        toRoomUserInfo.setAvatarID(fromRoomUserInfo.getAvatarID());
    }

    /**
     * After this, render no longer receives frames.
     */
    public void release() {
        mRenderController.release();
        EventBus.getDefault().unregister(this);
    }

    /**
     * GALLERY is the normal grid. MAX_WINDOWS is a user-chosen enlarged window that
     * switchMaxWindows toggles. FORCE_MAX_WINDOWS comes from a screen share or presenter and
     * blocks both switchMaxWindows and setMaxWindows.
     */
    enum LayoutMode {
        GALLERY,
        MAX_WINDOWS,
        FORCE_MAX_WINDOWS,
    }

    /**
     * Called with true only from switchMaxWindows and setMaxWindows when a window is enlarged.
     */
    public interface OnWindowModeChange {

        void onSetLargeWindow(boolean largeWindow);
    }

    /**
     * Fired for every list tap or item click, and must be set before the first touch.
     */
    public interface OnClickListener {
        void onClick();
    }


}
