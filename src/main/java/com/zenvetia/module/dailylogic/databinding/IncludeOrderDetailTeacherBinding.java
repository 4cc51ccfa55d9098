/*
 * Declares the teacher-contact card's views and its one bindable variable, the order-detail
 * entity, and offers static factories for include_order_detail_teacher. The inflate and bind
 * overloads without a component fill in DataBindingUtil.getDefaultComponent() and delegate to the
 * deprecated overloads. Those ask ViewDataBinding to build the binding type it maps to that layout
 * and cast the result. The concrete subclass supplies setOrderDetail and decides how the entity
 * reaches the views.
 */
package com.zenvetia.module.dailylogic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenvetia.dailystudy.usercenter.ui.order.MyOrderDetailEntity;

import com.zenvetia.appttstudy.R;

public abstract class IncludeOrderDetailTeacherBinding extends ViewDataBinding {
    /**
     * The seven views are passed in by the subclass after lookup and are final, so they stay fixed
     * for the binding's life.
     */
    @NonNull
    public final TextView contactTeacher;
    @NonNull
    public final TextView learnClassTitle;
    @NonNull
    public final Button saveOpenButton;
    @NonNull
    public final View teacherBackground;
    @NonNull
    public final TextView wechatCopy;
    @NonNull
    public final TextView wechatText;
    @NonNull
    public final TextView wechatTitle;
    /**
     * Written by the subclass's setOrderDetail and may be null.
     */
    @Bindable
    protected MyOrderDetailEntity mOrderDetail;
    /**
     * Stores the views in parameter order. A subclass must pass them in exactly this order,
     * because several share the TextView type and a swap would still compile.
     */
    protected IncludeOrderDetailTeacherBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView contactTeacher
        , TextView learnClassTitle
        , Button saveOpenButton
        , View teacherBackground
        , TextView wechatCopy
        , TextView wechatText
        , TextView wechatTitle
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.contactTeacher = contactTeacher;
        this.learnClassTitle = learnClassTitle;
        this.saveOpenButton = saveOpenButton;
        this.teacherBackground = teacherBackground;
        this.wechatCopy = wechatCopy;
        this.wechatText = wechatText;
        this.wechatTitle = wechatTitle;
    }
    public abstract void setOrderDetail(@Nullable com.zenvetia.dailystudy.usercenter.ui.order.MyOrderDetailEntity OrderDetail);
    @NonNull
    public static IncludeOrderDetailTeacherBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static IncludeOrderDetailTeacherBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot false, root only supplies layout parameters. The cast assumes the
        // layout maps to this binding type.
        return (IncludeOrderDetailTeacherBinding) ViewDataBinding.inflateInternal(inflater, R.layout.include_order_detail_teacher, root, attachToRoot, component);
    }
    @NonNull
    public static IncludeOrderDetailTeacherBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static IncludeOrderDetailTeacherBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates without a parent, so the returned root is not attached to any view group.
        return (IncludeOrderDetailTeacherBinding) ViewDataBinding.inflateInternal(inflater, R.layout.include_order_detail_teacher, null, false, component);
    }
    public static IncludeOrderDetailTeacherBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static IncludeOrderDetailTeacherBinding bind(@NonNull View view, @Nullable Object component) {
        // view must be the root of include_order_detail_teacher.
        return (IncludeOrderDetailTeacherBinding) ViewDataBinding.bind(component, view, R.layout.include_order_detail_teacher);
    }
}
