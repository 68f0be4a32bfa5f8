// Stand-in for the Adobe AIR runtime (host): a native extension, created by the runtime.
package com.adobe.fre;

public interface FREExtension {
    void initialize();

    FREContext createContext(String contextType);

    void dispose();
}
