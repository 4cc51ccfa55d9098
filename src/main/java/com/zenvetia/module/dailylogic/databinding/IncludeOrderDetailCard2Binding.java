/*
 * Holds the binding of the order card layout. The inflate and bind factories reach ViewDataBinding
 * with R.layout.include_order_detail_card2, the module mapper checks the root's tag and builds the
 * concrete subclass, and the subclass passes the eight TextViews to the protected constructor.
 */
package com.zenvetia.module.dailylogic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenvetia.dailystudy.usercenter.ui.order.MyOrderDetailEntity;

import com.zenvetia.appttstudy.R;

/** Base of the order card: order number, paid time, invoice and after-sale actions, and the order it shows. */
public abstract class IncludeOrderDetailCard2Binding extends ViewDataBinding {
  @NonNull
  public final TextView afterSaleView;

  @NonNull
  public final TextView drawBillView;

  @NonNull
  public final TextView invoiceRecordView;

  @NonNull
  public final TextView orderNoView;

  @NonNull
  public final TextView orderNoCopyView;

  @NonNull
  public final TextView orderNoTitleView;

  @NonNull
  public final TextView paidTimeView;

  @NonNull
  public final TextView paidTimeTitleView;

  /**
   * Read back through getOrderDetail and null until assigned. setOrderDetail is left to the
   * subclass.
   */
  @Bindable
  protected MyOrderDetailEntity mOrderDetail;

  protected IncludeOrderDetailCard2Binding(Object _bindingComponent, View _root, int _localFieldCount
      , TextView afterSaleView
      , TextView drawBillView
      , TextView invoiceRecordView
      , TextView orderNoView
      , TextView orderNoCopyView
      , TextView orderNoTitleView
      , TextView paidTimeView
      , TextView paidTimeTitleView
      ) {
    // All eight parameters are TextViews, so the argument order alone decides which view lands in
    // which field.
    super(_bindingComponent, _root, _localFieldCount);
    this.afterSaleView = afterSaleView;
    this.drawBillView = drawBillView;
    this.invoiceRecordView = invoiceRecordView;
    this.orderNoView = orderNoView;
    this.orderNoCopyView = orderNoCopyView;
    this.orderNoTitleView = orderNoTitleView;
    this.paidTimeView = paidTimeView;
    this.paidTimeTitleView = paidTimeTitleView;
  }

  public abstract void setOrderDetail(@Nullable MyOrderDetailEntity orderDetail);

  @Nullable
  public MyOrderDetailEntity getOrderDetail() {
    return mOrderDetail;
  }

  @NonNull
  public static IncludeOrderDetailCard2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component is used here; no overload takes an explicit component.
    return ViewDataBinding.<IncludeOrderDetailCard2Binding>inflateInternal(inflater, R.layout.include_order_detail_card2, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static IncludeOrderDetailCard2Binding inflate(@NonNull LayoutInflater inflater) {
    // There is no parent here, so the root's layout parameters are ignored and the view must be
    // attached by the caller.
    return ViewDataBinding.<IncludeOrderDetailCard2Binding>inflateInternal(inflater, R.layout.include_order_detail_card2, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static IncludeOrderDetailCard2Binding bind(@NonNull View view) {
    // A root tagged with anything other than layout/include_order_detail_card2_0 throws in the
    // mapper. A view whose layout the mapper does not know yields null.
    return (IncludeOrderDetailCard2Binding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.include_order_detail_card2);
  }
}
