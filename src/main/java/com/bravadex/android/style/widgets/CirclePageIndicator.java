/*
 * Draws one dot per page of the attached ViewPager's adapter, filling the dot at currentPage with
 * the orange paint and the rest with grey. setViewPager registers the indicator as the pager's
 * page change listener and takes the pager's current item. After that, onPageSelected keeps
 * currentPage in step and redraws, while all three pager callbacks are passed on to the optional
 * listener. The page count is read from the adapter at measure and draw time, so
 * notifyDataSetChanged must be called when the count changes. setCurrentItem moves the pager
 * itself, so it needs setViewPager first.
 */
package com.bravadex.android.style.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.bravadex.android.style.R;
import com.bravadex.android.style.utils.FontUtils;

/**
 * A row of dots, one per page of a ViewPager, with the current page's dot in orange. Page changes
 * of the pager are passed on to the listener set with setOnPageChangeListener.
 */
public class CirclePageIndicator extends View implements PageIndicator {

    private static final int RADIUS_DP = 4;

    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentPagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Radius in pixels: 4dp at a density of 2 gives 8px.
     */
    private final float radius;

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = RADIUS_DP * context.getResources().getDisplayMetrics().density;
        pagePaint.setStyle(Paint.Style.FILL);
        pagePaint.setColor(FontUtils.getColor(context, R.color.grey));
        currentPagePaint.setStyle(Paint.Style.FILL);
        currentPagePaint.setColor(FontUtils.getColor(context, R.color.orange));
    }

    @Override
    public void setViewPager(ViewPager view) {
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        // The measured width depends on this pager's page count, so a new layout pass is requested
        // as well as a redraw.
        requestLayout();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void notifyDataSetChanged() {
        requestLayout();
        invalidate();
    }

    @Override
    public void setCurrentItem(int item) {
        // Dereferences viewPager, so this must follow setViewPager; currentPage is set here too,
        // since onPageSelected may not fire.
        viewPager.setCurrentItem(item);
        currentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    /**
     * Zero with no pager or no adapter, so onMeasure reserves only the padding and onDraw draws
     * nothing.
     */
    private int getPageCount() {
        if (viewPager == null) {
            return 0;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    /**
     * Dots are one diameter apart, so n dots need (2n - 1) diameters of width.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        int width = getPaddingLeft() + getPaddingRight()
            + (count > 0 ? (int) Math.ceil((2 * count - 1) * 2 * radius) : 0);
        int height = getPaddingTop() + getPaddingBottom() + (int) Math.ceil(2 * radius);
        // resolveSize keeps the desired size unless the parent's spec fixes or caps it.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /**
     * The row is centred in the view.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        float rowWidth = (2 * count - 1) * 2 * radius;
        int innerWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int innerHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float left = getPaddingLeft() + (innerWidth - rowWidth) / 2;
        float centerY = getPaddingTop() + innerHeight / 2f;

        for (int i = 0; i < count; i++) {
            // Dot centres are 4 radii apart: with radius 8 and left 10, they fall at 18, 50 and
            // 82.
            float centerX = left + radius + i * 4 * radius;
            // A currentPage outside 0 to count-1 leaves every dot grey.
            canvas.drawCircle(centerX, centerY, radius, i == currentPage ? currentPagePaint : pagePaint);
        }
    }
}
