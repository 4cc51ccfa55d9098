package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zenvetia.im.ComplaintActivity;
import com.zenvetia.im.ImTeacherListActivity;

import java.util.Map;

/**
 * Route table for the "applogic" group: the teacher chat list and the complaint form.
 */
public class ARouter$$Group$$applogic implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/applogic/ComplaintActivity", RouteMeta.build(RouteType.ACTIVITY, ComplaintActivity.class, "/applogic/complaintactivity", "applogic", null, -1, Integer.MIN_VALUE));
    atlas.put("/applogic/ImTeacherListActivity", RouteMeta.build(RouteType.ACTIVITY, ImTeacherListActivity.class, "/applogic/imteacherlistactivity", "applogic", null, -1, Integer.MIN_VALUE));
  }
}
