// Stand-in for the Adobe AIR runtime (host): an ActionScript Array or Vector, holding a List.
package com.adobe.fre;

import java.util.List;

public class FREArray extends FREObject {
    public FREArray(List<?> elements) {
        super(elements);
    }

    public long getLength() throws FREInvalidObjectException, FREWrongThreadException {
        return ((List<?>) value).size();
    }

    public FREObject getObjectAt(long index) throws FREInvalidObjectException, FREWrongThreadException {
        Object element = ((List<?>) value).get((int) index);
        return element == null || element instanceof FREObject ? (FREObject) element : new FREObject(element);
    }
}
