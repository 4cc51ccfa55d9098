/*
 * Holds the icon and title views of the order-detail toolbar layout and provides static factories
 * that inflate or bind include_order_detail_toolbar through ViewDataBinding. It declares no
 * bindable variable, so callers set these views directly through the two public fields. The
 * overloads without a component pass DataBindingUtil.getDefaultComponent() on to the deprecated
 * ones, which do the inflating or binding and cast the result.
 */
package com.zenvetia.module.dailylogic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenvetia.appttstudy.R;

public abstract class IncludeOrderDetailToolbarBinding extends ViewDataBinding {
    @NonNull
    public final ImageView iconView;
    @NonNull
    public final TextView titleView;
    /**
     * Stores the two views passed in by the subclass. They are final, so a binding keeps the same
     * views for its lifetime.
     */
    protected IncludeOrderDetailToolbarBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView iconView
        , TextView titleView
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iconView = iconView;
        this.titleView = titleView;
    }
    @NonNull
    public static IncludeOrderDetailToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static IncludeOrderDetailToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast assumes ViewDataBinding maps this layout id to a subclass of this type. With
        // attachToRoot true, the toolbar is added to root.
        return (IncludeOrderDetailToolbarBinding) ViewDataBinding.inflateInternal(inflater, R.layout.include_order_detail_toolbar, root, attachToRoot, component);
    }
    @NonNull
    public static IncludeOrderDetailToolbarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static IncludeOrderDetailToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // A null parent and false inflate the toolbar detached, and the caller must add it to a
        // view group.
        return (IncludeOrderDetailToolbarBinding) ViewDataBinding.inflateInternal(inflater, R.layout.include_order_detail_toolbar, null, false, component);
    }
    public static IncludeOrderDetailToolbarBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static IncludeOrderDetailToolbarBinding bind(@NonNull View view, @Nullable Object component) {
        // view must be the root of the toolbar layout, because ViewDataBinding.bind looks up the
        // binding for that layout id.
        return (IncludeOrderDetailToolbarBinding) ViewDataBinding.bind(component, view, R.layout.include_order_detail_toolbar);
    }
}
