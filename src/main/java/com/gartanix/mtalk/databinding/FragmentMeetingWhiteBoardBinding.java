/*
 * Holds typed references to the views of the fragment_meeting_white_board layout, plus the
 * MeetingWhiteBoardViewModel the layout binds to. Views arrive once through the protected
 * constructor and stay fixed. Setting the view model is left to the concrete subclass, while
 * getViewModel reads mViewModel. Each static inflate overload ends in the library's
 * inflateInternal with this layout id, and each bind overload ends in the library's bind with that
 * id.
 */
package com.gartanix.mtalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gartanix.media.render.TextuerViewRender;
import com.gartanix.mtalk.R;
import com.gartanix.mtalk.weight.MRoundTextView;
import com.gartanix.mtalk.weight.MVolumeView5;
import com.gartanix.mtalk.weight.ShadowContainer;
import com.gartanix.mtalk.whiteboard.MeetingWhiteBoardViewModel;

public abstract class FragmentMeetingWhiteBoardBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton btnWhiteboardHideVideo;

  @NonNull
  public final ConstraintLayout clVideo;

  @NonNull
  public final MVolumeView5 mvvAudioMicState;

  @NonNull
  public final ShadowContainer scBottomBtn;

  @NonNull
  public final TextuerViewRender surfaceView;

  @NonNull
  public final TextView textView61;

  @NonNull
  public final TextView textView62;

  @NonNull
  public final TextView textView64;

  @NonNull
  public final TextView textView65;

  @NonNull
  public final TextView textView66;

  @NonNull
  public final TextView textView91;

  @NonNull
  public final MRoundTextView tvHead;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final View view16;

  /**
   * Marked Bindable so the library gives it a property id that change notifications can refer to;
   * it stays null until a view model is set.
   */
  @Bindable
  protected MeetingWhiteBoardViewModel mViewModel;

  /**
   * Takes each view already found and cast by the subclass, in field order. The six TextView
   * parameters sit next to each other, so swapping any two of them compiles but wires the wrong
   * view to a field.
   */
  protected FragmentMeetingWhiteBoardBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageButton btnWhiteboardHideVideo, ConstraintLayout clVideo,
      MVolumeView5 mvvAudioMicState, ShadowContainer scBottomBtn, TextuerViewRender surfaceView,
      TextView textView61, TextView textView62, TextView textView64, TextView textView65,
      TextView textView66, TextView textView91, MRoundTextView tvHead, TextView tvNickname,
      View view16) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnWhiteboardHideVideo = btnWhiteboardHideVideo;
    this.clVideo = clVideo;
    this.mvvAudioMicState = mvvAudioMicState;
    this.scBottomBtn = scBottomBtn;
    this.surfaceView = surfaceView;
    this.textView61 = textView61;
    this.textView62 = textView62;
    this.textView64 = textView64;
    this.textView65 = textView65;
    this.textView66 = textView66;
    this.textView91 = textView91;
    this.tvHead = tvHead;
    this.tvNickname = tvNickname;
    this.view16 = view16;
  }

  /**
   * Implemented by the concrete subclass; the annotation allows null.
   */
  public abstract void setViewModel(@Nullable MeetingWhiteBoardViewModel viewModel);

  @Nullable
  public MeetingWhiteBoardViewModel getViewModel() {
    // Returns what was last stored in mViewModel, or null before any view model has been set.
    return mViewModel;
  }

  @NonNull
  public static FragmentMeetingWhiteBoardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMeetingWhiteBoardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Uses the fragment_meeting_white_board layout id; root and attachToRoot behave as they do
    // with LayoutInflater.
    return ViewDataBinding.<FragmentMeetingWhiteBoardBinding>inflateInternal(inflater, R.layout.fragment_meeting_white_board, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMeetingWhiteBoardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMeetingWhiteBoardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so the caller must add getRoot to a container
    // itself.
    return ViewDataBinding.<FragmentMeetingWhiteBoardBinding>inflateInternal(inflater, R.layout.fragment_meeting_white_board, null, false, component);
  }

  public static FragmentMeetingWhiteBoardBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMeetingWhiteBoardBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast narrows the base binding that the library picks by this layout id.
    return (FragmentMeetingWhiteBoardBinding)bind(component, view, R.layout.fragment_meeting_white_board);
  }
}
