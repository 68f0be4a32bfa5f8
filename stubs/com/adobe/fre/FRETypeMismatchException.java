// Stand-in for the Adobe AIR runtime (host): the exception an FRE call throws.
package com.adobe.fre;

public class FRETypeMismatchException extends Exception {
    public FRETypeMismatchException(String message) {
        super(message);
    }
}
