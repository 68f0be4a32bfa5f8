// Stand-in for the Adobe AIR runtime (host): the exception an FRE call throws.
package com.adobe.fre;

public class FREWrongThreadException extends Exception {
    public FREWrongThreadException(String message) {
        super(message);
    }
}
