/*
 * Fills the down card from an order-detail entity: the region text, and an agreement title wrapped
 * in 《 》 brackets that falls back to a string resource when the entity has no agreement name.
 * setOrderDetail stores the entity, sets bit 0x1 and schedules a rebind. executeBindings takes and
 * clears the dirty bits under the lock, builds the agreement title and writes both texts in one
 * step.
 */
package com.zenvetia.module.dailylogic.databinding;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import res.BindingIds;
import com.zenvetia.appttstudy.R;

public class IncludeOrderDetailDowncardBindingImpl extends IncludeOrderDetailDowncardBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The two title views are found by id in slots 3 and 4. The bound agreement and region
        // texts sit in slots 1 and 2, and slot 0 is the card root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tv_protocol_title, 3);
        sViewsWithIds.put(R.id.tv_province_title, 4);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout cardLayout;
    @NonNull
    private final android.widget.TextView regionText;

    public IncludeOrderDetailDowncardBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots cover indices 0 to 4.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private IncludeOrderDetailDowncardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        // Clears the marker tag each bound view carried in the layout, now that the view is held
        // in a field.
        this.agreementText.setTag(null);
        this.cardLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.cardLayout.setTag(null);
        // regionText is kept privately here because the base class exposes only the agreement text
        // and the two titles.
        this.regionText = (android.widget.TextView) bindings[2];
        this.regionText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 means rebind everything. It lies inside the 0x5 mask that
                // executeBindings tests, alongside bit 0x1 from setOrderDetail.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Accepts the orderDetail and viewModel ids; any other id returns false and changes
        // nothing.
        if (BindingIds.orderDetail == variableId) {
            setOrderDetail((com.zenvetia.dailystudy.usercenter.ui.order.MyOrderDetailEntity) variable);
        }
        else if (BindingIds.viewModel == variableId) {
            setViewModel((com.zenvetia.dailystudy.usercenter.ui.order.OrderDetailViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setOrderDetail(@Nullable com.zenvetia.dailystudy.usercenter.ui.order.MyOrderDetailEntity OrderDetail) {
        // Storing the entity first and then setting the flag lets the next pass see it. A null
        // entity shows the fallback agreement title and passes null as the region text.
        this.mOrderDetail = OrderDetail;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingIds.orderDetail);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable com.zenvetia.dailystudy.usercenter.ui.order.OrderDetailViewModel ViewModel) {
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so edits inside the entity need a fresh setOrderDetail
        // call before they show.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the flags under the lock keeps any change made during this pass
            // for a later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean detectRegionEmpty = false;
        java.lang.String stringUtilsIsEmptyOrderDetailAgreementNameOrderDetailAgreementName1 = null;
        com.zenvetia.dailystudy.usercenter.ui.order.MyOrderDetailEntity orderDetail = mOrderDetail;
        java.lang.String orderDetailRegion = null;
        java.lang.String agreementName = null;
        java.lang.String agreementDisplay = null;
        java.lang.String stringUtilsIsEmptyOrderDetailAgreementNameAgreementTextGetResourcesGetStringStringOrderDetailAgreementname = null;

        if ((dirtyFlags & 0x5L) != 0) {

                if (orderDetail != null) {
                    // read orderDetail.region
                    orderDetailRegion = orderDetail.getRegion();
                    // read orderDetail.agreementName
                    agreementName = orderDetail.getAgreementName();
                }
                // read TextUtils.isEmpty(orderDetail.agreementName)
                detectRegionEmpty = TextUtils.isEmpty(agreementName);
            // TextUtils.isEmpty treats null and "" alike, so a missing or blank agreement name
            // both select the fallback. Bits 0x10 and 0x8 record which branch was taken.
            if((dirtyFlags & 0x5L) != 0) {
                if(detectRegionEmpty) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
        }

        String stringUtilsIsEmptyOrderDetailAgreementNameOrderDetailAgreementName;
        // Example: agreementName "Course Terms" gives "《Course Terms》", while null or empty gives
        // the resource string inside the same brackets. The resource is fetched through
        // agreementText's Resources.
        if ((dirtyFlags & 0x5L) != 0) {
            // read TextUtils.isEmpty(orderDetail.agreementName)?agreementText.getResources().getString(R.string.order_detail_agreementname):orderDetail.agreementName
            stringUtilsIsEmptyOrderDetailAgreementNameOrderDetailAgreementName = ((detectRegionEmpty)) ? (agreementText.getResources().getString(R.string.order_detail_agreementname)) : (agreementName);
            // read (TextUtils.isEmpty(orderDetail.agreementName)?agreementText.getResources().getString(R.string.order_detail_agreementname):orderDetail.agreementName) + "》"
            stringUtilsIsEmptyOrderDetailAgreementNameOrderDetailAgreementName1 = (stringUtilsIsEmptyOrderDetailAgreementNameOrderDetailAgreementName) + ("》");
            // read "《" + ((TextUtils.isEmpty(orderDetail.agreementName)?agreementText.getResources().getString(R.string.order_detail_agreementname):orderDetail.agreementName) + "》")
            stringUtilsIsEmptyOrderDetailAgreementNameAgreementTextGetResourcesGetStringStringOrderDetailAgreementname = ("《") + (stringUtilsIsEmptyOrderDetailAgreementNameOrderDetailAgreementName1);
            agreementDisplay = (stringUtilsIsEmptyOrderDetailAgreementNameAgreementTextGetResourcesGetStringStringOrderDetailAgreementname);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // Both texts are written only on a pass with bit 0x1 or 0x4 set.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.agreementText, agreementDisplay);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.regionText, orderDetailRegion);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
