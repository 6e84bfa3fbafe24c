/*
 * Maps this module's data-binding layouts to their binding classes. A layout resource id is first
 * turned into a small local constant through INTERNAL_LAYOUT_ID_LOOKUP. The root view's tag is
 * then checked against the expected "layout/<name>_0" string before the matching binding is built.
 * The reverse lookups, from tag string to resource id and from binding-variable id to name, use
 * two nested classes that load only on first access. collectDependencies returns two further
 * mappers, one from the androidx base adapters library and one from the com.gartanix.common
 * module.
 */
package com.gartanix.viiscreen;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.gartanix.viiscreen.databinding.ActivityByomSettingBindingImpl;
import com.gartanix.viiscreen.databinding.ActivityLocalCastBindingImpl;
import com.gartanix.viiscreen.databinding.ActivityViiscreenBindingImpl;
import com.gartanix.viiscreen.databinding.IncludeMeetingScreenBindingImpl;
import com.gartanix.viiscreen.databinding.IncludeMultiScreenBindingImpl;
import com.gartanix.viiscreen.databinding.IncludePcPhoneScreenBindingImpl;
import com.gartanix.viiscreen.databinding.IncludeSoftScreenBindingImpl;
import com.gartanix.viiscreen.databinding.IncludeUsbDongleScreenBindingImpl;
import com.gartanix.viiscreen.databinding.IncludeWebpageScreenBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can only
   * mean "not one of this module's layouts".
   */
  private static final int LAYOUT_ACTIVITYBYOMSETTING = 1;

  private static final int LAYOUT_ACTIVITYLOCALCAST = 2;

  private static final int LAYOUT_ACTIVITYVIISCREEN = 3;

  private static final int LAYOUT_INCLUDEMEETINGSCREEN = 4;

  private static final int LAYOUT_INCLUDEMULTISCREEN = 5;

  private static final int LAYOUT_INCLUDEPCPHONESCREEN = 6;

  private static final int LAYOUT_INCLUDESOFTSCREEN = 7;

  private static final int LAYOUT_INCLUDEUSBDONGLESCREEN = 8;

  private static final int LAYOUT_INCLUDEWEBPAGESCREEN = 9;

  /**
   * The capacity of 9 matches the nine layouts registered below. Adding a layout needs a constant,
   * an entry here, a case in getDataBinder and an entry in InnerLayoutIdLookup.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(9);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_byom_setting, LAYOUT_ACTIVITYBYOMSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_local_cast, LAYOUT_ACTIVITYLOCALCAST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_viiscreen, LAYOUT_ACTIVITYVIISCREEN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_meeting_screen, LAYOUT_INCLUDEMEETINGSCREEN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_multi_screen, LAYOUT_INCLUDEMULTISCREEN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_pc_phone_screen, LAYOUT_INCLUDEPCPHONESCREEN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_soft_screen, LAYOUT_INCLUDESOFTSCREEN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_usb_dongle_screen, LAYOUT_INCLUDEUSBDONGLESCREEN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_webpage_screen, LAYOUT_INCLUDEWEBPAGESCREEN);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Layout ids not registered above map to 0 and fall through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // A registered layout must have its root tag set; a null tag throws instead of returning
      // null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYBYOMSETTING: {
          // The tag must equal this exact "_0" string. Any other tag for this layout throws
          // IllegalArgumentException naming the received tag.
          if ("layout/activity_byom_setting_0".equals(tag)) {
            return new ActivityByomSettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_byom_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLOCALCAST: {
          if ("layout/activity_local_cast_0".equals(tag)) {
            return new ActivityLocalCastBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_local_cast is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYVIISCREEN: {
          if ("layout/activity_viiscreen_0".equals(tag)) {
            return new ActivityViiscreenBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_viiscreen is invalid. Received: " + tag);
        }
        case  LAYOUT_INCLUDEMEETINGSCREEN: {
          if ("layout/include_meeting_screen_0".equals(tag)) {
            return new IncludeMeetingScreenBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for include_meeting_screen is invalid. Received: " + tag);
        }
        case  LAYOUT_INCLUDEMULTISCREEN: {
          if ("layout/include_multi_screen_0".equals(tag)) {
            return new IncludeMultiScreenBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for include_multi_screen is invalid. Received: " + tag);
        }
        case  LAYOUT_INCLUDEPCPHONESCREEN: {
          if ("layout/include_pc_phone_screen_0".equals(tag)) {
            return new IncludePcPhoneScreenBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for include_pc_phone_screen is invalid. Received: " + tag);
        }
        case  LAYOUT_INCLUDESOFTSCREEN: {
          if ("layout/include_soft_screen_0".equals(tag)) {
            return new IncludeSoftScreenBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for include_soft_screen is invalid. Received: " + tag);
        }
        case  LAYOUT_INCLUDEUSBDONGLESCREEN: {
          if ("layout/include_usb_dongle_screen_0".equals(tag)) {
            return new IncludeUsbDongleScreenBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for include_usb_dongle_screen is invalid. Received: " + tag);
        }
        case  LAYOUT_INCLUDEWEBPAGESCREEN: {
          if ("layout/include_webpage_screen_0".equals(tag)) {
            return new IncludeWebpageScreenBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for include_webpage_screen is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Returns 0 for a null or unknown tag. For example, "layout/activity_local_cast_0" gives
    // R.layout.activity_local_cast, and any unlisted string gives 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for any id other than 0 and 1, since SparseArray.get yields null for a missing
    // key.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The list keeps the insertion order, and its capacity of 2 matches the two entries added.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.gartanix.common.DataBinderMapperImpl());
    return result;
  }

  /**
   * Maps binding-variable ids to their names: "_all" at 0 and "viewModel" at 1.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "viewModel");
    }
  }

  /**
   * Holds the inverse of the tag check in getDataBinder. Its keys must match those tag strings
   * exactly, or getLayoutId cannot find them.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(9);

    static {
      sKeys.put("layout/activity_byom_setting_0", R.layout.activity_byom_setting);
      sKeys.put("layout/activity_local_cast_0", R.layout.activity_local_cast);
      sKeys.put("layout/activity_viiscreen_0", R.layout.activity_viiscreen);
      sKeys.put("layout/include_meeting_screen_0", R.layout.include_meeting_screen);
      sKeys.put("layout/include_multi_screen_0", R.layout.include_multi_screen);
      sKeys.put("layout/include_pc_phone_screen_0", R.layout.include_pc_phone_screen);
      sKeys.put("layout/include_soft_screen_0", R.layout.include_soft_screen);
      sKeys.put("layout/include_usb_dongle_screen_0", R.layout.include_usb_dongle_screen);
      sKeys.put("layout/include_webpage_screen_0", R.layout.include_webpage_screen);
    }
  }
}
