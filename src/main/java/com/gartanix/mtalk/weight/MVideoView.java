/*
 * Wraps an inflated video-tile layout and implements the rtc VideoView contract for one call
 * participant: a caller-supplied media view is slotted beneath the overlay at index 0 and
 * stretched to fill it, while labels, icons and a volume meter above it show the participant's
 * number, nickname, host role and camera, mic and speaker state. The number stored by setNumber
 * drives the contact-map lookups in setNickName and is passed to every listener callback, so it
 * should be set before setNickName and before clicks arrive. A focus button carries D-pad center
 * presses, taps and double taps out to three optional listeners, and setStyle resizes the
 * overlay's elements for the tile size.
 */
package com.gartanix.mtalk.weight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartanix.mtalk.application.ExternData;
import com.gartanix.mtalk.R;
import com.gartanix.mtalk.util.AppUtils;
import com.gartanix.mtalk.util.CommonUtil;
import com.gartanix.mtalk.util.MyBitmapUtils;
import com.gartanix.rtc.VideoView;

import org.webrtc.VideoSink;

public class MVideoView implements VideoView {
    private int mId;//唯一ID
    private int mIndex;
    private String mNumber;
    private String mNickName;
    private TextView mNumberBgTv;
    private MImageTextView mNumberTv;
    private TextView mNickNameTv;
    private TextView mHostTv;
    private TextView mCoHostTv;
    private TextView mCloseAudioIconTv;
    private TextView mCloseCameraIconTv;
    private TextView mCloseMicIconTv;
    private MRoundImageView mHeadPicIV;
    private MVolumeView mMicStateMvv;
    private TextView mCloseCamereBgTv;
    private RelativeLayout mCloseCamereFrameTv;
    private ViewGroup mView;
    /**
     * The media view attached by addView; getVideoSink returns it cast to VideoSink, and it is
     * removed before a replacement is added and on release.
     */
    private View test;
    private boolean mHost;
    private Button mFocusButton;
    private boolean mSmllStyle;
    private LinearLayout bottom_ly;
    /**
     * Time in ms of the previous tap, compared with the next tap to detect a double tap.
     */
    private long mClickTimeLast;
    /**
     * While true, keeps the focus button unfocusable whatever mFocusable says; see
     * setFocusablePause.
     */
    private boolean mFocusablePause;


    /**
     * 小屏
     */
    public static final int STYLE_SMALL = 0;
    public static final int STYLE_MIDDLE = 1;
    public static final int STYLE_LARGE = 2;
    /**
     * -1 matches none of the style constants, so the first setStyle call with any of them always
     * applies sizes.
     */
    private int mStyle = -1;
    private ExternData app;

    /**
     * Inflates the tile without a parent, so the caller must add getView() to a container; the
     * context must be an Activity whose application is ExternData, or the casts throw.
     */
    public MVideoView(Context context, final int id) {
        mId = id;
        mView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.item_chat_video, null, false);
        app = (ExternData) ((Activity) context).getApplication();
        mNickNameTv = (TextView) mView.findViewById(R.id.tv_nickname);
        mHostTv = (TextView) mView.findViewById(R.id.tv_host);
        mCoHostTv = (TextView) mView.findViewById(R.id.tv_cohost);
        bottom_ly = (LinearLayout) mView.findViewById(R.id.bottom_ly);
        mNumberTv = (MImageTextView) mView.findViewById(R.id.tv_number);
        mNumberBgTv = (TextView) mView.findViewById(R.id.tv_number_bg);
        mFocusButton = (Button) mView.findViewById(R.id.btn_focus);
        mCloseCameraIconTv = (TextView) mView.findViewById(R.id.close_camera);
        mCloseMicIconTv = (TextView) mView.findViewById(R.id.close_mic);
        mCloseAudioIconTv = (TextView) mView.findViewById(R.id.close_speaker);
        mCloseCamereBgTv = (TextView) mView.findViewById(R.id.tv_close_camera_bg);
        mCloseCamereFrameTv = (RelativeLayout) mView.findViewById(R.id.tv_close_camera_frame);
        mHeadPicIV = (MRoundImageView) mView.findViewById(R.id.head_pic);
        mMicStateMvv = (MVolumeView) mView.findViewById(R.id.mvv_mic_state);
        mFocusButton.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consuming ACTION_UP stops the button's default key-up click, so a D-pad center
                // press reaches only mOnKeyClickListener and not the click or double-click
                // listeners; the down event returns false and is left to default handling.
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                    final int action = event.getAction();
                    if (action == KeyEvent.ACTION_UP) {
                        if (mOnKeyClickListener != null) {
                            mOnKeyClickListener.onClick(v, mNumber, id);
                        }
                        return true;
                    }
                }
                return false;
            }
        });
        mFocusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The single-click listener fires on every tap, including the second tap of a
                // double tap.
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(v, mNumber, id);
                }
                long timeThis = System.currentTimeMillis();
                // Taps under 1000 ms apart count as a double tap, e.g. taps at 5000 and 5800
                // differ by 800 and fire it; since mClickTimeLast is updated on every tap, three
                // taps 500 ms apart fire the double-tap callback twice.
                if (timeThis - mClickTimeLast < 1000) {
                    if (mOnDoubleClickListener != null) {
                        mOnDoubleClickListener.onDoubleClick(mNumber, id);
                    }
                }
                mClickTimeLast = timeThis;
            }
        });
    }

    @Override
    public int getId() {
        return mId;
    }

    @Override
    public int getIndex() {
        return mIndex;
    }

    @Override
    public void setIndex(int index) {
        mIndex = index;
    }

    public boolean isHost() {
        return mHost;
    }

    /**
     * A host gets the host icon at the right of the number label and the host tag; both branches
     * hide the co-host tag, so setCoHost must be called after setHost to show it.
     */
    public void setHost(boolean host) {
        mHost = host;
        if (host) {
            Drawable drawable = mNumberTv.getResources().getDrawable(R.drawable.room_chat_host_icon);
            mNumberTv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        } else {
            mNumberTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        if (host) {
            mHostTv.setVisibility(View.VISIBLE);
            mCoHostTv.setVisibility(View.GONE);
        } else {
            mHostTv.setVisibility(View.GONE);
            mCoHostTv.setVisibility(View.GONE);
        }
    }

    public void setCoHost(boolean coHost) {
        if (coHost) {
            mCoHostTv.setVisibility(View.VISIBLE);
        } else {
            mCoHostTv.setVisibility(View.GONE);
        }

    }

    /**
     * Only the avatar is loaded, from the resource image URL joined with "/" and avatarID;
     * nickName is not used here, and a null avatarID leaves the current picture in place.
     */
    public void setNickNamaAndAvatarID(String nickName, String avatarID) {
        if (avatarID != null) {
            MyBitmapUtils myBitmapUtils = new MyBitmapUtils();
            myBitmapUtils.disPlay(mHeadPicIV, ExternData.URL_RES_IMG + "/" + avatarID);
        }
    }


    @Override
    public VideoSink getVideoSink() {
        return (VideoSink) test;
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void clearImage() {

    }

    @Override
    public String getNumber() {
        return mNumber;
    }

    @Override
    public void setNumber(String number) {
        mNumber = number;
        // Shows the contact-map name for the number when one exists, otherwise the number as
        // formatted by CommonUtil.formatMzNum.
        String name = (String) ((ExternData) mNumberTv.getContext().getApplicationContext()).getContactMap().get(mNumber);
        if (name == null) {
            name = CommonUtil.formatMzNum(mNumber);
        }
        mNumberTv.setText(name);
    }

    @Override
    public void setNickName(String nickName) {
        String myName;
        // Empty string when the number has no contact entry, so the equals("") checks below mean
        // no match.
        String classroomName = app.getContactMap().get(mNumber) == null ? "" : (String) app.getContactMap().get(mNumber);

        // A null nickname falls back to the contact name, so nickName is non-null from here on.
        if (nickName == null) {
            nickName = classroomName;
        }
        mNickName = nickName;
        // Numbers longer than 12 characters are looked up again without their first three
        // characters, and the label is updated only when the nickname contains 的投屏; otherwise it
        // keeps its previous text.
        if (mNumber != null && mNumber.length() > 12) {
            String phoneNumber = mNumber.substring(3);
            String friendName = app.getContactMap().get(phoneNumber) == null ? "" : (String) app.getContactMap().get(phoneNumber);
            if (nickName.contains("的投屏")) {
                // Keeps the nickname from 的投屏 to the end, e.g. nickname A的投屏 with friend name B
                // shows B的投屏; with no friend name the nickname itself is shown, or the number if
                // the nickname is empty.
                String ping = nickName.substring(nickName.indexOf("的投屏"));
                if (friendName.equals("")) {
                    if (nickName == null || nickName.equals("")) {
                        myName = getNumber();
                    } else {
                        myName = nickName;
                    }
                } else {
                    myName = friendName + ping;
                }
                mNickNameTv.setText(myName);
            }
        } else {
            // Shorter numbers prefer the contact name, then the nickname, then the raw number.
            String name = classroomName.equals("") ? (nickName == null || nickName.equals("") ? getNumber() : nickName) : classroomName;
            mNickNameTv.setText(name);
        }
    }

    public String getmNickName() {
        return mNickName;
    }

    @Override
    public void setCameraStatus(boolean closed) {
        if (closed) {
            mCloseCamereFrameTv.setVisibility(View.VISIBLE);
        } else {
            mCloseCamereFrameTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void setMicStatus(boolean closed) {
        mMicStateMvv.setMute(closed);
    }

    @Override
    public void setAudioStatus(boolean closed) {
        mCloseAudioIconTv.setVisibility(closed ? View.VISIBLE : View.GONE);
    }

    /**
     * Clears the number and detaches the media view; test itself is not cleared, so getVideoSink
     * still returns the detached view.
     */
    @Override
    public void release() {
        mNumber = null;
        clearImage();
        if (test != null) {
            mView.removeView(test);
        }
    }

    /**
     * Adds at index 0 so the media sits beneath the overlay children; the params are read after
     * addView because the parent assigns its default params then, and the RelativeLayout cast
     * assumes the inflated root is a RelativeLayout.
     */
    @Override
    public void addView(View view) {
        if (test != null) {
            mView.removeView(test);
        }
        test = view;
        mView.addView(view, 0);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        view.setLayoutParams(params);
    }

    @Override
    public void removeView(View cameraVideoView) {
        // Removes whichever view addView attached, not the argument.
        mView.removeView(test);
    }

    /**
     * The button is focusable only when not paused and mFocusable is true, e.g. setFocusable(true)
     * then setFocusablePause(true) leaves it unfocusable, and unpausing restores focus without
     * asking again.
     */
    public void setFocusablePause(boolean focusablePause) {
        mFocusablePause = focusablePause;
        mFocusButton.setFocusable(!mFocusablePause && mFocusable);

    }

    private boolean mFocusable;

    /**
     * Clickability follows mFocusable alone and ignores the pause flag.
     */
    public void setFocusable(boolean focusable) {
        mFocusable = focusable;
        mFocusButton.setFocusable(focusable);
        mFocusButton.setFocusable(!mFocusablePause && mFocusable);
        mFocusButton.setClickable(mFocusable);

    }

    public void setNextFocusDownId(int nextId) {
        mFocusButton.setNextFocusDownId(nextId);
    }

    /**
     * Style 0 takes the small sizes and any other value the large ones; STYLE_MIDDLE and
     * STYLE_LARGE end with the same values, since the middle override repeats the large branch's
     * text and icon sizes.
     */
    public void setStyle(int isSmall) {
        if (mStyle == isSmall) {
            return;
        }
        mStyle = isSmall;

        int videoIconOrHeadHeight = mCloseCameraIconTv.getResources().getDimensionPixelSize(R.dimen.communication_call_record_item_type_icon_size);
        // The head picture is one unit of the call-record icon dimension for small tiles and two
        // for larger ones, e.g. a 40 px unit gives 40 or 80 px.
        int smallIconSize = videoIconOrHeadHeight * 1;
        int bigIconSize = videoIconOrHeadHeight * 2;
        int iconSize = smallIconSize;
        int bgHeightSize;
        int textSize;
        int padding;
        int maxPadding;
        int iconPadding;
        float bgTextSize;
        if (mStyle == 0) {
            iconSize = smallIconSize;
            bgHeightSize = mCloseCameraIconTv.getResources().getDimensionPixelSize(R.dimen.x18);
            textSize = mCloseCameraIconTv.getResources().getDimensionPixelSize(R.dimen.x16);
            bgTextSize = mCloseCameraIconTv.getResources().getDimensionPixelSize(R.dimen.x12);
            padding = mCloseCameraIconTv.getResources().getDimensionPixelSize(R.dimen.x5);
            maxPadding = mCloseCameraIconTv.getResources().getDimensionPixelSize(R.dimen.x4);
            iconPadding = mCloseCameraIconTv.getResources().getDimensionPixelSize(R.dimen.x9);
            AppUtils.setViewSize(bottom_ly, -1, -2);
        } else {
            iconSize = bigIconSize;

            bgHeightSize = mCloseCameraIconTv.getResources().getDimensionPixelSize(R.dimen.x24);
            textSize = mCloseCameraIconTv.getResources().getDimensionPixelSize(R.dimen.x26);
            bgTextSize = mCloseCameraIconTv.getResources().getDimensionPixelSize(R.dimen.x18);
            padding = mCloseCameraIconTv.getResources().getDimensionPixelSize(R.dimen.common_long_btn_arrow_right_margin);
            iconPadding = mCloseCameraIconTv.getResources().getDimensionPixelSize(R.dimen.x20);
            AppUtils.setViewSize(bottom_ly, -2, -2);
        }
        if (mStyle == STYLE_MIDDLE) {
            bgTextSize = mCloseCameraIconTv.getContext().getResources().getDimensionPixelSize(R.dimen.x18);
            iconSize = videoIconOrHeadHeight * 2;
        }
        // Status icons and the volume meter are made square at the background height.
        AppUtils.setViewSize(mCloseCameraIconTv, bgHeightSize, bgHeightSize);
        AppUtils.setViewSize(mCloseMicIconTv, bgHeightSize, bgHeightSize);
        AppUtils.setViewSize(mCloseAudioIconTv, bgHeightSize, bgHeightSize);
        AppUtils.setViewSize(mMicStateMvv, bgHeightSize, bgHeightSize);
        AppUtils.setViewSize(mHeadPicIV, iconSize, iconSize);

        AppUtils.setViewSize(mNumberTv, -2, textSize);
        AppUtils.setViewSize(mNumberBgTv, -1, textSize);
        AppUtils.setViewSize(mNickNameTv, -2, textSize);
        mNumberTv.setImageSize(iconPadding);
        mNumberTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, bgTextSize);
        mNickNameTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, bgTextSize);
        mHostTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, bgTextSize);
        mCoHostTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, bgTextSize);
        mCloseCamereBgTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, bgTextSize);

        // Only the left padding is set; top, right and bottom are reset to 0.
        mNumberTv.setPadding(padding, 0, 0, 0);

        int colorShow = Color.parseColor("#3B3B3B");
        mCloseCamereBgTv.setBackgroundColor(colorShow);
    }

    private OnClickListener mOnClickListener;
    private OnDoubleClickListener mOnDoubleClickListener;
    private OnKeyClickListener mOnKeyClickListener;

    public void setOnClickListener(OnClickListener OnClickListener) {
        this.mOnClickListener = OnClickListener;
    }

    public void setOnDoubleClickListener(OnDoubleClickListener onDoubleClickListener) {
        this.mOnDoubleClickListener = onDoubleClickListener;
    }

    public void setOnKeyClickListener(OnKeyClickListener onKeyClickListener) {
        this.mOnKeyClickListener = onKeyClickListener;
    }

    public  interface OnClickListener {
        void onClick(View view, String num, int id);
    }

    public interface OnDoubleClickListener {
        void onDoubleClick(String num, int id);
    }

    public interface OnKeyClickListener {
        void onClick(View view, String num, int id);
    }

    /**
     * Forwards a volume level to the meter; its range is whatever MVolumeView accepts.
     */
    public void setMicState(int progress) {
        mMicStateMvv.setProgress(progress);
    }

    public boolean isSmllStyle() {
        return mSmllStyle;
    }

}
