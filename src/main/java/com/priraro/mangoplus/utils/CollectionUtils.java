/*
 * Small collection helpers that build lists while dropping null elements and test collections for
 * null or emptiness.
 */
package com.priraro.mangoplus.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CollectionUtils {
	
	/**
	 * A null varargs array gives an empty list; otherwise null elements are skipped, so
	 * asList("a", null, "b") has size 2.
	 */
	@SuppressWarnings("rawtypes")
    public static List asList(Object... vals) {
        List lst;
        if (vals == null) {
            lst = new ArrayList(0);
        } else {
            lst = new ArrayList(vals.length);
            addAllNonNull(lst, vals);
        }

        return lst;
    }
	
	public static boolean isNullOrEmpty(Collection<?> col) {
        return (col == null || col.isEmpty());
    }
	
	@SuppressWarnings({ "unchecked", })
	public static boolean addAllNonNull(Collection col, Object... vals) {
        boolean changed = false;
        for (Object val : vals) {
            if (val != null) {
                changed |= col.add(val);
            }
        }
        return changed;
    }
	
	private static byte[] EMPTY_BYTES = new byte[0];
	private static char[] EMPTY_CHARS = new char[0];
	private static boolean[] EMPTY_BOOLEANS = new boolean[0];
	private static short[] EMPTY_SHORTS = new short[0];
	private static int[] EMPTY_INTS = new int[0];
	private static long[] EMPTY_LONGS = new long[0];
	private static float[] EMPTY_FLOATS = new float[0];
	private static double[] EMPTY_DOUBLES = new double[0];
	private static String[] EMPTY_STRINGS = new String[0];
}
