package com.tellevel.icloud.common.cache;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Ageing Buffer backed by an access-ordered map whose entries expire after a given aging time.
 *
 */
public class AgeingBuffer<T> {

    private final Map<String, ObjectWrapper<T>> bufferedMap;
    private final long agingTime;

    /**
     * Create a new instance of AgeingBuffer using the parameters passed in for the Buffer size and the aging time
     * which is the maximum amount of time in milliseconds the Object is kept in the buffer before
     * it is discarded.
     * <p/>
     * A timeToLive of 0 or less means that the objects in the buffer will never expire. Additionally, the ageing of an
     * object occurs only when accessing values from that buffer.
     * <p/>
     *
     * @param bufferSize initial capacity of the buffer
     * @param timeToLive aging time in milliseconds
     */
    public AgeingBuffer(final int bufferSize, final long timeToLive) {
        // Access order (third argument true) means a get moves the entry to the tail; no size
        // limit is applied, so bufferSize is only initial capacity.
        bufferedMap = Collections.synchronizedMap(new LinkedHashMap<String, ObjectWrapper<T>>(bufferSize, 0.75F, true));
        agingTime = timeToLive;
    }

    /**
     * Does not check age, so this can return true for an entry that get would treat as expired.
     */
    public boolean containsKey(String key) {
        return bufferedMap.containsKey(key);
    }

    /**
     * Returns null both for a missing key and for an expired one, and also when null was stored.
     */
    public T get(String key) {
        ObjectWrapper<T> wrapper = bufferedMap.get(key);

        if (wrapper != null) {

            // Age is measured from the last put, not the last get, so reading an entry never
            // extends its life.
            long dtime = System.currentTimeMillis() - wrapper.getTime();

            /*	If agingTime <= 0, then it represents that objects are never to be discarded. */
            if ((agingTime > 0) && (dtime > agingTime)) {
                // Expired entries are only dropped here, on access; entries never read again stay
                // in the map until clear.
                bufferedMap.remove(key, wrapper);
            } else { //object is still valid
                return wrapper.getTarget();
            }
        }
        return null;
    }

    public void put(String key, T target) {
        bufferedMap.put(key, new ObjectWrapper<T>(target, System.currentTimeMillis()));
    }

    /**
     * clear Buffer.
     */
    public void clear() {
        bufferedMap.clear();
    }

    private final class ObjectWrapper<W> {

        private W target;
        private long time;

        public ObjectWrapper(W target, long time) {
            this.target = target;
            this.time = time;
        }

        public W getTarget() {
            return target;
        }

        public long getTime() {
            return time;
        }
    }
}
