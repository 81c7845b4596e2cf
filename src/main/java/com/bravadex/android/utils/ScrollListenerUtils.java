package com.bravadex.android.utils;

/**
 * Utility class for {@link android.widget.AbsListView.OnScrollListener}
 */
public class ScrollListenerUtils {

  /**
   * Instance variables
   */
  private int previousLastItem;

  /**
   * Constructor
   */
  public ScrollListenerUtils() {
  }

  /**
   * Checks if the list has newly been scrolled to its last item
   * @param firstVisibleItem
   * @param visibleItemCount
   * @param totalItemCount
   * @return true when at the end of the list
   */
  public boolean isAtBottomOfList(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    // For example, first 15 plus 5 visible against 20 total gives 20, meaning the last row is on
    // screen.
    int lastItem = firstVisibleItem + visibleItemCount;
    // An empty list never counts. Remembering lastItem means repeated scroll callbacks at the same
    // end report true once, until the list grows.
    if(lastItem == totalItemCount && totalItemCount != 0 && previousLastItem != lastItem) {
      previousLastItem = lastItem;
      return true;
    }
    return false;
  }
}
