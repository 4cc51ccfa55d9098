/*
 * Binds the input_course_fun layout to typed fields: inflate builds the tree and hands its root to
 * bind, which checks four child ids in order and throws NullPointerException naming the first one
 * that is absent. The courseStatus field is not looked up by id but taken from the root itself, so
 * five public views need only four lookups.
 */
package com.tencent.qcloud.tuikit.tuichat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.tencent.qcloud.tuikit.tuichat.R;

public final class InputCourseFunBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout btnLive;

  /**
   * Same object as rootView, so getRoot() and this field always return one view.
   */
  @NonNull
  public final ConstraintLayout courseStatus;

  @NonNull
  public final LottieAnimationView liveAnim;

  @NonNull
  public final TextView serviceAppraise;

  @NonNull
  public final TextView tvLive;

  private InputCourseFunBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout btnLive,
      @NonNull ConstraintLayout courseStatus, @NonNull LottieAnimationView liveAnim,
      @NonNull TextView serviceAppraise, @NonNull TextView tvLive) {
    this.rootView = rootView;
    this.btnLive = btnLive;
    this.courseStatus = courseStatus;
    this.liveAnim = liveAnim;
    this.serviceAppraise = serviceAppraise;
    this.tvLive = tvLive;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InputCourseFunBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InputCourseFunBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and then adds the root by hand, so bind gets the layout root even
    // when a parent is given.
    View root = inflater.inflate(R.layout.input_course_fun, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InputCourseFunBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up, so the error raised after a break names the missing view.
    int id;
    missingId: {
      // btn_live is checked first, so a layout lacking several views reports them in the order
      // btn_live, live_anim, service_appraise, tv_live.
      id = R.id.btn_live;
      LinearLayout btnLive = ViewBindings.findChildViewById(rootView, id);
      if (btnLive == null) {
        break missingId;
      }

      // The root layout itself is the course status container.
      ConstraintLayout courseStatus = (ConstraintLayout) rootView;

      id = R.id.live_anim;
      LottieAnimationView liveAnim = ViewBindings.findChildViewById(rootView, id);
      if (liveAnim == null) {
        break missingId;
      }

      id = R.id.service_appraise;
      TextView serviceAppraise = ViewBindings.findChildViewById(rootView, id);
      if (serviceAppraise == null) {
        break missingId;
      }

      id = R.id.tv_live;
      TextView tvLive = ViewBindings.findChildViewById(rootView, id);
      if (tvLive == null) {
        break missingId;
      }

      // A root of a type other than ConstraintLayout never reaches this cast; it already throws
      // ClassCastException at the earlier courseStatus cast.
      return new InputCourseFunBinding((ConstraintLayout) rootView, btnLive, courseStatus, liveAnim,
          serviceAppraise, tvLive);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
