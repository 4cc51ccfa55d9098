/*
 * Registers the "integral" group's single route, /integral/home, as an Activity route to
 * IntegralActivity in the atlas map ARouter passes to loadInto.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zenvetia.dailystudy.usercenter.ui.integral.IntegralActivity;

import java.util.Map;

public class ARouter$$Group$$integral implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The params map is null, so this route declares no extras to inject.
    atlas.put("/integral/home", RouteMeta.build(RouteType.ACTIVITY, IntegralActivity.class, "/integral/home", "integral", null, -1, Integer.MIN_VALUE));
  }
}
