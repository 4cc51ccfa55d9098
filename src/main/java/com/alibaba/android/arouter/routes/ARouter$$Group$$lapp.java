/*
 * Registers the one-entry "lapp" group, which maps "/lapp/mobinit" to the `MobService` provider.
 * The appttstudy root names this group, and the appttstudy providers table reaches the same class
 * by interface name.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zenvetia.appttstudy.MobService;

import java.util.Map;

public class ARouter$$Group$$lapp implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/lapp/mobinit", RouteMeta.build(RouteType.PROVIDER, MobService.class, "/lapp/mobinit", "lapp", null, -1, Integer.MIN_VALUE));
  }
}
