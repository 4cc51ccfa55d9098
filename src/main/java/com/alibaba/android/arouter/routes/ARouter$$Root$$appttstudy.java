/*
 * Adds the "lapp" group to the same group index, so "/lapp/mobinit" resolves alongside the
 * applogic groups.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$appttstudy implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("lapp", ARouter$$Group$$lapp.class);
  }
}
