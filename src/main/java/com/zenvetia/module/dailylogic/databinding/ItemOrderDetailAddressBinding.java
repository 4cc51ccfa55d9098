/*
 * Binds the four child views of R.layout.item_order_detail_address, an edit icon and three text
 * views, to final fields. inflate builds the layout and hands its root to bind. bind looks up the
 * ids in declaration order and stops at the first one it cannot find, throwing with that id's
 * resource name, so a returned instance holds all four views non-null. The class only holds
 * references and does not change what the views show.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvetia.appttstudy.R;

/**
 * One instance wraps one inflated or existing root, and getRoot returns that same view.
 */
public final class ItemOrderDetailAddressBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivEditAddress;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final TextView tvBuyerName;

  @NonNull
  public final TextView tvNoAddress;

  /**
   * Private, reached only from bind once all four lookups have succeeded.
   */
  private ItemOrderDetailAddressBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivEditAddress, @NonNull TextView tvAddress, @NonNull TextView tvBuyerName,
      @NonNull TextView tvNoAddress) {
    this.rootView = rootView;
    this.ivEditAddress = ivEditAddress;
    this.tvAddress = tvAddress;
    this.tvBuyerName = tvBuyerName;
    this.tvNoAddress = tvNoAddress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOrderDetailAddressBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the root detached, so the caller adds getRoot() to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOrderDetailAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so that inflate returns this layout's root, which bind needs; attaching is
    // done by the branch below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_order_detail_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOrderDetailAddressBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be reported by name.
    int id;
    // Each lookup that comes back null breaks out here with id still set to that view's id, for
    // example iv_edit_address when the first lookup fails.
    missingId: {
      id = R.id.iv_edit_address;
      ImageView ivEditAddress = ViewBindings.findChildViewById(rootView, id);
      if (ivEditAddress == null) {
        break missingId;
      }

      id = R.id.tv_address;
      TextView tvAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvAddress == null) {
        break missingId;
      }

      id = R.id.tv_buyer_name;
      TextView tvBuyerName = ViewBindings.findChildViewById(rootView, id);
      if (tvBuyerName == null) {
        break missingId;
      }

      // Last lookup; reaching the return below means that all four ids resolved under rootView.
      id = R.id.tv_no_address;
      TextView tvNoAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvNoAddress == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView's class is not ConstraintLayout.
      return new ItemOrderDetailAddressBinding((ConstraintLayout) rootView, ivEditAddress,
          tvAddress, tvBuyerName, tvNoAddress);
    }
    // Turns the failing id into its package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
