package com.elsarix.core.utils;

import android.app.Activity;

/**
 * What a controller needs of its extension context: the AIR activity and a way to send status
 * events to ActionScript.
 */
public interface IExtensionContext
{

    Activity getActivity();

    /**
     * code and data become the status event's code and level.
     */
    void dispatchEvent( String code, String data );

}
