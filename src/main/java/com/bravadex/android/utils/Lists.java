package com.bravadex.android.utils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Builds lists in one expression.
 */
public class Lists {

  /**
   * A new, modifiable ArrayList holding the elements in the order given.
   */
  @SafeVarargs
  public static <E> ArrayList<E> newArrayList(E... elements) {
    ArrayList<E> list = new ArrayList<>(elements.length);
    Collections.addAll(list, elements);
    return list;
  }
}
