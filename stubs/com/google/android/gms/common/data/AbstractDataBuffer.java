// Stand-in for Google Play services (common): a loaded list of data objects, valid until released.
package com.google.android.gms.common.data;

import java.util.List;

public abstract class AbstractDataBuffer<T> {
    private List<T> items;

    protected AbstractDataBuffer(List<T> items) {
        this.items = items;
    }

    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public T get(int position) {
        return items.get(position);
    }

    public void release() {
        items = null;
    }
}
