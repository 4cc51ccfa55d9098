/*
 * Draws a banner page indicator: a row of normal dots with one selected bar laid over it.
 * setPageCount builds two children of this FrameLayout, a LinearLayout of dots and a separate
 * selected View. moveIndicator, given a pager's position and scroll offset, slides the selected
 * View by changing its start margin. Sizes and drawables come from the BannerV attributes, which
 * fall back to the same defaults the fields start with.
 */
package com.zenvetia.core.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import app.util.DensityUtils;

import com.zenvetia.appttstudy.R;

/**
 * 首页-ko Banner的指示器
 */
public final class BannerKoIndicator extends FrameLayout {
    /**
     * These defaults run after the FrameLayout super constructor, so getContext() is already
     * available. readAttributes then overwrites them.
     */
    private int indicatorSelectWidth = DensityUtils.dpToPx(getContext(), 11);
    private int indicatorCircleSize = DensityUtils.dpToPx(getContext(), 3);
    private int indicatorMargin = DensityUtils.dpToPx(getContext(), 5);
    private int pageCount = 1;
    private int selectIndicatorRes = R.drawable.shape_15_corner_005df1;
    private int normalIndicatorRes = R.drawable.shape_home_ko_circle_indicator;

    public BannerKoIndicator(Context context) {
        this(context, null);
    }

    public BannerKoIndicator(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        readAttributes(context, attrs);
    }

    public BannerKoIndicator(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    public void setPageCount(int pageCount) {
        int before = this.pageCount;
        this.pageCount = pageCount;
        // A single page or none gets no indicator at all, and the new count is still stored for
        // moveIndicator's clamping.
        if (pageCount <= 1) {
            removeAllViews();
            return;
        }
        int real = pageCount;
        // When the count is unchanged, the existing views are kept and the selection is only reset
        // to the first page.
        if (before == real) {
            moveIndicator(0, 0);
            return;
        }
        removeAllViews();
        //1、先添加底部的圆点背景
        Context context = getContext();
        LinearLayout linearLayout = new LinearLayout(context);
        for (int i = 0; i < real; i++) {
            View view = createNormalIndicator();
            // Each dot takes the selected bar's full width, so every slot is as wide as the bar
            // and slot i starts at i times (width + margin).
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(indicatorSelectWidth, indicatorCircleSize);
            if (i != 0) {
                lp.setMarginStart(indicatorMargin);
            }
            linearLayout.addView(view, lp);
        }
        // -2 is WRAP_CONTENT, so the dot row is only as wide as its dots and margins.
        LayoutParams params = new LayoutParams(-2, indicatorCircleSize);
        addView(linearLayout, params);
        // The selected View is added after the dot row so it draws on top. moveIndicator finds it
        // as the first child that is not a ViewGroup.
        View selectIndicator = createSelectedIndicator();
        params = new LayoutParams(indicatorSelectWidth, indicatorCircleSize);
        addView(selectIndicator, params);
    }

    public void moveIndicator(int position, float positionOffset) {
        // The position is clamped to the range 0 to pageCount - 1 before the offset is applied.
        final int realPosition = position < 0 ? 0 :
                position > pageCount - 1 ? pageCount - 1 : position;
        // For example, with width 33 px and margin 15 px, position 2 at offset 0.5 gives 2 * 48 +
        // 48 * 0.5 = 120 px.
        int showWidth = (int) (realPosition * (indicatorSelectWidth + indicatorMargin) +
                (indicatorSelectWidth + indicatorMargin) * positionOffset);
        // Any start past the last slot is not drawn. Near the end of such a swipe (offset 0.9 or
        // more), the bar snaps back to the first dot. Before layout getWidth() is 0, so every call
        // returns here; the recursive call with offset 0 also returns.
        if (showWidth > getWidth() - indicatorSelectWidth) {
            if (positionOffset >= 0.9) {
                moveIndicator(0, 0);
            }
            return;
        }
        int childCount = getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View view = getChildAt(i);
                // The dot row is a ViewGroup and is skipped, so only the selected View's margin
                // changes.
                if (!(view instanceof ViewGroup)) {
                    LayoutParams lp = (LayoutParams) view.getLayoutParams();
                    lp.setMarginStart(showWidth);
                    view.setLayoutParams(lp);
                    break;
                }

            }
        }

    }

    private View createNormalIndicator() {
        Context context = getContext();
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(normalIndicatorRes);
        return imageView;
    }

    private View createSelectedIndicator() {
        Context context = getContext();
        View view = new View(context);
        view.setBackgroundResource(selectIndicatorRes);
        return view;
    }

    private void readAttributes(Context context, @Nullable AttributeSet attrs) {
        // array.recycle() below returns this TypedArray to the system once the values are read.
        // getDimensionPixelOffset truncates sizes to whole pixels.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.BannerV);
        normalIndicatorRes = array.getResourceId(R.styleable.BannerV_indicator_normal,
                R.drawable.shape_home_ko_circle_indicator);
        selectIndicatorRes = array.getResourceId(R.styleable.BannerV_indicator_select,
                R.drawable.shape_15_corner_005df1);
        indicatorSelectWidth = array.getDimensionPixelOffset(R.styleable.BannerV_indicator_select_width,
                DensityUtils.dpToPx(getContext(), 11));
        indicatorCircleSize = array.getDimensionPixelOffset(R.styleable.BannerV_indicator_circle_size,
                DensityUtils.dpToPx(getContext(), 3));
        indicatorMargin = array.getDimensionPixelOffset(R.styleable.BannerV_indicator_margin,
                DensityUtils.dpToPx(getContext(), 5));
        array.recycle();
    }

}
