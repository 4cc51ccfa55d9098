/*
 * Fills the providers index, keyed by the fully qualified service interface name, so a lookup by
 * interface type finds its implementing class without knowing a path. Each value keeps the
 * mixed-case route path, and the router uses that path and group to load the provider's group.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.zenvetia.dailystudy.HomeIntentProxy;
import com.zenvetia.dailystudy.usercenter.serviceimpl.MessagePushServiceImpl;
import com.zenvetia.dailystudy.usercenter.serviceimpl.UserCenterPushServiceImpl;
import com.zenvetia.dailystudy.usercenter.utils.JumpLiveRoomProxy;

import java.util.Map;

public class ARouter$$Providers$$applogic implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.zenvetia.calligraphy.arouterservice.LiveRoomService", RouteMeta.build(RouteType.PROVIDER, JumpLiveRoomProxy.class, "/app/JumpLiveRoom", "app", null, -1, Integer.MIN_VALUE));
    providers.put("com.zenvetia.router.messageservice.mipushservice.UserCenterPushService", RouteMeta.build(RouteType.PROVIDER, UserCenterPushServiceImpl.class, "/app/UserCenterPushServiceImpl", "app", null, -1, Integer.MIN_VALUE));
    providers.put("com.zenvetia.calligraphy.ui.bbs.home.homeprime.HomeIntentService", RouteMeta.build(RouteType.PROVIDER, HomeIntentProxy.class, "/sapp/HomeIntent", "sapp", null, -1, Integer.MIN_VALUE));
    // The two push-service interfaces share a package but point at different groups: this one at
    // "message", the user-center one at "app".
    providers.put("com.zenvetia.router.messageservice.mipushservice.MessagePushService", RouteMeta.build(RouteType.PROVIDER, MessagePushServiceImpl.class, "/message/MessagePushServiceImpl", "message", null, -1, Integer.MIN_VALUE));
  }
}
