/*
 * Runs an automated call loop driven by activity lifecycle events and RTC callbacks. After the
 * first resume of MainActivity, each later resume schedules a room join one second later, and each
 * onConnected schedules an exit three seconds later. In mode 1, each camera switch result
 * schedules the next switch instead. Activity references are set on create and cleared on destroy,
 * so delayed steps become no-ops once their activity is gone. A running count is written to a file
 * on external storage and shown in a red overlay TextView.
 */
package com.gartanix.mtalk.test;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.gartanix.mswhiteboardsdk.fragment.WhiteboardType;
import com.gartanix.mtalk.DialActivity;
import com.gartanix.mtalk.EnterRoom;
import com.gartanix.mtalk.MainActivity;
import com.gartanix.mtalk.R;
import com.gartanix.mtalk.RoomManager;
import com.gartanix.mtalk.data.ConfigRepository;
import com.gartanix.mtalk.monitor.LoginManagement;
import com.gartanix.mtalk.room.AbstractMzRtcListener;

import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Test extends AbstractMzRtcListener implements Application.ActivityLifecycleCallbacks {

    private PrintWriter mPrintWriter;
    private Application mApplication;
    private FragmentActivity mDialActivity;
    private FragmentActivity mMainActivity;
    private Handler mHandler;
    /**
     * Set only by switchDevice and cleared when the dial activity is destroyed, so
     * onSwitchCameraResult continues the loop only after this class has itself started a switch.
     */
    private boolean mCameraSwitch;
    private int mCallCount = 0;
    private int mSwitchCameraCount;
    private WindowManager mWindowManager;
    private TextView mTextView;
    private WindowManager.LayoutParams mLayout;
    private boolean mShow;
    /**
     * Stays false until the first MainActivity resume, so that resume only arms the flag and does
     * not join a room.
     */
    private boolean mRepeatEnterRoom;
    /**
     * Selects the counter: 0 counts room entries and answers a switch result with exitRoom, 1
     * counts camera switches and chains another switchDevice.
     */
    private int mMode = 0;

    public Test(Application application) {
        mApplication = application;
        // Bound to the main looper, so the delayed enterRoom, exitRoom and switchDevice steps run
        // on the UI thread.
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * PrintWriter(String) truncates the file, so it holds only the latest count; if the directory
     * is missing, the FileNotFoundException is rethrown unchecked.
     */
    private void writeFile(int count){
        String https = Environment.getExternalStorageDirectory().getPath()+ "/TalvoTo/Test/test";
        try {
            PrintWriter writer = new PrintWriter(https);
            writer.println("本次测试通话次数" + count);
            writer.flush();
            writer.close();
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public void start(){
    }

    /**
     * Called from every onActivityCreated, so each created activity adds another overlay view and
     * replaces mTextView and mLayout; later setText calls update only the newest view.
     */
    private void createWindowManager(Context context) {
        mWindowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        mLayout = new WindowManager.LayoutParams();

        mLayout.type = WindowManager.LayoutParams.TYPE_APPLICATION;

        // Not focusable, so key input keeps going to the activity beneath the overlay.
        mLayout.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mLayout.format = PixelFormat.RGBA_8888;
        mLayout.gravity = Gravity.START | Gravity.TOP;

        mLayout.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mLayout.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mLayout.y = 0;
        mLayout.x = 0;

        mTextView = new TextView(mApplication);
        mTextView.setBackgroundColor(mApplication.getResources().getColor(R.color.red));
        mTextView.setText("" + mCallCount);
        mTextView.setTextColor(mApplication.getResources().getColor(R.color.white));
        mWindowManager.addView(mTextView, mLayout);
    }

    /**
     * Relies on mWindowManager and mLayout having been set by createWindowManager first; it adds a
     * second overlay view showing 1, guarded by mShow.
     */
    private void showWindow(){
        if (!mShow){
            TextView tv = new TextView(mApplication);
            tv.setBackgroundColor(mApplication.getResources().getColor(R.color.red));
            tv.setText("" + 1);
            tv.setTextColor(mApplication.getResources().getColor(R.color.white));
            mWindowManager.addView(tv, mLayout);
            mShow = true;
        }
    }

    public void hideWindow(){
        if (mShow){
            mShow = false;
        }
    }

    /**
     * Moves the preferred camera to the one after it in the camera list, wrapping around. With
     * cameras [A, B, C] and preferred B, index is 1 and C is chosen. With preferred C, i becomes
     * 3, wraps to 0 and A is chosen. An unmatched name leaves index at 0, so B is chosen.
     */
    private void switchDevice() {
        if (mDialActivity == null){
            return;
        }
        mSwitchCameraCount++;
        mCameraSwitch = true;

        RoomManager instance = RoomManager.getInstance(mDialActivity);
        List<String> collect = new ArrayList<>(Arrays.asList(instance.getCameraName()));

        String cameraName = ConfigRepository.getInstance(mDialActivity).getPreferredCameraName();

        // Pick the camera after the preferred one, wrapping around
        int index = 0;
        for (int i=0; i<collect.size(); i++){
            if (TextUtils.equals(cameraName, collect.get(i))){
                index = i;
                break;
            }
        }
        int i = index + 1;
        if (i >= collect.size()){
            i = 0;
        }
            instance.switchDevice(0, null);
            // Saving the next name as preferred makes the following call advance one camera
            // further.
            ConfigRepository.getInstance(mDialActivity).setPreferredCameraName((String) collect.get(i));
        Class<? extends FragmentActivity> clazz = mDialActivity.getClass();

        try {
            // showWaitDialog is private in the dial activity
            Method showWaitDialog = clazz.getDeclaredMethod("showWaitDialog");
            showWaitDialog.setAccessible(true);
            // Any failure, such as the method not being found or an exception inside it, is
            // rethrown as a RuntimeException.
            showWaitDialog.invoke(mDialActivity);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        // In mode 1 the overlay and the file both track switches rather than calls.
        if (mMode == 1) {
            mTextView.setText("" + mSwitchCameraCount);
            writeFile(mSwitchCameraCount);
        }
    }

    /**
     * Does nothing once MainActivity has been destroyed. Otherwise it counts the attempt before
     * joining with the user's own number, and records the count only in mode 0.
     */
    private void enterRoom(){
        if (mMainActivity == null){
            return;
        }
        mCallCount++;
        LoginManagement instance = LoginManagement.getInstance(mApplication);
        EnterRoom enterRoom = new EnterRoom(mMainActivity);
        enterRoom.joinRoom(instance.getMyselfNumber(), "");
        if (mMode == 0) {
            writeFile(mCallCount);
        }
    }

    private void exitRoom() {
        RoomManager roomManager = RoomManager.getInstance(mDialActivity);
        roomManager.exitRoom(false);
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        // Each new DialActivity registers this object with RoomManager, so onConnected and
        // onSwitchCameraResult reach it.
        if (activity instanceof DialActivity){
            mDialActivity = (FragmentActivity) activity;
            RoomManager instance = RoomManager.getInstance(mDialActivity);
            instance.addMzRtcListener(this);
        }
        if (activity instanceof MainActivity){
            mMainActivity = (FragmentActivity) activity;
        }
        createWindowManager(activity);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // Every resume after the first, for example on returning from a call, schedules a rejoin
        // one second later.
        if (activity instanceof MainActivity){
            if (mRepeatEnterRoom) {
                mHandler.postDelayed(this::enterRoom, 1000);
            }
            mRepeatEnterRoom = true;
        }
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Clearing the references turns later delayed steps into no-ops, and resetting
        // mCameraSwitch stops the camera-switch chain.
        if (activity instanceof DialActivity){
            mCameraSwitch = false;
            mDialActivity = null;
        }
        if (activity instanceof MainActivity){
            mMainActivity = null;
        }
    }

    @Override
    public void onOpenWhiteboard(boolean share, WhiteboardType type, boolean isMine) {
    }

    @Override
    public void onConnected() {
        // Leaving the room three seconds after connecting ends the call, which sets up the next
        // rejoin on resume.
        mHandler.postDelayed(this::exitRoom, 3000);
    }

    @Override
    public void onSwitchCameraResult(boolean isSuccess) {
        // Ignores switch results that this class did not request.
        if (mCameraSwitch) {
            if (mMode == 0) {
                mHandler.postDelayed(this::exitRoom, 3000);
            } else if (mMode == 1){
                mHandler.postDelayed(this::switchDevice, 3000);
            }
        }

    }
}
