/*
 * Registers the one-entry "sapp" group, binding "/sapp/HomeIntent" to the `HomeIntentProxy`
 * provider. The applogic providers table exposes the same class by interface name with this path
 * and group.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zenvetia.dailystudy.HomeIntentProxy;

import java.util.Map;

public class ARouter$$Group$$sapp implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/sapp/HomeIntent", RouteMeta.build(RouteType.PROVIDER, HomeIntentProxy.class, "/sapp/homeintent", "sapp", null, -1, Integer.MIN_VALUE));
  }
}
