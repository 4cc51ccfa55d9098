/*
 * Registers the "app" route group. `loadInto` fills the caller's atlas with one `RouteMeta` per
 * path, binding each path to an activity, fragment or provider class that ARouter opens,
 * instantiates or serves when that path is navigated to. The applogic root table names this class
 * for the "app" group, and the router runs `loadInto` only when a path in the group is first
 * requested. Every entry gives "app" as its group, matching the key prefix. Every entry also uses
 * priority -1 and extra `Integer.MIN_VALUE`, the library's defaults.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zenvetia.dailystudy.HomeActivity;
import com.zenvetia.dailystudy.MainActivity;
import com.zenvetia.dailystudy.gxvideo.GXVideoListActivity;
import com.zenvetia.dailystudy.ofo.OfoForecastListActivity;
import com.zenvetia.dailystudy.quality.QualityCourseActivity;
import com.zenvetia.dailystudy.usercenter.act.CheckInListActivity;
import com.zenvetia.dailystudy.usercenter.act.CommonActPageActivity;
import com.zenvetia.dailystudy.usercenter.guide.CheckInStepOneGuideDialog;
import com.zenvetia.dailystudy.usercenter.homepage.ZenvetiaProtocolActivity;
import com.zenvetia.dailystudy.usercenter.school.TeacherQRCodeActivity;
import com.zenvetia.dailystudy.usercenter.serviceimpl.UserCenterPushServiceImpl;
import com.zenvetia.dailystudy.usercenter.ui.main.find.TopicListActivity;
import com.zenvetia.dailystudy.usercenter.ui.main.nps.NpsDialogFragment;
import com.zenvetia.dailystudy.usercenter.ui.setting.NotificationSettingActivity;
import com.zenvetia.dailystudy.usercenter.utils.JumpLiveRoomProxy;
import com.zenvetia.dailystudy.usercenter.web.ZenvetiaWebActivity;
import com.zenvetia.lifelogic.guide.CheckInStepTwoGuideDialog;
import com.zenvetia.player.video.VideoPlayActivity;

import java.util.Map;

public class ARouter$$Group$$app implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key keeps the mixed case of the class name, but the path stored inside the meta is
    // lower-cased, e.g. "/app/CheckInListActivity" against "/app/checkinlistactivity". A lookup in
    // atlas matches the key string, so callers use the mixed-case form. The null argument means
    // the route declares no typed parameters.
    atlas.put("/app/CheckInListActivity", RouteMeta.build(RouteType.ACTIVITY, CheckInListActivity.class, "/app/checkinlistactivity", "app", null, -1, Integer.MIN_VALUE));
    // FRAGMENT routes are not started like activities. Navigating to one makes ARouter create a
    // new instance of the class and return it, and the caller then shows the dialog itself.
    atlas.put("/app/CheckInStepOneGuideDialog", RouteMeta.build(RouteType.FRAGMENT, CheckInStepOneGuideDialog.class, "/app/checkinsteponeguidedialog", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/CheckInStepTwoGuideDialog", RouteMeta.build(RouteType.FRAGMENT, CheckInStepTwoGuideDialog.class, "/app/checkinsteptwoguidedialog", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/CommonActPageActivity", RouteMeta.build(RouteType.ACTIVITY, CommonActPageActivity.class, "/app/commonactpageactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/GXVideoListActivity", RouteMeta.build(RouteType.ACTIVITY, GXVideoListActivity.class, "/app/gxvideolistactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/HomeActivity", RouteMeta.build(RouteType.ACTIVITY, HomeActivity.class, "/app/homeactivity", "app", null, -1, Integer.MIN_VALUE));
    // PROVIDER entries resolve to a service object rather than a screen: ARouter creates it once,
    // calls its init, and reuses it. The applogic providers table lists the same class by
    // interface name, with the path in its mixed-case form "/app/JumpLiveRoom".
    atlas.put("/app/JumpLiveRoom", RouteMeta.build(RouteType.PROVIDER, JumpLiveRoomProxy.class, "/app/jumpliveroom", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/MainActivity", RouteMeta.build(RouteType.ACTIVITY, MainActivity.class, "/app/mainactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/NotificationSettingActivity", RouteMeta.build(RouteType.ACTIVITY, NotificationSettingActivity.class, "/app/notificationsettingactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/NpsDialogFragment", RouteMeta.build(RouteType.FRAGMENT, NpsDialogFragment.class, "/app/npsdialogfragment", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/OfoForecastListActivity", RouteMeta.build(RouteType.ACTIVITY, OfoForecastListActivity.class, "/app/ofoforecastlistactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/QualityCourseActivity", RouteMeta.build(RouteType.ACTIVITY, QualityCourseActivity.class, "/app/qualitycourseactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/ZenvetiaProtocolActivity", RouteMeta.build(RouteType.ACTIVITY, ZenvetiaProtocolActivity.class, "/app/zenvetiaprotocolactivity", "app", null, -1, Integer.MIN_VALUE));
    // The params map gives each injectable extra a kind code in the library's TypeKind order;
    // "cancelable" is 0, the boolean kind. The router uses these codes to convert values, such as
    // URI query parameters, into typed extras. The double-brace form builds an anonymous `HashMap`
    // subclass for each such entry.
    atlas.put("/app/ZenvetiaWebActivity", RouteMeta.build(RouteType.ACTIVITY, ZenvetiaWebActivity.class, "/app/zenvetiawebactivity", "app", new java.util.HashMap<String, Integer>() {{put("cancelable", 0); }}, -1, Integer.MIN_VALUE));
    // "QRUrl" is kind 8, a String, so a query value is passed through as text.
    atlas.put("/app/TeacherQRCodeActivity", RouteMeta.build(RouteType.ACTIVITY, TeacherQRCodeActivity.class, "/app/teacherqrcodeactivity", "app", new java.util.HashMap<String, Integer>() {{put("QRUrl", 8); }}, -1, Integer.MIN_VALUE));
    atlas.put("/app/TopicListActivity", RouteMeta.build(RouteType.ACTIVITY, TopicListActivity.class, "/app/topiclistactivity", "app", null, -1, Integer.MIN_VALUE));
    // The applogic providers table also lists this class under the `UserCenterPushService`
    // interface name, so a lookup by path or by interface reaches the same class.
    atlas.put("/app/UserCenterPushServiceImpl", RouteMeta.build(RouteType.PROVIDER, UserCenterPushServiceImpl.class, "/app/usercenterpushserviceimpl", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/VideoPlayActivity", RouteMeta.build(RouteType.ACTIVITY, VideoPlayActivity.class, "/app/videoplayactivity", "app", null, -1, Integer.MIN_VALUE));
  }
}
