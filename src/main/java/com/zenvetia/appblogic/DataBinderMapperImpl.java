/*
 * Resolves data-binding classes for thirteen layouts. A layout id is first mapped through
 * INTERNAL_LAYOUT_ID_LOOKUP to a local constant from 1 to 13. The root view's tag is then checked
 * against the expected "layout/<name>_0" string before the matching binding class is built, and
 * unmapped ids yield null. getLayoutId does the reverse lookup from tag to layout id through
 * InnerLayoutIdLookup, convertBrIdToString turns numeric ids into names through InnerBrLookup, and
 * collectDependencies returns nine mappers from other packages.
 */
package com.zenvetia.appblogic;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenvetia.appttstudy.R;

import com.zenvetia.appblogic.databinding.ActivityTeacherQrCodeBindingImpl;
import com.zenvetia.appblogic.databinding.HeaderviewHomeFcLocationBindingImpl;
import com.zenvetia.appblogic.databinding.IncludeTeacherQrcodeBindingImpl;
import com.zenvetia.appblogic.databinding.ItemCityFreeCourseBindingImpl;
import com.zenvetia.appblogic.databinding.ItemFreeCourseAdapter2BindingImpl;
import com.zenvetia.appblogic.databinding.ItemFreeCourseAdapter3BindingImpl;
import com.zenvetia.appblogic.databinding.ItemFreeCourseAdapterBindingImpl;
import com.zenvetia.appblogic.databinding.ItemHomeMallFirstCategoryBindingImpl;
import com.zenvetia.appblogic.databinding.ItemOfoForcastLabelBindingImpl;
import com.zenvetia.appblogic.databinding.ItemOfoForcastListBindingImpl;
import com.zenvetia.appblogic.databinding.ItemOfoForcastTeacherBindingImpl;
import com.zenvetia.appblogic.databinding.ItemOneForOneBindingImpl;
import com.zenvetia.appblogic.databinding.ItemWordFreeCourseBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * The local constants start at 1 because SparseIntArray.get returns 0 for an absent key. The
   * localizedLayoutId > 0 checks rely on 0 meaning "not one of these layouts", so no constant may
   * be 0.
   */
  private static final int LAYOUT_ACTIVITYTEACHERQRCODE = 1;

  private static final int LAYOUT_HEADERVIEWHOMEFCLOCATION = 2;

  private static final int LAYOUT_INCLUDETEACHERQRCODE = 3;

  private static final int LAYOUT_ITEMCITYFREECOURSE = 4;

  private static final int LAYOUT_ITEMFREECOURSEADAPTER = 5;

  private static final int LAYOUT_ITEMFREECOURSEADAPTER2 = 6;

  private static final int LAYOUT_ITEMFREECOURSEADAPTER3 = 7;

  private static final int LAYOUT_ITEMHOMEMALLFIRSTCATEGORY = 8;

  private static final int LAYOUT_ITEMOFOFORCASTLABEL = 9;

  private static final int LAYOUT_ITEMOFOFORCASTLIST = 10;

  private static final int LAYOUT_ITEMOFOFORCASTTEACHER = 11;

  private static final int LAYOUT_ITEMONEFORONE = 12;

  private static final int LAYOUT_ITEMWORDFREECOURSE = 13;

  /**
   * The capacity of 13 matches the thirteen entries put in the static block below. Keys are layout
   * ids and values are the local constants above.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(13);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_teacher_qr_code, LAYOUT_ACTIVITYTEACHERQRCODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.headerview_home_fc_location, LAYOUT_HEADERVIEWHOMEFCLOCATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_teacher_qrcode, LAYOUT_INCLUDETEACHERQRCODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_city_free_course, LAYOUT_ITEMCITYFREECOURSE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_free_course_adapter, LAYOUT_ITEMFREECOURSEADAPTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_free_course_adapter2, LAYOUT_ITEMFREECOURSEADAPTER2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_free_course_adapter3, LAYOUT_ITEMFREECOURSEADAPTER3);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_home_mall_first_category, LAYOUT_ITEMHOMEMALLFIRSTCATEGORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_ofo_forcast_label, LAYOUT_ITEMOFOFORCASTLABEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_ofo_forcast_list, LAYOUT_ITEMOFOFORCASTLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_ofo_forcast_teacher, LAYOUT_ITEMOFOFORCASTTEACHER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_one_for_one, LAYOUT_ITEMONEFORONE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_word_free_course, LAYOUT_ITEMWORDFREECOURSE);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layoutId that is not in the table gives 0, which skips the whole block and reaches the
    // null return at the end.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A null tag on a known layout is treated as an error rather than a miss, because the tag
      // string is the only thing used to confirm which layout the view came from.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYTEACHERQRCODE: {
          // Each case accepts only its own "_0" tag. A view from activity_teacher_qr_code tagged
          // "layout/activity_teacher_qr_code_0" gets an ActivityTeacherQrCodeBindingImpl, and any
          // other tag, such as "layout/activity_teacher_qr_code_1", throws
          // IllegalArgumentException naming the layout and the tag received.
          if ("layout/activity_teacher_qr_code_0".equals(tag)) {
            return new ActivityTeacherQrCodeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_teacher_qr_code is invalid. Received: " + tag);
        }
        case  LAYOUT_HEADERVIEWHOMEFCLOCATION: {
          if ("layout/headerview_home_fc_location_0".equals(tag)) {
            return new HeaderviewHomeFcLocationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for headerview_home_fc_location is invalid. Received: " + tag);
        }
        case  LAYOUT_INCLUDETEACHERQRCODE: {
          if ("layout/include_teacher_qrcode_0".equals(tag)) {
            return new IncludeTeacherQrcodeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for include_teacher_qrcode is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCITYFREECOURSE: {
          if ("layout/item_city_free_course_0".equals(tag)) {
            return new ItemCityFreeCourseBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_city_free_course is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMFREECOURSEADAPTER: {
          if ("layout/item_free_course_adapter_0".equals(tag)) {
            return new ItemFreeCourseAdapterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_free_course_adapter is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMFREECOURSEADAPTER2: {
          if ("layout/item_free_course_adapter2_0".equals(tag)) {
            return new ItemFreeCourseAdapter2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_free_course_adapter2 is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMFREECOURSEADAPTER3: {
          if ("layout/item_free_course_adapter3_0".equals(tag)) {
            return new ItemFreeCourseAdapter3BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_free_course_adapter3 is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMHOMEMALLFIRSTCATEGORY: {
          if ("layout/item_home_mall_first_category_0".equals(tag)) {
            return new ItemHomeMallFirstCategoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_home_mall_first_category is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMOFOFORCASTLABEL: {
          if ("layout/item_ofo_forcast_label_0".equals(tag)) {
            return new ItemOfoForcastLabelBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_ofo_forcast_label is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMOFOFORCASTLIST: {
          if ("layout/item_ofo_forcast_list_0".equals(tag)) {
            return new ItemOfoForcastListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_ofo_forcast_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMOFOFORCASTTEACHER: {
          if ("layout/item_ofo_forcast_teacher_0".equals(tag)) {
            return new ItemOfoForcastTeacherBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_ofo_forcast_teacher is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMONEFORONE: {
          if ("layout/item_one_for_one_0".equals(tag)) {
            return new ItemOneForOneBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_one_for_one is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMWORDFREECOURSE: {
          if ("layout/item_word_free_course_0".equals(tag)) {
            return new ItemWordFreeCourseBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_word_free_course is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutId is not one of the thirteen mapped here; a null result tells the
    // caller this mapper has no binding for it.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below is never read out of
    // bounds.
    if(views == null || views.length == 0) {
      return null;
    }
    // For a known layout only the first view's tag is checked, and a null tag throws. No case
    // builds a binding from several views, so even a tagged known layout ends with null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 before the HashMap lookup; 0 is also the result for any tag that is not
    // known.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Unboxes the stored id, or returns 0 when the tag is absent. For example,
    // "layout/item_word_free_course_0" returns the item_word_free_course id, while
    // "layout/item_word_free_course_1" returns 0.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns the name for ids 0 through 30 and null for any other id, since SparseArray.get gives
    // null for a missing key.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 9 matches the nine mappers added below. Each call builds new instances of
    // all of them, so callers that need a stable list must keep the result themselves.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(9);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.drake.brv.DataBinderMapperImpl());
    result.add(new com.hi.dhl.binding.DataBinderMapperImpl());
    result.add(new com.zenvetia.bf.DataBinderMapperImpl());
    result.add(new com.zenvetia.core.DataBinderMapperImpl());
    result.add(new com.zenvetia.course.DataBinderMapperImpl());
    result.add(new com.zenvetia.module.bbs.DataBinderMapperImpl());
    result.add(new com.zenvetia.module.core.DataBinderMapperImpl());
    result.add(new com.zenvetia.module.dailylogic.DataBinderMapperImpl());
    return result;
  }

  /**
   * Because this is a nested class, its static block runs on the first access to sKeys from
   * convertBrIdToString, not when DataBinderMapperImpl itself is loaded.
   */
  private static class InnerBrLookup {
    /**
     * Keys run densely from 0 to 30, giving 31 entries to match the capacity; each key maps to
     * exactly one name.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(31);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "attr");
      sKeys.put(2, "category");
      sKeys.put(3, "commentVo");
      sKeys.put(4, "coupon");
      sKeys.put(5, "course");
      sKeys.put(6, "currTab");
      sKeys.put(7, "deposit");
      sKeys.put(8, "downLoadType");
      sKeys.put(9, "feed");
      sKeys.put(10, "m");
      sKeys.put(11, "note");
      sKeys.put(12, "order");
      sKeys.put(13, "painting");
      sKeys.put(14, "post");
      sKeys.put(15, "posterEnable");
      sKeys.put(16, "praise");
      sKeys.put(17, "praiseEnable");
      sKeys.put(18, "product");
      sKeys.put(19, "qrUrl");
      sKeys.put(20, "shareEnable");
      sKeys.put(21, "sign");
      sKeys.put(22, "sort");
      sKeys.put(23, "subComment");
      sKeys.put(24, "tab");
      sKeys.put(25, "topic");
      sKeys.put(26, "user");
      sKeys.put(27, "viewModel");
      sKeys.put(28, "vip");
      sKeys.put(29, "vmodel");
      sKeys.put(30, "work");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Holds the same thirteen tag strings that getDataBinder compares against, each mapped back to
     * its layout id, so a tag added or renamed there must change here too.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(13);

    static {
      sKeys.put("layout/activity_teacher_qr_code_0", R.layout.activity_teacher_qr_code);
      sKeys.put("layout/headerview_home_fc_location_0", R.layout.headerview_home_fc_location);
      sKeys.put("layout/include_teacher_qrcode_0", R.layout.include_teacher_qrcode);
      sKeys.put("layout/item_city_free_course_0", R.layout.item_city_free_course);
      sKeys.put("layout/item_free_course_adapter_0", R.layout.item_free_course_adapter);
      sKeys.put("layout/item_free_course_adapter2_0", R.layout.item_free_course_adapter2);
      sKeys.put("layout/item_free_course_adapter3_0", R.layout.item_free_course_adapter3);
      sKeys.put("layout/item_home_mall_first_category_0", R.layout.item_home_mall_first_category);
      sKeys.put("layout/item_ofo_forcast_label_0", R.layout.item_ofo_forcast_label);
      sKeys.put("layout/item_ofo_forcast_list_0", R.layout.item_ofo_forcast_list);
      sKeys.put("layout/item_ofo_forcast_teacher_0", R.layout.item_ofo_forcast_teacher);
      sKeys.put("layout/item_one_for_one_0", R.layout.item_one_for_one);
      sKeys.put("layout/item_word_free_course_0", R.layout.item_word_free_course);
    }
  }
}
