/*
 * Gives typed access to the conference_record layout, a LinearLayout root with one ListView,
 * lv_meet_record. inflate builds the tree and hands it to bind, which either returns a holder with
 * that list or throws naming the missing id.
 */
package com.gartanix.mtalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.mtalk.R;

public final class ConferenceRecordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView lvMeetRecord;

  private ConferenceRecordBinding(@NonNull LinearLayout rootView, @NonNull ListView lvMeetRecord) {
    this.rootView = rootView;
    this.lvMeetRecord = lvMeetRecord;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConferenceRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConferenceRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached, then adds the view to parent only when attachToParent is true, so parent
    // must be non-null in that case.
    View root = inflater.inflate(R.layout.conference_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConferenceRecordBinding bind(@NonNull View rootView) {
    // With a single lookup, id is always R.id.lv_meet_record when the break is taken, so that is
    // the only name the exception can report.
    int id;
    missingId: {
      id = R.id.lv_meet_record;
      ListView lvMeetRecord = ViewBindings.findChildViewById(rootView, id);
      if (lvMeetRecord == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other type throws ClassCastException here.
      return new ConferenceRecordBinding((LinearLayout) rootView, lvMeetRecord);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
