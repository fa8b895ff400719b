/*
 * Small collection helpers: an emptiness test that also accepts null, and removal of every element
 * that a matcher compares equal to.
 */
package com.velnofen.czwindows.util;

import java.util.Collection;
import java.util.Iterator;

/** 集合工具 */
public class CollectionUtils {

	public static boolean isNotEmpty(Collection<?> collection) {
		return collection != null && !collection.isEmpty();
	}

	/** 删除与 matcher 比较相等（compareTo 为 0）的元素 */
	public static <T> void remove(Collection<T> collection,
			Comparable<T> matcher) {
		Iterator<T> iterator = collection.iterator();
		while (iterator.hasNext()) {
			// The matcher is the receiver of compareTo, so its own ordering decides what matches;
			// removing through the iterator avoids a ConcurrentModificationException.
			if (matcher.compareTo(iterator.next()) == 0) {
				iterator.remove();
			}
		}
	}
}
