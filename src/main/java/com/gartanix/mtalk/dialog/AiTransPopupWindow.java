/*
 * Popup list of language choices for translation settings. A constructor picks a string table by
 * function number and version, then turns it into beans that all carry the selected position. init
 * binds those beans to a RecyclerView whose rows mark the selected entry, tell the listener about
 * clicks and focus changes, and dismiss the popup on click. The static tables are built in textual
 * order, so FREE_RES_IDS and the static block both rely on COMMON_LANG_SUFFIX being declared above
 * them.
 */
package com.gartanix.mtalk.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartanix.mtalk.BaseViewModel;
import com.gartanix.mtalk.R;
import com.gartanix.mtalk.data.AiTransItemBean;
import com.gartanix.mtalk.databinding.PopupwindowAiTransBinding;
import com.gartanix.mtalk.dialog.base.BasePopupWindow;

import java.util.ArrayList;
import java.util.List;

public class AiTransPopupWindow extends BasePopupWindow<BaseViewModel, PopupwindowAiTransBinding> {
    /**
     * Twenty-seven language names with no follow-system entry. It is the whole list for function 3
     * in the full version and the tail appended to both FULL tables.
     */
    public static final int[] COMMON_LANG_SUFFIX = {
            R.string.meeting_record_setting_speech_chinese,
            R.string.meeting_record_setting_translation_language_english,
            R.string.language_cantonese,
            R.string.language_japanese,
            R.string.language_german,
            R.string.language_korean,
            R.string.language_russian,
            R.string.language_french,
            R.string.language_portuguese,
            R.string.language_arabic,
            R.string.language_italian,
            R.string.language_spanish,
            R.string.language_indonesian,
            R.string.language_thai,
            R.string.language_turkish,
            R.string.language_ukrainian,
            R.string.language_vietnamese,
            R.string.language_filipino,
            R.string.language_malay,
            R.string.language_polish,
            R.string.language_hindi,
            R.string.language_czech,
            R.string.language_danish ,
            R.string.language_finnish,
            R.string.language_icelandic,
            R.string.language_norwegian,
            R.string.language_swedish
    };
    public static int[] LOCAL_FREE_RES_IDS = {
            R.string.follow_the_local_system ,
            R.string.meeting_record_setting_speech_chinese,
            R.string.meeting_record_setting_translation_language_english
    };
    /**
     * The first two entries of COMMON_LANG_SUFFIX, copied at class initialization.
     */
    public final static int[] FREE_RES_IDS = new int[]{
            AiTransPopupWindow.COMMON_LANG_SUFFIX[0],
            AiTransPopupWindow.COMMON_LANG_SUFFIX[1]
    };
    public static int[] REMOTE_FREE_RES_IDS = {
            R.string.follow_the_remote_system,
            R.string.meeting_record_setting_speech_chinese,
            R.string.meeting_record_setting_translation_language_english
    };
    /**
     * These start with one entry each. The static block replaces each with that entry plus all of
     * COMMON_LANG_SUFFIX, giving 28 entries.
     */
    public static int[] FULL_LOCAL_RES_IDS = {R.string.follow_the_local_system};
    public static int[] FULL_REMOTE_RES_IDS = {R.string.follow_the_remote_system};
    /**
     * A follow-remote entry followed by the same languages in the same order as
     * COMMON_LANG_SUFFIX, so its contents equal FULL_REMOTE_RES_IDS after the static block.
     */
    public final static int[] fullAllResIds = new int[]{
            R.string.follow_the_remote_system,

            R.string.meeting_record_setting_speech_chinese,
            R.string.meeting_record_setting_translation_language_english,

            R.string.language_cantonese,
            R.string.language_japanese,
            R.string.language_german,
            R.string.language_korean,
            R.string.language_russian,
            R.string.language_french,
            R.string.language_portuguese,
            R.string.language_arabic,
            R.string.language_italian,
            R.string.language_spanish,
            R.string.language_indonesian,
            R.string.language_thai,
            R.string.language_turkish,
            R.string.language_ukrainian,
            R.string.language_vietnamese,
            R.string.language_filipino,
            R.string.language_malay,
            R.string.language_polish,
            R.string.language_hindi,
            R.string.language_czech,
            R.string.language_danish ,
            R.string.language_finnish,
            R.string.language_icelandic,
            R.string.language_norwegian,
            R.string.language_swedish
    };
    /**
     * Copies array1 and then array2 into a new array. Example: with lengths 1 and 27, the second
     * copy starts at index 1 and the result has 28 entries.
     */
    private static int[] concatArray(int[] array1, int[] array2) {
        int[] resultArray = new int[array1.length + array2.length];
        System.arraycopy(array1, 0, resultArray, 0, array1.length);
        System.arraycopy(array2, 0, resultArray, array1.length, array2.length);
        return resultArray;
    }
    static {
        FULL_LOCAL_RES_IDS = concatArray(FULL_LOCAL_RES_IDS,COMMON_LANG_SUFFIX);
        FULL_REMOTE_RES_IDS = concatArray(FULL_REMOTE_RES_IDS,COMMON_LANG_SUFFIX);
    }
    List<AiTransItemBean> mList = new ArrayList<>(0);
    AiTransOnItemClick mListener;
    private int mSelectPosition;

    public void setListener(AiTransOnItemClick mListener) {
        this.mListener = mListener;
    }

    public AiTransPopupWindow(Context context, int function, boolean fullVersion, int selectPosition) {
        super(context, true);
        mSelectPosition = selectPosition;
        // The cast requires the context to be an Activity.
        setBackgroundAlpha((Activity) mContext, 1.0f);
        int[] array;
        // Function 3 gets languages only, function 1 gets the local follow-system tables, and any
        // other value gets the remote ones. fullVersion picks the long table over the short free
        // one. Example: function 2 with fullVersion false yields the three entries of
        // REMOTE_FREE_RES_IDS.
        if (function == 3 && fullVersion) {
            array = COMMON_LANG_SUFFIX;
        } else if (function == 3) {
            array = FREE_RES_IDS;
        } else if (function == 1 && fullVersion) {
            array = FULL_LOCAL_RES_IDS;
        } else if (function == 1) {
            array = LOCAL_FREE_RES_IDS;
        } else if (fullVersion) {
            array = FULL_REMOTE_RES_IDS;
        } else {
            array = REMOTE_FREE_RES_IDS;
        }
        // mList must be filled before init, which hands it to the adapter.
        mList = int2String(mSelectPosition, array);
        init();
    }

    public AiTransPopupWindow(Context context, int selectPosition, String[] strArray) {
        super(context, true);
        mSelectPosition = selectPosition;
        setBackgroundAlpha((Activity) mContext, 1.0f);
        mList = int2String(mSelectPosition, strArray);
        init();
    }

    private void init() {
        BaseQuickAdapter<AiTransItemBean, BaseViewHolder> adapter = new BaseQuickAdapter<AiTransItemBean, BaseViewHolder>(R.layout.item_ai_trans, mList) {
            @Override
            protected void convert(final BaseViewHolder helper, final AiTransItemBean item) {
                // Every bean carries the same selected position, so only the row at that layout
                // position shows the check mark and requests focus.
                if (helper.getLayoutPosition() == item.getPosition()) {
                    helper.getView(R.id.tv_item_content).requestFocus();
                    helper.setVisible(R.id.ivSelect, true);
                } else {
                    helper.setVisible(R.id.ivSelect, false);
                }
                helper.setText(R.id.tv_item_content, item.getRes());
                // The listener gets the row position and its displayed text, and then the popup
                // dismisses itself.
                helper.getView(R.id.tv_item_content).setOnClickListener(view -> {
                    if (mListener != null) {
                        mListener.onItemClick(view, helper.getLayoutPosition(), item.getRes());
                    }
                    dismiss();
                });
                helper.getView(R.id.tv_item_content).setFocusable(true);
                helper.getView(R.id.tv_item_content).setOnFocusChangeListener((view, hasFocus) -> {
                    if (mListener != null) {
                        mListener.onItemFocusChange(view, helper.getLayoutPosition(), item.getRes());
                    }
                    helper.setImageResource(R.id.ivSelect, hasFocus ? R.drawable.ic_choice_unfocus : R.drawable.ic_choice_focus);
                    // A row that loses focus turns orange only if it is the selected row; a
                    // focused row is white. Example: with selection 2, row 2 losing focus turns
                    // orange, while row 3 losing focus stays white.
                    boolean select = !hasFocus && helper.getLayoutPosition() == item.getPosition();
                    helper.setTextColor(R.id.tv_item_content, mContext.getResources().getColor(select ? R.color.orange1 : R.color.white));
                });
            }
        };
        b.rv.setLayoutManager(new LinearLayoutManager(mContext));
        b.rv.setAdapter(adapter);
    }

    private List<AiTransItemBean> int2String(int position, int[] resInt) {
        List<AiTransItemBean> list = new ArrayList<>(0);
        // The strings are resolved once, here, from the context's resources, and the beans keep
        // those texts.
        for (int ele : resInt) {
            list.add(new AiTransItemBean(position, mContext.getResources().getString(ele)));
        }
        return list;
    }

    private List<AiTransItemBean> int2String(int position, String[] strArray) {
        List<AiTransItemBean> list = new ArrayList<>(0);
        for (String ele : strArray) {
            list.add(new AiTransItemBean(position, ele));
        }
        return list;
    }

    @Override
    protected int initVariableId() {
        return 24;
    }

    @Override
    protected int setContentView() {
        return R.layout.popupwindow_ai_trans;
    }

    /**
     * Both callbacks receive the row's layout position and the string shown in that row.
     */
    public interface AiTransOnItemClick {
        void onItemClick(View view, int postion, String data);

        void onItemFocusChange(View view, int postion, String data);
    }

}
