/*
 * Declares the views and bindable variables of the order-detail down card and provides static
 * factories that inflate or bind its layout. The overloads without a component pass
 * DataBindingUtil.getDefaultComponent() to the deprecated overloads. Those hand
 * R.layout.include_order_detail_downcard to ViewDataBinding and cast what it returns, so the
 * object returned is the concrete binding the library maps to that layout.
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
import com.zenvetia.dailystudy.usercenter.ui.order.OrderDetailViewModel;

import com.zenvetia.appttstudy.R;

public abstract class IncludeOrderDetailDowncardBinding extends ViewDataBinding {
    @NonNull
    public final TextView agreementText;
    @NonNull
    public final TextView protocolTitle;
    @NonNull
    public final TextView provinceTitle;
    /**
     * These bindable variables are written by the subclass setters; mOrderDetail supplies the
     * card's region and agreement texts.
     */
    @Bindable
    protected OrderDetailViewModel mViewModel;
    @Bindable
    protected MyOrderDetailEntity mOrderDetail;
    /**
     * Only stores the three views the subclass found. _localFieldCount tells ViewDataBinding how
     * many observable fields it may track.
     */
    protected IncludeOrderDetailDowncardBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView agreementText
        , TextView protocolTitle
        , TextView provinceTitle
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.agreementText = agreementText;
        this.protocolTitle = protocolTitle;
        this.provinceTitle = provinceTitle;
    }
    public abstract void setViewModel(@Nullable OrderDetailViewModel viewModel);
    public abstract void setOrderDetail(@Nullable com.zenvetia.dailystudy.usercenter.ui.order.MyOrderDetailEntity OrderDetail);
    @NonNull
    public static IncludeOrderDetailDowncardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static IncludeOrderDetailDowncardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast holds only if the layout resource maps to this binding type. With attachToRoot
        // true, the inflated view is added to root.
        return (IncludeOrderDetailDowncardBinding) ViewDataBinding.inflateInternal(inflater, R.layout.include_order_detail_downcard, root, attachToRoot, component);
    }
    @NonNull
    public static IncludeOrderDetailDowncardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static IncludeOrderDetailDowncardBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // A null parent and false inflate the card detached, so no parent layout parameters are
        // applied.
        return (IncludeOrderDetailDowncardBinding) ViewDataBinding.inflateInternal(inflater, R.layout.include_order_detail_downcard, null, false, component);
    }
    public static IncludeOrderDetailDowncardBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static IncludeOrderDetailDowncardBinding bind(@NonNull View view, @Nullable Object component) {
        // view must be the root of include_order_detail_downcard, since ViewDataBinding.bind looks
        // up the binding for that layout id.
        return (IncludeOrderDetailDowncardBinding) ViewDataBinding.bind(component, view, R.layout.include_order_detail_downcard);
    }
}
