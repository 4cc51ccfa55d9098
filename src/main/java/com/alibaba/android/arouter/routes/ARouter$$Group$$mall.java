/*
 * Registers the "mall" group's three Activity routes, to AppPayActivity, InstalmentConfirmActivity
 * and NewCourseDetailActivity, each with a map of the extras ARouter fills into the activity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zenvetia.dailystudy.quality.NewCourseDetailActivity;
import com.zenvetia.mall.order.AppPayActivity;
import com.zenvetia.mall.order.instalment.InstalmentConfirmActivity;

import java.util.Map;

public class ARouter$$Group$$mall implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Each map entry names an extra and the code of its kind; ARouter uses the kind code to read
    // that extra when it injects it.
    atlas.put("/mall/AppPayActivity", RouteMeta.build(RouteType.ACTIVITY, AppPayActivity.class, "/mall/apppayactivity", "mall", new java.util.HashMap<String, Integer>() {{put("instalmentParam", 10); }}, -1, Integer.MIN_VALUE));
    atlas.put("/mall/InstalmentConfirmActivity", RouteMeta.build(RouteType.ACTIVITY, InstalmentConfirmActivity.class, "/mall/instalmentconfirmactivity", "mall", new java.util.HashMap<String, Integer>() {{put("payReqParam", 10); put("orderName", 8); put("instalmentItem", 10); }}, -1, Integer.MIN_VALUE));
    // type and courseId carry the same kind code as orderName in the route above.
    atlas.put("/mall/NewCourseDetailActivity", RouteMeta.build(RouteType.ACTIVITY, NewCourseDetailActivity.class, "/mall/newcoursedetailactivity", "mall", new java.util.HashMap<String, Integer>() {{put("type", 8); put("courseId", 8); }}, -1, Integer.MIN_VALUE));
  }
}
