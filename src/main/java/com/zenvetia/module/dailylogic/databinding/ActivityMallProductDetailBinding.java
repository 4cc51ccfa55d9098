/*
 * Holds the binding of the product detail layout. The inflate and bind factories all reach
 * ViewDataBinding with R.layout.activity_mall_product_detail. The module mapper then checks the
 * root's tag and builds the concrete subclass, which passes every view into the protected
 * constructor. After that, the views are read through the public final fields. The product and
 * view-model variables are written through the abstract setters and read back through the getters.
 */
package com.zenvetia.module.dailylogic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenvetia.mall.product.MallProductDetailViewModel;
import com.zenvetia.mall.product.ProductDetailDataObject;

import com.zenvetia.appttstudy.R;

/**
 * Base of the product detail binding: the views of activity_mall_product_detail that have ids or
 * bound expressions, and its two variables, the product and the view model.
 */
public abstract class ActivityMallProductDetailBinding extends ViewDataBinding {
  /**
   * Each view field is final and marked non-null. Each is set once in the constructor from the
   * view passed in, so the layout must provide every one of them.
   */
  @NonNull
  public final com.zenvetia.calligraphy.base.banner.BannerVWithIndicator banner;

  @NonNull
  public final android.widget.ImageButton ivBackTop;

  @NonNull
  public final android.widget.TextView btnFetchCoupon;

  @NonNull
  public final android.widget.TextView btnBuy;

  @NonNull
  public final androidx.appcompat.widget.LinearLayoutCompat container;

  @NonNull
  public final android.widget.ImageView btnCart;

  @NonNull
  public final android.widget.LinearLayout layoutAttrs;

  @NonNull
  public final android.widget.LinearLayout llAttrs;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout bottomBar;

  @NonNull
  public final androidx.appcompat.widget.LinearLayoutCompat layoutCart;

  @NonNull
  public final com.zenvetia.calligraphy.base.view.InterceptLinearLayout layoutCoupon;

  @NonNull
  public final android.widget.FrameLayout scrollAnchor;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout layoutHeader;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout anchorIndicator;

  @NonNull
  public final androidx.appcompat.widget.LinearLayoutCompat layoutInfo;

  @NonNull
  public final androidx.appcompat.widget.LinearLayoutCompat llDescImages;

  @NonNull
  public final androidx.appcompat.widget.LinearLayoutCompat layoutService;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout layoutServiceInfo;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout specsLayoutIcon;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rvCoupon;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rvLabel;

  @NonNull
  public final androidx.core.widget.NestedScrollView scrollView;

  /**
   * The included toolbar layout is reached through its own binding object rather than as a plain
   * view.
   */
  @NonNull
  public final com.zenvetia.module.core.databinding.ToolbarBinding toolbar;

  @NonNull
  public final android.widget.TextView textView71;

  @NonNull
  public final android.widget.TextView tvPageTotal;

  @NonNull
  public final android.widget.TextView tvCurrentLabel;

  @NonNull
  public final android.widget.TextView tvBadge;

  @NonNull
  public final android.widget.TextView tabAnchor;

  @NonNull
  public final android.widget.TextView tabTop;

  @NonNull
  public final android.widget.TextView tvPrice;

  @NonNull
  public final android.widget.TextView tvPriceStrike;

  @NonNull
  public final android.widget.TextView tvRmb;

  @NonNull
  public final android.widget.TextView tvServiceInfo;

  @NonNull
  public final android.widget.TextView tvServiceTitle;

  @NonNull
  public final android.widget.TextView tvSpecChosen;

  @NonNull
  public final android.widget.TextView tvSpecification;

  @NonNull
  public final android.widget.TextView tvStockTitle;

  @NonNull
  public final android.widget.TextView tvCredit;

  @NonNull
  public final android.widget.TextView tvIntro;

  @NonNull
  public final android.widget.TextView tvTitle;

  @NonNull
  public final android.view.View viewDivider;

  @Bindable
  protected ProductDetailDataObject mProductDetail;

  /**
   * Like mProductDetail, this is null until assigned. Its getter only reads it back.
   */
  @Bindable
  protected MallProductDetailViewModel mViewModel;

  /**
   * The component, root and local field count go to ViewDataBinding. The remaining parameters are
   * the layout's views, in the same order as the fields.
   */
  protected ActivityMallProductDetailBinding(Object _bindingComponent, View _root, int _localFieldCount
      , com.zenvetia.calligraphy.base.banner.BannerVWithIndicator banner
      , android.widget.ImageButton ivBackTop
      , android.widget.TextView btnFetchCoupon
      , android.widget.TextView btnBuy
      , androidx.appcompat.widget.LinearLayoutCompat container
      , android.widget.ImageView btnCart
      , android.widget.LinearLayout layoutAttrs
      , android.widget.LinearLayout llAttrs
      , androidx.constraintlayout.widget.ConstraintLayout bottomBar
      , androidx.appcompat.widget.LinearLayoutCompat layoutCart
      , com.zenvetia.calligraphy.base.view.InterceptLinearLayout layoutCoupon
      , android.widget.FrameLayout scrollAnchor
      , androidx.constraintlayout.widget.ConstraintLayout layoutHeader
      , androidx.constraintlayout.widget.ConstraintLayout anchorIndicator
      , androidx.appcompat.widget.LinearLayoutCompat layoutInfo
      , androidx.appcompat.widget.LinearLayoutCompat llDescImages
      , androidx.appcompat.widget.LinearLayoutCompat layoutService
      , androidx.constraintlayout.widget.ConstraintLayout layoutServiceInfo
      , androidx.constraintlayout.widget.ConstraintLayout specsLayoutIcon
      , androidx.recyclerview.widget.RecyclerView rvCoupon
      , androidx.recyclerview.widget.RecyclerView rvLabel
      , androidx.core.widget.NestedScrollView scrollView
      , com.zenvetia.module.core.databinding.ToolbarBinding toolbar
      , android.widget.TextView textView71
      , android.widget.TextView tvPageTotal
      , android.widget.TextView tvCurrentLabel
      , android.widget.TextView tvBadge
      , android.widget.TextView tabAnchor
      , android.widget.TextView tabTop
      , android.widget.TextView tvPrice
      , android.widget.TextView tvPriceStrike
      , android.widget.TextView tvRmb
      , android.widget.TextView tvServiceInfo
      , android.widget.TextView tvServiceTitle
      , android.widget.TextView tvSpecChosen
      , android.widget.TextView tvSpecification
      , android.widget.TextView tvStockTitle
      , android.widget.TextView tvCredit
      , android.widget.TextView tvIntro
      , android.widget.TextView tvTitle
      , android.view.View viewDivider
      ) {
    // The call to super must come first in Java. Many parameters share a type such as TextView, so
    // a swapped argument in a caller still compiles but stores the wrong view in a field.
    super(_bindingComponent, _root, _localFieldCount);
    this.banner = banner;
    this.ivBackTop = ivBackTop;
    this.btnFetchCoupon = btnFetchCoupon;
    this.btnBuy = btnBuy;
    this.container = container;
    this.btnCart = btnCart;
    this.layoutAttrs = layoutAttrs;
    this.llAttrs = llAttrs;
    this.bottomBar = bottomBar;
    this.layoutCart = layoutCart;
    this.layoutCoupon = layoutCoupon;
    this.scrollAnchor = scrollAnchor;
    this.layoutHeader = layoutHeader;
    this.anchorIndicator = anchorIndicator;
    this.layoutInfo = layoutInfo;
    this.llDescImages = llDescImages;
    this.layoutService = layoutService;
    this.layoutServiceInfo = layoutServiceInfo;
    this.specsLayoutIcon = specsLayoutIcon;
    this.rvCoupon = rvCoupon;
    this.rvLabel = rvLabel;
    this.scrollView = scrollView;
    this.toolbar = toolbar;
    this.textView71 = textView71;
    this.tvPageTotal = tvPageTotal;
    this.tvCurrentLabel = tvCurrentLabel;
    this.tvBadge = tvBadge;
    this.tabAnchor = tabAnchor;
    this.tabTop = tabTop;
    this.tvPrice = tvPrice;
    this.tvPriceStrike = tvPriceStrike;
    this.tvRmb = tvRmb;
    this.tvServiceInfo = tvServiceInfo;
    this.tvServiceTitle = tvServiceTitle;
    this.tvSpecChosen = tvSpecChosen;
    this.tvSpecification = tvSpecification;
    this.tvStockTitle = tvStockTitle;
    this.tvCredit = tvCredit;
    this.tvIntro = tvIntro;
    this.tvTitle = tvTitle;
    this.viewDivider = viewDivider;
  }

  /**
   * Abstract, so the concrete subclass decides how a new product reaches the layout's expressions.
   */
  public abstract void setProductDetail(@Nullable ProductDetailDataObject productDetail);

  @Nullable
  public ProductDetailDataObject getProductDetail() {
    return mProductDetail;
  }

  /**
   * Abstract for the same reason as setProductDetail; the view model may be null.
   */
  public abstract void setViewModel(@Nullable MallProductDetailViewModel viewModel);

  @Nullable
  public MallProductDetailViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityMallProductDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, which may be null when none was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMallProductDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot act as in LayoutInflater.inflate. With attachToRoot false, the
    // returned root view still has to be added to a parent.
    return ViewDataBinding.<ActivityMallProductDetailBinding>inflateInternal(inflater, R.layout.activity_mall_product_detail, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityMallProductDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With no root, the parent's layout parameters are not applied to the inflated root.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMallProductDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ActivityMallProductDetailBinding>inflateInternal(inflater, R.layout.activity_mall_product_detail, null, false, component);
  }

  /**
   * The view must be the root of this layout. Binding runs through the module mapper, so a root
   * whose tag is not layout/activity_mall_product_detail_0 throws.
   */
  public static ActivityMallProductDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMallProductDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // The mapper builds ActivityMallProductDetailBindingImpl for this layout id, so the cast holds
    // whenever bind returns non-null.
    return (ActivityMallProductDetailBinding)bind(component, view, R.layout.activity_mall_product_detail);
  }
}
