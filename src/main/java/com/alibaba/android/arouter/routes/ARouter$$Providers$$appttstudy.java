/*
 * Adds one interface-to-class binding to the providers index. The `MobInitService` interface name
 * resolves to `MobService`, whose route "/lapp/mobinit" belongs to the lapp group that the
 * appttstudy root registers.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.zenvetia.appttstudy.MobService;

import java.util.Map;

public class ARouter$$Providers$$appttstudy implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.zenvetia.dailystudy.router.mipushservice.MobInitService", RouteMeta.build(RouteType.PROVIDER, MobService.class, "/lapp/mobinit", "lapp", null, -1, Integer.MIN_VALUE));
  }
}
