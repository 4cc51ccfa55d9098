/*
 * Binds the cancel-account screen's views, one icon, ten text views and an included toolbar, into
 * final references. Both inflate overloads end in bind. bind checks twelve ids in a fixed order
 * and wraps the toolbar's view in a ToolbarBinding as soon as it is found. It builds the instance
 * only after every id resolved; the first missing id ends in an exception that names it.
 */
package com.zenvetia.module.dailylogic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvetia.module.core.databinding.ToolbarBinding;

import com.zenvetia.appttstudy.R;

/**
 * Holds the views of R.layout.activity_cancel_account. The toolbar field is a nested
 * ToolbarBinding for an included layout rather than a plain view. Every field is non-null once
 * constructed.
 */
public final class ActivityCancelAccountBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView warningIcon;

  /**
   * Holds the ToolbarBinding made from the view with R.id.toolbar, so the toolbar's own views are
   * reached through it rather than through a field here.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  @NonNull
  public final AppCompatTextView condition1;

  @NonNull
  public final AppCompatTextView condition2;

  @NonNull
  public final AppCompatTextView condition3;

  @NonNull
  public final AppCompatTextView condition4;

  @NonNull
  public final AppCompatTextView conditionTitle;

  @NonNull
  public final AppCompatTextView confirm;

  @NonNull
  public final AppCompatTextView subTitle;

  @NonNull
  public final AppCompatTextView tipsContent;

  @NonNull
  public final AppCompatTextView tipsTitle;

  @NonNull
  public final AppCompatTextView title;

  /**
   * Called only from bind, with all lookups already done and the toolbar view already wrapped.
   */
  private ActivityCancelAccountBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView warningIcon, @NonNull ToolbarBinding toolbar,
      @NonNull AppCompatTextView condition1, @NonNull AppCompatTextView condition2,
      @NonNull AppCompatTextView condition3, @NonNull AppCompatTextView condition4,
      @NonNull AppCompatTextView conditionTitle, @NonNull AppCompatTextView confirm,
      @NonNull AppCompatTextView subTitle, @NonNull AppCompatTextView tipsContent,
      @NonNull AppCompatTextView tipsTitle, @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.warningIcon = warningIcon;
    this.toolbar = toolbar;
    this.condition1 = condition1;
    this.condition2 = condition2;
    this.condition3 = condition3;
    this.condition4 = condition4;
    this.conditionTitle = conditionTitle;
    this.confirm = confirm;
    this.subTitle = subTitle;
    this.tipsContent = tipsContent;
    this.tipsTitle = tipsTitle;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCancelAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument overload with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCancelAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view the layout's root; a non-null
    // parent still supplies its layout params.
    View root = inflater.inflate(R.layout.activity_cancel_account, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true fails on this call.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in the order below, and a null result breaks out with id naming the missing view.
   * Views are searched among rootView's children.
   */
  @NonNull
  public static ActivityCancelAccountBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.iv_warning;
      AppCompatImageView warningIcon = ViewBindings.findChildViewById(rootView, id);
      if (warningIcon == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Found as a plain View because the field stores a nested binding built from it, not this
      // view.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The nested bind runs right after the toolbar is found and before the remaining lookups. If
      // a later id is missing, this binding is simply dropped with the exception.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      id = R.id.tv_condition_1;
      AppCompatTextView condition1 = ViewBindings.findChildViewById(rootView, id);
      if (condition1 == null) {
        break missingId;
      }

      id = R.id.tv_condition_2;
      AppCompatTextView condition2 = ViewBindings.findChildViewById(rootView, id);
      if (condition2 == null) {
        break missingId;
      }

      id = R.id.tv_condition_3;
      AppCompatTextView condition3 = ViewBindings.findChildViewById(rootView, id);
      if (condition3 == null) {
        break missingId;
      }

      id = R.id.tv_condition_4;
      AppCompatTextView condition4 = ViewBindings.findChildViewById(rootView, id);
      if (condition4 == null) {
        break missingId;
      }

      id = R.id.tv_condition_title;
      AppCompatTextView conditionTitle = ViewBindings.findChildViewById(rootView, id);
      if (conditionTitle == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      AppCompatTextView confirm = ViewBindings.findChildViewById(rootView, id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.tv_sub_title;
      AppCompatTextView subTitle = ViewBindings.findChildViewById(rootView, id);
      if (subTitle == null) {
        break missingId;
      }

      id = R.id.tv_tips_content;
      AppCompatTextView tipsContent = ViewBindings.findChildViewById(rootView, id);
      if (tipsContent == null) {
        break missingId;
      }

      id = R.id.tv_tips_title;
      AppCompatTextView tipsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tipsTitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all twelve ids resolved. The cast needs a ConstraintLayout root, or
      // ClassCastException is thrown.
      return new ActivityCancelAccountBinding((ConstraintLayout) rootView, warningIcon,
          binding_toolbar, condition1, condition2, condition3, condition4, conditionTitle, confirm,
          subTitle, tipsContent, tipsTitle, title);
    }
    // The full resource name of the first missing id goes into the message. For example, a layout
    // lacking tv_confirm reports that id even if later ids are also absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
