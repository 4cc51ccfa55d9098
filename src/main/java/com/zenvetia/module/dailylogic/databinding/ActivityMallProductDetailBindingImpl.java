/*
 * Binds a mall product detail screen's views to two variables: a product detail object and a view
 * model whose ten LiveData values drive prices, badge, labels, spec text and bottom-bar state.
 * Setters and LiveData change callbacks only set bits in a shared dirty mask under the object lock
 * and request a rebind. executeBindings then takes and clears that mask, re-reads only the sources
 * whose bits are set, re-registers LiveData observers, and writes the affected views. Derived
 * conditions, such as badge over 99 or stock status zero, are recorded as extra high bits within
 * the same call so later steps know which branch was taken.
 */
package com.zenvetia.module.dailylogic.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvetia.calligraphy.base.banner.BannerVWithIndicator;
import com.zenvetia.calligraphy.base.view.InterceptLinearLayout;
import com.zenvetia.mall.dialog.SpecsDetailEntity;
import com.zenvetia.mall.dialog.SpecsDetailListBean;
import com.zenvetia.mall.product.MallProductDetailViewModel;
import com.zenvetia.mall.product.ProductDetailDataObject;
import com.zenvetia.module.core.databinding.ToolbarBinding;

import java.util.List;

import bindingadapter.ViewBindingHelper;
import app.util.PriceFormatter;

import res.BindingIds;
import com.zenvetia.appttstudy.R;

/**
 * Dirty-bit layout: bits 0x1 to 0x200 are the ten view-model LiveData slots in localFieldId order,
 * 0x400 is the product detail variable, 0x800 is the view model and 0x1000 is a full invalidation;
 * bits from 0x2000 upward are only set inside executeBindings to record which side of a condition
 * was taken.
 */
public class ActivityMallProductDetailBindingImpl extends ActivityMallProductDetailBinding {

    /**
     * No layouts are resolved through the include table; the toolbar is bound separately in the
     * private constructor.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that only carry an id take slots 19 to 44 of the bindings array; slots 0 to 18
        // belong to views that the layout tags for binding.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 19);
        sViewsWithIds.put(R.id.scroll_view, 20);
        sViewsWithIds.put(R.id.container, 21);
        sViewsWithIds.put(R.id.layout_header, 22);
        sViewsWithIds.put(R.id.banner, 23);
        sViewsWithIds.put(R.id.tv_rmb, 24);
        sViewsWithIds.put(R.id.layout_coupon, 25);
        sViewsWithIds.put(R.id.recycler_coupon, 26);
        sViewsWithIds.put(R.id.btn_fetch_coupon, 27);
        sViewsWithIds.put(R.id.recycler_label, 28);
        sViewsWithIds.put(R.id.view_divider, 29);
        sViewsWithIds.put(R.id.tv_stock_title, 30);
        sViewsWithIds.put(R.id.tv_service_title, 31);
        sViewsWithIds.put(R.id.layout_service_show, 32);
        sViewsWithIds.put(R.id.tv_service, 33);
        sViewsWithIds.put(R.id.layout_attrs, 34);
        sViewsWithIds.put(R.id.layout_attrs_container, 35);
        sViewsWithIds.put(R.id.layout_info, 36);
        sViewsWithIds.put(R.id.layout_info_pics, 37);
        sViewsWithIds.put(R.id.layout_indicator, 38);
        sViewsWithIds.put(R.id.tv_good, 39);
        sViewsWithIds.put(R.id.layout_detail, 40);
        sViewsWithIds.put(R.id.tv_detail, 41);
        sViewsWithIds.put(R.id.layout_service, 42);
        sViewsWithIds.put(R.id.layout_cart, 43);
        sViewsWithIds.put(R.id.btn_back_to_top, 44);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;
    /**
     * Bound views with no id field of their own: slot 13 shows the spec count text, slot 6 the
     * sales text and slot 9 the stock number.
     */
    @NonNull
    private final TextView mboundView13;
    @NonNull
    private final TextView mboundView6;
    @NonNull
    private final TextView mboundView9;

    /**
     * mapBindings walks the inflated root once and fills a 45-slot array, one entry for each of
     * the indices 0 to 44 used below.
     */
    public ActivityMallProductDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 45, sIncludes, sViewsWithIds));
    }
    private ActivityMallProductDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count 10 reserves observer slots for the ten LiveData sources, matching localFieldId
        // 0 to 9 in onFieldChange; slot 19 is wrapped in a ToolbarBinding only when that view was
        // found.
        super(bindingComponent, root, 10
            , (BannerVWithIndicator) bindings[23]
            , (ImageButton) bindings[44]
            , (TextView) bindings[27]
            , (TextView) bindings[18]
            , (LinearLayoutCompat) bindings[21]
            , (ImageView) bindings[16]
            , (LinearLayout) bindings[34]
            , (LinearLayout) bindings[35]
            , (ConstraintLayout) bindings[14]
            , (LinearLayoutCompat) bindings[43]
            , (InterceptLinearLayout) bindings[25]
            , (FrameLayout) bindings[40]
            , (ConstraintLayout) bindings[22]
            , (ConstraintLayout) bindings[38]
            , (LinearLayoutCompat) bindings[36]
            , (LinearLayoutCompat) bindings[37]
            , (LinearLayoutCompat) bindings[42]
            , (ConstraintLayout) bindings[32]
            , (ConstraintLayout) bindings[11]
            , (RecyclerView) bindings[26]
            , (RecyclerView) bindings[28]
            , (NestedScrollView) bindings[20]
            , (bindings[19] != null) ? ToolbarBinding.bind((View) bindings[19]) : null
            , (TextView) bindings[17]
            , (TextView) bindings[2]
            , (TextView) bindings[1]
            , (TextView) bindings[15]
            , (TextView) bindings[41]
            , (TextView) bindings[39]
            , (TextView) bindings[3]
            , (TextView) bindings[4]
            , (TextView) bindings[24]
            , (TextView) bindings[33]
            , (TextView) bindings[31]
            , (TextView) bindings[12]
            , (TextView) bindings[10]
            , (TextView) bindings[30]
            , (TextView) bindings[5]
            , (TextView) bindings[8]
            , (TextView) bindings[7]
            , (View) bindings[29]
            );
        // Clearing the layout's binding tags on bound views stops them from being mistaken for
        // unprocessed tagged views later.
        this.btnBuy.setTag(null);
        this.btnCart.setTag(null);
        this.bottomBar.setTag(null);
        this.specsLayoutIcon.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView13 = (TextView) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView6 = (TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView9 = (TextView) bindings[9];
        this.mboundView9.setTag(null);
        this.textView71.setTag(null);
        this.tvPageTotal.setTag(null);
        this.tvCurrentLabel.setTag(null);
        this.tvBadge.setTag(null);
        this.tvPrice.setTag(null);
        this.tvPriceStrike.setTag(null);
        this.tvSpecChosen.setTag(null);
        this.tvSpecification.setTag(null);
        this.tvCredit.setTag(null);
        this.tvIntro.setTag(null);
        this.tvTitle.setTag(null);
        // The root must be tagged with this binding before invalidateAll, so the first rebind
        // request already finds the binding attached to its root view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning instead of OR-ing replaces any pending bits; 0x1000 is included in
                // every mask tested in executeBindings, so the next pass recomputes every view.
                mDirtyFlags = 0x1000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any nonzero bit, including the initial -1 before the constructor calls invalidateAll,
        // counts as pending work.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Unknown ids return false so the caller can tell that this layout has no such variable;
        // the value is cast without a check, so a wrong type for a known id fails with
        // ClassCastException.
        boolean variableSet = true;
        if (BindingIds.productDetail == variableId) {
            setProductDetail((com.zenvetia.mall.product.ProductDetailDataObject) variable);
        }
        else if (BindingIds.vm == variableId) {
            setViewModel((com.zenvetia.mall.product.MallProductDetailViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setProductDetail(@Nullable com.zenvetia.mall.product.ProductDetailDataObject ProductDetail) {
        // The field is written before the lock; only the dirty bit is guarded.
        this.mProductDetail = ProductDetail;
        synchronized(this) {
            // Bit 0x400 is matched only by the 0x1400 product-detail mask, so a new product object
            // recomputes the title, subtitle, stock, credit and sales views and leaves the
            // view-model views alone.
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(BindingIds.productDetail);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable com.zenvetia.mall.product.MallProductDetailViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized(this) {
            // Bit 0x800 appears in every view-model mask (0x18xx, 0x1axx, 0x1bff), so swapping the
            // view model re-reads all ten LiveData sources and moves every observer registration
            // to the new instances.
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(BindingIds.vm);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each localFieldId is the slot passed to updateLiveDataRegistration in executeBindings;
        // the case numbers and those slots must stay in step, or a change would dirty the wrong
        // views.
        switch (localFieldId) {
            case 0 :
                return onChangeVmSelectedSku((androidx.lifecycle.MutableLiveData<SpecsDetailListBean>) object, fieldId);
            case 1 :
                return onChangeVmCollected((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeVmBadgeCount((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 3 :
                return onChangeVmCurrentLabel((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeVmPageTotal((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeVmSalePriceText((androidx.lifecycle.MutableLiveData<java.lang.CharSequence>) object, fieldId);
            case 6 :
                return onChangeVmStatusCode((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 7 :
                return onChangeVmMarketPriceText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 8 :
                return onChangeVmSpecs((androidx.lifecycle.MutableLiveData<com.zenvetia.mall.dialog.SpecsDetailEntity>) object, fieldId);
            case 9 :
                return onChangeVmStockStatus((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    /**
     * A LiveData change arrives with fieldId _all; only then is the slot's own bit set and true
     * returned, which asks the framework to schedule a rebind. The nine handlers below follow the
     * same pattern with bits 0x2 to 0x200.
     */
    private boolean onChangeVmSelectedSku(androidx.lifecycle.MutableLiveData<SpecsDetailListBean> VmSelectedSku, int fieldId) {
        if (fieldId == BindingIds._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmCollected(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmCollected, int fieldId) {
        if (fieldId == BindingIds._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmBadgeCount(androidx.lifecycle.MutableLiveData<java.lang.Integer> VmBadgeCount, int fieldId) {
        if (fieldId == BindingIds._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmCurrentLabel(androidx.lifecycle.MutableLiveData<java.lang.String> VmCurrentLabel, int fieldId) {
        if (fieldId == BindingIds._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmPageTotal(androidx.lifecycle.MutableLiveData<java.lang.String> VmPageTotal, int fieldId) {
        if (fieldId == BindingIds._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmSalePriceText(androidx.lifecycle.MutableLiveData<java.lang.CharSequence> VmSalePriceText, int fieldId) {
        if (fieldId == BindingIds._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Status code is slot 6 with bit 0x40; that bit is tested by the badge mask 0x1844 and the
     * stock mask 0x1a40, because both badge and price-label visibility depend on it.
     */
    private boolean onChangeVmStatusCode(androidx.lifecycle.MutableLiveData<java.lang.Integer> VmStatusCode, int fieldId) {
        if (fieldId == BindingIds._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmMarketPriceText(androidx.lifecycle.MutableLiveData<java.lang.String> VmMarketPriceText, int fieldId) {
        if (fieldId == BindingIds._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmSpecs(androidx.lifecycle.MutableLiveData<com.zenvetia.mall.dialog.SpecsDetailEntity> VmSpecs, int fieldId) {
        if (fieldId == BindingIds._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmStockStatus(androidx.lifecycle.MutableLiveData<java.lang.Integer> VmStockStatus, int fieldId) {
        if (fieldId == BindingIds._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The mask is copied and zeroed under the lock, so changes arriving during this pass set
        // fresh bits and trigger another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ProductDetailDataObject productDetail = mProductDetail;
        MallProductDetailViewModel vm = mViewModel;
        String productDetailProductTitle = null;
        String productDetailProductSubTitle = null;
        Integer productDetailProductStock = null;
        Double productDetailCreditDeductionAmount = null;
        Integer productDetailSaleCount = null;
        String productDetailProductStockString = null;
        String productDetailCreditDeductionAmountText = null;
        boolean productDetailCreditDeductionAmountNotNull = false;
        boolean productDetailSaleCountNotNull = false;
        SpecsDetailListBean vmSelectedSkuGetValue = null;
        boolean vmSelectedSkuGetValueIsNull = false;
        boolean vmCollectedGetValue = false;
        Integer vmBadgeCountGetValue = null;
        boolean vmBadgeCountGreaterThan99 = false;
        boolean vmBadgeCountGreaterThan0 = false;
        String vmCurrentLabelGetValue = null;
        String vmPageTotalText = null;
        CharSequence vmSalePriceTextGetValue = null;
        String vmMarketPriceText = null;
        String mboundView13SpecsText = null;
        boolean vmSpecsMoreThanOne = false;
        boolean vmStockStatusIsZero = false;
        boolean vmStockStatusNotZero = false;
        Drawable bottomBarBackground = null;
        float bottomBarHeight = 0.0F;
        String btnBuyText = null;

        // 0x1400 is the product-detail bit plus full invalidation; for example, calling
        // setProductDetail alone gives a dirty mask of 0x400, which passes here, while a badge
        // change (0x4) does not.
        long productDetailFlags = dirtyFlags & 0x1400L;
        if (productDetailFlags != 0) {
            // A null product leaves every extracted value null, and the steps below still run on
            // those nulls.
            if (productDetail != null) {
                productDetailProductTitle = productDetail.getProductTitle();
                productDetailProductSubTitle = productDetail.getProductSubTitle();
                productDetailProductStock = productDetail.getProductStock();
                productDetailCreditDeductionAmount = productDetail.getCreditDeductionAmount();
                productDetailSaleCount = productDetail.getSaleCount();
            }
            productDetailProductStockString = "" + productDetailProductStock;
            productDetailCreditDeductionAmountNotNull = productDetailCreditDeductionAmount != null;
            // PriceFormatter receives the amount even when it is null; whether that text is seen
            // depends on tvCreditVisible below.
            productDetailCreditDeductionAmountText = PriceFormatter.format(productDetailCreditDeductionAmount);
            productDetailSaleCountNotNull = productDetailSaleCount != null;
            // These branch bits let later steps decide without re-reading: 0x4000000 means a
            // credit amount exists, and 0x4000 or 0x2000 records whether a sale count exists.
            if (productDetailCreditDeductionAmountNotNull) {
                dirtyFlags |= 0x4000000L;
            } else {
                dirtyFlags |= 0x2000000L;
            }
            if (productDetailSaleCountNotNull) {
                dirtyFlags |= 0x4000L;
            } else {
                dirtyFlags |= 0x2000L;
            }
        }
        // 0x1bff covers every LiveData bit, the view-model bit and full invalidation, but not
        // 0x400, so a product-only change skips all view-model reads.
        if ((dirtyFlags & 0x1bffL) != 0) {
            if ((dirtyFlags & 0x1801L) != 0) {
                // read vm.selectedSku
                LiveData<SpecsDetailListBean> vmSelectedSku = null;
                if (vm != null) {
                    vmSelectedSku = vm.getSelectedSku();
                }
                // Registering slot 0 makes later selectedSku changes reach onFieldChange with
                // localFieldId 0; passing null when there is no view model leaves nothing to
                // observe in that slot.
                updateLiveDataRegistration(0, vmSelectedSku);
                if (vmSelectedSku != null) {
                    vmSelectedSkuGetValue = vmSelectedSku.getValue();
                }
                vmSelectedSkuGetValueIsNull = vmSelectedSkuGetValue == null;
                // 0x100000 marks no SKU selected and 0x80000 marks a selected SKU; 0x80000 later
                // gates formatting the chosen-spec text with the SKU name.
                if (vmSelectedSkuGetValueIsNull) {
                    dirtyFlags |= 0x100000L;
                } else {
                    dirtyFlags |= 0x80000L;
                }
            }
            if ((dirtyFlags & 0x1802L) != 0) {
                // read vm.collected
                LiveData<Boolean> vmCollected = null;
                if (vm != null) {
                    vmCollected = vm.getCollected();
                }
                updateLiveDataRegistration(1, vmCollected);
                // safeUnbox turns a missing or null Boolean into false, so the strike price is
                // hidden when there is no value.
                vmCollectedGetValue = ViewDataBinding.safeUnbox(vmCollected != null ? vmCollected.getValue() : null);
            }
            // 0x1844 includes the status-code bit 0x40 as well as badge 0x4, because badge
            // visibility combines both; a status-code change alone still re-reads the badge count.
            if ((dirtyFlags & 0x1844L) != 0) {
                // read vm.badgeCount
                LiveData<Integer> vmBadgeCount = null;
                if (vm != null) {
                    vmBadgeCount = vm.getBadgeCount();
                }
                updateLiveDataRegistration(2, vmBadgeCount);
                if (vmBadgeCount != null) {
                    vmBadgeCountGetValue = vmBadgeCount.getValue();
                }
                // A null badge count unboxes to 0, which makes both the over-99 and over-0 tests
                // false.
                int vmBadgeCountUnboxed = ViewDataBinding.safeUnbox(vmBadgeCountGetValue);
                // The over-99 test runs only when the badge text itself may change (mask 0x1804);
                // a status-code-only pass skips it and leaves the badge text alone.
                if ((dirtyFlags & 0x1804L) != 0) {
                    vmBadgeCountGreaterThan99 = vmBadgeCountUnboxed > 99;
                    if (vmBadgeCountGreaterThan99) {
                        dirtyFlags |= 0x400000L;
                    } else {
                        dirtyFlags |= 0x200000L;
                    }
                }
                vmBadgeCountGreaterThan0 = vmBadgeCountUnboxed > 0;
                // 0x10000000 records a positive badge count; it is one of the two bits that later
                // cause the status code to be read.
                if (vmBadgeCountGreaterThan0) {
                    dirtyFlags |= 0x10000000L;
                } else {
                    dirtyFlags |= 0x8000000L;
                }
            }
            if ((dirtyFlags & 0x1808L) != 0) {
                // read vm.currentLabel
                LiveData<String> vmCurrentLabel = null;
                if (vm != null) {
                    vmCurrentLabel = vm.getCurrentLabel();
                }
                updateLiveDataRegistration(3, vmCurrentLabel);
                if (vmCurrentLabel != null) {
                    vmCurrentLabelGetValue = vmCurrentLabel.getValue();
                }
            }
            if ((dirtyFlags & 0x1810L) != 0) {
                // read "/" + vm.pageTotal
                LiveData<String> vmPageTotal = null;
                if (vm != null) {
                    vmPageTotal = vm.getPageTotal();
                }
                updateLiveDataRegistration(4, vmPageTotal);
                // The page total is shown after a slash, e.g. a value "8" becomes "/8".
                vmPageTotalText = "/" + (vmPageTotal != null ? vmPageTotal.getValue() : null);
            }
            if ((dirtyFlags & 0x1820L) != 0) {
                // read vm.salePriceText
                LiveData<CharSequence> vmSalePriceText = null;
                if (vm != null) {
                    vmSalePriceText = vm.getSalePriceText();
                }
                updateLiveDataRegistration(5, vmSalePriceText);
                if (vmSalePriceText != null) {
                    vmSalePriceTextGetValue = vmSalePriceText.getValue();
                }
            }
            if ((dirtyFlags & 0x1880L) != 0) {
                // read "\u00a5" + vm.marketPriceText
                LiveData<String> vmMarketPrice = null;
                if (vm != null) {
                    vmMarketPrice = vm.getMarketPriceText();
                }
                updateLiveDataRegistration(7, vmMarketPrice);
                vmMarketPriceText = "\u00a5" + (vmMarketPrice != null ? vmMarketPrice.getValue() : null);
            }
            if ((dirtyFlags & 0x1900L) != 0) {
                // read vm.specs.skuList.size()
                LiveData<SpecsDetailEntity> vmSpecs = null;
                if (vm != null) {
                    vmSpecs = vm.getSpecs();
                }
                updateLiveDataRegistration(8, vmSpecs);
                SpecsDetailEntity vmSpecsGetValue = null;
                if (vmSpecs != null) {
                    vmSpecsGetValue = vmSpecs.getValue();
                }
                List<SpecsDetailListBean> vmSpecsGetValueGetSkuList = null;
                if (vmSpecsGetValue != null) {
                    vmSpecsGetValueGetSkuList = vmSpecsGetValue.getSkuList();
                }
                // Size falls back to 0 when the view model, LiveData value or SKU list is missing,
                // so the text below always gets a number.
                int vmSpecsGetValueGetSkuListSize = 0;
                if (vmSpecsGetValueGetSkuList != null) {
                    vmSpecsGetValueGetSkuListSize = vmSpecsGetValueGetSkuList.size();
                }
                // The count fills the format argument of the specs string; e.g. a list of 3 SKUs
                // formats with 3, and 3 > 1 shows the spec icon and specification label.
                mboundView13SpecsText = mboundView13.getResources().getString(R.string.mall_product_detail_specs, Integer.valueOf(vmSpecsGetValueGetSkuListSize));
                vmSpecsMoreThanOne = vmSpecsGetValueGetSkuListSize > 1;
            }
            // 0x1a40 is stock status, status code, view model and full invalidation; a status-code
            // change reaches here because it affects the price label, which needs the zero-stock
            // test.
            if ((dirtyFlags & 0x1a40L) != 0) {
                // read vm.stockStatus
                LiveData<Integer> vmStockStatus = null;
                if (vm != null) {
                    vmStockStatus = vm.getStockStatus();
                }
                updateLiveDataRegistration(9, vmStockStatus);
                int vmStockStatusUnboxed = ViewDataBinding.safeUnbox(vmStockStatus != null ? vmStockStatus.getValue() : null);
                // Zero stock status is the in-stock case: it keeps the cart button and the taller
                // bottom bar; a null value unboxes to 0 and so counts as in stock.
                vmStockStatusIsZero = vmStockStatusUnboxed == 0;
                // Under 0x1a00, the stock-status, view-model or full bits, the zero test picks the
                // bottom-bar branch bits; the 0x1a40 block then records 0x40000 for zero, which
                // later triggers the status-code read.
                if ((dirtyFlags & 0x1a00L) != 0) {
                    if (vmStockStatusIsZero) {
                        dirtyFlags |= 0x10000L;
                        dirtyFlags |= 0x1000000L;
                    } else {
                        dirtyFlags |= 0x8000L;
                        dirtyFlags |= 0x800000L;
                    }
                }
                if ((dirtyFlags & 0x1a40L) != 0) {
                    if (vmStockStatusIsZero) {
                        dirtyFlags |= 0x40000L;
                    } else {
                        dirtyFlags |= 0x20000L;
                    }
                }
                if ((dirtyFlags & 0x1a00L) != 0) {
                    if (vmStockStatusIsZero) {
                        // In-stock status uses the normal background at dimen76 height; any
                        // nonzero status uses the sold-out background at dimen52.
                        bottomBarBackground = AppCompatResources.getDrawable(bottomBar.getContext(), R.drawable.include_mall_product_detail_bottom_bcg);
                        bottomBarHeight = bottomBar.getResources().getDimension(R.dimen.dimen76);
                    } else {
                        bottomBarBackground = AppCompatResources.getDrawable(bottomBar.getContext(), R.drawable.include_mall_product_detail_bottom_bcg_soldout);
                        bottomBarHeight = bottomBar.getResources().getDimension(R.dimen.dimen52);
                    }
                    // -1 means off shelf, any other non-zero status means out of stock
                    boolean vmStockStatusIsOffShelf = vmStockStatusUnboxed == -1;
                    // Non-zero status shows the buy button and hides the cart, the reverse of the
                    // zero case below.
                    vmStockStatusNotZero = vmStockStatusUnboxed != 0;
                    if (vmStockStatusIsOffShelf) {
                        dirtyFlags |= 0x40000000L;
                    } else {
                        dirtyFlags |= 0x20000000L;
                    }
                    // The buy button's text names the reason: -1 gives the off-shelf string and
                    // any other nonzero value the out-of-stock string; for zero it is still
                    // computed but the button is hidden.
                    btnBuyText = btnBuy.getResources().getString(vmStockStatusIsOffShelf ? R.string.already_off_shelf : R.string.already_out_of_stock);
                }
            }
        }
        String mboundView6SalesText = null;
        if (productDetailFlags != 0) {
            // A missing sale count displays as 0; e.g. 120 sales gives the sales label followed
            // directly by "120".
            int productDetailSaleCountValue = productDetailSaleCountNotNull ? productDetailSaleCount.intValue() : 0;
            mboundView6SalesText = mboundView6.getResources().getString(R.string.activity_mall_product_detail_str_sales) + productDetailSaleCountValue;
        }
        // The credit amount is only compared with zero when 0x4000000 shows it was non-null, so a
        // null amount never reaches safeUnbox here.
        boolean productDetailCreditDeductionAmountGtZero = (dirtyFlags & 0x4000000L) != 0
                && ViewDataBinding.safeUnbox(productDetailCreditDeductionAmount) > 0.0;
        boolean vmStatusCodeNot5 = false;
        // The status code is read only when a condition needs it: 0x10000000 (badge over zero) or
        // 0x40000 (stock status zero). When neither holds, vmStatusCodeNot5 stays false, which is
        // the same result those callers would get.
        if ((dirtyFlags & 0x10040000L) != 0) {
            // read vm.statusCode != 5
            LiveData<Integer> vmStatusCode = null;
            if (vm != null) {
                vmStatusCode = vm.getStatusCode();
            }
            updateLiveDataRegistration(6, vmStatusCode);
            vmStatusCodeNot5 = ViewDataBinding.safeUnbox(vmStatusCode != null ? vmStatusCode.getValue() : null) != 5;
        }
        String tvSpecChosenText = null;
        // 0x80000 means a SKU is selected, so its name is formatted into the chosen-spec string.
        if ((dirtyFlags & 0x80000L) != 0) {
            String vmSelectedSkuName = vmSelectedSkuGetValue != null ? vmSelectedSkuGetValue.getSkuName() : null;
            tvSpecChosenText = tvSpecChosen.getResources().getString(R.string.already_choose_spec, vmSelectedSkuName);
        }
        String vmBadgeCountString = null;
        if ((dirtyFlags & 0x200000L) != 0) {
            // String concatenation converts the boxed count; e.g. 42 becomes "42".
            vmBadgeCountString = "" + vmBadgeCountGetValue;
        }
        long stockStatusFlags = dirtyFlags & 0x1a40L;
        // The price label is visible only when stock status is zero and status code is not 5; e.g.
        // status 0 with code 3 shows it, while code 5 or any nonzero stock status hides it.
        boolean textView71Visible = (stockStatusFlags != 0 && vmStockStatusIsZero) ? vmStatusCodeNot5 : false;
        boolean selectedSkuChanged = (dirtyFlags & 0x1801L) != 0;
        // With no SKU selected, the generic spec string replaces the chosen text; when the SKU
        // bits were not dirty the text is cleared, but the setText below is gated by the same test
        // and does not run.
        if (selectedSkuChanged) {
            if (vmSelectedSkuGetValueIsNull) {
                tvSpecChosenText = tvSpecChosen.getResources().getString(R.string.good_spec);
            }
        } else {
            tvSpecChosenText = null;
        }
        long badgeFlags = dirtyFlags & 0x1804L;
        String tvBadgeText = null;
        if (badgeFlags != 0) {
            // Counts over 99 are capped for display; e.g. 150 shows "99+", while 42 shows "42".
            tvBadgeText = vmBadgeCountGreaterThan99 ? "99+" : vmBadgeCountString;
        }
        // The credit view shows only when the product has a credit amount above zero; a null or
        // zero amount hides it, though its text is still set.
        boolean tvCreditVisible = productDetailFlags != 0
                ? (productDetailCreditDeductionAmountNotNull ? productDetailCreditDeductionAmountGtZero : false)
                : false;
        long badgeOrStatusCodeFlags = dirtyFlags & 0x1844L;
        boolean tvBadgeVisible = false;
        if (badgeOrStatusCodeFlags != 0) {
            // The badge shows only when the count is positive and status code is not 5, e.g. count
            // 3 with code 5 stays hidden.
            tvBadgeVisible = vmBadgeCountGreaterThan0 ? vmStatusCodeNot5 : false;
        }
        // View writes are gated by the same masks as their computations, so each view is touched
        // only when one of its sources changed; bottom-bar height and background change together
        // with the button swap.
        if ((dirtyFlags & 0x1a00L) != 0) {
            TextViewBindingAdapter.setText(this.btnBuy, btnBuyText);
            ViewBindingHelper.showHideInChildView(this.btnBuy, vmStockStatusNotZero);
            ViewBindingHelper.showHideInChildView(this.btnCart, vmStockStatusIsZero);
            ViewBindingHelper.changeViewHeight(this.bottomBar, bottomBarHeight);
            ViewBindingAdapter.setBackground(this.bottomBar, bottomBarBackground);
        }
        // Spec icon and specification label share one visibility so they appear together only for
        // more than one SKU.
        if ((dirtyFlags & 0x1900L) != 0) {
            ViewBindingHelper.showHideInChildView(this.specsLayoutIcon, vmSpecsMoreThanOne);
            TextViewBindingAdapter.setText(this.mboundView13, mboundView13SpecsText);
            ViewBindingHelper.showHideInChildView(this.tvSpecification, vmSpecsMoreThanOne);
        }
        // All product-detail views are written together because they depend only on the product
        // bit and full invalidation.
        if (productDetailFlags != 0) {
            TextViewBindingAdapter.setText(this.mboundView6, mboundView6SalesText);
            TextViewBindingAdapter.setText(this.mboundView9, productDetailProductStockString);
            TextViewBindingAdapter.setText(this.tvCredit, productDetailCreditDeductionAmountText);
            ViewBindingHelper.showHideInChildView(this.tvCredit, tvCreditVisible);
            TextViewBindingAdapter.setText(this.tvIntro, productDetailProductSubTitle);
            TextViewBindingAdapter.setText(this.tvTitle, productDetailProductTitle);
        }
        // Same 0x1a40 gate as the zero-stock computation, so a status-code change alone still
        // updates the price label.
        if (stockStatusFlags != 0) {
            ViewBindingHelper.showHideInChildView(this.textView71, textView71Visible);
        }
        if ((dirtyFlags & 0x1810L) != 0) {
            TextViewBindingAdapter.setText(this.tvPageTotal, vmPageTotalText);
        }
        if ((dirtyFlags & 0x1808L) != 0) {
            TextViewBindingAdapter.setText(this.tvCurrentLabel, vmCurrentLabelGetValue);
        }
        if (badgeFlags != 0) {
            TextViewBindingAdapter.setText(this.tvBadge, tvBadgeText);
        }
        // Badge visibility uses the wider 0x1844 gate than its text, since a status-code change
        // can hide or show the badge without changing the count.
        if (badgeOrStatusCodeFlags != 0) {
            ViewBindingHelper.showHideInChildView(this.tvBadge, tvBadgeVisible);
        }
        if ((dirtyFlags & 0x1820L) != 0) {
            TextViewBindingAdapter.setText(this.tvPrice, vmSalePriceTextGetValue);
        }
        if ((dirtyFlags & 0x1880L) != 0) {
            TextViewBindingAdapter.setText(this.tvPriceStrike, vmMarketPriceText);
        }
        if ((dirtyFlags & 0x1802L) != 0) {
            // The collected flag controls the strike-price view's visibility, while its text comes
            // from the market price above.
            ViewBindingHelper.showHideInChildView(this.tvPriceStrike, vmCollectedGetValue);
        }
        if (selectedSkuChanged) {
            // Either the formatted SKU name or the generic spec string is written, depending on
            // which branch set tvSpecChosenText.
            TextViewBindingAdapter.setText(this.tvSpecChosen, tvSpecChosenText);
        }
    }
    // dirty flag
    private  long mDirtyFlags = -1L;
}
