/*
 * Binds the twenty-two child views of R.layout.item_order_detail_price to final fields: three
 * ConstraintLayout Groups, four image views, fourteen text views and one plain view. inflate
 * builds the layout and passes its root to bind. bind looks up every id in declaration order and
 * throws with the resource name of the first one absent, so a returned instance holds every field
 * non-null. The class only stores references and does not set any text or visibility itself.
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
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvetia.appttstudy.R;

/**
 * Each bind call creates a new instance around the given root, and getRoot returns that root.
 */
public final class ItemOrderDetailPriceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A ConstraintLayout Group: setting its visibility applies to the views it references in the
   * layout, which lets callers show or hide several views in one call.
   */
  @NonNull
  public final Group couponGroup;

  @NonNull
  public final Group deliveryGroup;

  /**
   * Another Group, used in the same way as couponGroup to switch a set of views together.
   */
  @NonNull
  public final Group gpScore;

  @NonNull
  public final ImageView iv1;

  @NonNull
  public final ImageView iv2;

  @NonNull
  public final ImageView ivCoupons;

  @NonNull
  public final ImageView ivFreight;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tv2;

  @NonNull
  public final TextView tv3;

  /**
   * Held as a plain View even though its name starts with tv, so it offers only View methods
   * without a cast.
   */
  @NonNull
  public final View tv4;

  @NonNull
  public final TextView tv6;

  @NonNull
  public final TextView tv8;

  @NonNull
  public final TextView tv9;

  @NonNull
  public final TextView tvAddSport;

  @NonNull
  public final TextView tvCoupons;

  @NonNull
  public final TextView tvFreight;

  @NonNull
  public final TextView tvOrderPay;

  @NonNull
  public final TextView tvOrderPayUnit;

  @NonNull
  public final TextView tvShopPrice;

  @NonNull
  public final TextView tvTotalSave;

  @NonNull
  public final TextView tvTotalSaveUnit;

  /**
   * Private, with twenty-two view arguments in declaration order; only bind calls it, after every
   * lookup has returned non-null.
   */
  private ItemOrderDetailPriceBinding(@NonNull ConstraintLayout rootView,
      @NonNull Group couponGroup, @NonNull Group deliveryGroup, @NonNull Group gpScore,
      @NonNull ImageView iv1, @NonNull ImageView iv2, @NonNull ImageView ivCoupons,
      @NonNull ImageView ivFreight, @NonNull TextView tv1, @NonNull TextView tv2,
      @NonNull TextView tv3, @NonNull View tv4, @NonNull TextView tv6, @NonNull TextView tv8,
      @NonNull TextView tv9, @NonNull TextView tvAddSport, @NonNull TextView tvCoupons,
      @NonNull TextView tvFreight, @NonNull TextView tvOrderPay, @NonNull TextView tvOrderPayUnit,
      @NonNull TextView tvShopPrice, @NonNull TextView tvTotalSave,
      @NonNull TextView tvTotalSaveUnit) {
    this.rootView = rootView;
    this.couponGroup = couponGroup;
    this.deliveryGroup = deliveryGroup;
    this.gpScore = gpScore;
    this.iv1 = iv1;
    this.iv2 = iv2;
    this.ivCoupons = ivCoupons;
    this.ivFreight = ivFreight;
    this.tv1 = tv1;
    this.tv2 = tv2;
    this.tv3 = tv3;
    this.tv4 = tv4;
    this.tv6 = tv6;
    this.tv8 = tv8;
    this.tv9 = tv9;
    this.tvAddSport = tvAddSport;
    this.tvCoupons = tvCoupons;
    this.tvFreight = tvFreight;
    this.tvOrderPay = tvOrderPay;
    this.tvOrderPayUnit = tvOrderPayUnit;
    this.tvShopPrice = tvShopPrice;
    this.tvTotalSave = tvTotalSave;
    this.tvTotalSaveUnit = tvTotalSaveUnit;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOrderDetailPriceBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the root's layout params are not resolved and the caller has to
    // add getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOrderDetailPriceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps inflate's result as this layout's root; attachToParent set to true then calls
    // addView on parent, which must be non-null.
    View root = inflater.inflate(R.layout.item_order_detail_price, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOrderDetailPriceBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be reported by name.
    int id;
    // Any null lookup breaks out with id holding that view's id, so the throw below names it; for
    // example, if tv_6 is absent, eleven earlier lookups have succeeded and the message names
    // tv_6.
    missingId: {
      id = R.id.coupon_group;
      // A Group is itself a View child of the ConstraintLayout, so it is found by id like the
      // other views; if a view of another class has this id, the cast throws ClassCastException.
      Group couponGroup = ViewBindings.findChildViewById(rootView, id);
      if (couponGroup == null) {
        break missingId;
      }

      id = R.id.delivery_group;
      Group deliveryGroup = ViewBindings.findChildViewById(rootView, id);
      if (deliveryGroup == null) {
        break missingId;
      }

      id = R.id.gp_score;
      Group gpScore = ViewBindings.findChildViewById(rootView, id);
      if (gpScore == null) {
        break missingId;
      }

      id = R.id.iv_1;
      ImageView iv1 = ViewBindings.findChildViewById(rootView, id);
      if (iv1 == null) {
        break missingId;
      }

      id = R.id.iv_2;
      ImageView iv2 = ViewBindings.findChildViewById(rootView, id);
      if (iv2 == null) {
        break missingId;
      }

      id = R.id.iv_coupons;
      ImageView ivCoupons = ViewBindings.findChildViewById(rootView, id);
      if (ivCoupons == null) {
        break missingId;
      }

      id = R.id.iv_freight;
      ImageView ivFreight = ViewBindings.findChildViewById(rootView, id);
      if (ivFreight == null) {
        break missingId;
      }

      // tv_1 is also used in the note and phone layouts; the lookup searches only under this
      // rootView, so it finds this layout's own view.
      id = R.id.tv_1;
      TextView tv1 = ViewBindings.findChildViewById(rootView, id);
      if (tv1 == null) {
        break missingId;
      }

      id = R.id.tv_2;
      TextView tv2 = ViewBindings.findChildViewById(rootView, id);
      if (tv2 == null) {
        break missingId;
      }

      id = R.id.tv_3;
      TextView tv3 = ViewBindings.findChildViewById(rootView, id);
      if (tv3 == null) {
        break missingId;
      }

      id = R.id.tv_4;
      // Because the variable is a plain View, any view class under tv_4 is accepted without a
      // class check.
      View tv4 = ViewBindings.findChildViewById(rootView, id);
      if (tv4 == null) {
        break missingId;
      }

      id = R.id.tv_6;
      TextView tv6 = ViewBindings.findChildViewById(rootView, id);
      if (tv6 == null) {
        break missingId;
      }

      id = R.id.tv_8;
      TextView tv8 = ViewBindings.findChildViewById(rootView, id);
      if (tv8 == null) {
        break missingId;
      }

      id = R.id.tv_9;
      TextView tv9 = ViewBindings.findChildViewById(rootView, id);
      if (tv9 == null) {
        break missingId;
      }

      id = R.id.tv_add_sport;
      TextView tvAddSport = ViewBindings.findChildViewById(rootView, id);
      if (tvAddSport == null) {
        break missingId;
      }

      id = R.id.tv_coupons;
      TextView tvCoupons = ViewBindings.findChildViewById(rootView, id);
      if (tvCoupons == null) {
        break missingId;
      }

      id = R.id.tv_freight;
      TextView tvFreight = ViewBindings.findChildViewById(rootView, id);
      if (tvFreight == null) {
        break missingId;
      }

      id = R.id.tv_order_pay;
      TextView tvOrderPay = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderPay == null) {
        break missingId;
      }

      id = R.id.tv_order_pay_unit;
      TextView tvOrderPayUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderPayUnit == null) {
        break missingId;
      }

      id = R.id.tv_shop_price;
      TextView tvShopPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvShopPrice == null) {
        break missingId;
      }

      id = R.id.tv_total_save;
      TextView tvTotalSave = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalSave == null) {
        break missingId;
      }

      id = R.id.tv_total_save_unit;
      // Last of the twenty-two lookups; getting past it means every id resolved under rootView.
      TextView tvTotalSaveUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalSaveUnit == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root and throws ClassCastException otherwise; Groups
      // only act on views within a ConstraintLayout.
      return new ItemOrderDetailPriceBinding((ConstraintLayout) rootView, couponGroup,
          deliveryGroup, gpScore, iv1, iv2, ivCoupons, ivFreight, tv1, tv2, tv3, tv4, tv6, tv8, tv9,
          tvAddSport, tvCoupons, tvFreight, tvOrderPay, tvOrderPayUnit, tvShopPrice, tvTotalSave,
          tvTotalSaveUnit);
    }
    // Maps the failing id to its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means callers never receive a binding with fields left null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
