/*
 * Shows one RecyclerView tile per RoomUserInfo and diffs the list by participant number. Small
 * changes are refreshed through string payloads instead of a full rebind. A full bind moves the
 * participant's own video view into the tile and switches between the audio-only and video
 * layouts. It also sets badges, stream-error icons, a network-error label, volume and avatar. A
 * focus button reports single clicks, double clicks within 500 ms and Enter or D-pad-center key
 * presses to one optional listener.
 */
package com.gartanix.mtalk.room;

import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.gartanix.mtalk.R;
import com.gartanix.mtalk.application.ExternData;
import com.gartanix.mtalk.util.MyBitmapUtils;
import com.gartanix.mtalk.weight.MRoundTextView;
import com.gartanix.mtalk.weight.MVolumeView5;
import com.gartanix.rtc.MzRtcEngine;
import com.gartanix.rtc.transfer.RoomUserInfo;
import com.gartanix.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class VideoLayoutAdapter
        extends ListAdapter<RoomUserInfo, VideoLayoutAdapter.VideoViewHolder> {
    /**
     * The layout resource inflated for every tile; it must contain all the view ids looked up in
     * VideoViewHolder.
     */
    private int mLayoutId;
    /**
     * Payload strings are matched in the payload overload of onBindViewHolder to refresh only one
     * part of a tile.
     */
    public static final String AUDIO_CHANGE = "audio_change";
    public static final String VOLUME_CHANGE = "volume_change";
    public static final String IDENTITY_CHANGE = "identity_change";
    public static final String VOLUME = "volume";

    /**
     * The diff callback decides identity, equality and the payload for each change.
     */
    protected VideoLayoutAdapter(int layoutId) {
        super(new SimpleDiffCallback());
        mLayoutId = layoutId;
    }

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(mLayoutId, parent,false);
        return new VideoViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoViewHolder holder, int position) {
        RoomUserInfo roomUserInfo = getItem(position);
        holder.bind(roomUserInfo);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull VideoViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoViewHolder holder, int position,
                                 @NonNull List<Object> payloads) {
        RoomUserInfo roomUserInfo = getItem(position);
        // A full bind runs when RecyclerView passes no payloads or when StringUtils reports the
        // first payload as empty.
        if (payloads.size() == 0 || StringUtils.isEmpty(payloads.get(0))) {
            holder.bind(roomUserInfo);
        } else {
            // Only the first payload selects the partial update, even if RecyclerView merged
            // several payloads into the list.
            String payload = payloads.get(0).toString();
            for (Object o : payloads) {
                if (VOLUME.equals(o)) {

                } else if (AUDIO_CHANGE.equals(o)) {

                } else if (IDENTITY_CHANGE.equals(o)) {

                }
            }
            // An unrecognised payload falls through to a full bind, so a new payload string is
            // safe to add before it has a branch.
            if (AUDIO_CHANGE.equals(payload)) {
                holder.setAudioStatus(roomUserInfo.isCloseMic());
            } else if (IDENTITY_CHANGE.equals(payload)) {
                holder.setUserIdentity(roomUserInfo);
            } else if (VOLUME_CHANGE.equals(payload)) {
                holder.setVolume(roomUserInfo);
            } else {
                holder.bind(roomUserInfo);
            }
        }
    }


    static class SimpleDiffCallback extends DiffUtil.ItemCallback<RoomUserInfo> {

        @Override
        public boolean areItemsTheSame(@NonNull RoomUserInfo oldItem,
                                       @NonNull RoomUserInfo newItem) {
            // Items are the same participant when their numbers match, so a participant keeps its
            // tile across list updates.
            return Objects.equals(oldItem.getNumber(), newItem.getNumber());
        }

        @Override
        public boolean areContentsTheSame(@NonNull RoomUserInfo oldItem,
                                          @NonNull RoomUserInfo newItem) {
            // Relies on RoomUserInfo.equals; any field it ignores will not trigger a rebind.
            return oldItem.equals(newItem);
        }

        @Override
        public Object getChangePayload(@NonNull RoomUserInfo oldItem,
                                       @NonNull RoomUserInfo newItem) {
            List<Object> payload = new ArrayList<>();
            // Returns one of three strings. VOLUME_CHANGE is returned when only the volume
            // differs. The empty string, which leads to a full bind, is returned for any other
            // difference.
            String rt = oldItem.equalsExceptVolume(newItem) ? VOLUME_CHANGE : "";
            if (oldItem.getVolume() != newItem.getVolume()) {
                payload.add(VOLUME_CHANGE);
            }
            // Checked last, so an id-type change wins over a volume-only change. For example, old
            // host at volume 3 becoming cohost at volume 5 yields IDENTITY_CHANGE.
            if (!Objects.equals(oldItem.getIdType(), newItem.getIdType())) {
                rt = IDENTITY_CHANGE;
                payload.add(VOLUME_CHANGE);
            }
            return rt;
        }
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        private final TextView mNameTv;
        private final MVolumeView5 mAudioVolumeIconTv;
        private final MVolumeView5 mSmallAudioVolumeIconTv;
        private final TextView mAudioNameTv;
        private final TextView mUserIdentityTv;
        private final TextView mAudioUserIdentityTv;
        private final MRoundTextView mMrtAvatar;
        private final Button mFocusBtn;
        /**
         * Time of the previous single click; reset to 0 after a double click, so a third quick
         * click starts a new pair.
         */
        private long mClickTimeLast;
        private final View mOnlyScreenView;
        private final Group mAudioGroup;
        private final Group mVideoGroup;
        private TextView mFrameTv;
        /**
         * The video view this tile currently hosts, remembered so that a rebind to a different
         * user can detach it.
         */
        private View mVideoViewHolder;
        private TextView mAudioBg;
        private ImageView mNotVideoIv;
        private ImageView mVideoDisconnectionIv;
        private View mSpeakerView;
        private TextView mNetworkErrorType;

        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);
            mNameTv = itemView.findViewById(R.id.tv_nickname);
            mAudioVolumeIconTv = itemView.findViewById(R.id.mvv_mic_state);
            mUserIdentityTv = itemView.findViewById(R.id.tv_user_identity);
            mMrtAvatar = itemView.findViewById(R.id.mrt_avatar);
            mFocusBtn = itemView.findViewById(R.id.btn_focus);
            mAudioNameTv = itemView.findViewById(R.id.tv_audio_nickname);
            mSmallAudioVolumeIconTv = itemView.findViewById(R.id.mvv_audio_mic_state);
            mOnlyScreenView = itemView.findViewById(R.id.tv_only_screen);
            mAudioUserIdentityTv = itemView.findViewById(R.id.tv_user_audio_identity);
            mFrameTv = itemView.findViewById(R.id.tv_frame);
            mAudioBg = itemView.findViewById(R.id.tv_audio_bg);
            mAudioGroup = itemView.findViewById(R.id.group_audio);
            mVideoGroup = itemView.findViewById(R.id.group_video);
            mNotVideoIv = itemView.findViewById(R.id.iv_not_video);
            mVideoDisconnectionIv = itemView.findViewById(R.id.iv_video_disconnection);
            mSpeakerView = itemView.findViewById(R.id.view_speaker);
            mNetworkErrorType = itemView.findViewById(R.id.tv_network_error);
            // onItemClick fires on every click. If the previous recorded click was under 500 ms
            // ago, onItemDoubleClick follows. For example, clicks at 1000 and 1300 ms give a
            // double click, and a click at 1500 then counts as a single click.
            mFocusBtn.setOnClickListener(v -> {
                if (mOnRecyclerItemClickListener != null
                        && getBindingAdapterPosition() != RecyclerView.NO_POSITION) {
                    mOnRecyclerItemClickListener.onItemClick(getBindingAdapterPosition(),
                            getItem(getBindingAdapterPosition()));
                    long cTime = System.currentTimeMillis();
                    if (cTime - mClickTimeLast < 500) {
                        mOnRecyclerItemClickListener.onItemDoubleClick(getBindingAdapterPosition()
                                , getItem(getBindingAdapterPosition()));
                        mClickTimeLast = 0;
                    } else {
                        mClickTimeLast = cTime;
                    }
                }
            });
            // Fires only on key release of Enter or D-pad center. It returns false so the key
            // event is not consumed.
            mFocusBtn.setOnKeyListener((v, keyCode, event) -> {
                if (event.getAction() == KeyEvent.ACTION_UP &&
                        (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
                    if (mOnRecyclerItemClickListener != null) {
                        mOnRecyclerItemClickListener.onItemKeyClick(getBindingAdapterPosition(),
                                getItem(getBindingAdapterPosition()));
                    }
                }
                return false;
            });
            mSmallAudioVolumeIconTv.setDrawBackground(true);
        }

        /**
         * The text is also stored as the item view's tag.
         */
        public void setText(String text) {
            mNameTv.setText(text);
            itemView.setTag(text);
        }

        /**
         * Volume goes to the small icon in the audio-only layout and to the main icon otherwise.
         * This audio-only test omits the isNotShareCameraScreenUser check that bind and
         * setUserIdentity include, so the two conditions can differ.
         */
        public void setVolume(RoomUserInfo roomUserInfo) {
            if (roomUserInfo.isCloseVideo() && !roomUserInfo.isNotShareCameraScreenUser()
                    && !roomUserInfo.isPresenter() && !roomUserInfo.isShowAudioBg()) {
                mSmallAudioVolumeIconTv.setProgress(roomUserInfo.getVolume());
            } else {
                mAudioVolumeIconTv.setProgress(roomUserInfo.getVolume());
            }
            boolean isAudioOnly = roomUserInfo.isCloseVideo() && !roomUserInfo.isPresenter() && !roomUserInfo.isShowAudioBg();
            // The speaker marker shows only for an active speaker who is not audio-only, screen or
            // presenter, and only when the list has more than one item.
            mSpeakerView.setVisibility((isAudioOnly || !roomUserInfo.isSpeaker()
                    || getItemCount() <= 1
                    || roomUserInfo.isScreenUser()
                    || roomUserInfo.isPresenter())
                    ? View.GONE : View.VISIBLE);
        }

        /**
         * Both icons are muted so that whichever layout is visible shows the same microphone
         * state.
         */
        public void setAudioStatus(boolean closeMic) {
            Log.e("TimTest", "onBindViewHolder setAudioStatus " + closeMic);
            mAudioVolumeIconTv.setMute(closeMic);
            mSmallAudioVolumeIconTv.setMute(closeMic);
        }

        /**
         * The host badge shows in both the video and audio positions. A cohost badge shows only in
         * the position matching the current layout; a plain participant shows neither.
         */
        public void setUserIdentity(RoomUserInfo roomUserInfo) {
            Log.e("TimTest", "onBindViewHolder  " + roomUserInfo.isCoHost());
            boolean isAudioOnly = roomUserInfo.isCloseVideo() && !roomUserInfo.isNotShareCameraScreenUser()
                    && !roomUserInfo.isPresenter() && !roomUserInfo.isShowAudioBg();
            mAudioUserIdentityTv.setBackgroundResource(roomUserInfo.isHost() ? R.drawable.ic_host : R.drawable.ic_cohost);
            mUserIdentityTv.setBackgroundResource(roomUserInfo.isHost() ? R.drawable.ic_host : R.drawable.ic_cohost);
            mAudioUserIdentityTv.setVisibility((roomUserInfo.isHost() || (roomUserInfo.isCoHost() && isAudioOnly)) ? View.VISIBLE : View.GONE);
            mUserIdentityTv.setVisibility((roomUserInfo.isHost() || (roomUserInfo.isCoHost() && !isAudioOnly)) ? View.VISIBLE : View.GONE);
        }

        /**
         * Reparents the user's video view into this tile. A view left over from a previously bound
         * user is removed first. A view still attached elsewhere is detached first, because a view
         * can have only one parent.
         */
        public void bind(RoomUserInfo roomUserInfo) {
            if (mVideoViewHolder != null && mVideoViewHolder != roomUserInfo.getVideoViewHolder()) {
                ((ViewGroup) (itemView)).removeView(mVideoViewHolder);
            }
            View videoViewHolder = roomUserInfo.getVideoViewHolder();
            ViewGroup viewParent = videoViewHolder == null ? null : ((ViewGroup) videoViewHolder.getParent());
            if  (viewParent == null) {
                if (videoViewHolder != null) {
                    ((ViewGroup) (itemView)).addView(videoViewHolder, 1);
                }
            } else {
                if (viewParent != itemView) {
                    viewParent.removeView(videoViewHolder);
                    ((ViewGroup) (itemView)).addView(roomUserInfo.getVideoViewHolder(), 1);
                }
            }
            // Audio-only means video is closed and the user is not the camera-less screen sharer,
            // not the presenter and not shown with an audio background.
            boolean isAudioOnly = roomUserInfo.isCloseVideo()
                    && !roomUserInfo.isNotShareCameraScreenUser()
                    && !roomUserInfo.isPresenter() && !roomUserInfo.isShowAudioBg();
            mVideoViewHolder = roomUserInfo.getVideoViewHolder();
            mNameTv.setText(roomUserInfo.getNickName());
            mAudioNameTv.setText(roomUserInfo.getNickName());
            mAudioVolumeIconTv.setMute(roomUserInfo.isCloseMic());
            mSmallAudioVolumeIconTv.setMute(roomUserInfo.isCloseMic());
            mUserIdentityTv.setBackgroundResource(roomUserInfo.isHost() ? R.drawable.ic_host : R.drawable.ic_cohost);
            // Here a host badge appears only in the position matching the layout, unlike
            // setUserIdentity, which shows it in both.
            mUserIdentityTv.setVisibility(((roomUserInfo.isHost() || roomUserInfo.isCoHost()) && !isAudioOnly) ? View.VISIBLE : View.GONE);
            mAudioUserIdentityTv.setBackgroundResource(roomUserInfo.isHost() ? R.drawable.ic_host : R.drawable.ic_cohost);
            mAudioUserIdentityTv.setVisibility(((roomUserInfo.isHost() || roomUserInfo.isCoHost()) && isAudioOnly) ? View.VISIBLE : View.GONE);
            // A frame tile hides both the audio and video groups and keeps only the frame text.
            mAudioBg.setVisibility(roomUserInfo.isShowAudioBg() && roomUserInfo.isCloseVideo() ? View.VISIBLE : View.GONE);
            mMrtAvatar.setVisibility(roomUserInfo.isCloseVideo() && !roomUserInfo.isNotShareCameraScreenUser() ? View.VISIBLE : View.GONE);
            mAudioGroup.setVisibility(isAudioOnly && !roomUserInfo.isFrame() ? View.VISIBLE : View.GONE);
            mVideoGroup.setVisibility(!isAudioOnly && !roomUserInfo.isFrame() ? View.VISIBLE : View.GONE);
            mFrameTv.setVisibility(roomUserInfo.isFrame() || !isAudioOnly ? View.VISIBLE : View.GONE);
            // Presenter and frame tiles cannot take focus, so key navigation skips them.
            mFocusBtn.setFocusable((!roomUserInfo.isPresenter() && !roomUserInfo.isFrame()));
            // The stream failure and disconnection icons apply only to video tiles; audio-only
            // tiles never show them.
            boolean notVideo = roomUserInfo.getMediaStreamState() == MzRtcEngine.MediaStreamState.FAIL && !isAudioOnly;
            boolean videoDisConnection = roomUserInfo.getMediaStreamState() == MzRtcEngine.MediaStreamState.DISCONNECTED && !isAudioOnly;
            mNotVideoIv.setVisibility(notVideo ? View.VISIBLE : View.GONE);
            mVideoDisconnectionIv.setVisibility(videoDisConnection ? View.VISIBLE : View.GONE);
            String errorType;
            // Type 1 gives the upload-error text, 2 the server-error text and any other value the
            // download-error text. Type 0 hides the label although the text is still set.
            int netType = roomUserInfo.getNetworkType();
            if (netType == 1) {
                errorType = "上传异常";
            } else if (netType == 2) {
                errorType = "服务器异常";
            } else {
                errorType = "下载异常";
            }
            mNetworkErrorType.setVisibility(roomUserInfo.getNetworkType() == 0 ? View.GONE : View.VISIBLE);
            mNetworkErrorType.setText(errorType);
            // INVISIBLE rather than GONE keeps the icon's space in the layout when hidden.
            mSmallAudioVolumeIconTv.setVisibility(isAudioOnly && !roomUserInfo.isFrame() && !roomUserInfo.isScreenOnly() ? View.VISIBLE : View.INVISIBLE);
            mOnlyScreenView.setVisibility(roomUserInfo.isScreenOnly() ? View.VISIBLE : View.GONE);
            // Called last so a full bind also refreshes the volume level and speaker marker.
            setVolume(roomUserInfo);
            // Built as the resource base URL, a slash and the avatar id.
            String avatar = ExternData.URL_RES_IMG + "/" + roomUserInfo.getAvatarID();
            // Frame tiles skip avatar loading; other tiles create a new MyBitmapUtils on every
            // bind.
            if (!roomUserInfo.isFrame()) {
                MyBitmapUtils myBitmapUtils = new MyBitmapUtils();
                myBitmapUtils.disPlay(mMrtAvatar, avatar, roomUserInfo.getNumber(), roomUserInfo.getNickName());
            }

        }
    }

    /**
     * 单项点击事件接口
     */
    public interface OnRecyclerItemClickListener {
        /**
         * Called on every button click, including both clicks of a double click.
         */
        void onItemClick(int position, RoomUserInfo roomUserInfo);

        /**
         * Called right after the second click of a pair less than 500 ms apart.
         */
        void onItemDoubleClick(int position, RoomUserInfo roomUserInfo);

        /**
         * Called on release of Enter or D-pad center on the focus button.
         */
        void onItemKeyClick(int position, RoomUserInfo roomUserInfo);
    }

    //点击事件接口
    public OnRecyclerItemClickListener mOnRecyclerItemClickListener;

    /**
     * Passing null stops all three callbacks, because each handler checks for null first.
     */
    public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener onRecyclerItemClickListener) {
        mOnRecyclerItemClickListener = onRecyclerItemClickListener;
    }
}
