/*
 * Record settings dialog in which the constructor only stores initial values and show() creates,
 * fills and sizes the views. show() must run before dismiss() or any click, because the
 * AlertDialog, checkboxes and spinners are created there. On a button press, onClick reads the
 * current checkbox and spinner states into a RecordSetting. It passes that with the button's index
 * in mBtnId to OnClickEvent, then closes the dialog.
 */
package com.gartanix.mtalk.weight;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.gartanix.mtalk.R;
import com.gartanix.mtalk.data.RecordSetting;
import com.gartanix.mtalk.util.AppUtils;
import com.gartanix.mtalk.util.EncodingUtils;
import com.gartanix.mtalk.util.ScaleUtils;

public class MConferenceRecordSettingDialog implements View.OnClickListener {
    private Context mContext;
    private AlertDialog mAlertDialog;

    //是否录制
    private boolean mRecordEnable;
    private boolean mTranslationEnable;
    //语言类型
    private int mLanguage;
    private int mShowMode;
    //是否是暂停录制
    private boolean mPause;
    private int mSpeechLanguage;

    private String mUrl;

    private CheckBox mRecordCB;
    private CheckBox mTranslationCB;
    private MSpinner mLanguageSpinner;
    private MSpinner mShowModeSpinner;
    private MSpinner mSpeechLanguageSpinner;


    private OnClickEvent mOnClickEvent;
    /**
     * The order sets the position reported to OnClickEvent: 0 confirm, 1 back, 2 pause record, 3
     * stop record.
     */
    private int[] mBtnId = {R.id.btn_confirm, R.id.btn_back, R.id.btn_pause_record, R.id.btn_stop_record};

    /**
     * showMode precedes language here, the same order in which RecordSetting receives them in
     * onClick.
     */
    public MConferenceRecordSettingDialog(Context context, boolean recordEnable, boolean translationEnable, int showMode, int language, boolean pause, String url, int speechLanguage) {
        mContext = context;
        mUrl = url;
        mRecordEnable = recordEnable;
        mTranslationEnable = translationEnable;
        mLanguage = language;
        mShowMode = showMode;
        mPause = pause;
        mSpeechLanguage = speechLanguage;
    }

    public void show() {
        mAlertDialog = AppUtils.getDialog(mContext);

        View view = LayoutInflater.from(mContext).inflate(R.layout.conference_record_setting, null);

        mAlertDialog.setContentView(view);
        // A null background removes the window's own drawable, leaving only the layout's
        // background visible.
        mAlertDialog.getWindow().setBackgroundDrawable(null);

        float scale = ScaleUtils.getScale(mContext);
        WindowManager.LayoutParams attributes = mAlertDialog.getWindow().getAttributes();
        // Base sizes are multiplied by the device scale; with scale 1.5 the window becomes 900 by
        // 420 pixels.
        attributes.width = (int) (600 * scale);
        attributes.height = (int) (280 * scale);
        mAlertDialog.getWindow().setAttributes(attributes);

        ImageView ivQrCode = view.findViewById(R.id.iv_qr_code);

        mRecordCB = view.findViewById(R.id.cb_record_enable);
        mTranslationCB = view.findViewById(R.id.cb_translation_enable);
        mRecordCB.setChecked(mRecordEnable);
        mTranslationCB.setChecked(mTranslationEnable);

        Bitmap logo = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.qr_code_icon);
        Matrix matrix = new Matrix();
        // Shrinks the logo to a third on each axis before it goes into the QR code, so a 300-pixel
        // icon becomes 100 pixels.
        matrix.postScale(0.33f, 0.33f);
        logo = Bitmap.createBitmap(logo, 0, 0, logo.getWidth(), logo.getHeight(), matrix, true);
        final Bitmap qrBitmap = EncodingUtils.createQRCode(mUrl, 143, 143, logo);
        ivQrCode.setImageBitmap(qrBitmap);


        mLanguageSpinner = view.findViewById(R.id.ms_translation_language);
        mShowModeSpinner = view.findViewById(R.id.ms_show_mode);
        mSpeechLanguageSpinner = view.findViewById(R.id.ms_speech_language);

        // The list order defines the index: mSpeechLanguage selects auto, Chinese or English in
        // this order, and getIndex reports back in the same order.
        int[] speechLanguageId = {R.string.meeting_record_setting_language_auto, R.string.meeting_record_setting_speech_chinese, R.string.meeting_record_setting_translation_language_english};
        String[] strings = new String[speechLanguageId.length];
        for (int i = 0; i < strings.length; i++) {
            strings[i] = mContext.getResources().getString(speechLanguageId[i]);
        }

        mSpeechLanguageSpinner.setData(strings);
        // mSpeechLanguage has to match a position in this three-entry list.
        mSpeechLanguageSpinner.setIndex(mSpeechLanguage);

        int[] languageId = {R.string.meeting_record_setting_translation_language_simplified_chinese, R.string.meeting_record_setting_translation_language_traditional_chinese, R.string.meeting_record_setting_translation_language_english};
        String[] strings1 = new String[languageId.length];
        for (int i = 0; i < strings1.length; i++) {
            strings1[i] = mContext.getResources().getString(languageId[i]);
        }

        mLanguageSpinner.setData(strings1);
        // mLanguage indexes simplified Chinese, traditional Chinese and English in this order.
        mLanguageSpinner.setIndex(mLanguage);

        // Two entries, so mShowMode is 0 for single line or 1 for multi line.
        int[] showModeId = {R.string.meeting_record_setting_show_mode__single_line, R.string.meeting_record_setting_show_mode__multi_line};
        String[] strings2 = new String[showModeId.length];
        for (int i = 0; i < strings2.length; i++) {
            strings2[i] = mContext.getResources().getString(showModeId[i]);
        }

        mShowModeSpinner.setData(strings2);
        mShowModeSpinner.setIndex(mShowMode);


        for (int i : mBtnId) {
            view.findViewById(i).setOnClickListener(this);
        }


        Button btnPauseRecord = view.findViewById(R.id.btn_pause_record);
        // The label reflects the current state: while paused the button offers start, otherwise it
        // offers pause.
        btnPauseRecord.setText(mPause ? R.string.meeting_record_setting_start : R.string.meeting_record_setting_pause);
    }


    public void dismiss() {
        mAlertDialog.dismiss();
    }

    @Override
    public void onClick(View view) {
        for (int i = 0; i < mBtnId.length; i++) {
            if (view.getId() == mBtnId[i]) {
                RecordSetting recordSetting = new RecordSetting(mRecordCB.isChecked(), mTranslationCB.isChecked(), mShowModeSpinner.getIndex(), mLanguageSpinner.getIndex(), mSpeechLanguageSpinner.getIndex());
                // mOnClickEvent is called without a null check, so setOnClickEvent must be called
                // before the user can press a button.
                mOnClickEvent.onClick(i, recordSetting);
                break;
            }
        }
        // Runs after every click routed here, whether or not a button in mBtnId matched.
        dismiss();
    }


    public void setOnClickEvent(OnClickEvent onClickEvent) {
        mOnClickEvent = onClickEvent;
    }

    public interface OnClickEvent {
        void onClick(int position, RecordSetting recordSetting);
    }
}
