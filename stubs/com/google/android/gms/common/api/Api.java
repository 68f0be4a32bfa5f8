// Stand-in for Google Play services (common): the token naming an API a client is built with.
package com.google.android.gms.common.api;

public final class Api<O extends Api.ApiOptions> {
    public interface ApiOptions {
        interface HasOptions extends ApiOptions {
        }
    }
}
