/*
 * Binds the buy-VIP screen's views into one object of typed, final references. Both inflate
 * overloads end in bind, and a caller can also pass an already inflated root to bind directly.
 * bind looks up eighteen child views by id in a fixed order. Only when all of them are present
 * does it pass them, with the root cast to ConstraintLayout, to the private constructor. Otherwise
 * it throws an exception naming the first absent id. An instance holds no state beyond these
 * references.
 */
package com.zenvetia.module.dailylogic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.zenvetia.calligraphy.base.view.SimpleTabLayout;
import com.zenvetia.calligraphy.base.view.UserVipsView;

import com.zenvetia.appttstudy.R;

/**
 * Holds the views of R.layout.activity_buy_vip. Instances come only from bind through the private
 * constructor, and bind passes only non-null lookups, so no field of a created instance is ever
 * null.
 */
public final class ActivityBuyVipBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot. It is typed ConstraintLayout because bind casts the
   * root to that type before storing it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buyVip;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final TextView checkBoxText;

  @NonNull
  public final AppBarLayout header;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView originMoney;

  @NonNull
  public final TextView originMoneyText;

  @NonNull
  public final TextView realMoney;

  @NonNull
  public final TextView realMoneyUnit;

  @NonNull
  public final SimpleTabLayout tabLayout;

  @NonNull
  public final AppCompatImageView toolbarBack;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final SimpleDraweeView userAvatar;

  @NonNull
  public final TextView userName;

  @NonNull
  public final UserVipsView userVips;

  @NonNull
  public final ViewPager viewPager;

  @NonNull
  public final ConstraintLayout vipBottomLayout;

  @NonNull
  public final SimpleDraweeView vipTitleBg;

  /**
   * Only bind calls this, after every lookup has succeeded, so each argument is the view found for
   * its id. The constructor stores them without further checks.
   */
  private ActivityBuyVipBinding(@NonNull ConstraintLayout rootView, @NonNull Button buyVip,
      @NonNull CheckBox checkBox, @NonNull TextView checkBoxText, @NonNull AppBarLayout header,
      @NonNull Toolbar toolbar, @NonNull TextView originMoney, @NonNull TextView originMoneyText,
      @NonNull TextView realMoney, @NonNull TextView realMoneyUnit,
      @NonNull SimpleTabLayout tabLayout, @NonNull AppCompatImageView toolbarBack,
      @NonNull TextView toolbarTitle, @NonNull SimpleDraweeView userAvatar,
      @NonNull TextView userName, @NonNull UserVipsView userVips, @NonNull ViewPager viewPager,
      @NonNull ConstraintLayout vipBottomLayout, @NonNull SimpleDraweeView vipTitleBg) {
    this.rootView = rootView;
    this.buyVip = buyVip;
    this.checkBox = checkBox;
    this.checkBoxText = checkBoxText;
    this.header = header;
    this.toolbar = toolbar;
    this.originMoney = originMoney;
    this.originMoneyText = originMoneyText;
    this.realMoney = realMoney;
    this.realMoneyUnit = realMoneyUnit;
    this.tabLayout = tabLayout;
    this.toolbarBack = toolbarBack;
    this.toolbarTitle = toolbarTitle;
    this.userAvatar = userAvatar;
    this.userName = userName;
    this.userVips = userVips;
    this.viewPager = viewPager;
    this.vipBottomLayout = vipBottomLayout;
    this.vipTitleBg = vipTitleBg;
  }

  /**
   * Returns the same root view that bind received, which is the view a caller puts on screen or
   * into a parent.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the root's layout attributes have no parent to
   * turn them into LayoutParams.
   */
  @NonNull
  public static ActivityBuyVipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBuyVipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. A given parent only supplies layout params, and inflate
    // then returns the layout's own root rather than the parent; attaching is done separately
    // below.
    View root = inflater.inflate(R.layout.activity_buy_vip, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent, since this call is made on it.
      parent.addView(root);
    }
    // bind runs after attaching, so if a required view is missing, the exception comes with the
    // root already added to parent.
    return bind(root);
  }

  /**
   * Each lookup searches among rootView's children, not rootView itself. A null result jumps out
   * of the labeled block with id still holding that view's id, and the code after the block turns
   * that id into an exception.
   */
  @NonNull
  public static ActivityBuyVipBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // The labeled block gives every failed lookup one shared error path instead of nested ifs.
    // Normal completion always ends in the return inside it.
    missingId: {
      id = R.id.buy_vip;
      Button buyVip = ViewBindings.findChildViewById(rootView, id);
      if (buyVip == null) {
        break missingId;
      }

      id = R.id.check_box;
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.check_box_text;
      TextView checkBoxText = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxText == null) {
        break missingId;
      }

      id = R.id.header;
      AppBarLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      // The toolbar field is bound to R.id.my_toolbar, not to an id named toolbar.
      id = R.id.my_toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.origin_money;
      TextView originMoney = ViewBindings.findChildViewById(rootView, id);
      if (originMoney == null) {
        break missingId;
      }

      id = R.id.origin_moneyt_text;
      TextView originMoneyText = ViewBindings.findChildViewById(rootView, id);
      if (originMoneyText == null) {
        break missingId;
      }

      id = R.id.real_money;
      TextView realMoney = ViewBindings.findChildViewById(rootView, id);
      if (realMoney == null) {
        break missingId;
      }

      id = R.id.real_money_unit;
      TextView realMoneyUnit = ViewBindings.findChildViewById(rootView, id);
      if (realMoneyUnit == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      SimpleTabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.toolbar_back;
      AppCompatImageView toolbarBack = ViewBindings.findChildViewById(rootView, id);
      if (toolbarBack == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.user_avatar;
      SimpleDraweeView userAvatar = ViewBindings.findChildViewById(rootView, id);
      if (userAvatar == null) {
        break missingId;
      }

      id = R.id.user_name;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.user_vips;
      UserVipsView userVips = ViewBindings.findChildViewById(rootView, id);
      if (userVips == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The vipBottomLayout field comes from R.id.vip_bottom_ctlt.
      id = R.id.vip_bottom_ctlt;
      ConstraintLayout vipBottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (vipBottomLayout == null) {
        break missingId;
      }

      id = R.id.vip_title_bg;
      SimpleDraweeView vipTitleBg = ViewBindings.findChildViewById(rootView, id);
      if (vipTitleBg == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups found a view. The cast requires rootView to be a
      // ConstraintLayout; any other root type throws ClassCastException here.
      return new ActivityBuyVipBinding((ConstraintLayout) rootView, buyVip, checkBox, checkBoxText,
          header, toolbar, originMoney, originMoneyText, realMoney, realMoneyUnit, tabLayout,
          toolbarBack, toolbarTitle, userAvatar, userName, userVips, viewPager, vipBottomLayout,
          vipTitleBg);
    }
    // getResourceName returns the full package:type/entry name. For example, if check_box were the
    // first missing id, the message names it, and none of the lookups after it would have run.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, so a caller handling a layout without a required view has to
    // catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
