/*
 * Resolves this module's data-binding layouts. A layout resource id is mapped to a small local
 * number (1–4), and the root view's tag must equal that layout's expected tag string before the
 * matching binding class is built. The reverse lookups turn a tag back into a layout id and a
 * variable id into its name. The library's base-adapter mapper is listed as a dependency, so it is
 * consulted as well.
 */
package com.zenvetia.module.dailylogic;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenvetia.appttstudy.R;

import com.zenvetia.module.dailylogic.databinding.ActivityMallProductDetailBindingImpl;
import com.zenvetia.module.dailylogic.databinding.IncludeOrderDetailCard2BindingImpl;
import com.zenvetia.module.dailylogic.databinding.IncludeOrderDetailDowncardBindingImpl;
import com.zenvetia.module.dailylogic.databinding.IncludeOrderDetailTeacherBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Maps this module's data-binding layouts (by id and root tag) to their binding classes. */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers start at 1 because SparseIntArray.get returns 0 for a missing key; 0 therefore
   * means "not this module's layout".
   */
  private static final int LAYOUT_ACTIVITYMALLPRODUCTDETAIL = 1;

  private static final int LAYOUT_INCLUDEORDERDETAILCARD2 = 2;

  private static final int LAYOUT_INCLUDEORDERDETAILDOWNCARD = 3;

  private static final int LAYOUT_INCLUDEORDERDETAILTEACHER = 4;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(4);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_mall_product_detail, LAYOUT_ACTIVITYMALLPRODUCTDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_order_detail_card2, LAYOUT_INCLUDEORDERDETAILCARD2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_order_detail_downcard, LAYOUT_INCLUDEORDERDETAILDOWNCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_order_detail_teacher, LAYOUT_INCLUDEORDERDETAILTEACHER);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.include_order_detail_card2 gives 2, and its root must then carry the
    // tag "layout/include_order_detail_card2_0".
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // The tag is checked only after the layout is known to belong here. A null tag throws
      // RuntimeException, and any other wrong tag throws IllegalArgumentException naming it.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYMALLPRODUCTDETAIL: {
          if ("layout/activity_mall_product_detail_0".equals(tag)) {
            return new ActivityMallProductDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_mall_product_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_INCLUDEORDERDETAILCARD2: {
          if ("layout/include_order_detail_card2_0".equals(tag)) {
            return new IncludeOrderDetailCard2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for include_order_detail_card2 is invalid. Received: " + tag);
        }
        case  LAYOUT_INCLUDEORDERDETAILDOWNCARD: {
          if ("layout/include_order_detail_downcard_0".equals(tag)) {
            return new IncludeOrderDetailDowncardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for include_order_detail_downcard is invalid. Received: " + tag);
        }
        case  LAYOUT_INCLUDEORDERDETAILTEACHER: {
          if ("layout/include_order_detail_teacher_0".equals(tag)) {
            return new IncludeOrderDetailTeacherBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for include_order_detail_teacher is invalid. Received: " + tag);
        }
      }
    }
    // Layouts from other modules fall through to null.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Null or empty arrays return null. For a known layout the first root must carry a tag, and
    // past that check every id returns null.
    if(views == null || views.length == 0) {
      return null;
    }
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
    if (tag == null) {
      return 0;
    }
    // A null tag or an unknown tag gives 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get gives null for an id not listed. For example, 2 gives "productDetail".
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Supplies the mapper from the library's base adapters to the runtime alongside this one.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    /**
     * Index 0, "_all", is the id that stands for every variable at once.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(5);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "orderDetail");
      sKeys.put(2, "productDetail");
      sKeys.put(3, "viewModel");
      sKeys.put(4, "vm");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * The inverse of the tag checks in getDataBinder: the same four tag strings, each mapped to
     * its layout id.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(4);

    static {
      sKeys.put("layout/activity_mall_product_detail_0", R.layout.activity_mall_product_detail);
      sKeys.put("layout/include_order_detail_card2_0", R.layout.include_order_detail_card2);
      sKeys.put("layout/include_order_detail_downcard_0", R.layout.include_order_detail_downcard);
      sKeys.put("layout/include_order_detail_teacher_0", R.layout.include_order_detail_teacher);
    }
  }
}
