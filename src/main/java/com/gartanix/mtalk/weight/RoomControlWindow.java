/*
 * Builds a white ListView of option strings inside a LinearLayout and closes it after five seconds
 * with no key input. Subclasses do the actual display in internalShow and internalDissmiss. The
 * countdown runs on a java.util.Timer thread, and its task posts dismiss() through a Handler to
 * the thread that built the window. The mShowing flag makes repeated show or dismiss calls no-ops,
 * and each real dismissal reports to the OnDismissListener, which must be set by then.
 */
package com.gartanix.mtalk.weight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.gartanix.mtalk.R;

import java.util.Timer;
import java.util.TimerTask;

public abstract class RoomControlWindow extends LinearLayout{
    protected ListView mView;
    /**
     * True from a successful show() until the next dismiss().
     */
    private boolean mShowing;
    private OnItemClickListener mOnItemClickListener;
    protected OnDismissListener mOnDismissListener;
    private Timer mShowControlTimer = new Timer();
    private final Handler mHandler = new Handler();
    private String mNumber;
    private final Context mContext;
    public RoomControlWindow(Context context, String[] strs, String number) {
        super(context);
        mContext = context;
        mNumber = number;
        mView = new ListView(context);
        mView.setDivider(null);
        mView.setSelector(R.drawable.room_chat_control_dialog_bg_selector);
        mView.setBackgroundColor(Color.WHITE);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(context, R.layout.list_textview_item, strs);
        mView.setAdapter(arrayAdapter);

        // show() restarts the countdown on a fresh Timer, replacing this one.
        mShowControlTimer.schedule(new ControlDialogTimerTask(), 5000);
        mView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 按下手机按键时，重新计时
                mShowControlTimer.cancel();
                // A cancelled Timer accepts no new tasks, so each restart needs a fresh one.
                // Returning false leaves the key to the list's normal handling.
                mShowControlTimer = new Timer();
                mShowControlTimer.schedule(new ControlDialogTimerTask(), 5000);
                return false;
            }
        });
        mView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener must be set. The position indexes the strs array passed to the
                // constructor.
                mOnItemClickListener.onItemClick(position);
                dismiss();
            }
        });
        addView(mView);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // back即消失dialog
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            dismiss();
        }
        // The release of Back still dispatches normally after the dismissal.
        return super.dispatchKeyEvent(event);
    }

    public void show(View anchor) {
        if (mShowing) {
            return;
        }
        mShowControlTimer.cancel();
        mShowControlTimer = new Timer();
        mShowControlTimer.schedule(new ControlDialogTimerTask(), 5000);
        mShowing = true;
        internalShow(anchor);
    }

    public void dismiss() {
        if (!mShowing) {
            return;
        }
        mShowing = false;
        // Cancelling stops a pending countdown. A task already posted reaches dismiss() with
        // mShowing false and returns at once.
        mShowControlTimer.cancel();
        internalDissmiss();
        mOnDismissListener.OnDismiss();
    }

    public String getNumber() {
        return mNumber;
    }

    protected abstract void internalShow(View anchor);

    protected abstract void internalDissmiss();
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnDismissListener {
        void OnDismiss();
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }
    // 计时器
    class ControlDialogTimerTask extends TimerTask {

        @Override
        public void run() {
            // The task runs on the Timer thread, so the dismissal is posted to the Handler's
            // thread, where view calls are allowed.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // No dismissal is attempted while the hosting activity is finishing.
                    if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
                        return;
                    }
                    dismiss();
                }
            });
        }
    }
}
