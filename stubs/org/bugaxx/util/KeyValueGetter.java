/*
 * Replacement of an outside library, written for this project: a map built from key, value pairs.
 */
package org.bugaxx.util;

import java.util.LinkedHashMap;

public class KeyValueGetter {

    public static class DbMap extends LinkedHashMap<String, Object> {

        /** keyValues: key1, value1, key2, value2, ... */
        public DbMap(Object... keyValues) {
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                put(String.valueOf(keyValues[i]), keyValues[i + 1]);
            }
        }
    }
}
