package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zenvetia.dailystudy.quality.NewCourseDetailActivity;

import java.util.Map;

public class ARouter$$Group$$mall implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/mall/NewCourseDetailActivity", RouteMeta.build(RouteType.ACTIVITY, NewCourseDetailActivity.class, "/mall/newcoursedetailactivity", "mall", new java.util.HashMap<String, Integer>() {{put("type", 8); put("courseId", 8); }}, -1, Integer.MIN_VALUE));
  }
}
