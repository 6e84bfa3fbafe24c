package com.gartanix.common;

import android.util.SparseArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Mapper of the common module: it has no binding layouts of its own, only the BR property names.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(27);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "bookId");
      sKeys.put(2, "code");
      sKeys.put(3, "companyGroupInfo");
      sKeys.put(4, "contact");
      sKeys.put(5, "data");
      sKeys.put(6, "deviceNumbers");
      sKeys.put(7, "endT");
      sKeys.put(8, "hostPsw");
      sKeys.put(9, "joinPsw");
      sKeys.put(10, "mediaInfo");
      sKeys.put(11, "msg");
      sKeys.put(12, "nextFocusUpId");
      sKeys.put(13, "record");
      sKeys.put(14, "roomChatInfo");
      sKeys.put(15, "roomId");
      sKeys.put(16, "roomSubject");
      sKeys.put(17, "scheduleName");
      sKeys.put(18, "scheduleNumber");
      sKeys.put(19, "startT");
      sKeys.put(20, "status");
      sKeys.put(21, "time");
      sKeys.put(22, "type");
      sKeys.put(23, "viewModel");
      sKeys.put(24, "viewmodel");
      sKeys.put(25, "welcomePic");
      sKeys.put(26, "welcomeText");
    }
  }
}
