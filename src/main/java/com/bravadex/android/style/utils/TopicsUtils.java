/*
 * Reorders topics so that each root topic, one with a null parent ID, is followed directly by its
 * children, and then appends every topic not yet placed. Duplicates, judged by equals, are first
 * removed from the caller's own list.
 */
package com.bravadex.android.style.utils;

import com.bravadex.sdk.dto.Topic;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class TopicsUtils {

  public static List<Topic> orderTopics(List<Topic> topics) {
    List<Topic> ordered = new ArrayList<>();
    // This changes the caller's list in place, keeping the first copy of each topic.
    removeDuplicateTopics(topics);

    // organize parents and children
    for (Topic parent : topics) {
      if (parent.getParentId() == null) {
        ordered.add(parent);
        // Only one level is grouped; a grandchild's parent is not a root, so it ends up among the
        // appended topics.
        for (Topic child : topics) {
          if (child.getParentId() != null && child.getParentId().equals(parent.getId())) {
            ordered.add(child);
          }
        }
      }
    }

    // add orphans
    for (Topic topic : topics) {
      // contains is a linear scan, so this loop is quadratic in the number of topics.
      if (!ordered.contains(topic)) {
        ordered.add(topic);
      }
    }
    return ordered;
  }

  private static void removeDuplicateTopics(List<Topic> topics) {
    Set<Topic> noDups = new LinkedHashSet<>();
    noDups.addAll(topics);
    topics.clear();
    topics.addAll(noDups);
  }
}
