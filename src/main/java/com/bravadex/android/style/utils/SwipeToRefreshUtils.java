/*
 * Wraps a SwipeRefreshLayout so callers can set its color, listener, refreshing state and enabled
 * state, and links a ListView's scroll position to whether pull-to-refresh is allowed. Every call
 * on the layout is skipped when the layout is null.
 */
package com.bravadex.android.style.utils;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.AbsListView;
import android.widget.ListView;

public class SwipeToRefreshUtils {
  private SwipeRefreshLayout swipeRefreshLayout;

  public SwipeToRefreshUtils(SwipeRefreshLayout swipeRefreshLayout, int colorId) {
    this.swipeRefreshLayout = swipeRefreshLayout;
    setupSwipeToRefreshColor(colorId);
  }

  private void setupSwipeToRefreshColor(int colorId) {
    if (swipeRefreshLayout != null) {
      swipeRefreshLayout.setColorSchemeResources(colorId);
    }

  }

  public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener onRefreshListener) {
    if (swipeRefreshLayout != null) {
      swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
    }
  }

  public void refreshEnabled(final boolean enable) {
    if (swipeRefreshLayout != null) {
      // Posting queues the change on the view's UI thread instead of applying it inside the
      // current call.
      swipeRefreshLayout.post(new Runnable() {
        @Override
        public void run() {
          swipeRefreshLayout.setRefreshing(enable);
        }
      });
    }
  }

  /**
   * Enable or disable swipe-to-refresh by enabling/disabling underlying SwipeRefreshLayout.
   */
  public void layoutEnabled(boolean enabled) {
    if (swipeRefreshLayout != null) {
      swipeRefreshLayout.setEnabled(enabled);
    }
  }

  public void manuallyAttachListView(final ListView listView) {
    // This replaces any scroll listener already set on the list.
    listView.setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(final AbsListView view, int scrollState) {
      }

      @Override
      public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
        boolean enablePullToRefresh = true;

        // A list with no visible rows keeps pull-to-refresh enabled.
        if (listView.getChildCount() > 0) {
          // check if the first item of the list is visible
          boolean firstItemVisible = listView.getFirstVisiblePosition() == 0;
          // check if the top of the first item is visible
          boolean topOfFirstItemVisible = listView.getChildAt(0).getTop() == 0;
          // enabling or disabling the refresh layout
          enablePullToRefresh = firstItemVisible && topOfFirstItemVisible;
        }
        layoutEnabled(enablePullToRefresh);
      }
    });

  }

}
