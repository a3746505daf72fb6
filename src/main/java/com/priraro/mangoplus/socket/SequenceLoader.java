/*
 * Guava CacheLoader whose loaded value comes from the service's shared sequenceCounter and cycles
 * from 1 to 5: a counter at 5 increments to 6, is set back to 1, and 1 is returned.
 */
package com.priraro.mangoplus.socket;

import com.google.common.cache.CacheLoader;

final class SequenceLoader extends CacheLoader {

    @Override
    public Object load(Object key) {
        return nextSequence((String) key);
    }

    public Integer nextSequence(String userId) {
        int incrementAndGet = SocketService.sequenceCounter.incrementAndGet();
        if (incrementAndGet > 5) {
            incrementAndGet = 1;
            SocketService.sequenceCounter.set(1);
        }
        return incrementAndGet;
    }
}
