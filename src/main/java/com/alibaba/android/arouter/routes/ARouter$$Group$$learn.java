/*
 * Registers the "learn" group's two Activity routes, to AfterClassActivity and
 * BeforeClassActivity, in the atlas ARouter passes to loadInto; neither route declares extras.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zenvetia.dailystudy.learn.ui.AfterClassActivity;
import com.zenvetia.dailystudy.learn.ui.BeforeClassActivity;

import java.util.Map;

public class ARouter$$Group$$learn implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The map key keeps the path's mixed case, while the RouteMeta carries the same path in lower
    // case.
    atlas.put("/learn/AfterClassActivity", RouteMeta.build(RouteType.ACTIVITY, AfterClassActivity.class, "/learn/afterclassactivity", "learn", null, -1, Integer.MIN_VALUE));
    atlas.put("/learn/BeforeClassActivity", RouteMeta.build(RouteType.ACTIVITY, BeforeClassActivity.class, "/learn/beforeclassactivity", "learn", null, -1, Integer.MIN_VALUE));
  }
}
