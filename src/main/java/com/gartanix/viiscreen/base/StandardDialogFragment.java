/*
 * Shows a frameless, dimmed dialog from a layout id. It fills whichever optional parts the layout
 * contains: ok and cancel buttons, an icon, a title, content text and a QR code image. Setters
 * store their value and also apply it at once if the view exists, and onCreateView replays every
 * stored value after inflating, so setters work both before and after showing. Button taps report
 * to the click or cancel listener and then dismiss. onStart applies gravity, bottom padding and
 * dim amount to the window. showAllowingStateLoss adds the fragment with a state-loss commit after
 * setting DialogFragment's shown flags by reflection.
 */
package com.gartanix.viiscreen.base;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.gartanix.viiscreen.CreateQRImage;
import com.gartanix.viiscreen.R;

import java.lang.reflect.Field;

public class StandardDialogFragment extends DialogFragment {
    private static final String KEY_LAYOUT_ID = "layout_id";
    private int mLayoutId;
    protected OnClickListener mOnClickListener;
    private OnCancelListener mOnCancelListener;
    private OnDismissListener mOnDismissListener;
    /**
     * -1 means "not set" for gravity, the ids and the dim amount; onStart skips -1 values and the
     * id setters skip anything below 0.
     */
    private int mGravity = -1;
    private int mIconId = -1;
    private int mTitleTextId = -1;
    private int mContentId = -1;
    private String mTitleText;
    private String mContentText;
    private String mQrString;
    private float mDimAmount = -1;

    private View mRootView;

    public StandardDialogFragment() {
        this(0);
    }

    public StandardDialogFragment(int layoutId) {
        super();
        // setStyle has to run before the dialog is created, so it is done in the constructor.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AlertDialog);
        mLayoutId = layoutId;
        // Every instance dims at 0.8 unless setDimAmount changes it before onStart.
        setDimAmount(.8f);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mLayoutId = savedInstanceState.getInt(KEY_LAYOUT_ID, mLayoutId);
            // The listeners and values live only in the instance the caller built, so a restored
            // dialog closes.
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_LAYOUT_ID, mLayoutId);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The setters below look up their views in this root.
        mRootView = inflater.inflate(mLayoutId, null);
        View btnOk = mRootView.findViewById(R.id.btn_ok);
        View btnCancel = mRootView.findViewById(R.id.btn_cancel);
        if (btnOk != null) {
            btnOk.setOnClickListener(v -> {
                if (mOnClickListener != null) {
                    // Ok reports button index 0 to the DialogInterface listener, then dismisses
                    // whether or not a listener is set.
                    mOnClickListener.onClick(getDialog(), 0);
                }
                dismiss();
            });
        }

        if (btnCancel != null) {
            btnCancel.setOnClickListener(v -> {
                if (mOnCancelListener != null) {
                    mOnCancelListener.onCancel(getDialog());
                }
                dismiss();
            });
        }

        ImageView imageView = mRootView.findViewById(R.id.imageView);
        // The QR image is drawn only when the layout has imageView and setQrString was called
        // before the view was created.
        if (imageView != null && !TextUtils.isEmpty(mQrString)) {
            Resources resources = getActivity().getResources();
            // The bitmap's edge length in pixels comes from the xm240 dimension.
            int size = resources.getDimensionPixelSize(R.dimen.xm240);
            CreateQRImage image = new CreateQRImage();
            Bitmap bitmap = image.createQRImage(mQrString, size);
            imageView.setImageBitmap(bitmap);
        }

        // Replays the stored values. A non-empty title or content string overrides its resource
        // id, because it writes the same TextView afterwards.
        setIconId(mIconId);
        setTitleTextId(mTitleTextId);
        setTitleText(mTitleText);
        setContentId(mContentId);
        setContentText(mContentText);
        return mRootView;
    }


    @Override
    public void onStart() {
        super.onStart();
        // getDialog() is null when the fragment is not shown as a dialog, and then no window
        // settings apply.
        if (getDialog() == null) {
            return;
        }
        if (mGravity != -1) {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.gravity = mGravity;
            // Only bottom vertical gravity adds xm40 pixels of bottom padding to the decor view,
            // lifting the dialog off the screen edge.
            if ((mGravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
                int marginBottom = getResources().getDimensionPixelSize(R.dimen.xm40);
                View decorView = window.getDecorView();
                decorView.setPadding(0, 0, 0, marginBottom);
            }
            getDialog().getWindow().setAttributes(attributes);
        }

        if (mDimAmount != -1) {
            // A missing window ends onStart before the dim flag is set.
            if (getDialog().getWindow() == null) {
                return;
            }
            getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getDialog().getWindow().setDimAmount(mDimAmount);
        }
    }


    public void setOnDismissListener(OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

    public void setDimAmount(float amount) {
        mDimAmount = amount;
    }

    public void setGravity(int gravity) {
        mGravity = gravity;
    }

    public void setIconId(int iconId) {
        mIconId = iconId;
        // Negative ids, including the -1 default, are only stored and leave the view untouched.
        if (iconId >= 0 && mRootView != null) {
            ImageView iconView = mRootView.findViewById(R.id.iv_icon);
            if (iconView != null) {
                iconView.setImageResource(iconId);
            }
        }
    }

    public void setTitleTextId(int titleTextId) {
        mTitleTextId = titleTextId;
        if (titleTextId >= 0 && mRootView != null) {
            TextView textView = mRootView.findViewById(R.id.tv_title);
            // Precondition: with an id of 0 or more, the layout must contain tv_title, because the
            // lookup is used without a null check.
            textView.setText(titleTextId);
        }
    }

    public void setTitleText(String titleText) {
        mTitleText = titleText;
        // Empty or null text is stored but leaves the current view text as it is.
        if (!TextUtils.isEmpty(titleText) && mRootView != null) {
            TextView textView = mRootView.findViewById(R.id.tv_title);
            textView.setText(mTitleText);
        }
    }

    public void setContentId(int contentId) {
        mContentId = contentId;
        if (contentId >= 0 && mRootView != null) {
            TextView tvContent = mRootView.findViewById(R.id.tv_content);
            // Same precondition as the title: tv_content must exist in the layout.
            tvContent.setText(contentId);
        }
    }


    public void setContentText(String contentText) {
        mContentText = contentText;
        if (!TextUtils.isEmpty(contentText) && mRootView != null) {
            TextView tvContent = mRootView.findViewById(R.id.tv_content);
            tvContent.setText(mContentText);
        }
    }

    public void setQrString(String qrString) {
        mQrString = qrString;
    }

    public void setOnCancelListener(OnCancelListener onCancelListener) {
        mOnCancelListener = onCancelListener;
    }


    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public void show(FragmentActivity activity, String tag) {
        FragmentManager manager = activity.getSupportFragmentManager();
        show(manager.beginTransaction(), tag);
    }

    public void showAllowingStateLoss(FragmentActivity activity, String tag) {
        // Sets the two flags that DialogFragment.show() sets, then commits with
        // commitAllowingStateLoss, which does not throw after the activity's state has been saved.
        setBooleanField("mDismissed", false);
        setBooleanField("mShownByMe", true);
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    /**
     * Same as the activity overload, but for a given manager such as a child fragment manager.
     */
    public void showAllowingStateLoss(FragmentManager fm, String tag) {
        setBooleanField("mDismissed", false);
        setBooleanField("mShownByMe", true);
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    // Sets DialogFragment's private state flags so it can be added without the state check in show()
    private void setBooleanField(String fieldName, boolean value) {
        // A missing field or an access failure is only printed; the caller still goes on to add
        // and commit.
        try {
            Field field = DialogFragment.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.setBoolean(this, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // The caller's listener runs after DialogFragment's own dismiss handling.
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(dialog);
        }
    }
}
