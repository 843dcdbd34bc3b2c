package com.elvalio.itelmobiledialer.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A map that keeps every value put under a key, in the order they were put.
 */
public class MultiValueMap<K, V> {
    private final HashMap<K, List<V>> map = new HashMap<K, List<V>>();

    public void put(K key, V value) {
        List<V> values = map.get(key);
        if (values == null) {
            values = new ArrayList<V>();
            map.put(key, values);
        }
        values.add(value);
    }

    /** The values put under the key, or null if none. */
    public List<V> get(K key) {
        return map.get(key);
    }

    public java.util.Set<K> keySet() {
        return map.keySet();
    }
}
