/*
 * A numeric keypad popup for entering a password one digit at a time. Each key child of wllGroup
 * gets touch, click and hardware-key listeners, and every path ends in click. Click either fills
 * the first empty box in llInputNumber or clears the last filled one, and mSB keeps the same
 * digits in the same order. When the last box is filled, the collected string is posted on LiveBus
 * and the popup dismisses itself.
 */
package com.gartanix.mtalk.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.example.library.utils.LogCat;
import com.gartanix.mtalk.BaseViewModel;
import com.gartanix.mtalk.R;
import com.gartanix.mtalk.data.event.LiveBus;
import com.gartanix.mtalk.databinding.PopupwindowPasswordBinding;
import com.gartanix.mtalk.dialog.base.BasePopupWindow;
import com.gartanix.mtalk.firmware.MzKeyEvent;

public class PasswordPopupWindow extends BasePopupWindow<BaseViewModel, PopupwindowPasswordBinding> {

    /**
     * Holds the entered digits. Its length must equal the number of filled boxes, because clearing
     * a box always drops the last character here.
     */
    StringBuffer mSB = new StringBuffer();

    public PasswordPopupWindow(Context mContext) {
        super(mContext);
        init();
    }

    @Override
    protected int setContentView() {
        return R.layout.popupwindow_password;
    }

    @Override
    protected int initVariableId() {
        return 24;
    }

    private void init() {
        setBackgroundDrawable(new BitmapDrawable());
        // Children 0 to 9 are tagged 1 to 10, and child 10 gets the string tag that click treats
        // as delete. Click reads the digit from the tag, with 10 standing for zero, so the child
        // order must match this layout.
        for (int i = 0; i < b.includeKeyboardPsw.wllGroup.getChildCount(); i++) {
            int finalI = i + 1;
            // Returning true consumes every touch event, so a tap is handled only here on
            // ACTION_UP and the view's own click handling is not triggered as well.
            b.includeKeyboardPsw.wllGroup.getChildAt(i).setOnTouchListener((v, event) -> {
                if(event.getAction() == MotionEvent.ACTION_UP){
                    LogCat.d("touch" );
                    click(v, finalI);
                    v.requestFocus();
                }
                return true;
            });
            b.includeKeyboardPsw.wllGroup.getChildAt(i).setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only key-up is acted on, and false is returned so the event still goes on to
                    // the view's default key handling.
                    if(event.getAction() == KeyEvent.ACTION_UP) {
                        keyevent(keyCode);
                    }
                    return false;
                }
            });
            // Covers clicks that do not come from touch, since touch events are consumed by the
            // listener above.
            b.includeKeyboardPsw.wllGroup.getChildAt(i).setOnClickListener(v -> {
                LogCat.d("click" );
                click(v, finalI);
            });

            if (finalI != 11) {
                b.includeKeyboardPsw.wllGroup.getChildAt(i).setTag(finalI);
            } else {
                b.includeKeyboardPsw.wllGroup.getChildAt(i).setTag("删除");
            }
        }
    }

    /**
     * Maps a hardware digit or delete key to its on-screen key: 1 to 9 go to children 0 to 8, 0
     * goes to child 9 and delete goes to child 10. It passes the Android key code value (KEYCODE_0
     * is 7 through KEYCODE_9 is 16, and KEYCODE_DEL is 67), then moves focus to that child so the
     * highlighted key follows the typed one.
     */
    public void keyevent(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_0) {
            onKeyUp(b.includeKeyboardPsw.wllGroup.getChildAt(9), 7);
            b.includeKeyboardPsw.wllGroup.getChildAt(9).requestFocus();
        }
        if (keyCode == KeyEvent.KEYCODE_1) {
            onKeyUp(b.includeKeyboardPsw.wllGroup.getChildAt(0), 8);
            b.includeKeyboardPsw.wllGroup.getChildAt(0).requestFocus();
        }
        if (keyCode == KeyEvent.KEYCODE_2) {
            onKeyUp(b.includeKeyboardPsw.wllGroup.getChildAt(1), 9);
            b.includeKeyboardPsw.wllGroup.getChildAt(1).requestFocus();
        }
        if (keyCode == KeyEvent.KEYCODE_3) {
            onKeyUp(b.includeKeyboardPsw.wllGroup.getChildAt(2), 10);
            b.includeKeyboardPsw.wllGroup.getChildAt(2).requestFocus();
        }
        if (keyCode == KeyEvent.KEYCODE_4) {
            onKeyUp(b.includeKeyboardPsw.wllGroup.getChildAt(3), 11);
            b.includeKeyboardPsw.wllGroup.getChildAt(3).requestFocus();
        }
        if (keyCode == KeyEvent.KEYCODE_5) {
            onKeyUp(b.includeKeyboardPsw.wllGroup.getChildAt(4), 12);
            b.includeKeyboardPsw.wllGroup.getChildAt(4).requestFocus();
        }
        if (keyCode == KeyEvent.KEYCODE_6) {
            onKeyUp(b.includeKeyboardPsw.wllGroup.getChildAt(5), 13);
            b.includeKeyboardPsw.wllGroup.getChildAt(5).requestFocus();
        }
        if (keyCode == KeyEvent.KEYCODE_7) {
            onKeyUp(b.includeKeyboardPsw.wllGroup.getChildAt(6), 14);
            b.includeKeyboardPsw.wllGroup.getChildAt(6).requestFocus();
        }
        if (keyCode == KeyEvent.KEYCODE_8) {
            onKeyUp(b.includeKeyboardPsw.wllGroup.getChildAt(7), 15);
            b.includeKeyboardPsw.wllGroup.getChildAt(7).requestFocus();
        }
        if (keyCode == KeyEvent.KEYCODE_9) {
            onKeyUp(b.includeKeyboardPsw.wllGroup.getChildAt(8), 16);
            b.includeKeyboardPsw.wllGroup.getChildAt(8).requestFocus();
        }
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            onKeyUp(b.includeKeyboardPsw.wllGroup.getChildAt(10), 67);
            b.includeKeyboardPsw.wllGroup.getChildAt(10).requestFocus();
        }

    }

    /**
     * finalI only decides which branch runs; the digit written comes from the view's tag. For
     * example, child 9 (tag 10) appends "0" and child 2 (tag 3) appends "3".
     */
    public void click(View v, int finalI) {
        if (v.getTag().equals("删除")) {
            // Walks the boxes from the end to find the last filled one. The start index equals the
            // child count, for which getChildAt returns null, so the instanceof check skips it.
            for (int i = b.llInputNumber.getChildCount(); i != -1; i--) {
                if (b.llInputNumber.getChildAt(i) instanceof TextView) {
                    TextView t = (TextView) b.llInputNumber.getChildAt(i);
                    if (!TextUtils.isEmpty(t.getText().toString())) {
                        t.setText("");
                        mSB.deleteCharAt(mSB.toString().length()-1);
                        return;
                    }
                }
            }
        }

        // If no box was filled, the delete key falls through to here with finalI 11 and is
        // ignored. Otherwise only the first empty box is filled, and then the loop breaks.
        if(finalI > 0 && finalI < 11) {
            for (int i = 0; i < b.llInputNumber.getChildCount(); i++) {
                if (b.llInputNumber.getChildAt(i) instanceof TextView) {
                    TextView t = (TextView) b.llInputNumber.getChildAt(i);
                    if (TextUtils.isEmpty(t.getText().toString())) {
                        if((int)v.getTag() == 10) {
                            mSB.append("0");
                            t.setText("0");
                        } else {
                            mSB.append(v.getTag());
                            t.setText((int) v.getTag() + "");
                        }
                        // Filling the last child completes the entry, so the whole mSB string is
                        // posted and the popup closes.
                        if(i == b.llInputNumber.getChildCount()-1) {
                            LiveBus.get().postEvent("event_account_settings_psw_modify",mSB.toString());
                            dismiss();
                        }

                        break;
                    }
                }
            }
        }
    }

    /**
     * Delete reaches click with 11 so that the delete branch runs. Other codes become a digit
     * through MzKeyEvent.getNumberString, and 0 is passed as 10 to stay within the 1 to 10 range
     * that click accepts.
     */
    public void onKeyUp(View v, int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            click(v, 11);
            return;
        }
        if (Integer.parseInt(MzKeyEvent.getNumberString(keyCode)) == 0) {
            click(v, 10);
        } else {
            click(v, Integer.parseInt(MzKeyEvent.getNumberString(keyCode)));
        }
    }
}
