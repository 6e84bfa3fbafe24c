/*
 * Runs the in-call video grid. It keeps room members in an insertion-ordered map keyed by number,
 * sorts them into a display list, and hands that list to a paging RoomLayoutManager and a
 * RecyclerView adapter. It then subscribes and renders video for the members on the visible page.
 * Room callbacks and the public setters change the member map and the max-window, presenter and
 * screen numbers, then usually call updateViewAndStream to rebuild layout, subscriptions and the
 * page indicator. Decoded frames arrive through EventBus and go either to the whiteboard sink or
 * to RenderController, which startRemote fills with render views under per-holder render ids. Call
 * attachToMzRtcEngine after construction and before any room callback or local setter, and call
 * release at the end.
 */
package com.gartanix.mtalk.room;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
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

public class VideoLayoutHelper implements MzRtcListener.RoomListener {
    private final Context mContext;
    private final RecyclerView mRecyclerView;
    private final RoomLayoutManager mRoomLayoutManager;
    /**
     * Null until attachToMzRtcEngine; the constructor's roomManager argument is only read for the
     * initial max video count.
     */
    private RoomManager mRoomManager;
    private OnClickListener mOnClickListener;
    private OnWindowModeChange mOnWindowModeChange;
    private final VideoLayoutAdapter mVideoLayoutAdapter;

    /**
     * Map<mznumber, RoomUserInfo>
     */
    private Map<String, RoomUserInfo> mRoomUserInfoMap = new LinkedHashMap<>();

    /**
     * 当前的最大窗口的用户
     */
    private String mMaxWindowsNumber;
    /**
     * GALLERY has no max window, MAX_WINDOWS is chosen by the user, and FORCE_MAX_WINDOWS is set
     * while someone presents or shares a screen. switchMaxWindows and setMaxWindows return early
     * in the forced mode.
     */
    private LayoutMode mLayoutMode = LayoutMode.GALLERY;
    /**
     * Presenter and screen-share numbers are empty strings when nobody holds the role.
     * getMaxWindowsNumber checks presenter first, then screen.
     */
    private String mPresenterNumber = "";
    private String mScreenNumber = "";
    private final ArrayList<RecyclerView.ViewHolder> mCachedViews = new ArrayList<>();
    private final MIndicator mMIndicator;
    /**
     * Read once from LoginManagement in the constructor and compared against member numbers to
     * pick out the local entry.
     */
    private String mMyselfNumber = "";
    private RoomUserInfo mMyselfRoomUserInfo;
    /**
     * When true, getSortVideoView leaves out the entry whose number is a "109"-prefixed max window
     * number with the prefix stripped.
     */
    private boolean mSmallWindowsHide = false;
    private final Map<String, VideoViewHolder> mRenderVideoViewHolderMap = new HashMap<>();
    /**
     * Holders that currently own a render view and a RenderController registration. startRemote
     * compares each new holder list against this one.
     */
    private final List<VideoViewHolder> mRenderVideoViewHolderList = new ArrayList<>();
    /**
     * Stream type and video height recorded per holder when its render view was created. A later
     * height change makes startRemote rebuild that holder's render view.
     */
    private final Map<VideoViewHolder, VideoStreamType> mRenderStreamTypeMap = new HashMap<>();
    private final Map<VideoViewHolder, String> mRenderSizeMap = new HashMap<>();
    private RenderController mRenderController;
    /**
     * Set by addMzVideoView. render() forwards whiteboard frames to it while the whiteboard is
     * open.
     */
    private VideoSink mWhiteboardVideoSink;
    //占位窗口
    private final RoomUserInfo mPlaceholderRoomUserInfo;

    public VideoLayoutHelper(RecyclerView recyclerView, Context context, MIndicator mIndicator, RoomManager roomManager) {
        mContext = context;
        mRecyclerView = recyclerView;
        mMIndicator = mIndicator;
        // The indicator stays hidden until updateViewAndStream finds more than one page.
        mMIndicator.setVisibility(View.GONE);
        // 占位窗口，显示缩略图使用
        mPlaceholderRoomUserInfo = new RoomUserInfo();
        // The placeholder has its own holder and starts with video closed and the audio background
        // shown. modifyVideoView later gives it another member's identity.
        mPlaceholderRoomUserInfo.setVideoViewHolder(new VideoViewHolder(context));
        mPlaceholderRoomUserInfo.setCloseVideo(true);
        mPlaceholderRoomUserInfo.setShowAudioBg(true);

        mRoomLayoutManager = new RoomLayoutManager();
        mVideoLayoutAdapter = new VideoLayoutAdapter(R.layout.item_chat_user_info);

        // Only the initial value. The onEnterRoom callback re-reads the count from the attached
        // room manager.
        mRoomLayoutManager.setMaxVideoCount(roomManager.getVideoMaxVideoCount());
        mRecyclerView.setAdapter(mVideoLayoutAdapter);
        mRecyclerView.setLayoutManager(mRoomLayoutManager);
        //预先创建 holder 放入回收池
        mRecyclerView.setItemViewCacheSize(4);
        // Raises the view-type-0 pool limit above RecyclerView's default of five, so the 40
        // holders pre-created below are kept in the pool.
        mRecyclerView.getRecycledViewPool().setMaxRecycledViews(0, 100);
        // The background thread only waits 2 seconds. Creating the 40 holders is posted back to
        // the RecyclerView's UI thread, because views must be built there.
        new Thread() {
            @Override
            public void run() {
                try { Thread.sleep(2000); } catch (InterruptedException e) { e.printStackTrace(); }
                mRecyclerView.post(() -> {
                    for (int i = 0; i < 40; i++) {
                        mRecyclerView.getRecycledViewPool().putRecycledView(mVideoLayoutAdapter.createViewHolder(mRecyclerView, 0));
                    }
                });

            }
        }.start();

        // With no item animator, submitList updates redraw at once without move or fade
        // animations.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setOnClickListener(v -> mOnClickListener.onClick());
        // Returning false leaves the touch to the children and to scrolling. Each ACTION_UP also
        // fires the outer click callback, so setOnClickListener must have been called before the
        // first touch or item click.
        mRecyclerView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                mOnClickListener.onClick();
            }
            return false;
        });
        // Single clicks go to the outer listener. Double clicks and key clicks both pass through
        // the guarded switchMaxWindows(RoomUserInfo).
        mVideoLayoutAdapter.setOnRecyclerItemClickListener(new VideoLayoutAdapter.OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(int position, RoomUserInfo roomUserInfo) {
                mOnClickListener.onClick();
            }

            @Override
            public void onItemDoubleClick(int position, RoomUserInfo roomUserInfo) {
                //双击切换最大窗口
                switchMaxWindows(roomUserInfo);
            }

            @Override
            public void onItemKeyClick(int position, RoomUserInfo roomUserInfo) {
                //与双击相同
                switchMaxWindows(roomUserInfo);
            }
        });

        // A page change only resubscribes streams for the new page range and moves the indicator.
        // The adapter list is not resubmitted.
        mRoomLayoutManager.setPageChangListener((page, totalCount, pageSize) -> {
            Log.e("TimTest", "onPageSelected " + page);
            updateVideoStream(getSortVideoView());
            mMIndicator.setCurrentPage(page);
        });
        // Snaps flings and drags to whole pages.
        new PagerSnapHelper().attachToRecyclerView(mRecyclerView);
        //阻断 recyclerView 的焦点
        mRecyclerView.setFocusable(false);

        // Builds a provisional local entry from login data; it is not put into the member map
        // here. The onEnterRoom callback replaces it when a myInfo is supplied.
        LoginManagement loginManagement = LoginManagement.getInstance(mContext);
        mMyselfNumber = LoginManagement.getInstance(mContext).getMyselfNumber();
        String myselfNickName = loginManagement.getNickName();
        mMyselfRoomUserInfo = new RoomUserInfo();
        mMyselfRoomUserInfo.setNumber(mMyselfNumber);
        mMyselfRoomUserInfo.setNickName(myselfNickName);
        // Registration is what delivers WrapperVideoFrame events to render(). release()
        // unregisters.
        EventBus.getDefault().register(this);

        mRenderController = new RenderController();
    }

    /**
     * Registers this helper for room callbacks. If a room chat is already running, it seeds the
     * map from the manager's current member list.
     */
    public void attachToMzRtcEngine(RoomManager roomManager) {
        mRoomManager = roomManager;
        mRoomManager.setRoomListener(this);
        if (mRoomManager.isRoomChat()) {
            onEnterRoom(mRoomManager.getRoomUserInfoList());
        }
    }

    /**
     * Writes the flag to both the local entry and the first element of the manager's member list,
     * then rebuilds layout and streams. Does nothing outside a room chat.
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
     * Same path as setLocalCameraStatus, for the microphone. Here element 0 is read without a size
     * check, so the list must not be empty.
     */
    public void setLocalAudio(boolean isMuted) {
        if (mRoomManager.isRoomChat()) {
            mMyselfRoomUserInfo.setCloseMic(isMuted);
            mRoomManager.getRoomUserInfoList().get(0).setCloseMic(isMuted);
            updateViewAndStream();
        }
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public void setOnWindowModeChange(OnWindowModeChange onWindowModeChange) {
        mOnWindowModeChange = onWindowModeChange;
    }

    public interface OnClickListener {
        void onClick();
    }

    public interface OnWindowModeChange {
        void onSetLargeWindow(boolean setLarge);
    }

    /**
     * In user-chosen max mode, mMaxWindowsNumber is non-empty, so switchMaxWindows toggles back to
     * gallery and this returns true. In gallery or forced mode it changes nothing and returns
     * false.
     */
    public boolean quitMaxWindowsMode() {
        if (mLayoutMode == LayoutMode.MAX_WINDOWS) {
            switchMaxWindows(mMaxWindowsNumber);
            return true;
        }
        return false;
    }

    /**
     * Rebuilds right away so the companion tile next to a "109"-prefixed max window appears or
     * disappears.
     */
    public void hideSmallWindows(boolean hide) {
        mSmallWindowsHide = hide;
        updateViewAndStream();
    }

    /**
     * Marks the first entry as playing, so the list must be non-empty. Each member keeps any
     * holder already stored under its number, and may set the screen or presenter max window.
     * Unlike the callback overload, the existing map and role numbers are not reset first.
     */
    public void onEnterRoom(List<RoomUserInfo> roomUserInfoList) {
        roomUserInfoList.get(0).setPlay(true);
        for (RoomUserInfo roomUserInfo : roomUserInfoList) {
            addRoomUserInfo(roomUserInfo);
            checkMaxWindowNumber(roomUserInfo);
            if (!TextUtils.isEmpty(roomUserInfo.getScNumber())) {
                roomUserInfo.setShowAudioBg(true);
            }
        }
        updateViewAndStream();
    }

    @Override
    public void onEnterRoom(boolean succ, String msg, List<RoomUserInfo> roomUserInfoList, RoomUserInfo myInfo) {

        // The maximum tile count is re-read on each entry.
        mRoomLayoutManager.setMaxVideoCount(mRoomManager.getVideoMaxVideoCount());

        // The previous map is kept only so that returning members inherit their old
        // VideoViewHolder, and with it their render view. Members missing from the new list drop
        // out.
        Map<String, RoomUserInfo> oldRoomUserInfoMap = mRoomUserInfoMap;
        mRoomUserInfoMap = new LinkedHashMap<>();
        mMaxWindowsNumber = "";
        mScreenNumber = "";
        mPresenterNumber = "";
        // Adding myInfo first makes it the map's first entry. getFreeModeSortVideoView places
        // index 0 separately, as the local tile.
        if (myInfo != null) {
            mMyselfRoomUserInfo = myInfo;
            myInfo.setPlay(true);
            addRoomUserInfo(mMyselfRoomUserInfo);
        }
        for (RoomUserInfo roomUserInfo : roomUserInfoList) {
            addRoomUserInfo(roomUserInfo, oldRoomUserInfoMap.get(roomUserInfo.getNumber()));
            checkMaxWindowNumber(roomUserInfo);
            if (!TextUtils.isEmpty(roomUserInfo.getScNumber())) {
                roomUserInfo.setShowAudioBg(true);
            }
        }
        updateViewAndStream();
    }

    @Override
    public void onRemoteUserEnterRoom(RoomUserInfo roomUserInfo) {
        addRoomUserInfo(roomUserInfo);
        checkMaxWindowNumber(roomUserInfo);

        updateViewAndStream();
    }

    @Override
    public void onRemoteUserLeverRoom(RoomUserInfo roomUserInfo) {
        removeRoomUserInfo(roomUserInfo);
        updateViewAndStream();
    }

    @Override
    public void onRemoterUserStatusChange(String act, RoomUserInfo info) {
        // "act_chg_srs_stType" handles screen-share start and stop. A new screen user forces the
        // max window onto them. When the current screen number stops sharing, the max window falls
        // back to the presenter, or forced mode is cancelled when there is none.
        if ("act_chg_srs_stType".equals(act)) {
            if (info.isScreenUser()) {
                //如果是有人共享，把最大窗口设为共享的人
                mMaxWindowsNumber = info.getNumber();
                mScreenNumber = info.getNumber();
                setForceMaxWindows();
            } else if (TextUtils.equals(mScreenNumber, info.getNumber())) {
                //如果是共享消失
                mMaxWindowsNumber = "";
                mScreenNumber = "";
                if (!TextUtils.isEmpty(mPresenterNumber)) {
                    mMaxWindowsNumber = mPresenterNumber;
                }
                if (TextUtils.isEmpty(mMaxWindowsNumber)) {
                    cancelForceMaxWindows();
                }
            }
        } else if ("act_srs_chat".equals(act)) {
            //不处理
            return;
        }
        // The merge runs after the role numbers change, so the rebuild below sorts with both the
        // new entry and the new roles.
        updateRoomUserInfo(info);

        updateViewAndStream();
    }

    @Override
    public void onPresentChange(boolean isPresenting, String who) {
        // Looked up with the previous presenter number so their flag is cleared before the new one
        // is applied.
        RoomUserInfo old = mRoomUserInfoMap.get(mPresenterNumber);
        if (old != null) {
            //旧的，不再是演讲者
            old.setPresenter(false);
        }
        mMaxWindowsNumber = isPresenting ? who : "";
        mPresenterNumber = isPresenting ? who : "";
        // An active screen share outranks the presenter for the max window. Example: while "A"
        // shares and "B" starts presenting, mPresenterNumber is "B" but the max window stays "A".
        if (!TextUtils.isEmpty(mScreenNumber)) {
            mMaxWindowsNumber = mScreenNumber;
        }
        // When presenting stops while a share is active, mMaxWindowsNumber is still the screen
        // number, so forced mode stays.
        if (isPresenting) {
            setForceMaxWindows();
        } else {
            if (TextUtils.isEmpty(mMaxWindowsNumber)) {
                cancelForceMaxWindows();
            }
        }

        // Looked up with who even when presenting stops, so the former presenter ends up with
        // setPresenter(false).
        RoomUserInfo newInfo = mRoomUserInfoMap.get(who);
        if (newInfo != null) {
            //新的标记为演讲者
            newInfo.setPresenter(isPresenting);
        }
        updateViewAndStream();
    }

    @Override
    public void onUserVoiceVolume(String mzNumber, int volume) {
        RoomUserInfo roomUserInfo = mRoomUserInfoMap.get(mzNumber);
        if (roomUserInfo != null) {
            roomUserInfo.setVolume(volume);
            refreshVideoLayout(getSortVideoView());
        }
    }

    @Override
    public void onUserVoiceVolume(List<RoomUserInfo> roomUserInfoList) {
        RoomUserInfo entry = roomUserInfoList.get(0);
        RoomUserInfo roomUserInfo = mRoomUserInfoMap.get(entry.getNumber());
        if (roomUserInfo != null) {
            roomUserInfo.setVolume(entry.getVolume());
        }

        RoomUserInfo screenUserInfo2 = mRoomUserInfoMap.get(mScreenNumber);
        if (screenUserInfo2 != null) {
            RoomUserInfo screenUserInfo = mRoomUserInfoMap.get(screenUserInfo2.getScSourceNumber());
            if (screenUserInfo != null) {
                screenUserInfo2.setVolume(mRoomUserInfoMap.get(screenUserInfo2.getScSourceNumber()).getVolume());
            }
        }

        if (mPlaceholderRoomUserInfo != null) {
            RoomUserInfo screenUserInfo = mRoomUserInfoMap.get(mPlaceholderRoomUserInfo.getScSourceNumber());
            if (screenUserInfo != null) {
                mPlaceholderRoomUserInfo.setVolume(mRoomUserInfoMap.get(mPlaceholderRoomUserInfo.getScSourceNumber()).getVolume());
            }
        }

        refreshVideoLayout(getSortVideoView());
    }

    @Override
    public void onScreenStatus(MzRtcEngine.ScreenStatus status, String mzNumber) {

    }

    @Override
    public void onUserMediaStreamStateChanged() {
        refreshVideoLayout(getSortVideoView());
    }

    @Override
    public void onReSubscribeVideoStream() {
        updateViewAndStream();
    }

    /**
     * Forced mode reports onSetLargeWindow(false) to the listener. It does not rebuild; every
     * caller rebuilds afterwards.
     */
    private void setForceMaxWindows() {
        //强制最大窗口，不允许手动切换
        mLayoutMode = LayoutMode.FORCE_MAX_WINDOWS;
        mRoomLayoutManager.setLayoutMode(RoomLayoutManager.LayoutMode.MAX_WINDOW);
        if (mOnWindowModeChange != null) {
            mOnWindowModeChange.onSetLargeWindow(false);
        }
    }

    /**
     * Returns to gallery without notifying the window listener.
     */
    private void cancelForceMaxWindows() {
        mLayoutMode = LayoutMode.GALLERY;
        mRoomLayoutManager.setLayoutMode(RoomLayoutManager.LayoutMode.NORMAL);
    }

    /**
     * Only a number already in the map is replaced; an unknown number is not added. The matching
     * "109"-prefixed entry and, for screen users, the entry itself take the source member's
     * microphone state.
     */
    private void updateRoomUserInfo(RoomUserInfo roomUserInfo) {
        RoomUserInfo old = mRoomUserInfoMap.get(roomUserInfo.getNumber());
        if (old != null) {
            //保留原有的 VideoViewHolder
            roomUserInfo.setVideoViewHolder(old.getVideoViewHolder());
            mRoomUserInfoMap.put(roomUserInfo.getNumber(), roomUserInfo);
        }
        RoomUserInfo shareUser = mRoomUserInfoMap.get("109" + roomUserInfo.getNumber());
        if (shareUser != null) {
            //共享流与其源用户的麦克风状态保持一致
            shareUser.setCloseMic(roomUserInfo.isCloseMic());
        }

        if (!TextUtils.isEmpty(roomUserInfo.getScNumber())) {
            roomUserInfo.setShowAudioBg(true);
        }
        if (roomUserInfo.isScreenUser() && mRoomUserInfoMap.get(roomUserInfo.getScSourceNumber()) != null) {
            roomUserInfo.setCloseMic(mRoomUserInfoMap.get(roomUserInfo.getScSourceNumber()).isCloseMic());
        }
    }

    /**
     * A screen user forces the max window only while the local side is not sharing. The presenter
     * check runs after the screen check, so an entry that is both ends as presenter. In a list,
     * the last such entry decides mMaxWindowsNumber.
     */
    private void checkMaxWindowNumber(RoomUserInfo roomUserInfo) {
        //自己的共享不调整窗口
        if (roomUserInfo.isScreenUser() && !mRoomManager.isRoomScreen()) {
            //有人共享时，把最大窗口设为共享的人
            mMaxWindowsNumber = roomUserInfo.getNumber();
            mScreenNumber = roomUserInfo.getNumber();
            setForceMaxWindows();
            //共享流使用共享人的麦克风状态
            if(!TextUtils.isEmpty(roomUserInfo.getScSourceNumber())
                    && mRoomUserInfoMap.get(roomUserInfo.getScSourceNumber()) != null){
                // While sharing, the source member's tile shows the audio background.
                mRoomUserInfoMap.get(roomUserInfo.getScSourceNumber()).setShowAudioBg(true);
                roomUserInfo.setCloseMic(mRoomUserInfoMap.get(roomUserInfo.getScSourceNumber()).isCloseMic());
            }

        }
        if (roomUserInfo.isPresenter()) {
            //有演讲者时，把最大窗口设为演讲者
            mMaxWindowsNumber = roomUserInfo.getNumber();
            mPresenterNumber = roomUserInfo.getNumber();
            setForceMaxWindows();
        }
    }

    private void addRoomUserInfo(RoomUserInfo roomUserInfo) {
        addRoomUserInfo(roomUserInfo, mRoomUserInfoMap.get(roomUserInfo.getNumber()));
    }

    /**
     * Reusing the old holder keeps its render view and RenderController registration. A brand-new
     * holder is tagged with the member's number and source before use.
     */
    private void addRoomUserInfo(RoomUserInfo roomUserInfo, RoomUserInfo old) {
        if (old != null) {
            //保留原有的 VideoViewHolder
            roomUserInfo.setVideoViewHolder(old.getVideoViewHolder());
        } else {
            VideoViewHolder holder = new VideoViewHolder(mContext);
            holder.setNumber(roomUserInfo.getNumber());
            holder.setSource(roomUserInfo.getSource());
            roomUserInfo.setVideoViewHolder(holder);
        }
        mRoomUserInfoMap.put(roomUserInfo.getNumber(), roomUserInfo);
    }

    /**
     * Removal clears any role the member held. It also turns off the audio background on the
     * member's source user, when the leaving entry names one.
     */
    private void removeRoomUserInfo(RoomUserInfo roomUserInfo) {
        mRoomUserInfoMap.remove(roomUserInfo.getNumber());
        if (TextUtils.equals(roomUserInfo.getNumber(), mPresenterNumber)) {
            mPresenterNumber = "";
        }
        if (TextUtils.equals(roomUserInfo.getNumber(), mScreenNumber)) {
            mScreenNumber = "";
        }
        if(!TextUtils.isEmpty(roomUserInfo.getScSourceNumber())
                && mRoomUserInfoMap.get(roomUserInfo.getScSourceNumber()) != null){
            mRoomUserInfoMap.get(roomUserInfo.getScSourceNumber()).setShowAudioBg(false);
        }

        // The listener is told to leave large-window mode when the max-window member leaves or
        // only one member remains. mMaxWindowsNumber is only cleared here when a listener is set.
        if (TextUtils.equals(roomUserInfo.getNumber(), mMaxWindowsNumber) || mRoomUserInfoMap.size() == 1) {
            if (mOnWindowModeChange != null) {
                mOnWindowModeChange.onSetLargeWindow(false);
                mMaxWindowsNumber = "";
            }
        }
        // Recomputed as presenter, then screen, then the remaining max window. Example:
        // user-chosen max "A" with member "B" leaving keeps "A"; an empty result drops back to
        // gallery.
        mMaxWindowsNumber = getMaxWindowsNumber();
        if (TextUtils.isEmpty(mMaxWindowsNumber)) {
            cancelForceMaxWindows();
        }
    }

    /**
     * Local screen sharing puts the local number in both roles and forces the max window.
     * updateCameraMirror then turns mirroring off, because the screen number equals the local
     * number.
     */
    public void startShareMode() {
        mMaxWindowsNumber = mMyselfNumber;
        mScreenNumber = mMyselfNumber;
        setForceMaxWindows();
        updateViewAndStream();
        updateCameraMirror();
    }

    /**
     * The presenter, if any, takes over the max window, which keeps forced mode on; otherwise the
     * layout returns to gallery.
     */
    public void stopShareMode() {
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

    public void updateCameraMirror() {
        // Mirroring needs all of these: the local user is not sharing, the config enables it, and
        // the device is not flagged as unmirrored. The result is applied to whichever renderer
        // type the local holder currently has.
        boolean cameraMirror = !TextUtils.equals(mScreenNumber, mMyselfNumber)
                && ConfigRepository.getInstance(mContext).isCameraMirror()
                && !mRoomManager.isNotMirroredDevice();

        RoomUserInfo roomUserInfo = mRoomUserInfoMap.get(mMyselfNumber);
        if (roomUserInfo != null) {
            VideoViewHolder videoViewHolder = roomUserInfo.getVideoViewHolder();
            if (videoViewHolder != null) {
                View renderView = videoViewHolder.getRenderView();
                if (renderView instanceof SurfaceViewRenderer) {
                    ((SurfaceViewRenderer) renderView).setMirror(cameraMirror);
                } else if (renderView instanceof TextuerViewRender) {
                    ((TextuerViewRender) renderView).setMirror(cameraMirror);
                }
            }
        }
    }

    /**
     * Priority is presenter, then screen share, then the current max window. Returns an empty
     * string when none is set.
     */
    private String getMaxWindowsNumber() {
        // 演讲者优先显示
        if (!TextUtils.isEmpty(mPresenterNumber)) {
            return mPresenterNumber;
        } else if (!TextUtils.isEmpty(mScreenNumber)) {
            return mScreenNumber;
        } else if (!TextUtils.isEmpty(mMaxWindowsNumber)) {
            return mMaxWindowsNumber;
        } else {
            return "";
        }
    }

    /**
     * Ignores tiles with video closed, entries with an empty number, and rooms with fewer than two
     * members. While the local side shares it also needs at least three entries.
     */
    private void switchMaxWindows(RoomUserInfo roomUserInfo) {
        if (roomUserInfo.isCloseVideo()) {
            return;
        }
        if (TextUtils.isEmpty(roomUserInfo.getNumber()) || mRoomUserInfoMap.size() < 2) {
            return;
        }
        int size = mRoomUserInfoMap.size();
        if (mRoomManager.isRoomScreen() && size < 3) {
            //共享时，至少要 3 个窗口，否则不允许切换
            return;
        }
        switchMaxWindows(roomUserInfo.getNumber());
    }

    /**
     * Works as a toggle: with a max window active, any number passed leads back to gallery.
     * Example: max is "A"; a double click on "B" returns to gallery, not to "B".
     */
    public void switchMaxWindows(String mzNumber) {
        //强制模式不支持
        if (mLayoutMode == LayoutMode.FORCE_MAX_WINDOWS) {
            return;
        }
        if (TextUtils.isEmpty(mMaxWindowsNumber)) {
            mMaxWindowsNumber = mzNumber;
            mLayoutMode = LayoutMode.MAX_WINDOWS;
            if (mOnWindowModeChange != null) {
                mOnWindowModeChange.onSetLargeWindow(true);
            }
            mRoomLayoutManager.setLayoutMode(RoomLayoutManager.LayoutMode.MAX_WINDOW);
        } else {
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
     * Sets the max window directly instead of toggling. A number not in the map passes the
     * closed-video check. The same number again only triggers a rebuild.
     */
    public void setMaxWindows(String mzNumber) {
        //关闭视频的用户不进入最大窗口
        RoomUserInfo roomUserInfo = mRoomUserInfoMap.get(mzNumber);
        if (roomUserInfo != null && roomUserInfo.isCloseVideo()) {
            return;
        }
        //强制模式不支持
        if (mLayoutMode == LayoutMode.FORCE_MAX_WINDOWS) {
            return;
        }
        if (!TextUtils.equals(mzNumber, mMaxWindowsNumber)) {
            mMaxWindowsNumber = mzNumber;
            mLayoutMode = LayoutMode.MAX_WINDOWS;
            mRoomLayoutManager.setLayoutMode(RoomLayoutManager.LayoutMode.MAX_WINDOW);
            if (mOnWindowModeChange != null) {
                mOnWindowModeChange.onSetLargeWindow(true);
            }
        }
        updateViewAndStream();
    }

    /**
     * The list is sorted once and used for both steps. The adapter and the layout manager's list
     * are updated before streams are resubscribed from that same list.
     */
    private void updateViewAndStream() {
        if (mRoomUserInfoMap.isEmpty()) {
            // 没有成员时不处理
            return;
        }
        //更新视图 position
        List<RoomUserInfo> sortedList = getSortVideoView();
        refreshVideoLayout(sortedList);
        //重新订阅视频流
        updateVideoStream(sortedList);

        // The indicator is shown only when the layout has more than one page.
        mMIndicator.initData(mRoomLayoutManager.getPageCount(), 20);
        mMIndicator.setPageTotalCount(mRoomLayoutManager.getPageCount());
        mMIndicator.setVisibility(mRoomLayoutManager.getPageCount() > 1 ? View.VISIBLE : View.GONE);
    }

    private void updateVideoStream(List<RoomUserInfo> sortedList) {
        List<VideoViewHolder> videoViewHolderList = new ArrayList<>();
        List<ResponeSRSMemberInfo> responeSRSMemberInfos = new ArrayList<>();
        List<RoomUserInfo> showVideoList = new ArrayList<>();
        // Only entries from the layout manager's current page range are considered, indexed into
        // sortedList.
        RoomLayoutManager.PageInfo pageInfo = mRoomLayoutManager.getPageViewInfo();
        //统计当前页面开启视频的窗口数量
        int windowCount = 0;
        for (int i = pageInfo.getStart(); i < pageInfo.getEnd(); i++) {
            RoomUserInfo userInfo = sortedList.get(i);
            if (!userInfo.isCloseVideo()) {
                windowCount++;
            }
        }

        for (int i = pageInfo.getStart(); i < pageInfo.getEnd(); i++) {
            RoomUserInfo roomUserInfo = sortedList.get(i);
            //占位窗口，跳过
            if (roomUserInfo == mPlaceholderRoomUserInfo) {
                continue;
            }
            // A closed-video entry is still subscribed when isNotShareCameraScreenUser is true.
            // Non-playing entries are skipped unless they are the local user.
            if (roomUserInfo.isCloseVideo() && !roomUserInfo.isNotShareCameraScreenUser()) {
                //关闭视频，不订阅
            } else if (!roomUserInfo.isPlay() && !TextUtils.equals(roomUserInfo.getNumber(), mMyselfNumber)) {
                //不在播放列表中，跳过
            } else {
                // Holder type is BIG for the max window or when the list has a single entry, and
                // MIDDLE otherwise.
                if (!TextUtils.equals(roomUserInfo.getNumber(), mMaxWindowsNumber) && sortedList.size() != 1) {
                    roomUserInfo.getVideoViewHolder().setVideoStreamType(VideoStreamType.MIDDLE);
                } else {
                    roomUserInfo.getVideoViewHolder().setVideoStreamType(VideoStreamType.BIG);
                }
                videoViewHolderList.add(roomUserInfo.getVideoViewHolder());
                setVideoStreamType(i, roomUserInfo);
                ResponeSRSMemberInfo info = getResponeSRSMemberInfo(roomUserInfo.getNumber());
                VStreamProperty videoStreamProperty;
                if (info != null) {
                    // Sizes by role. A screen user gets the widest stream (default 1920x1080). The
                    // max window, a single list entry, or a lone remote video tile gets BIG with
                    // the manager's max size key (default 1280x720). Gallery tiles get MIDDLE,
                    // using the 4-window key when more than 4 video tiles are on the page (default
                    // 640x360). Small tiles beside a max window get the narrowest stream (default
                    // 320x180).
                    if (roomUserInfo.isScreenUser()) {
                        videoStreamProperty = getVideoStreamProperty(info, 1920, 1080, "h");
                        info.setVideoStreamType(MzRtcEngine.VideoStreamType.BIG);
                    } else if (TextUtils.equals(roomUserInfo.getNumber(), mMaxWindowsNumber)
                            || sortedList.size() == 1
                            || (windowCount == 1 && !TextUtils.equals(mMyselfNumber, info.getNumber()))
                    ) {
                        // 最大窗口或只有一个视频窗口时订阅大流
                        videoStreamProperty = getVideoStreamProperty(info, 1280, 720, mRoomManager.getRemoteMaxVideoSize());
                        info.setVideoStreamType(MzRtcEngine.VideoStreamType.BIG);
                    } else if (TextUtils.isEmpty(mMaxWindowsNumber)) {
                        videoStreamProperty = getVideoStreamProperty(info, 640, 360,
                                windowCount > 4 ? mRoomManager.getRemoteVideoSizeFor4() : mRoomManager.getRemoteVideoSizeFor2());
                        info.setVideoStreamType(MzRtcEngine.VideoStreamType.MIDDLE);
                    } else {
                        videoStreamProperty = getVideoStreamProperty(info, 320, 180, "l");
                        info.setVideoStreamType(MzRtcEngine.VideoStreamType.SMALL);
                    }
                    // The chosen height is stored on the holder. startRemote compares it with the
                    // recorded height to decide whether the render view must be rebuilt.
                    roomUserInfo.getVideoViewHolder().setVideoHeight(videoStreamProperty.getHeight());
                    info.setTestStreamProperty(videoStreamProperty);
                    responeSRSMemberInfos.add(info);
                }
            }
            if (roomUserInfo != mPlaceholderRoomUserInfo && !roomUserInfo.isCloseVideo()) {
                showVideoList.add(roomUserInfo);
            }
        }

        //只订阅一个成员且其有两路流时，第二路流渲染到占位窗口
        if (responeSRSMemberInfos.size() == 1 && responeSRSMemberInfos.get(0).isNotShareCameraScreenUser() && !responeSRSMemberInfos.get(0).isCloseVideo()) {
            ResponeSRSMemberInfo info = responeSRSMemberInfos.get(0);
            List<VStreamProperty> vStreamProperty = info.getvStreamProperty();
            if (vStreamProperty.size() == 2) {
                VStreamProperty property = vStreamProperty.get(1);
                ResponeSRSMemberInfo info1 = new ResponeSRSMemberInfo();
                info1.setNumber(info.getNumber());
                info1.setTestStreamProperty(new VStreamProperty(property.getWidth(), property.getHeight(), ""));
                info1.setPlay(true);
                responeSRSMemberInfos.add(info1);
                //渲染占位的窗口
                mPlaceholderRoomUserInfo.getVideoViewHolder().setNumber(responeSRSMemberInfos.get(0).getNumber());
                mPlaceholderRoomUserInfo.getVideoViewHolder().setVideoHeight(property.getHeight());
                videoViewHolderList.add(mPlaceholderRoomUserInfo.getVideoViewHolder());
            }
        }

        // Subscriptions are sent before render views are added, rebuilt or released for the new
        // holder list.
        mRoomManager.subscribeRemoteVideo(responeSRSMemberInfos);
        startRemote(videoViewHolderList);
    }

    /**
     * EventBus's default POSTING mode runs this on the thread that posted the frame.
     */
    @Subscribe
    public void render(WrapperVideoFrame wrapperVideoFrame) {
        // While the whiteboard is open, only frames from the whiteboard number reach its sink; all
        // other frames are dropped.
        if (mRoomManager.isWhiteboardOpened()) {
            if (TextUtils.equals(wrapperVideoFrame.getMzNumber(), mRoomManager.getWhiteboardNumber())) {
                mWhiteboardVideoSink.onFrame(wrapperVideoFrame.getVideoFrame());
            }
        } else if (mRoomManager.isRoomChat()) {
            String mediaInfo = "";
            // Media info longer than 6 characters becomes ":" plus the text after the first "x".
            // Example: "1280x720" gives ":720", the same form as the ":height" suffix
            // addVideoRender adds to some render ids.
            if (wrapperVideoFrame.getMediaInfo().length() > 6) {
                mediaInfo = ":" + wrapperVideoFrame.getMediaInfo().split("x")[1];
            }

            mRenderController.onVideoFFrame(wrapperVideoFrame, mediaInfo);
        }
    }

    @Override
    public void onRemoteVideoDidReady() {

    }

    private VStreamProperty getVideoStreamProperty(ResponeSRSMemberInfo info, int defaultWidth, int defaultHeight, String whSize) {
        List<VStreamProperty> vStreamProperty = info.getvStreamProperty();
        // The local number and members without stream properties get the default size with an
        // empty third field.
        if (vStreamProperty == null || TextUtils.equals(info.getNumber(), mMyselfNumber)) {
            return new VStreamProperty(defaultWidth + "", defaultHeight + "", "");
        }
        List<VStreamProperty> collect = new ArrayList<>();
        for (VStreamProperty property : vStreamProperty) {
            if (property != null) {
                collect.add(property);
            }
        }

        if (collect.isEmpty()) {
            return new VStreamProperty(defaultWidth + "", defaultHeight + "", "");
        }

        //按宽度从大到小排序
        Collections.sort(collect, (o1, o2) -> Integer.parseInt(o2.getWidth()) - Integer.parseInt(o1.getWidth()));
        int size = collect.size();
        Log.e("TimTest", "getVideoStreamProperty sizeStr:" + whSize);
        // "h" picks the widest, "m" the middle one of three (otherwise the widest), and "l" the
        // narrowest; any other key falls back to the widest. Example: widths 1280, 640, 320 give
        // "m" 640; with 1280 and 320, "m" gives 1280.
        switch (whSize) {
            case "h":
                return collect.get(0);
            case "m":
                //三路流时取中间一路
                return collect.get(size == 3 ? 1 : 0);
            case "l":
                return collect.get(size - 1);
        }
        return collect.get(0);
    }

    public void startRemote(List<VideoViewHolder> holders) {
        // Removals are collected first and removed after the loop, so the list is not changed
        // while it is being iterated. Each dropped holder loses its render view, its
        // RenderController registration and its recorded type and height.
        List<VideoViewHolder> removeHolderList = new ArrayList<>();
        for (VideoViewHolder holder : mRenderVideoViewHolderList) {
            if (!holders.contains(holder)) {
                //不存在，移除相关 VideoViewHolder
                releaseRendererView(holder.getRenderView());
                mRenderController.removeMzVideoView(holder.getRenderUserId());
                holder.removeRenderView();
                removeHolderList.add(holder);
                mRenderStreamTypeMap.remove(holder);
                mRenderSizeMap.remove(holder);
                holder.setRenderUserId("");
            }
        }
        mRenderVideoViewHolderList.removeAll(removeHolderList);
        Log.e("TimTestTemp", "startRemote " + mRenderSizeMap.values());
        List<String> remoteMediaInfo = new ArrayList<>();
        for (VideoViewHolder holder : holders) {
            VideoStreamType videoStreamType = mRenderStreamTypeMap.get(holder);
            String videoHeight = mRenderSizeMap.get(holder);
            Log.d("TimTestTemp", "startRemote " + videoHeight + " " + holder.getVideoHeight());
            // A null recorded height marks a holder not yet rendered; it is handled by the add
            // branch below. A changed height rebuilds the render view in place, without adding the
            // holder to the render list again.
            if (videoHeight != null && !TextUtils.equals(videoHeight, holder.getVideoHeight())) {
                //需要重新生成 Render
                mRenderStreamTypeMap.put(holder, holder.getVideoStreamType());
                mRenderSizeMap.put(holder, holder.getVideoHeight());
                mRenderController.removeMzVideoView(holder.getRenderUserId());
                holder.setRenderUserId("");
                releaseRendererView(holder.getRenderView());
                holder.removeRenderView();
                addVideoRender(holder.getNumber(), holder);
            }

            if (!mRenderVideoViewHolderList.contains(holder)) {
                addVideoRender(holder);
            }

            //日志记录
            if (!TextUtils.equals(holder.getNumber(), "0")) {
                remoteMediaInfo.add(holder.getNumber() + ":" + holder.getVideoHeight());
            }
        }
        Log.e("TimTest", "startRemoteView " + remoteMediaInfo);
    }

    /**
     * Records the holder's type and height at creation, which is the baseline for later height
     * comparisons.
     */
    private void addVideoRender(VideoViewHolder holder) {
        addVideoRender(holder.getNumber(), holder);
        mRenderVideoViewHolderList.add(holder);
        mRenderStreamTypeMap.put(holder, holder.getVideoStreamType());
        mRenderSizeMap.put(holder, holder.getVideoHeight());
    }

    private void addVideoRender(String number, VideoViewHolder holder) {
        // Each call creates a new texture view from the room manager. Only the local user's view
        // gets the mirror flag.
        TextuerViewRender renderView = mRoomManager.createRenderTextureView();

        if (TextUtils.equals(number, mMyselfNumber)) {
            boolean cameraMirror = !TextUtils.equals(mScreenNumber, mMyselfNumber)
                    && ConfigRepository.getInstance(mContext).isCameraMirror()
                    && !mRoomManager.isNotMirroredDevice();
            renderView.setMirror(cameraMirror);
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        renderView.setLayoutParams(layoutParams);
        Log.e("TimTestTemp", "addVideoRender " + number + " " + renderView);
        holder.addRenderView(renderView);
        //有多路流的共享用户，渲染 id 带上高度
        ResponeSRSMemberInfo info = getResponeSRSMemberInfo(number);
        // For screen users with more than one stream, the height is added to the render id.
        // Example: "123" at height "720" becomes "123:720", so two holders with one number but
        // different heights register under different ids.
        if (info != null && info.isScreenUser() && info.getvStreamProperty() != null && info.getvStreamProperty().size() > 1) {
            number += ":" + holder.getVideoHeight();
        }
        holder.setRenderUserId(number);
        mRenderController.addMzVideoView(number, renderView);
        Log.e("TimTestTemp", "addVideoRender " + number + " " + holder);
    }


    /**
     * The sink is handed to the room manager and kept for render() to use while the whiteboard is
     * open.
     */
    public void addMzVideoView(String mzNumber, VideoSink renderView) {
        //白板设置 VideoSink
        mRoomManager.initVideoSink(renderView);
        mWhiteboardVideoSink = renderView;
    }

    /**
     * Releases either renderer type; null and other view types are left alone.
     */
    private void releaseRendererView(View renderView) {
        if (renderView == null) {
            return;
        }
        if (renderView instanceof TextuerViewRender) {
            ((TextuerViewRender) renderView).release();
        } else if (renderView instanceof SurfaceViewRenderer) {
            ((SurfaceViewRenderer) renderView).release();
        }
    }

    /**
     * Linear search of the manager's member info list. Returns null when nothing matches;
     * Objects.equals also allows a null number.
     */
    private ResponeSRSMemberInfo getResponeSRSMemberInfo(String number) {
        List<ResponeSRSMemberInfo> responeSRSMemberInfoList = mRoomManager.getResponeSRSMemberInfoList();
        for (ResponeSRSMemberInfo m : responeSRSMemberInfoList) {
            if (Objects.equals(number, m.getNumber())) {
                return m;
            }
        }
        return null;
    }

    /**
     * 刷新视频布局
     */
    private void refreshVideoLayout(List<RoomUserInfo> sortedList) {
        // The same list of copy() results goes to both the layout manager and the adapter, so both
        // see one snapshot order.
        List<RoomUserInfo> excludeRenderViewList = new ArrayList<>();
        for (RoomUserInfo roomUserInfo : sortedList) {
            excludeRenderViewList.add(roomUserInfo.copy());
        }
        mRoomLayoutManager.mUserInfoList = excludeRenderViewList;
        mVideoLayoutAdapter.submitList(excludeRenderViewList);
    }

    private List<RoomUserInfo> getSortVideoView() {
        // With a max window, the list holds that user first, when the number is in the map. For a
        // "109"-prefixed number, the number with the prefix stripped follows unless small windows
        // are hidden.
        if (!TextUtils.isEmpty(mMaxWindowsNumber)) {
            //有最大窗口的情况，最大窗口在前
            List<RoomUserInfo> origin = new ArrayList<>();
            RoomUserInfo maxRoomUserInfo = mRoomUserInfoMap.get(mMaxWindowsNumber);
            if (maxRoomUserInfo != null) {
                origin.add(maxRoomUserInfo);
            }
            if (mMaxWindowsNumber.startsWith("109") && !mSmallWindowsHide) {
                String number = mMaxWindowsNumber.substring(3);
                RoomUserInfo shareInfo = mRoomUserInfoMap.get(number);
                if (shareInfo != null) {
                    origin.add(shareInfo);
                }
            }
            //处理演讲者 占位内容
            if (!TextUtils.isEmpty(mPresenterNumber) && TextUtils.isEmpty(mScreenNumber) && maxRoomUserInfo != null) {
                modifyVideoView(origin);
            }
            if (maxRoomUserInfo != null) {
                ResponeSRSMemberInfo info = getResponeSRSMemberInfo(maxRoomUserInfo.getNumber());
                //共享用户有多路流时添加占位
                if (info != null && info.isScreenUser() && info.getvStreamProperty() != null && info.getvStreamProperty().size() > 1) {
                    modifyVideoView(origin);
                    mPlaceholderRoomUserInfo.setPlay(true);
                    mPlaceholderRoomUserInfo.setCloseVideo(info.isCloseVideo());
                }
            }
            return origin;
        } else {
            //画廊模式，补齐空白窗口
            List<RoomUserInfo> origin = getFreeModeSortVideoView();
            // In gallery mode the list is padded with filler entries; getFrameCount gives how
            // many.
            int frameCount = mRoomLayoutManager.getFrameCount(origin);
            for (int i = 0; i < frameCount; i++) {
                origin.add(new RoomUserInfo(true));
            }
            return origin;
        }
    }

    private List<RoomUserInfo> getFreeModeSortVideoView() {
        //无最大窗口的模式
        List<RoomUserInfo> temp = new ArrayList<>();

        // Map index 0, normally the local entry, is skipped in the loop and placed last. Each
        // later entry is inserted at a group cursor, and a cursor is advanced whenever an earlier
        // group grows. Group order: host with video, co-host with video, others with video, host
        // without video, co-host without video, other mic-on, then mic-off at the tail.
        List<RoomUserInfo> originValues = new ArrayList<>(mRoomUserInfoMap.values());
        final int[] vipIdx = {0};
        final int[] isHostIdx = {0};
        final int[] isCoHostIdx = {0};
        final int[] isPlayingIdx = {0};
        final int[] isListenIdx = {0};
        final int[] index = {0};

        // Example: for [self, X video on, H host video on, M mic off], X goes in at 0, H in front
        // at 0, and M is appended, giving [H, X, M]. Self with video on is then put first.
        for (int i = 1; i < originValues.size(); i++) {
            RoomUserInfo user = originValues.get(i);
            if (TextUtils.equals(user.getNumber(), mMyselfNumber)) {
                continue;
            }
            if (user.isHost() && !user.isCloseVideo()) {
                temp.add(vipIdx[0]++, user);
                isCoHostIdx[0]++;
                isHostIdx[0]++;
                isPlayingIdx[0]++;
                isListenIdx[0]++;
            } else if (user.isCoHost() && !user.isCloseVideo()) {
                temp.add(isCoHostIdx[0]++, user);
                isHostIdx[0]++;
                isPlayingIdx[0]++;
                isListenIdx[0]++;
            } else if (!user.isCloseVideo()) {
                temp.add(isHostIdx[0]++, user);
                isPlayingIdx[0]++;
                isListenIdx[0]++;
            } else if (user.isHost()) {
                temp.add(isPlayingIdx[0]++, user);
                isListenIdx[0]++;
            } else if (user.isCoHost()) {
                temp.add(isListenIdx[0]++, user);
            } else {
                if (user.isCloseMic()){
                    temp.add(user);
                    continue;
                }
                // index counts every entry placed outside the mic-off tail, so this insertion
                // lands just before that tail.
                temp.add(index[0], user);
            }
            index[0]++;
        }
        if (!originValues.isEmpty()) {
            RoomUserInfo currentUser = originValues.get(0);
            //本地小窗
            if (!mRoomManager.isRoomScreen()) {
                if (!currentUser.isCloseVideo()) {
                    temp.add(0, currentUser);
                } else {
                    temp.add(isHostIdx[0], currentUser);
                }
            }
        }
        //最大窗口模式添加占位布局
        if (mLayoutMode == LayoutMode.MAX_WINDOWS) {
            // In user-chosen max mode, the placeholder is appended at the end of the gallery
            // order.
            modifyVideoView(temp);
        }

        return temp;
    }

    /**
     * Alternative ordering: skips the local number and "109"-prefixed numbers, and groups host,
     * co-host, mic-on, video-on, then the rest. The map's first entry is always prepended, so the
     * map must not be empty.
     */
    public List<RoomUserInfo> getFreeModeSortVideoView1() {
        //无最大窗口的模式
        List<RoomUserInfo> temp = new ArrayList<>();

        List<RoomUserInfo> originValues = new ArrayList<>(mRoomUserInfoMap.values());
        final int[] vipIdx = {0};
        final int[] allVideoIndex = {0};
        final int[] audioDiscriminatedIdx = {0};
        final int[] offSiteIdx = {0};

        for (int i = 1; i < originValues.size(); i++) {
            RoomUserInfo user = originValues.get(i);
            if (TextUtils.equals(user.getNumber(), mMyselfNumber)) {
                continue;
            }
            if(user.getNumber().startsWith("109")){
                continue;
            }
            if (user.isHost()) {
                temp.add(vipIdx[0]++, user);
                // 后续分组的插入位置向后顺延
                allVideoIndex[0]++;
                audioDiscriminatedIdx[0]++;
                offSiteIdx[0]++;
            } else if (user.isCoHost()) {
                temp.add(allVideoIndex[0]++, user);
                audioDiscriminatedIdx[0]++;
                offSiteIdx[0]++;
            } else if (!user.isCloseMic()) {
                temp.add(audioDiscriminatedIdx[0]++, user);
                offSiteIdx[0]++;
            } else if (!user.isCloseVideo()) {
                temp.add(offSiteIdx[0]++, user);
            } else {
                temp.add(user);
            }
        }
        temp.add(0,originValues.get(0));

        return temp;
    }

    /**
     * The placeholder takes the max-window member's identity, or the local entry's when no max
     * window is set. It is always appended marked closed-video and not playing.
     */
    private void modifyVideoView(List<RoomUserInfo> temp) {
        RoomUserInfo oldInfo;
        if(TextUtils.isEmpty(mMaxWindowsNumber)){
            oldInfo = mMyselfRoomUserInfo;
        }else {
            oldInfo = mRoomUserInfoMap.get(mMaxWindowsNumber);
        }

        copyVideoView(oldInfo, mPlaceholderRoomUserInfo);
        //标记为占位视图
        mPlaceholderRoomUserInfo.setCloseVideo(true);
        mPlaceholderRoomUserInfo.setPlay(false);
        temp.add(mPlaceholderRoomUserInfo);
    }

    private void copyVideoView(RoomUserInfo oldInfo, RoomUserInfo mDivideRoomUserInfo) {
        // The "T" suffix keeps the placeholder's number different from its source's map key. The
        // source number is kept as ScSourceNumber, which the volume callback uses to look up the
        // source. Example: "123" becomes "123T".
        mDivideRoomUserInfo.setNumber(oldInfo.getNumber() + "T");
        mDivideRoomUserInfo.setScSourceNumber(oldInfo.getNumber());
        mDivideRoomUserInfo.setNickName(oldInfo.getNickName());
        mDivideRoomUserInfo.setCloseMic(oldInfo.isCloseMic());
        mDivideRoomUserInfo.setAvatarID(oldInfo.getAvatarID());
    }

    /**
     * After this, render() receives no more frames, and RenderController is released.
     */
    public void release() {
        mRenderController.release();
        EventBus.getDefault().unregister(this);
    }

    private void setVideoStreamType(int index, RoomUserInfo roomUserInfo) {
    }

    /**
     * Mirrors the three layout states; each maps onto RoomLayoutManager's NORMAL or MAX_WINDOW
     * layout.
     */
    enum LayoutMode {
        GALLERY,
        MAX_WINDOWS,
        FORCE_MAX_WINDOWS,
    }
}
