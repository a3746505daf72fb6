/*
 * Orders row maps newest first by their "times" value.
 */
package com.priraro.mangoplus.singlechat;

import java.util.Comparator;
import java.util.HashMap;

import org.bugaxx.util.StringTools;

class HashMapTimesComparator implements Comparator{
		final SingleIMFragment fragment;
		HashMapTimesComparator(SingleIMFragment fragment) {
			this.fragment = fragment;
		}
		public int compareTimes(HashMap c1, HashMap c2) {
			Long t1 = StringTools.getLong(c1.get("times"), 0L);
			Long t2 = StringTools.getLong(c2.get("times"), 0L);
			// Comparing t2 with t1 gives descending order, e.g. times 500 sorts ahead of 200; 0L
			// is the default given to StringTools.getLong.
			return t2.compareTo(t1);
		}
		
		@Override
		public int compare(Object o1, Object o2) {
			return compareTimes((HashMap) o1,(HashMap) o2);
		}
	}
