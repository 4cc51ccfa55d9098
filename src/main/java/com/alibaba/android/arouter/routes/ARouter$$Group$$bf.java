/*
 * Registers the "bf" route group: five video and live-player activities, each keyed by "/bf/" plus
 * its class name and stored with a lower-cased path. None has typed parameters, and all use
 * priority -1 and extra `Integer.MIN_VALUE`. The applogic root points the "bf" group name here, so
 * these entries load on first navigation into the group.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zenvetia.bf.activity.BFFragmentVideoLandActivity;
import com.zenvetia.bf.activity.BFFreeCourseVideoActivity;
import com.zenvetia.bf.pro.OnlineLivePlayerActivity;
import com.zenvetia.bf.trial.BFTrialVideoActivity;
import com.zenvetia.bf.vip.BFVipVideoActivity;

import java.util.Map;

public class ARouter$$Group$$bf implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Every route here is ACTIVITY, so navigating starts the class through an Intent instead of
    // returning an instance.
    atlas.put("/bf/BFFragmentVideoLandActivity", RouteMeta.build(RouteType.ACTIVITY, BFFragmentVideoLandActivity.class, "/bf/bffragmentvideolandactivity", "bf", null, -1, Integer.MIN_VALUE));
    atlas.put("/bf/BFFreeCourseVideoActivity", RouteMeta.build(RouteType.ACTIVITY, BFFreeCourseVideoActivity.class, "/bf/bffreecoursevideoactivity", "bf", null, -1, Integer.MIN_VALUE));
    atlas.put("/bf/BFTrialVideoActivity", RouteMeta.build(RouteType.ACTIVITY, BFTrialVideoActivity.class, "/bf/bftrialvideoactivity", "bf", null, -1, Integer.MIN_VALUE));
    atlas.put("/bf/BFVipVideoActivity", RouteMeta.build(RouteType.ACTIVITY, BFVipVideoActivity.class, "/bf/bfvipvideoactivity", "bf", null, -1, Integer.MIN_VALUE));
    atlas.put("/bf/OnlineLivePlayerActivity", RouteMeta.build(RouteType.ACTIVITY, OnlineLivePlayerActivity.class, "/bf/onlineliveplayeractivity", "bf", null, -1, Integer.MIN_VALUE));
  }
}
