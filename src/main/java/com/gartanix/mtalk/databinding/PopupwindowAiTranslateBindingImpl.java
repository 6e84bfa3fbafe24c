/*
 * Implements the AI translation settings binding. mapBindings walks the root into a 26-slot array
 * using twenty-five id mappings. The private constructor casts slots 1 to 25 into the superclass
 * fields and keeps slot 0, the root LinearLayout, privately. Construction tags the root and calls
 * invalidateAll, leaving a rebind pending. mDirtyFlags, under the instance lock, is the shared
 * state: invalidateAll sets it, hasPendingBindings tests it and executeBindings clears it without
 * writing to views.
 */
package com.gartanix.mtalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.gartanix.mtalk.R;

public class PopupwindowAiTranslateBindingImpl extends PopupwindowAiTranslateBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Slots run from 1 to 25 in put order, leaving 0 to the root. A new view needs a new slot
    // here, a larger array size below and a new cast in the constructor.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.ll_dial_ai_translate, 1);
    sViewsWithIds.put(R.id.iv_dial_setting_back, 2);
    sViewsWithIds.put(R.id.tv_title, 3);
    sViewsWithIds.put(R.id.btn_show_engine, 4);
    sViewsWithIds.put(R.id.rl_local_audio_to_text_language, 5);
    sViewsWithIds.put(R.id.tv_local_audio_to_text_language, 6);
    sViewsWithIds.put(R.id.rl_remote_voice_to_text, 7);
    sViewsWithIds.put(R.id.tv_remote_audio_to_text_language, 8);
    sViewsWithIds.put(R.id.rl_speech_engine, 9);
    sViewsWithIds.put(R.id.tv_speech_engine, 10);
    sViewsWithIds.put(R.id.rl_remote_speech_engine, 11);
    sViewsWithIds.put(R.id.tv_remote_speech_engine, 12);
    sViewsWithIds.put(R.id.rl_translate_engine, 13);
    sViewsWithIds.put(R.id.tv_translate_engine, 14);
    sViewsWithIds.put(R.id.rl_voice_to_text, 15);
    sViewsWithIds.put(R.id.sc_voice_to_text, 16);
    sViewsWithIds.put(R.id.rl_ai_translate, 17);
    sViewsWithIds.put(R.id.sc_ai_translate, 18);
    sViewsWithIds.put(R.id.rl_translate, 19);
    sViewsWithIds.put(R.id.tv_translate, 20);
    sViewsWithIds.put(R.id.rl_meeting_record, 21);
    sViewsWithIds.put(R.id.sc_meeting_record, 22);
    sViewsWithIds.put(R.id.iv_qr_code_summary, 23);
    sViewsWithIds.put(R.id.tv_meeting_record_tip, 24);
    sViewsWithIds.put(R.id.v_outside, 25);
  }

  // views
  @NonNull
  private final LinearLayout mboundView0;

  private long mDirtyFlags = -1L;

  public PopupwindowAiTranslateBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 26 is the root at slot 0 plus slots 1 to 25; a smaller count would leave the higher slots
    // out of the array.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
  }

  private PopupwindowAiTranslateBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Arguments follow the superclass parameter order, not slot order: btnShowEngine comes from
    // slot 4 and ivDialSettingBack from slot 2, so check each index against the table above.
    super(bindingComponent, root, 0
            , (android.widget.Button) bindings[4]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.RelativeLayout) bindings[17]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.RelativeLayout) bindings[21]
            , (android.widget.RelativeLayout) bindings[11]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.RelativeLayout) bindings[9]
            , (android.widget.RelativeLayout) bindings[19]
            , (android.widget.RelativeLayout) bindings[13]
            , (android.widget.RelativeLayout) bindings[15]
            , (androidx.appcompat.widget.SwitchCompat) bindings[18]
            , (androidx.appcompat.widget.SwitchCompat) bindings[22]
            , (androidx.appcompat.widget.SwitchCompat) bindings[16]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[14]
            , (android.view.View) bindings[25]
    );
    // The root LinearLayout has no public field; ll_dial_ai_translate at slot 1 is a separate view
    // inside it.
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    // 24 is the id of the viewmodel variable
    if (24 == variableId) {
      // A value that is not a View throws ClassCastException; other ids return false and leave the
      // field unchanged.
      setViewmodel((View) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewmodel(@Nullable View Viewmodel) {
    // Stores the reference only; nothing is marked dirty.
    this.mViewmodel = Viewmodel;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // After this, hasPendingBindings returns false until invalidateAll runs again.
      mDirtyFlags = 0;
    }
  }
}
