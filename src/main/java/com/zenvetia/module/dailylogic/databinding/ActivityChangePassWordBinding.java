/*
 * Binds the change-password screen's views into final references: three EditText inputs, each with
 * a clear ImageButton and a visibility CheckBox, plus one more LinearLayout and an included
 * toolbar. Both inflate overloads end in bind. bind looks the ids up in a fixed order, wraps the
 * toolbar view last through ToolbarBinding, casts the root to LinearLayout and builds the
 * instance. If any id is absent, the first one missing in that order is named in a
 * NullPointerException.
 */
package com.zenvetia.module.dailylogic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvetia.module.core.databinding.ToolbarBinding;

import com.zenvetia.appttstudy.R;

/**
 * Holds the views of R.layout.activity_change_pass_word, whose root is a LinearLayout. Each
 * password field has a matching clear ImageButton and visibility CheckBox. All fields are non-null
 * once built.
 */
public final class ActivityChangePassWordBinding implements ViewBinding {
  /**
   * Typed LinearLayout to match the cast of the root in bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText newPassword;

  @NonNull
  public final EditText newPasswordAgain;

  @NonNull
  public final EditText oldPassword;

  @NonNull
  public final LinearLayout addressManage;

  @NonNull
  public final ImageButton conPwdClear;

  @NonNull
  public final ImageButton newPwdClear;

  @NonNull
  public final ImageButton oldPwdClear;

  @NonNull
  public final CheckBox conPwdVisible;

  @NonNull
  public final CheckBox newPwdVisible;

  @NonNull
  public final CheckBox oldPwdVisible;

  @NonNull
  public final ToolbarBinding toolbar;

  /**
   * Called only by bind once every view is found and the toolbar is wrapped.
   */
  private ActivityChangePassWordBinding(@NonNull LinearLayout rootView,
      @NonNull EditText newPassword, @NonNull EditText newPasswordAgain,
      @NonNull EditText oldPassword, @NonNull LinearLayout addressManage,
      @NonNull ImageButton conPwdClear, @NonNull ImageButton newPwdClear,
      @NonNull ImageButton oldPwdClear, @NonNull CheckBox conPwdVisible,
      @NonNull CheckBox newPwdVisible, @NonNull CheckBox oldPwdVisible,
      @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.newPassword = newPassword;
    this.newPasswordAgain = newPasswordAgain;
    this.oldPassword = oldPassword;
    this.addressManage = addressManage;
    this.conPwdClear = conPwdClear;
    this.newPwdClear = newPwdClear;
    this.oldPwdClear = oldPwdClear;
    this.conPwdVisible = conPwdVisible;
    this.newPwdVisible = newPwdVisible;
    this.oldPwdVisible = oldPwdVisible;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChangePassWordBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChangePassWordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout root; attaching, if asked for, is done by
    // hand below.
    View root = inflater.inflate(R.layout.activity_change_pass_word, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are looked up among rootView's children. The order of lookups decides which id is
   * reported when several are missing.
   */
  @NonNull
  public static ActivityChangePassWordBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // The new password inputs are checked before the old one, following id order rather than the
      // order of the screen's fields.
      id = R.id.activity_change_new_password;
      EditText newPassword = ViewBindings.findChildViewById(rootView, id);
      if (newPassword == null) {
        break missingId;
      }

      id = R.id.activity_change_new_password_again;
      EditText newPasswordAgain = ViewBindings.findChildViewById(rootView, id);
      if (newPasswordAgain == null) {
        break missingId;
      }

      id = R.id.activity_change_old_password;
      EditText oldPassword = ViewBindings.findChildViewById(rootView, id);
      if (oldPassword == null) {
        break missingId;
      }

      id = R.id.address_manage;
      LinearLayout addressManage = ViewBindings.findChildViewById(rootView, id);
      if (addressManage == null) {
        break missingId;
      }

      id = R.id.ib_con_pwd_clear_text;
      ImageButton conPwdClear = ViewBindings.findChildViewById(rootView, id);
      if (conPwdClear == null) {
        break missingId;
      }

      id = R.id.ib_new_pwd_clear_text;
      ImageButton newPwdClear = ViewBindings.findChildViewById(rootView, id);
      if (newPwdClear == null) {
        break missingId;
      }

      id = R.id.ib_old_pwd_clear_text;
      ImageButton oldPwdClear = ViewBindings.findChildViewById(rootView, id);
      if (oldPwdClear == null) {
        break missingId;
      }

      id = R.id.iv_con_pwd_visible;
      CheckBox conPwdVisible = ViewBindings.findChildViewById(rootView, id);
      if (conPwdVisible == null) {
        break missingId;
      }

      id = R.id.iv_new_pwd_visible;
      CheckBox newPwdVisible = ViewBindings.findChildViewById(rootView, id);
      if (newPwdVisible == null) {
        break missingId;
      }

      id = R.id.iv_old_pwd_visible;
      CheckBox oldPwdVisible = ViewBindings.findChildViewById(rootView, id);
      if (oldPwdVisible == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The toolbar is the last lookup here, so its nested binding is made only once all other
      // views exist.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The found view is handed to ToolbarBinding.bind, and its result, not the view, is what the
      // field keeps.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      // The cast requires a LinearLayout root; any other root type throws ClassCastException.
      return new ActivityChangePassWordBinding((LinearLayout) rootView, newPassword,
          newPasswordAgain, oldPassword, addressManage, conPwdClear, newPwdClear, oldPwdClear,
          conPwdVisible, newPwdVisible, oldPwdVisible, binding_toolbar);
    }
    // The message carries the full resource name of the first id that failed to resolve.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
