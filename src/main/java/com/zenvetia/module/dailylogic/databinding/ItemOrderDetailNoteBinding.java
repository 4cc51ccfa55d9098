/*
 * Binds the three child views of R.layout.item_order_detail_note, an EditText, an edit icon and a
 * text view, to final fields. inflate builds the layout and passes its root to bind. bind resolves
 * the ids in order and throws with the resource name of the first one absent, so a returned
 * instance holds every field non-null.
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

public final class ItemOrderDetailNoteBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Editable field whose text callers read or set directly through this reference.
   */
  @NonNull
  public final EditText etOrderNote;

  @NonNull
  public final ImageView ivEditNote;

  @NonNull
  public final TextView tv1;

  /**
   * Private, so instances are created only by bind after its null checks.
   */
  private ItemOrderDetailNoteBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText etOrderNote, @NonNull ImageView ivEditNote, @NonNull TextView tv1) {
    this.rootView = rootView;
    this.etOrderNote = etOrderNote;
    this.ivEditNote = ivEditNote;
    this.tv1 = tv1;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOrderDetailNoteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOrderDetailNoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as this layout's root; attachToParent set to true then calls
    // addView on parent, which must not be null.
    View root = inflater.inflate(R.layout.item_order_detail_note, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOrderDetailNoteBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be reported by name.
    int id;
    // On a null lookup the break leaves id naming that view, so the throw below reports which
    // entry of the layout was not found.
    missingId: {
      id = R.id.et_order_note;
      EditText etOrderNote = ViewBindings.findChildViewById(rootView, id);
      if (etOrderNote == null) {
        break missingId;
      }

      id = R.id.iv_edit_note;
      ImageView ivEditNote = ViewBindings.findChildViewById(rootView, id);
      if (ivEditNote == null) {
        break missingId;
      }

      // tv_1 is also looked up by the phone and price bindings; the search is limited to this
      // rootView's subtree, so each binding finds its own view.
      id = R.id.tv_1;
      TextView tv1 = ViewBindings.findChildViewById(rootView, id);
      if (tv1 == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root and throws ClassCastException otherwise.
      return new ItemOrderDetailNoteBinding((ConstraintLayout) rootView, etOrderNote, ivEditNote,
          tv1);
    }
    // The resource name of the failing id ends up in the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
