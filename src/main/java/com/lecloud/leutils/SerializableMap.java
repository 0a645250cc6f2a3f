package com.lecloud.leutils;

import java.io.Serializable;
import java.util.Map;

/** Wraps a map so it can go into a Bundle. */
public class SerializableMap<K, V> implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Writing succeeds only if the map and every key and value are Serializable; otherwise
     * NotSerializableException.
     */
    private Map<K, V> map;

    public Map<K, V> getMap() {
        return map;
    }

    public void setMap(Map<K, V> map) {
        this.map = map;
    }
}
