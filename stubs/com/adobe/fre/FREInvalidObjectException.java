// Stand-in for the Adobe AIR runtime (host): the exception an FRE call throws.
package com.adobe.fre;

public class FREInvalidObjectException extends Exception {
    public FREInvalidObjectException(String message) {
        super(message);
    }
}
