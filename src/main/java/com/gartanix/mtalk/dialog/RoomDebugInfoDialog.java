/*
 * Full-screen diagnostic dialog with three lists: video rows per stream, audio rows per stream,
 * and a two-column grid of device and app facts. It also has a CPU text line and controls to
 * record debug logs for a chosen period. The host pushes fresh data through setMediaInfo and
 * setAudioMediaInfo, and both return without effect until onCreateView has built the adapters. The
 * audio list shows only the first mAudioInfoCount entries; the add-row icon raises that limit and
 * resubmits the stored list. The time picker writes mDebugTime, and each tap on start reads it
 * once to drive a background thread that starts logging, waits, stops and uploads.
 */
package com.gartanix.mtalk.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellavio.mvccamera.SDKInfo;
import com.gartanix.common.data.SimpleStringData;
import com.gartanix.common.ui.BaseListAdapter;
import com.gartanix.common.utils.DeviceUtils;
import com.gartanix.mtalk.MediaInfo;
import com.gartanix.mtalk.R;
import com.gartanix.mtalk.data.ConfigRepository;
import com.gartanix.mtalk.util.AppUtils;
import com.gartanix.mtalk.util.IpAddressUtils;
import com.gartanix.mtalk.util.NetTools;
import com.gartanix.mtalk.weight.RecycleGridDivider;
import com.gartanix.rtc.test2.VideoFormatUtil;
import com.gartanix.rtc.test2.log.DebugLog;
import com.gartanix.rtc.test2.video.UVCCameraEnumerator;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RoomDebugInfoDialog extends DialogFragment {

    /**
     * Invoked from onDismiss, so it must be set through setOnDismissListener before the dialog is
     * shown and dismissed.
     */
    private DialogInterface.OnDismissListener mOnDismissListener;

    private BaseListAdapter<MediaInfo> mVideoInfoAdapter;
    private BaseListAdapter<MediaInfo> mAudioInfoAdapter;
    private BaseListAdapter<SimpleStringData> mAppInfoAdapter;
    /**
     * Upper bound on visible audio rows; starts at 10 and grows by one per tap on the add-row
     * icon, and nothing lowers it.
     */
    private int mAudioInfoCount = 10;
    /**
     * Last full audio list received, kept so an add-row tap can resubmit it under the new limit;
     * null until setAudioMediaInfo first gets a non-null list.
     */
    private List<MediaInfo> mAudioMediaInfo;

    private ImageView mAddVideoRowIv;
    private TextView mCpuInfoTv;
    /**
     * Capture length in milliseconds; the default 60000 equals the "1 min" choice in the picker.
     */
    private int mDebugTime = 60000;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.TransparentDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent, so the root's own layout_ attributes are ignored; onStart
        // sizes the window to full screen instead.
        View view = inflater.inflate(R.layout.dialog_room_debug_info, null);
        // This one decoration is added to both the audio and the video list.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), LinearLayout.VERTICAL);
        Drawable dividerDrawable = ContextCompat.getDrawable(getContext(), R.drawable.divider);
        dividerItemDecoration.setDrawable(dividerDrawable);


        RecyclerView audioInfoRecycler = view.findViewById(R.id.rv_audio_info);
        audioInfoRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // Rows are matched by SimpleDiffCallback, so a submit updates rows with the same number in
        // place rather than replacing the list wholesale.
        mAudioInfoAdapter = new BaseListAdapter<>(R.layout.item_room_audio_info, 10, null, -1, null, new SimpleDiffCallback());
        audioInfoRecycler.setAdapter(mAudioInfoAdapter);
        audioInfoRecycler.addItemDecoration(dividerItemDecoration);

        RecycleGridDivider itemDecoration = new RecycleGridDivider(getContext(), 0);
        itemDecoration.setDrawable(dividerDrawable);

        RecyclerView appInfoRecycler = view.findViewById(R.id.rv_app_info);
        appInfoRecycler.setFocusable(false);
        appInfoRecycler.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mAppInfoAdapter = new BaseListAdapter<>(R.layout.item_app_info, 5);
        appInfoRecycler.setAdapter(mAppInfoAdapter);
        appInfoRecycler.addItemDecoration(itemDecoration);
        // Item animations are off because the diff callback reports every matched row as changed,
        // so each submit rebinds all of them.
        audioInfoRecycler.setItemAnimator(null);
        // The grid is filled once at creation with a blank CPU value; later CPU readings go to
        // mCpuInfoTv through setMediaInfo.
        initAppInfo(" ");


        RecyclerView videoInfoRecyclerView = view.findViewById(R.id.rv_video_info);
        videoInfoRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mVideoInfoAdapter = new BaseListAdapter<>(R.layout.item_room_video_info, 10, null, -1, null, new SimpleDiffCallback());
        videoInfoRecyclerView.setAdapter(mVideoInfoAdapter);
        videoInfoRecyclerView.addItemDecoration(dividerItemDecoration);
        videoInfoRecyclerView.setItemAnimator(null);

        audioInfoRecycler.setItemViewCacheSize(10);
        mCpuInfoTv = view.findViewById(R.id.tv_cpu_info);
        // A tap on the root view outside any child that takes clicks closes the dialog, the same
        // as the close button.
        view.setOnClickListener(v -> dismiss());
        view.findViewById(R.id.btn_close).setOnClickListener(v -> dismiss());

        mAddVideoRowIv = view.findViewById(R.id.iv_add_audio_row);
        // One more audio row may show per tap; before any audio list arrives mAudioMediaInfo is
        // null and setAudioMediaInfo ignores the call.
        mAddVideoRowIv.setOnClickListener(v -> {
            mAudioInfoCount++;
            setAudioMediaInfo(mAudioMediaInfo);
        });

        Button btnSelectTime = view.findViewById(R.id.btn_select_time);
        btnSelectTime.setOnClickListener(v -> {
            // Four popup entries; the final else below handles tv_time_30.
            int[] viewIds = new int[]{R.id.tv_time_1, R.id.tv_time_5,R.id.tv_time_10,R.id.tv_time_30};
            View contentView = getLayoutInflater().inflate(R.layout.popupwindow_select_time, null);
            PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            int verticalPos = getResources().getDimensionPixelSize(R.dimen.xm400);
            int verticalPos2 = getResources().getDimensionPixelSize(R.dimen.xm200);

            // The popup is anchored to the button and moved up by the xm200 dimension through the
            // negative y offset.
            popupWindow.showAsDropDown(btnSelectTime, 0, -verticalPos2, Gravity.TOP);
            for (int i = 0; i < viewIds.length; i++) {
                int viewId = viewIds[i];
                TextView viewById = contentView.findViewById(viewId);
                viewById.setOnClickListener(v1 -> {
                    if (viewId == R.id.tv_time_1) {
                        // 1000 * 60 = 60000 ms; the other branches scale this by 5, 10 and 30, so
                        // 30 min is 1800000 ms.
                        mDebugTime = 1000 * 60;
                        btnSelectTime.setText("1 min");
                    } else if (viewId == R.id.tv_time_5) {
                        mDebugTime = 1000 * 60 * 5;
                        btnSelectTime.setText("5 min");
                    } else if (viewId == R.id.tv_time_10) {
                        mDebugTime = 1000 * 60 * 10;
                        btnSelectTime.setText("10 min");
                    } else {
                        mDebugTime = 1000 * 60 * 30;
                        btnSelectTime.setText("30 min");
                    }

                    popupWindow.dismiss();
                });
            }
        });
        Button btnStart = view.findViewById(R.id.btn_start);
        btnStart.setOnClickListener(v -> {
            // Logging runs for the selected time, then stops, waits 2 s, then uploads. Each tap starts
            // another thread.
            final int debugTime = mDebugTime;
            final Context appContext = v.getContext().getApplicationContext();
            // Logging starts on the UI thread at the tap; the duration was copied into debugTime
            // above, so picking another time later does not change a run already going.
            DebugLog.start();

            new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(debugTime);
                    } catch (InterruptedException e) {
                        // An interrupt ends the thread with an exception, so finish and upload are
                        // skipped for that run.
                        throw new RuntimeException(e);
                    }
                    DebugLog.finish();
                    try {
                        Thread.sleep(2 * 1000);
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                    // The application context is captured at the tap, so it stays valid even if
                    // the fragment has been detached by then.
                    AppUtils.uploadDebugFiles(appContext);
                }
            }.start();
        });
        // The key listener only logs the focused view and returns false, so every key still gets
        // its default dialog handling.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                Log.e("DebugTestTemp", "onKey " + getDialog().getCurrentFocus());
                return false;
            }
        });

        return view;
    }

    /**
     * Builds ten label/value pairs for the two-column grid. The camera is chosen from the
     * enumerated UVC device names using the preferred name from ConfigRepository. Its vid and pid
     * are shown as uppercase hex joined by a slash; for example, vid 1133 and pid 2085 give
     * "46D/825". Each lookup creates a fresh UVCCameraEnumerator.
     */
    public void initAppInfo(String cpuInfo) {
        String preferredCameraName = ConfigRepository.getInstance(getContext()).getPreferredCameraName();
        String[] nameList = new UVCCameraEnumerator(getContext()).getDeviceNames();
        String cameraName = VideoFormatUtil.getCameraName(nameList, preferredCameraName);
        int pid = new UVCCameraEnumerator(getContext()).getPid(cameraName);

        int vid = new UVCCameraEnumerator(getContext()).getVid(cameraName);

        String vidAndPid = Integer.toHexString(vid).toUpperCase() + "/" + Integer.toHexString(pid).toUpperCase();

        String fwVersion = new UVCCameraEnumerator(getContext()).getFWVersion(cameraName);
        // A null or empty firmware version is shown as a single space.
        if (TextUtils.isEmpty(fwVersion)) {
            fwVersion = " ";
        }
        List<SimpleStringData> appInfoList = new ArrayList<>();

        appInfoList.add(new SimpleStringData("IP地址", IpAddressUtils.getIPAddress(getContext())));
        appInfoList.add(new SimpleStringData("设备型号", Build.MODEL));
        appInfoList.add(new SimpleStringData("Mac地址", NetTools.getMacAddressAndIpAddress()[0]));
        appInfoList.add(new SimpleStringData("CPU占用（程序 | 本机）", cpuInfo));
        appInfoList.add(new SimpleStringData("VID/PID", vidAndPid));
        appInfoList.add(new SimpleStringData("应用内存（占比 | 占用）", DeviceUtils.getMemoryInfo(getContext())));
        appInfoList.add(new SimpleStringData("Firmware Version", fwVersion));
        appInfoList.add(new SimpleStringData("本机内存（占比 | 占用）", DeviceUtils.getStorageInfo(getContext())));
        appInfoList.add(new SimpleStringData("ViiCam SDK Version", SDKInfo.getSDKVersion()));
        appInfoList.add(new SimpleStringData("有线/无线网络", ""));
        mAppInfoAdapter.submitList(appInfoList);
    }


    /**
     * Replaces the video rows and the CPU text together; the call is dropped if either view has
     * not been created yet.
     */
    public void setMediaInfo(List<MediaInfo> mediaInfoList, String cpuInfo) {
        if (mVideoInfoAdapter != null && mCpuInfoTv != null) {
            mVideoInfoAdapter.submitList(mediaInfoList);
            mCpuInfoTv.setText(cpuInfo);
        }
    }

    /**
     * Shows at most mAudioInfoCount rows from the list. For example, with 14 entries and a limit
     * of 10, rows 0 to 9 show and the add-row icon is visible; after four taps the limit is 14,
     * all rows show and the icon is hidden. A null list is ignored.
     */
    public void setAudioMediaInfo(List<MediaInfo> mediaInfo) {
        if (mAudioInfoAdapter != null && mediaInfo != null) {
            mAudioMediaInfo = mediaInfo;
            int minSize = Math.min(mAudioInfoCount, mediaInfo.size());
            mAudioInfoAdapter.submitList(mAudioMediaInfo.subList(0, minSize));
            mAddVideoRowIv.setVisibility(mediaInfo.size() > mAudioInfoCount ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window exists by onStart, so it is dimmed to 0.9 and stretched to match the parent
        // on both axes here.
        Window window = getDialog().getWindow();
        window.setDimAmount(0.9f);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        DeviceUtils.getMemoryInfo(getContext());
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        mOnDismissListener.onDismiss(dialog);
    }


    public void show(FragmentActivity activity) {
        show(activity.getSupportFragmentManager(), "WaitDialogFragment");
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.mOnDismissListener = listener;
    }

    /**
     * Rows with equal getNumber values count as the same item. Because areContentsTheSame always
     * returns false, every matched row is rebound on each submit, so its values update even when
     * the same MediaInfo objects are changed and submitted again.
     */
    class SimpleDiffCallback extends DiffUtil.ItemCallback<MediaInfo> {

        @Override
        public boolean areItemsTheSame(@NonNull MediaInfo oldItem, @NonNull MediaInfo newItem) {
            return Objects.equals(oldItem.getNumber(), newItem.getNumber());
        }

        @Override
        public boolean areContentsTheSame(@NonNull MediaInfo oldItem, @NonNull MediaInfo newItem) {
            return false;
        }
    }
}
