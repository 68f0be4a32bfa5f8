package com.elsarix.core;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * Base of the extension controllers: a context forwards the AIR activity's lifecycle and results
 * here, and a controller overrides what it needs.
 */
public class ActivityStateListener
{

    /**
     * Every callback here does nothing, so a controller overrides only the ones it uses.
     */
    public void onActivityResult( int requestCode, int resultCode, Intent data )
    {
    }


    public void onStart()
    {
    }


    public void onRestart()
    {
    }


    public void onResume()
    {
    }


    public void onPause()
    {
    }


    public void onStop()
    {
    }


    public void onDestroy()
    {
    }


    public void onConfigurationChanged( Configuration config )
    {
    }

}
