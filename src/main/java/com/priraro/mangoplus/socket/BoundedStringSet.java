package com.priraro.mangoplus.socket;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;

/**
 * 
 * String set of limited size: once it holds 1000 entries, the oldest entry is removed before each add.
 */
final class BoundedStringSet extends LinkedHashSet {

    /**
     * Insertion order makes the first element the oldest. Eviction happens even when packetId is
     * already present.
     */
    public boolean addBounded(String packetId) {
        if (this.size() >= 1000) {
            Iterator iterator = iterator();
            iterator.next();
            iterator.remove();
        }
        return super.add(packetId);
    }

    @Override
    public boolean add(Object o) {
        return addBounded((String) o);
    }

    /**
     * Stops at the first element already present and returns false. The remaining elements are not
     * added.
     */
    @Override
    public boolean addAll(Collection c) {
        for (Iterator iterator = c.iterator(); iterator.hasNext(); ) {
            String packetId = (String) iterator.next();
            if (!addBounded(packetId)) {
                return false;
            }
        }
        return true;
    }
}
