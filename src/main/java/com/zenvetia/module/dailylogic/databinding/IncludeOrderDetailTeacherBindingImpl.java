/*
 * Fills the teacher card from an order-detail entity. It shows the card only when some teacher
 * contact value is non-empty, loads the avatar from the teacher or roster teacher wechat value,
 * and shows the chat id with a roster fallback. setOrderDetail sets bit 0x1 and requests a rebind.
 * executeBindings takes and clears the dirty bits under the lock, works through a chain of
 * conditions whose branch bits live in a local copy, and then writes the three bound views. Roster
 * fields are read only in the branches that need them.
 */
package com.zenvetia.module.dailylogic.databinding;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import bindingadapter.ViewBindingHelper;
import res.BindingIds;
import com.zenvetia.appttstudy.R;

public class IncludeOrderDetailTeacherBindingImpl extends IncludeOrderDetailTeacherBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The six views used only by id take slots 3 to 8. Slots 1 and 2 hold the avatar and the
        // chat-id text found by binding tag, and slot 0 holds the card root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.learn_class_title, 3);
        sViewsWithIds.put(R.id.contact_teacher, 4);
        sViewsWithIds.put(R.id.order_teacher_bg, 5);
        sViewsWithIds.put(R.id.order_wechat_title, 6);
        sViewsWithIds.put(R.id.order_wechat_copy, 7);
        sViewsWithIds.put(R.id.order_save_open, 8);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout cardLayout;
    @NonNull
    private final com.facebook.drawee.view.SimpleDraweeView avatarView;

    public IncludeOrderDetailTeacherBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots are requested so that index 8, the save-open button, fits.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private IncludeOrderDetailTeacherBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slot order must match the base constructor's parameters: contactTeacher,
        // learnClassTitle, saveOpenButton, teacherBackground, wechatCopy, wechatText, wechatTitle.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.Button) bindings[8]
            , (android.view.View) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[6]
            );
        this.cardLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.cardLayout.setTag(null);
        // avatarView stays private to this class, which loads the avatar image into it.
        this.avatarView = (com.facebook.drawee.view.SimpleDraweeView) bindings[1];
        this.avatarView.setTag(null);
        this.wechatText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 means a full rebind and, like bit 0x1 from setOrderDetail, lies inside
                // the 0x3 mask.
                mDirtyFlags = 0x2L;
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
        // Only orderDetail is accepted; any other id returns false.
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
        // Null is allowed: every read is skipped, all tests see empty values, and the card
        // receives false for visibility.
        this.mOrderDetail = OrderDetail;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingIds.orderDetail);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing observable is tracked, so changes inside the entity appear only after another
        // setOrderDetail call.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing under the lock means a setter that races with this pass sets new bits, and
            // those bits schedule another pass.
            mDirtyFlags = 0;
        }
        boolean detectTeacherWechat = false;
        boolean hasRosterTeacherWxId = false;
        java.lang.String orderDetailWxChatId = null;
        com.zenvetia.dailystudy.usercenter.ui.order.MyOrderDetailEntity orderDetail = mOrderDetail;
        boolean hasTeacherWechat = false;
        java.lang.String orderDetailRosterTeacherWechat = null;
        boolean detectWxChatId = false;
        boolean hasRosterTeacherWechat = false;
        boolean hasAnyTeacherWechat = false;
        java.lang.String orderDetailTeacherWechat = null;
        java.lang.String orderDetailRosterTeacherWxId = null;
        boolean hasWxChatId = false;
        boolean isVisible = false;
        boolean hasTeacherWechatOrWxChatId = false;

        if ((dirtyFlags & 0x3L) != 0) {

                if (orderDetail != null) {
                    // read orderDetail.teacherWechat
                    orderDetailTeacherWechat = orderDetail.getTeacherWechat();
                    // read orderDetail.wxChatId
                    orderDetailWxChatId = orderDetail.getWxChatId();
                }
                // read orderDetail.teacherWechat == null
                detectTeacherWechat = (orderDetailTeacherWechat) == (null);
                // read !TextUtils.isEmpty(orderDetail.teacherWechat)
                hasTeacherWechat = !TextUtils.isEmpty(orderDetailTeacherWechat);
                // read TextUtils.isEmpty(orderDetail.wxChatId)
                detectWxChatId = TextUtils.isEmpty(orderDetailWxChatId);
            if((dirtyFlags & 0x3L) != 0) {
                // The null check and the empty check on teacherWechat differ. 0x20 (null) chooses
                // the roster value as the avatar source, while 0x40 (null or empty) decides
                // whether the roster value counts toward visibility.
                if(detectTeacherWechat) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                // A null or empty wxChatId sets 0x800, which makes the next block read
                // rosterTeacherWxId for the displayed text.
                if(detectWxChatId) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(hasTeacherWechat) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
        }
        if ((dirtyFlags & 0x800L) != 0) {

                if (orderDetail != null) {
                    // read orderDetail.rosterTeacherWxId
                    orderDetailRosterTeacherWxId = orderDetail.getRosterTeacherWxId();
                }
        }
        // 0x60 covers teacherWechat being null (0x20) or empty (0x40). Only the empty case tests
        // the roster value, since a non-empty teacherWechat already makes hasAnyTeacherWechat
        // true.
        if ((dirtyFlags & 0x60L) != 0) {

                if (orderDetail != null) {
                    // read orderDetail.rosterTeacherWechat
                    orderDetailRosterTeacherWechat = orderDetail.getRosterTeacherWechat();
                }
            if((dirtyFlags & 0x40L) != 0) {
                // read !TextUtils.isEmpty(orderDetail.rosterTeacherWechat)
                hasRosterTeacherWechat = !TextUtils.isEmpty(orderDetailRosterTeacherWechat);
            }
        }
        java.lang.String orderDetailTeacherWechat1 = null;
        java.lang.String displayWxChatId = null;
        // Example: teacherWechat "", rosterTeacherWechat "r", wxChatId null and rosterTeacherWxId
        // "w" give an avatar source of "" because teacherWechat is not null. They also give
        // hasAnyTeacherWechat true through the roster value, and the displayed text "w".
        if ((dirtyFlags & 0x3L) != 0) {
            // read detectTeacherWechat?orderDetail.rosterTeacherWechat:orderDetail.teacherWechat
            orderDetailTeacherWechat1 = ((detectTeacherWechat)) ? (orderDetailRosterTeacherWechat) : (orderDetailTeacherWechat);
            // read hasTeacherWechat?true:hasRosterTeacherWechat
            hasAnyTeacherWechat = ((hasTeacherWechat)) ? (true) : (hasRosterTeacherWechat);
            // read detectWxChatId?orderDetail.rosterTeacherWxId:orderDetail.wxChatId
            displayWxChatId = ((detectWxChatId)) ? (orderDetailRosterTeacherWxId) : (orderDetailWxChatId);
            if((dirtyFlags & 0x3L) != 0) {
                if(hasAnyTeacherWechat) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
        }
        // Bit 0x4 means there is no teacher wechat value of either kind; only then does the chat
        // id decide the next test.
        if ((dirtyFlags & 0x4L) != 0) {

                // read !(TextUtils.isEmpty(orderDetail.wxChatId))
                hasWxChatId = !(detectWxChatId);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // read hasAnyTeacherWechat?true:hasWxChatId
            hasTeacherWechatOrWxChatId = ((hasAnyTeacherWechat)) ? (true) : (hasWxChatId);
            if((dirtyFlags & 0x3L) != 0) {
                if(hasTeacherWechatOrWxChatId) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
        }
        // Bit 0x100 is the last fallback: there is no teacher wechat value and no chat id, so
        // visibility rests on rosterTeacherWxId alone.
        if ((dirtyFlags & 0x100L) != 0) {

                if (orderDetail != null) {
                    // read orderDetail.rosterTeacherWxId
                    orderDetailRosterTeacherWxId = orderDetail.getRosterTeacherWxId();
                }
                // read !TextUtils.isEmpty(orderDetail.rosterTeacherWxId)
                hasRosterTeacherWxId = !TextUtils.isEmpty(orderDetailRosterTeacherWxId);
        }
        // isVisible is true when any of teacherWechat, rosterTeacherWechat, wxChatId or
        // rosterTeacherWxId is non-empty, and false when all four are null or empty.
        if ((dirtyFlags & 0x3L) != 0) {
            // read hasTeacherWechatOrWxChatId?true:hasRosterTeacherWxId
            isVisible = ((hasTeacherWechatOrWxChatId)) ? (true) : (hasRosterTeacherWxId);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // The card's visibility goes through ViewBindingHelper.setVisible. The avatar source
            // and the chat-id text are written even when that flag is false.
            ViewBindingHelper.setVisible(this.cardLayout, isVisible);
            ViewBindingHelper.loadImage(this.avatarView, orderDetailTeacherWechat1, 0.0f, 0.0f, null);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.wechatText, displayWxChatId);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
