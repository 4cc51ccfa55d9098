/*
 * Registers the "newbbs" route group: five activities for clock-in topics, painting, posting, user
 * pages and post detail. None declares typed parameters, and all use the default priority and
 * extra; the applogic root maps the group name here.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zenvetia.calligraphy.ui.bbs.clock.ClockInTopicActivity;
import com.zenvetia.calligraphy.ui.bbs.painting.NewPaintingMainActivity;
import com.zenvetia.calligraphy.ui.bbs.postdetail.PostDetailActivity;
import com.zenvetia.calligraphy.ui.bbs.send.SendStationPostActivity;
import com.zenvetia.calligraphy.ui.bbs.user.UserPageActivity;

import java.util.Map;

public class ARouter$$Group$$newbbs implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/newbbs/ClockInTopicActivity", RouteMeta.build(RouteType.ACTIVITY, ClockInTopicActivity.class, "/newbbs/clockintopicactivity", "newbbs", null, -1, Integer.MIN_VALUE));
    atlas.put("/newbbs/NewPaintingMainActivity", RouteMeta.build(RouteType.ACTIVITY, NewPaintingMainActivity.class, "/newbbs/newpaintingmainactivity", "newbbs", null, -1, Integer.MIN_VALUE));
    atlas.put("/newbbs/SendStationPostActivity", RouteMeta.build(RouteType.ACTIVITY, SendStationPostActivity.class, "/newbbs/sendstationpostactivity", "newbbs", null, -1, Integer.MIN_VALUE));
    atlas.put("/newbbs/UserPageActivity", RouteMeta.build(RouteType.ACTIVITY, UserPageActivity.class, "/newbbs/userpageactivity", "newbbs", null, -1, Integer.MIN_VALUE));
    // "/newbbs/post" is a short key that does not follow the class-name pattern of the other
    // entries. It opens `PostDetailActivity`, and because the key is already lower-case, the
    // stored path equals it.
    atlas.put("/newbbs/post", RouteMeta.build(RouteType.ACTIVITY, PostDetailActivity.class, "/newbbs/post", "newbbs", null, -1, Integer.MIN_VALUE));
  }
}
