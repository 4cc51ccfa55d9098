/*
 * Binds an order-detail entity to a card layout: it shows the order number and paid time and
 * decides whether the after-sale and draw-bill views are visible. Setting the entity through
 * setOrderDetail or setVariable stores it, sets a dirty bit and requests a rebind. executeBindings
 * later takes a snapshot of the dirty bits, clears them and pushes values to the views. The dirty
 * bits are the state shared by the setters, invalidateAll, hasPendingBindings and executeBindings,
 * and each of these touches the field only inside synchronized(this).
 */
package com.zenvetia.module.dailylogic.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import bindingadapter.ViewBindingHelper;
import res.BindingIds;
import com.zenvetia.appttstudy.R;

public class IncludeOrderDetailCard2BindingImpl extends IncludeOrderDetailCard2Binding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Views reached by id rather than by binding tag get fixed slots 5 to 8 in the array that
        // mapBindings fills. Slots 1 to 4 hold the bound views, and slot 0 holds the
        // ConstraintLayout kept as cardLayout.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tv_orderno_title, 5);
        sViewsWithIds.put(R.id.tv_orderno_copy, 6);
        sViewsWithIds.put(R.id.tv_paytime_title, 7);
        sViewsWithIds.put(R.id.after_sale, 8);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout cardLayout;

    public IncludeOrderDetailCard2BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots are requested so that index 8, the highest one used, fits. The private
        // constructor then casts each slot to its view type.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private IncludeOrderDetailCard2BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The zero passed as the local field count means no observable fields are tracked, which
        // matches onFieldChange always returning false.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[7]
            );
        // Clears the tag that marked each bound view in the layout, now that the view is held in a
        // field.
        this.afterSaleView.setTag(null);
        this.cardLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.cardLayout.setTag(null);
        this.drawBillView.setTag(null);
        this.orderNoView.setTag(null);
        this.paidTimeView.setTag(null);
        // invalidateAll comes last so the first rebind runs only after every view field is
        // assigned.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is an assignment, not an OR: bit 0x2 means a full rebind and lies inside
                // the 0x3 mask that executeBindings tests. It also replaces the all-ones starting
                // value.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true while any change is still waiting for executeBindings, checked under
            // the same lock the setters use.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the orderDetail id is accepted; any other id changes nothing and returns false.
        if (BindingIds.orderDetail == variableId) {
            setOrderDetail((com.zenvetia.dailystudy.usercenter.ui.order.MyOrderDetailEntity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setOrderDetail(@Nullable com.zenvetia.dailystudy.usercenter.ui.order.MyOrderDetailEntity OrderDetail) {
        // The field is written before the dirty bit is set, so a pass that sees bit 0x1 reads the
        // new entity. Null is allowed: both texts become null and both visibility flags are false.
        this.mOrderDetail = OrderDetail;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingIds.orderDetail);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable field is registered, so a change inside the entity shows only after
        // setOrderDetail is called again.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and zeroed under the lock, so a setter that runs during this
            // pass sets fresh bits and earns another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Integer getCanLaunch1 = null;
        java.lang.Integer getShowComplainButton = null;
        com.zenvetia.dailystudy.usercenter.ui.order.MyOrderDetailEntity orderDetail = mOrderDetail;
        java.lang.String orderNumber = null;
        int orderDetailCanLaunch = 0;
        boolean orderDetailObjorderDetailCanShowDrawBillFalse = false;
        boolean complainBtnVisible = false;
        java.lang.String orderDetailPaidTime = null;
        boolean canShowDrawBill = false;
        boolean hideBillCondition = false;
        java.lang.String orderDetailTeacherWechat = null;
        int orderDetailShowComplainButton = 0;
        boolean isNotHideBill = false;
        boolean complainBtnStatus = false;
        boolean teacherWechatMissing = false;
        boolean complainCondition = false;

        // Bits 0x1 (new entity) and 0x2 (invalidateAll) each start a full pass. The higher bits
        // set below live only in the local copy and mark which branch of each condition must be
        // evaluated.
        if ((dirtyFlags & 0x3L) != 0) {



                if (orderDetail != null) {
                    // read orderDetail.canShowDrawBill
                    canShowDrawBill = orderDetail.canShowDrawBill();
                    // read orderDetail.paidTime
                    orderDetailPaidTime = orderDetail.getPaidTime();
                    // read orderDetail.showComplainButton
                    getShowComplainButton = orderDetail.getShowComplainButton();
                    // read orderDetail.orderNo
                    orderNumber = orderDetail.getOrderNo();
                }


                // read safeUnbox(orderDetail.showComplainButton)
                orderDetailShowComplainButton = androidx.databinding.ViewDataBinding.safeUnbox(getShowComplainButton);


                // read safeUnbox(orderDetail.showComplainButton) == 1
                complainBtnStatus = (orderDetailShowComplainButton) == (1);
            // A null showComplainButton, or a null entity, unboxes to 0 and picks the 0x10 branch.
            // Only the value 1 picks 0x20, which brings canLaunch into play below.
            if((dirtyFlags & 0x3L) != 0) {
                if(complainBtnStatus) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
        }
        // canLaunch is read only when the complain button is enabled, because otherwise it cannot
        // change the outcome.
        if ((dirtyFlags & 0x20L) != 0) {

                if (orderDetail != null) {
                    // read orderDetail.canLaunch
                    getCanLaunch1 = orderDetail.getCanLaunch();
                }


                // read safeUnbox(orderDetail.canLaunch)
                orderDetailCanLaunch = androidx.databinding.ViewDataBinding.safeUnbox(getCanLaunch1);


                // read safeUnbox(orderDetail.canLaunch) != 1
                isNotHideBill = (orderDetailCanLaunch) != (1);
            if((dirtyFlags & 0x20L) != 0) {
                if(isNotHideBill) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
        }

        // Bit 0x4 means canLaunch equals 1, the only case in which the draw-bill flag decides
        // hideBillCondition.
        if ((dirtyFlags & 0x4L) != 0) {

                if (orderDetail != null) {
                    // read orderDetail.canShowDrawBill
                    canShowDrawBill = orderDetail.canShowDrawBill();
                }


                // read !(orderDetail.canShowDrawBill)
                orderDetailObjorderDetailCanShowDrawBillFalse = !(canShowDrawBill);
        }

        // hideBillCondition is true when canLaunch is not 1 or canShowDrawBill is false. With
        // canLaunch 1 and canShowDrawBill true it is false, which sets 0x40 and makes
        // teacherWechat matter.
        if ((dirtyFlags & 0x20L) != 0) {

                // read orderDetail.canLaunch != 1 ? true : !orderDetail.canShowDrawBill()
                hideBillCondition = ((isNotHideBill)) ? (true) : (orderDetailObjorderDetailCanShowDrawBillFalse);
            if((dirtyFlags & 0x20L) != 0) {
                if(hideBillCondition) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
        }
        // teacherWechat is read only in that case. A null value counts as missing, while an empty
        // string does not.
        if ((dirtyFlags & 0x40L) != 0) {

                if (orderDetail != null) {
                    // read orderDetail.teacherWechat
                    orderDetailTeacherWechat = orderDetail.getTeacherWechat();
                }


                // read orderDetail.teacherWechat == null
                teacherWechatMissing = (orderDetailTeacherWechat) == (null);
        }

        if ((dirtyFlags & 0x20L) != 0) {

                // read (orderDetail.canLaunch != 1 || !orderDetail.canShowDrawBill()) ? true : orderDetail.teacherWechat == null
                complainCondition = ((hideBillCondition)) ? (true) : (teacherWechatMissing);
        }
        // Worked case: with showComplainButton 1, canLaunch 1 and canShowDrawBill true, the
        // after-sale flag is true only when teacherWechat is null. With showComplainButton 0 it is
        // false whatever the other fields hold.
        if ((dirtyFlags & 0x3L) != 0) {

                // read safeUnbox(orderDetail.showComplainButton) == 1 ? complainCondition : false
                complainBtnVisible = ((complainBtnStatus)) ? (complainCondition) : (false);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // The draw-bill flag follows canShowDrawBill alone, independent of the complain rule.
            // Both flags go to ViewBindingHelper.setVisible.
            ViewBindingHelper.setVisible(this.afterSaleView, complainBtnVisible);
            ViewBindingHelper.setVisible(this.drawBillView, canShowDrawBill);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.orderNoView, orderNumber);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.paidTimeView, orderDetailPaidTime);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
