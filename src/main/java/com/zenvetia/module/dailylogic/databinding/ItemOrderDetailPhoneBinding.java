/*
 * Binds the three child views of R.layout.item_order_detail_phone, an EditText, an icon and a text
 * view, to final fields. It follows the same inflate-then-bind path as the note binding and even
 * looks up the same iv_edit_note and tv_1 ids. Because each lookup searches only under the given
 * root, the two bindings never pick up each other's views. If any of the three is absent, bind
 * throws with that id's name.
 */
package com.zenvetia.module.dailylogic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvetia.appttstudy.R;

public final class ItemOrderDetailPhoneBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Editable field; callers read and write its text through this reference.
   */
  @NonNull
  public final EditText etOrderPhone;

  @NonNull
  public final ImageView ivEditNote;

  @NonNull
  public final TextView tv1;

  /**
   * Private, so only bind creates instances, after all three lookups have succeeded.
   */
  private ItemOrderDetailPhoneBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText etOrderPhone, @NonNull ImageView ivEditNote, @NonNull TextView tv1) {
    this.rootView = rootView;
    this.etOrderPhone = etOrderPhone;
    this.ivEditNote = ivEditNote;
    this.tv1 = tv1;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOrderDetailPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOrderDetailPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that bind gets the layout's root; the branch below attaches it
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_order_detail_phone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOrderDetailPhoneBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be reported by name.
    int id;
    // A null lookup breaks out with id still holding that view's id; for example, a missing
    // et_order_phone is reported before any other lookup runs.
    missingId: {
      id = R.id.et_order_phone;
      EditText etOrderPhone = ViewBindings.findChildViewById(rootView, id);
      if (etOrderPhone == null) {
        break missingId;
      }

      // Shares the iv_edit_note id with the note layout, and the field name follows that id.
      id = R.id.iv_edit_note;
      ImageView ivEditNote = ViewBindings.findChildViewById(rootView, id);
      if (ivEditNote == null) {
        break missingId;
      }

      id = R.id.tv_1;
      TextView tv1 = ViewBindings.findChildViewById(rootView, id);
      if (tv1 == null) {
        break missingId;
      }

      // Throws ClassCastException when the root is not a ConstraintLayout.
      return new ItemOrderDetailPhoneBinding((ConstraintLayout) rootView, etOrderPhone, ivEditNote,
          tv1);
    }
    // Reports the failing id by its resource name rather than its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
