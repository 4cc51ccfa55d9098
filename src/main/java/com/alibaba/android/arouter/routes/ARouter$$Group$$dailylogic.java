/*
 * Registers the "dailylogic" route group: login, VIP purchase, product, public-course and order
 * screens, all of them ACTIVITY routes. Several carry typed parameter maps that tell the router
 * how to convert incoming extras. Like the other groups, it is loaded lazily through the applogic
 * root and uses priority -1 and extra `Integer.MIN_VALUE` throughout.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zenvetia.dailystudy.quality.PublicCourseDetailActivity;
import com.zenvetia.dailystudy.quality.PublicCoursePaySuccessActivity;
import com.zenvetia.dailystudy.usercenter.launching.FreeLoginActivity;
import com.zenvetia.dailystudy.usercenter.launching.OneClickLoginActivityNew;
import com.zenvetia.dailystudy.usercenter.order.OrderDetailActivity;
import com.zenvetia.dailystudy.usercenter.order.OrderStatusActivity;
import com.zenvetia.dailystudy.usercenter.ui.vip.BuyVipActivity;
import com.zenvetia.mall.product.MallProductDetailActivity;

import java.util.Map;

public class ARouter$$Group$$dailylogic implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/dailylogic/BuyVipActivity", RouteMeta.build(RouteType.ACTIVITY, BuyVipActivity.class, "/dailylogic/buyvipactivity", "dailylogic", null, -1, Integer.MIN_VALUE));
    atlas.put("/dailylogic/MallProductDetailActivity", RouteMeta.build(RouteType.ACTIVITY, MallProductDetailActivity.class, "/dailylogic/mallproductdetailactivity", "dailylogic", null, -1, Integer.MIN_VALUE));
    // The key names OneClickLoginActivity but the destination is `OneClickLoginActivityNew`;
    // callers navigate by the key and so reach the New class.
    atlas.put("/dailylogic/OneClickLoginActivity", RouteMeta.build(RouteType.ACTIVITY, OneClickLoginActivityNew.class, "/dailylogic/oneclickloginactivity", "dailylogic", null, -1, Integer.MIN_VALUE));
    // Kind codes follow the library's TypeKind order: courseType 3 is int, courseId 8 is String,
    // and adItem 10 is Parcelable, so adItem is supplied as a Parcelable object in the extras.
    atlas.put("/dailylogic/PublicCourseDetailActivity", RouteMeta.build(RouteType.ACTIVITY, PublicCourseDetailActivity.class, "/dailylogic/publiccoursedetailactivity", "dailylogic", new java.util.HashMap<String, Integer>() {{put("courseType", 3); put("adItem", 10); put("courseId", 8); }}, -1, Integer.MIN_VALUE));
    atlas.put("/dailylogic/PublicCoursePaySuccessActivity", RouteMeta.build(RouteType.ACTIVITY, PublicCoursePaySuccessActivity.class, "/dailylogic/publiccoursepaysuccessactivity", "dailylogic", new java.util.HashMap<String, Integer>() {{put("pageType", 3); put("orderNo", 8); }}, -1, Integer.MIN_VALUE));
    // Unlike its neighbours, this key is already lower-case, so it equals the stored path.
    atlas.put("/dailylogic/freeloginactivity", RouteMeta.build(RouteType.ACTIVITY, FreeLoginActivity.class, "/dailylogic/freeloginactivity", "dailylogic", null, -1, Integer.MIN_VALUE));
    // Six typed parameters: secChannelCode is String (8); orderType, productId and productNum are
    // int (3); orderList is Serializable (9); extBean is Parcelable (10).
    atlas.put("/dailylogic/orderDetail", RouteMeta.build(RouteType.ACTIVITY, OrderDetailActivity.class, "/dailylogic/orderdetail", "dailylogic", new java.util.HashMap<String, Integer>() {{put("secChannelCode", 8); put("orderType", 3); put("productId", 3); put("orderList", 9); put("productNum", 3); put("extBean", 10); }}, -1, Integer.MIN_VALUE));
    // orderNo is String and orderType is int, the same codes used for those names in the
    // orderDetail and pay-success entries.
    atlas.put("/dailylogic/orderStatus", RouteMeta.build(RouteType.ACTIVITY, OrderStatusActivity.class, "/dailylogic/orderstatus", "dailylogic", new java.util.HashMap<String, Integer>() {{put("orderType", 3); put("orderNo", 8); put("extBean", 10); }}, -1, Integer.MIN_VALUE));
  }
}
