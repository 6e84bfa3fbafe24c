package com.gartanix.mtalk.weight;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartanix.mtalk.DialActivity;
import com.gartanix.mtalk.IncomingDeal;
import com.gartanix.mtalk.MainActivity;
import com.gartanix.mtalk.R;
import com.gartanix.mtalk.RoomManager;
import com.gartanix.mtalk.data.source.CallLogSource;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Floating overlay shown for an incoming call. It is added to the window manager in show() and
 * removed only by closeDesk(). The Timer is cancelled there, so one instance serves one call.
 */
public class IncomingFloatWindow extends LinearLayout {
    private IncomingDeal mIncomingDeal;
    private WindowManager.LayoutParams mLayout;
    private WindowManager mWindowManager;
    private final String mNumber;
    private final String mName;
    private LinearLayout mView;
    private boolean mAnswered;

    private TextView mAnswerTv;
    private TextView mRefuseTv;
    private final Timer mTimer = new Timer();
    private final Handler mHandler = new Handler();
    private boolean mClosed;
    private boolean mRoomChat;
    private RoomManager mRoomManager;
    private  final int mTaskId;
    public IncomingFloatWindow(Context context, String number, String name, int taskId) {
        super(context);
        mNumber = number;
        mName = name;
        mTaskId = taskId;
        LayoutInflater.from(context).inflate(R.layout.windows, this);
        initView();
        createWindowManager();
        mRoomManager=RoomManager.getInstance(context);
        // Auto-refuse after 60 * 1000 ms = 60 s. The TimerTask runs on the Timer's own thread, so
        // it posts to mHandler, which is bound to the constructing thread's looper, and refuseCall
        // then runs there.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        refuseCall();
                    }
                });
            }
        },  60 * 1000);
    }

    private void initView() {
        TextView mNumberText = findViewById(R.id.incoming_number);
        mNumberText.setText(mNumber);
        TextView mNameText = findViewById(R.id.incoming_name);
        mNameText.setText(mName);
        mAnswerTv = findViewById(R.id.incoming_answer);
        mRefuseTv = findViewById(R.id.incoming_refuse);
        findViewById(R.id.iv_windows_anwser).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                answer();
            }
        });
        findViewById(R.id.iv_windows_resufe).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                refuseCall();
            }
        });
        // MENU or F6 on the focused answer button answers. Returning false leaves the key
        // unconsumed, so default handling still runs.
        findViewById(R.id.iv_windows_anwser).setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (i == KeyEvent.KEYCODE_MENU || i == KeyEvent.KEYCODE_F6) {
                    answer();
                }

                return false;
            }
        });
        findViewById(R.id.iv_windows_resufe).setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (i == KeyEvent.KEYCODE_MENU || i == KeyEvent.KEYCODE_F6) {
                    answer();
                }

                return false;
            }
        });
    }

    private void createWindowManager() {
        mWindowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        mLayout = new WindowManager.LayoutParams();
        // System-alert type so the window can sit above other apps' windows, not just inside an
        // activity.
        mLayout.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        mLayout.flags = WindowManager.LayoutParams.FLAG_LOCAL_FOCUS_MODE;
        mLayout.format = PixelFormat.RGBA_8888;
        mLayout.gravity = Gravity.TOP | Gravity.RIGHT;
        mLayout.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mLayout.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // With TOP | RIGHT gravity, x is measured from the right edge, so this insets the window
        // 30 px from the top-right corner.
        mLayout.y = 30;
        mLayout.x = 30;

        Rect rect = new Rect();
    }

    public void show() {
        //windows 显示到屏幕上
        mWindowManager.addView(IncomingFloatWindow.this, mLayout);
        // Created only after the view is attached. Its key callback leads to the same answer()
        // path as the buttons.
        mIncomingDeal = new IncomingDeal(new IncomingDeal.KeyCallback() {
            @Override
            public void onClick() {
                answer();
            }
        }, getContext(), mNumber, false);
    }

    private void answer() {
        Log.d("TimTest","answer");
        // Click, key and IncomingDeal paths all end here. These flags make answering happen at
        // most once, and never after refuseCall() or a missed call.
        if (mAnswered || mClosed){
            return;
        }
        mAnswered = true;
        mRoomManager.answer(mNumber,null,null);
        // Cancels the auto-refuse timer and detaches the overlay before the call screen starts.
        closeDesk();
        Intent intent = new Intent(getContext(), DialActivity.class);
        intent.putExtra("com.gartanix.mtalk.MZBUNBER", mNumber);
        intent.putExtra("app_outside_answer", true);
        intent.putExtra("call_answered", true);
        intent.putExtra("taskId",mTaskId);
        intent.putExtra("roomCall",mRoomChat);
        // Extras carry the number, the answered flags, the task id and the room flag for
        // DialActivity.
        MainActivity.getContext().startActivity(intent);
    }

    /**
     * Setting mClosed makes any later answer() a no-op before the room is exited.
     */
    public void refuseCall() {
        mClosed = true;
        mRoomManager.exitRoom(false);
    }

    private void closeDesk() {
        // A cancelled java.util.Timer cannot schedule again.
        mTimer.cancel();
        mWindowManager.removeView(IncomingFloatWindow.this);
        if (mIncomingDeal != null) {
            mIncomingDeal.stopCheck();
            mIncomingDeal = null;
        }
    }

    public void onConnectState(int serverConnectedState, int cameraState) {
        // State 3 is handled as a missed call. It is logged with duration 0 and the overlay is
        // closed.
        if (serverConnectedState == 3) {
            //未接电话
            mClosed = true;
            CallLogSource.getInstance(getContext()).save(mNumber, "\u672a\u63a5", System.currentTimeMillis(), 0L, null);
            closeDesk();
        }
    }

    public void setRoomChat(boolean roomChat) {
        mRoomChat=roomChat;
    }
}
