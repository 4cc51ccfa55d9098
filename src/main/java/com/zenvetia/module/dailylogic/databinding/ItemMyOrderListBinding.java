/*
 * Binds the views of the R.layout.item_my_order_list row to typed final fields, so callers can
 * reach each one without looking it up again. An instance comes either from inflate, which builds
 * the layout and passes its root to bind, or from bind called on a view that was inflated
 * elsewhere. bind resolves sixteen child ids in a fixed order and throws on the first one it
 * cannot find, so an instance it returns holds a non-null reference in every field. Apart from
 * these references the object keeps no state.
 */
package com.zenvetia.module.dailylogic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvetia.appttstudy.R;

/**
 * Each instance is tied to one root view, and a new instance is created on every bind call, so a
 * recycled row view can be bound again.
 */
public final class ItemMyOrderListBinding implements ViewBinding {
  /**
   * Top of the row. It is exposed only through getRoot, and because bind casts the view it
   * receives to this type, the layout's top element has to be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView cancelPay;

  /**
   * Held as a plain View rather than a TextView, so without a cast only View methods such as
   * visibility or background can be used on it.
   */
  @NonNull
  public final View goodsDivision;

  @NonNull
  public final TextView goodsName;

  @NonNull
  public final TextView goodsPayPrice;

  @NonNull
  public final TextView openDrawBill;

  @NonNull
  public final TextView orderCouponName;

  @NonNull
  public final TextView orderCouponPrice;

  /**
   * Typed as a plain View in the same way as goodsDivision.
   */
  @NonNull
  public final View orderDivision;

  @NonNull
  public final ImageView orderImage;

  @NonNull
  public final TextView orderName;

  @NonNull
  public final TextView orderPayDesc;

  @NonNull
  public final TextView orderPayPrice;

  @NonNull
  public final TextView orderPaySubmit;

  @NonNull
  public final TextView orderPayText;

  @NonNull
  public final TextView orderRemainingTime;

  @NonNull
  public final TextView payTime;

  /**
   * Private, so instances can only come from bind, which has already checked every argument for
   * null; the constructor stores the references without checking them again.
   */
  private ItemMyOrderListBinding(@NonNull ConstraintLayout rootView, @NonNull TextView cancelPay,
      @NonNull View goodsDivision, @NonNull TextView goodsName, @NonNull TextView goodsPayPrice,
      @NonNull TextView openDrawBill, @NonNull TextView orderCouponName,
      @NonNull TextView orderCouponPrice, @NonNull View orderDivision,
      @NonNull ImageView orderImage, @NonNull TextView orderName, @NonNull TextView orderPayDesc,
      @NonNull TextView orderPayPrice, @NonNull TextView orderPaySubmit,
      @NonNull TextView orderPayText, @NonNull TextView orderRemainingTime,
      @NonNull TextView payTime) {
    this.rootView = rootView;
    this.cancelPay = cancelPay;
    this.goodsDivision = goodsDivision;
    this.goodsName = goodsName;
    this.goodsPayPrice = goodsPayPrice;
    this.openDrawBill = openDrawBill;
    this.orderCouponName = orderCouponName;
    this.orderCouponPrice = orderCouponPrice;
    this.orderDivision = orderDivision;
    this.orderImage = orderImage;
    this.orderName = orderName;
    this.orderPayDesc = orderPayDesc;
    this.orderPayPrice = orderPayPrice;
    this.orderPaySubmit = orderPaySubmit;
    this.orderPayText = orderPayText;
    this.orderRemainingTime = orderRemainingTime;
    this.payTime = payTime;
  }

  /**
   * Returns the same view that was passed to bind, which is the node to add to a parent or hand to
   * a list holder.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent and does not attach, so the root's layout_* attributes are not resolved against
   * a parent, and the caller has to place getRoot() somewhere itself.
   */
  @NonNull
  public static ItemMyOrderListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMyOrderListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false here, so that inflate returns the row's own root rather than the parent,
    // while a non-null parent still supplies the root's layout params; any attaching is done by
    // hand below.
    View root = inflater.inflate(R.layout.item_my_order_list, parent, false);
    if (attachToParent) {
      // This branch calls addView on parent directly, so attachToParent set to true needs a
      // non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view whose subtree holds all sixteen ids, and does one lookup per field in the
   * order the fields are declared.
   */
  @NonNull
  public static ItemMyOrderListBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this block, which skips the return and falls through to the
    // throw with id still naming that view; for example, if goods_name is absent after cancel_pay
    // and goods_division were found, the message names goods_name.
    missingId: {
      id = R.id.cancel_pay;
      // findChildViewById returns null when no view under rootView has the id; the result is cast
      // to the variable's type, so a view of another class under that id raises ClassCastException
      // instead of returning null.
      TextView cancelPay = ViewBindings.findChildViewById(rootView, id);
      if (cancelPay == null) {
        break missingId;
      }

      id = R.id.goods_division;
      View goodsDivision = ViewBindings.findChildViewById(rootView, id);
      if (goodsDivision == null) {
        break missingId;
      }

      id = R.id.goods_name;
      TextView goodsName = ViewBindings.findChildViewById(rootView, id);
      if (goodsName == null) {
        break missingId;
      }

      id = R.id.goods_pay_price;
      TextView goodsPayPrice = ViewBindings.findChildViewById(rootView, id);
      if (goodsPayPrice == null) {
        break missingId;
      }

      id = R.id.open_draw_bill;
      TextView openDrawBill = ViewBindings.findChildViewById(rootView, id);
      if (openDrawBill == null) {
        break missingId;
      }

      id = R.id.order_coupon_name;
      TextView orderCouponName = ViewBindings.findChildViewById(rootView, id);
      if (orderCouponName == null) {
        break missingId;
      }

      id = R.id.order_coupon_price;
      TextView orderCouponPrice = ViewBindings.findChildViewById(rootView, id);
      if (orderCouponPrice == null) {
        break missingId;
      }

      id = R.id.order_division;
      View orderDivision = ViewBindings.findChildViewById(rootView, id);
      if (orderDivision == null) {
        break missingId;
      }

      id = R.id.order_image;
      ImageView orderImage = ViewBindings.findChildViewById(rootView, id);
      if (orderImage == null) {
        break missingId;
      }

      id = R.id.order_name;
      TextView orderName = ViewBindings.findChildViewById(rootView, id);
      if (orderName == null) {
        break missingId;
      }

      id = R.id.order_pay_desc;
      TextView orderPayDesc = ViewBindings.findChildViewById(rootView, id);
      if (orderPayDesc == null) {
        break missingId;
      }

      id = R.id.order_pay_price;
      TextView orderPayPrice = ViewBindings.findChildViewById(rootView, id);
      if (orderPayPrice == null) {
        break missingId;
      }

      id = R.id.order_pay_submit;
      TextView orderPaySubmit = ViewBindings.findChildViewById(rootView, id);
      if (orderPaySubmit == null) {
        break missingId;
      }

      id = R.id.order_pay_text;
      TextView orderPayText = ViewBindings.findChildViewById(rootView, id);
      if (orderPayText == null) {
        break missingId;
      }

      id = R.id.order_remaining_time;
      TextView orderRemainingTime = ViewBindings.findChildViewById(rootView, id);
      if (orderRemainingTime == null) {
        break missingId;
      }

      id = R.id.pay_time;
      TextView payTime = ViewBindings.findChildViewById(rootView, id);
      if (payTime == null) {
        break missingId;
      }

      // Reached only when every lookup found its view. The cast also throws ClassCastException if
      // rootView is not a ConstraintLayout.
      return new ItemMyOrderListBinding((ConstraintLayout) rootView, cancelPay, goodsDivision,
          goodsName, goodsPayPrice, openDrawBill, orderCouponName, orderCouponPrice, orderDivision,
          orderImage, orderName, orderPayDesc, orderPayPrice, orderPaySubmit, orderPayText,
          orderRemainingTime, payTime);
    }
    // getResourceName gives the full package:type/entry form of the id, such as an entry ending in
    // id/pay_time, so the message points to the exact layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means callers never receive an object with some fields left unbound.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
