/*
 * Fills the router's group index, mapping each group name to the class whose `loadInto` registers
 * that group's routes. The router reads this index at initialization and loads a group class only
 * when a path in that group is first needed.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$applogic implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("app", ARouter$$Group$$app.class);
    routes.put("applogic", ARouter$$Group$$applogic.class);
    routes.put("bf", ARouter$$Group$$bf.class);
    routes.put("dailylogic", ARouter$$Group$$dailylogic.class);
    routes.put("healthy", ARouter$$Group$$healthy.class);
    routes.put("integral", ARouter$$Group$$integral.class);
    routes.put("learn", ARouter$$Group$$learn.class);
    routes.put("mall", ARouter$$Group$$mall.class);
    routes.put("message", ARouter$$Group$$message.class);
    routes.put("newbbs", ARouter$$Group$$newbbs.class);
    routes.put("sapp", ARouter$$Group$$sapp.class);
  }
}
