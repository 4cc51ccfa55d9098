/*
 * Binds the two child views of R.layout.item_order_customer, an image and a text, to final fields.
 * inflate builds the layout and passes its root to bind. bind looks up the image first and then
 * the text, and throws with the name of the first one it cannot find, so an instance it returns
 * holds both views non-null.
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

public final class ItemOrderCustomerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView orderStatusCustomerImg;

  @NonNull
  public final TextView orderStatusCustomerTxt;

  /**
   * Private, so every instance passes through the null checks in bind.
   */
  private ItemOrderCustomerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView orderStatusCustomerImg, @NonNull TextView orderStatusCustomerTxt) {
    this.rootView = rootView;
    this.orderStatusCustomerImg = orderStatusCustomerImg;
    this.orderStatusCustomerTxt = orderStatusCustomerTxt;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOrderCustomerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOrderCustomerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so that the row's own root is returned, then attaches it by hand only when
    // asked; attachToParent set to true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_order_customer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOrderCustomerBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be reported by name.
    int id;
    // If order_status_customer_img is found but order_status_customer_txt is not, the break leaves
    // id holding the text id, and the message names that entry.
    missingId: {
      id = R.id.order_status_customer_img;
      ImageView orderStatusCustomerImg = ViewBindings.findChildViewById(rootView, id);
      if (orderStatusCustomerImg == null) {
        break missingId;
      }

      id = R.id.order_status_customer_txt;
      TextView orderStatusCustomerTxt = ViewBindings.findChildViewById(rootView, id);
      if (orderStatusCustomerTxt == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a ConstraintLayout; any other root type
      // throws ClassCastException.
      return new ItemOrderCustomerBinding((ConstraintLayout) rootView, orderStatusCustomerImg,
          orderStatusCustomerTxt);
    }
    // Converts the numeric id into its resource name so the exception shows a readable identifier.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
