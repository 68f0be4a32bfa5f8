// Stand-in for the Adobe AIR runtime (host): an ActionScript value handed to or from Java.
// It holds a real Java value: a String, Boolean, Number, a Map of properties or (FREArray) a List.
package com.adobe.fre;

import java.util.Map;

/**
 * No method here checks the calling thread or ever throws FREWrongThreadException, unlike the AIR
 * runtime, which throws it when an FREObject is used off the thread the runtime called in on.
 */
public class FREObject {
    protected final Object value;

    public FREObject(Object value) {
        this.value = value;
    }

    public static FREObject newObject(String value) throws FREWrongThreadException {
        return new FREObject(value);
    }

    public static FREObject newObject(boolean value) throws FREWrongThreadException {
        return new FREObject(value);
    }

    public static FREObject newObject(int value) throws FREWrongThreadException {
        return new FREObject(value);
    }

    public static FREObject newObject(double value) throws FREWrongThreadException {
        return new FREObject(value);
    }

    public String getAsString() throws FRETypeMismatchException, FREInvalidObjectException, FREWrongThreadException {
        if (value != null && !(value instanceof String)) {
            throw new FRETypeMismatchException("not a String: " + value);
        }
        return (String) value;
    }

    public int getAsInt() throws FRETypeMismatchException, FREInvalidObjectException, FREWrongThreadException {
        return (int) number();
    }

    public double getAsDouble() throws FRETypeMismatchException, FREInvalidObjectException, FREWrongThreadException {
        return number();
    }

    public boolean getAsBool() throws FRETypeMismatchException, FREInvalidObjectException, FREWrongThreadException {
        if (!(value instanceof Boolean)) {
            throw new FRETypeMismatchException("not a Boolean: " + value);
        }
        return (Boolean) value;
    }

    public FREObject getProperty(String name) throws FRETypeMismatchException, FREInvalidObjectException, FREWrongThreadException {
        if (!(value instanceof Map)) {
            throw new FRETypeMismatchException("no properties: " + value);
        }
        Object property = ((Map<?, ?>) value).get(name);
        return property == null || property instanceof FREObject ? (FREObject) property : new FREObject(property);
    }

    private double number() throws FRETypeMismatchException {
        if (!(value instanceof Number)) {
            throw new FRETypeMismatchException("not a Number: " + value);
        }
        return ((Number) value).doubleValue();
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
