/*
 * Contract for a page indicator that listens to a ViewPager's page changes, can be bound to a
 * pager, refreshed, moved to a page, and passes page events on to another listener.
 */
package com.bravadex.android.style.widgets;

import android.support.v4.view.ViewPager;

interface PageIndicator extends ViewPager.OnPageChangeListener {

    void setViewPager(ViewPager view);

    void setViewPager(ViewPager view, int initialPosition);

    void notifyDataSetChanged();

    void setCurrentItem(int item);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

}
