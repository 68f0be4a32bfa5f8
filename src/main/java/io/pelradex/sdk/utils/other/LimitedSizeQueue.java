/*
 * Keeps only the most recent elements in insertion order: each add appends, then removes index 0
 * once size exceeds maxSize, so getOldest reads index 0 and getYoungest the last.
 */
package io.pelradex.sdk.utils.other;

import java.util.ArrayList;

public class LimitedSizeQueue<K> {

    public ArrayList<K> list = new ArrayList<>();
    private int maxSize;

    public LimitedSizeQueue(int maxSize) {
        this.maxSize = maxSize;
    }

    public boolean add(K element) {
        boolean added = list.add(element);
        if (list.size() > maxSize)
            list.remove(0);
        return added;
    }

    public K getOldest() {
        return list.get(0);
    }

    public K getYoungest() {
        return list.get(list.size() - 1);
    }
}
