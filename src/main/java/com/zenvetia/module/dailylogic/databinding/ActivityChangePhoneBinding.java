/*
 * Binds the change-phone screen's views into final references: two EditText inputs with clear
 * controls, several text views, a Space, and three included layouts kept as their own bindings.
 * Both inflate overloads end in bind. bind looks up twelve ids in a fixed order and wraps each
 * included layout's view through its binding's bind as soon as it is found. It then casts the root
 * to ConstraintLayout and builds the instance; a missing id stops it with an exception naming that
 * id.
 */
package com.zenvetia.module.dailylogic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvetia.module.core.databinding.ToolbarBinding;

import com.zenvetia.appttstudy.R;

/**
 * Holds the views of R.layout.activity_change_phone. Three fields are nested bindings for
 * included layouts: loginPhoneMerge, loginTabMerge and toolbar. All fields are non-null once
 * constructed.
 */
public final class ActivityChangePhoneBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText phone;

  @NonNull
  public final EditText verificationCode;

  /**
   * A plain ImageView, while clearUser is an ImageButton. Code that treats both the same way must
   * use ImageView, their shared type.
   */
  @NonNull
  public final ImageView clearCodeIcon;

  @NonNull
  public final ImageButton clearUser;

  /**
   * The binding made from the view with R.id.login_phone_merge; that include's views are reached
   * through it.
   */
  @NonNull
  public final MergeLoginAbroadPhoneBinding loginPhoneMerge;

  /**
   * The binding made from the view with R.id.login_tab_merge.
   */
  @NonNull
  public final MergeLoginTabBinding loginTabMerge;

  @NonNull
  public final ToolbarBinding toolbar;

  @NonNull
  public final AppCompatTextView confirm;

  @NonNull
  public final TextView sendCode;

  @NonNull
  public final AppCompatTextView subTips;

  @NonNull
  public final AppCompatTextView tips;

  /**
   * A Space bound from R.id.tv_tourist. It draws nothing, so only its size and visibility affect
   * the screen.
   */
  @NonNull
  public final Space touristSpace;

  /**
   * Called only from bind after all twelve lookups succeed and the three includes are wrapped.
   */
  private ActivityChangePhoneBinding(@NonNull ConstraintLayout rootView, @NonNull EditText phone,
      @NonNull EditText verificationCode, @NonNull ImageView clearCodeIcon,
      @NonNull ImageButton clearUser, @NonNull MergeLoginAbroadPhoneBinding loginPhoneMerge,
      @NonNull MergeLoginTabBinding loginTabMerge, @NonNull ToolbarBinding toolbar,
      @NonNull AppCompatTextView confirm, @NonNull TextView sendCode,
      @NonNull AppCompatTextView subTips, @NonNull AppCompatTextView tips,
      @NonNull Space touristSpace) {
    this.rootView = rootView;
    this.phone = phone;
    this.verificationCode = verificationCode;
    this.clearCodeIcon = clearCodeIcon;
    this.clearUser = clearUser;
    this.loginPhoneMerge = loginPhoneMerge;
    this.loginTabMerge = loginTabMerge;
    this.toolbar = toolbar;
    this.confirm = confirm;
    this.sendCode = sendCode;
    this.subTips = subTips;
    this.tips = tips;
    this.touristSpace = touristSpace;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChangePhoneBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the root keeps no parent LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChangePhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the return value the layout's own root; attaching happens
    // separately below.
    View root = inflater.inflate(R.layout.activity_change_phone, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent, since addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches rootView's children for each id in the order below. The first null result breaks out
   * with id set to that view's id.
   */
  @NonNull
  public static ActivityChangePhoneBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.et_phone;
      EditText phone = ViewBindings.findChildViewById(rootView, id);
      if (phone == null) {
        break missingId;
      }

      id = R.id.et_verification_code;
      EditText verificationCode = ViewBindings.findChildViewById(rootView, id);
      if (verificationCode == null) {
        break missingId;
      }

      id = R.id.iv_clear_code;
      ImageView clearCodeIcon = ViewBindings.findChildViewById(rootView, id);
      if (clearCodeIcon == null) {
        break missingId;
      }

      id = R.id.iv_clear_user;
      ImageButton clearUser = ViewBindings.findChildViewById(rootView, id);
      if (clearUser == null) {
        break missingId;
      }

      id = R.id.login_phone_merge;
      // The view with R.id.login_phone_merge is bound as MergeLoginAbroadPhoneBinding.
      View loginPhoneMerge = ViewBindings.findChildViewById(rootView, id);
      if (loginPhoneMerge == null) {
        break missingId;
      }
      // The include is wrapped immediately after it is found. Later lookups can still fail, and
      // then this binding is dropped with the exception.
      MergeLoginAbroadPhoneBinding binding_loginPhoneMerge = MergeLoginAbroadPhoneBinding.bind(loginPhoneMerge);

      id = R.id.login_tab_merge;
      View loginTabMerge = ViewBindings.findChildViewById(rootView, id);
      if (loginTabMerge == null) {
        break missingId;
      }
      // The tab include is wrapped the same way, before the toolbar lookup.
      MergeLoginTabBinding binding_loginTabMerge = MergeLoginTabBinding.bind(loginTabMerge);

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      id = R.id.tv_confirm;
      AppCompatTextView confirm = ViewBindings.findChildViewById(rootView, id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.tv_send_code;
      TextView sendCode = ViewBindings.findChildViewById(rootView, id);
      if (sendCode == null) {
        break missingId;
      }

      id = R.id.tv_sub_tips;
      AppCompatTextView subTips = ViewBindings.findChildViewById(rootView, id);
      if (subTips == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      AppCompatTextView tips = ViewBindings.findChildViewById(rootView, id);
      if (tips == null) {
        break missingId;
      }

      id = R.id.tv_tourist;
      Space touristSpace = ViewBindings.findChildViewById(rootView, id);
      if (touristSpace == null) {
        break missingId;
      }

      // Reached only with every view found. The root must be a ConstraintLayout for this cast to
      // succeed.
      return new ActivityChangePhoneBinding((ConstraintLayout) rootView, phone, verificationCode,
          clearCodeIcon, clearUser, binding_loginPhoneMerge, binding_loginTabMerge, binding_toolbar,
          confirm, sendCode, subTips, tips, touristSpace);
    }
    // The message names the first missing id in full package:type/entry form, for example the
    // send-code view's id if only that one is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
