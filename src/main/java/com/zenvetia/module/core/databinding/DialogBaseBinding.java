/*
 * Binds the dialog_base layout's six child views to typed fields. bind finds each one by id and
 * throws NullPointerException naming the first id that is absent, so a returned binding never
 * holds nulls. Field names do not match the ids one for one: leftButton comes from base_left_btn,
 * rightButton from base_right_btn, midLine from base_mid_line, and title from base_title.
 */
package com.zenvetia.module.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvetia.appttstudy.R;

public final class DialogBaseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView baseContent;

  /**
   * Typed as TextView rather than Button, so any TextView subclass placed under base_left_btn
   * binds here; the same holds for rightButton.
   */
  @NonNull
  public final TextView leftButton;

  @NonNull
  public final View midLine;

  @NonNull
  public final TextView rightButton;

  @NonNull
  public final TextView secTitle;

  @NonNull
  public final TextView title;

  private DialogBaseBinding(@NonNull LinearLayout rootView, @NonNull TextView baseContent,
      @NonNull TextView leftButton, @NonNull View midLine, @NonNull TextView rightButton,
      @NonNull TextView secTitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.baseContent = baseContent;
    this.leftButton = leftButton;
    this.midLine = midLine;
    this.rightButton = rightButton;
    this.secTitle = secTitle;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and adds the root by hand, so bind always gets the layout root
    // and not the parent.
    View root = inflater.inflate(R.layout.dialog_base, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBaseBinding bind(@NonNull View rootView) {
    // Records the id of the current lookup, so that after a break the exception names the view
    // that was missing.
    int id;
    missingId: {
      // Ids are checked in the order base_content, base_left_btn, base_mid_line, base_right_btn,
      // base_sec_title, base_title; the first absent one is the one reported.
      id = R.id.base_content;
      TextView baseContent = ViewBindings.findChildViewById(rootView, id);
      if (baseContent == null) {
        break missingId;
      }

      id = R.id.base_left_btn;
      TextView leftButton = ViewBindings.findChildViewById(rootView, id);
      if (leftButton == null) {
        break missingId;
      }

      id = R.id.base_mid_line;
      View midLine = ViewBindings.findChildViewById(rootView, id);
      if (midLine == null) {
        break missingId;
      }

      id = R.id.base_right_btn;
      TextView rightButton = ViewBindings.findChildViewById(rootView, id);
      if (rightButton == null) {
        break missingId;
      }

      id = R.id.base_sec_title;
      TextView secTitle = ViewBindings.findChildViewById(rootView, id);
      if (secTitle == null) {
        break missingId;
      }

      id = R.id.base_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; any other root type throws
      // ClassCastException here.
      return new DialogBaseBinding((LinearLayout) rootView, baseContent, leftButton, midLine,
          rightButton, secTitle, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Shorthand for inflating with no parent and no attachment.
   */
  @NonNull
  public static DialogBaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }
}
