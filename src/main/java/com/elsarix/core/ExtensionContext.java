package com.elsarix.core;

import android.content.Intent;
import android.content.res.Configuration;

import com.adobe.air.ActivityResultCallback;
import com.adobe.air.AndroidActivityWrapper;
import com.adobe.air.StateChangeCallback;
import com.adobe.fre.FREContext;
import com.elsarix.core.utils.IExtensionContext;

/**
 * Base of the extension contexts that follow the AIR activity: registers with the activity
 * wrapper, forwards activity results, lifecycle states and configuration changes to the
 * controller the subclass reports, and sends status events to ActionScript.
 */
public abstract class ExtensionContext extends FREContext
    implements IExtensionContext, ActivityResultCallback, StateChangeCallback
{

    /**
     * Registers in the constructor, so results and state changes reach this context from its
     * creation until dispose.
     */
    public ExtensionContext()
    {
        _aaw = AndroidActivityWrapper.GetAndroidActivityWrapper();
        _aaw.addActivityResultListener( this );
        _aaw.addActivityStateChangeListner( this );
    }


    /**
     * Removes the listeners; a subclass disposes its controller after calling this.
     */
    @Override
    public void dispose()
    {
        // _aaw is set to null after removal, so a second dispose does nothing.
        if ( _aaw != null )
        {
            _aaw.removeActivityResultListener( this );
            _aaw.removeActivityStateChangeListner( this );
            _aaw = null;
        }
    }


    /**
     * The controller created so far, or null: nothing is forwarded until some function has
     * created it.
     */
    protected abstract ActivityStateListener activityStateListener();


    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        // This is null until a function creates the controller, so earlier results are dropped,
        // not queued.
        ActivityStateListener listener = activityStateListener();
        if ( listener != null )
        {
            listener.onActivityResult( requestCode, resultCode, data );
        }
    }


    @Override
    public void onActivityStateChanged( AndroidActivityWrapper.ActivityState state )
    {
        ActivityStateListener listener = activityStateListener();
        if ( listener != null )
        {
            // Only these six states are forwarded; any other state is ignored.
            switch (state)
            {
                case RESUMED:
                    listener.onResume();
                    break;
                case STARTED:
                    listener.onStart();
                    break;
                case STOPPED:
                    listener.onStop();
                    break;
                case PAUSED:
                    listener.onPause();
                    break;
                case RESTARTED:
                    listener.onRestart();
                    break;
                case DESTROYED:
                    listener.onDestroy();
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public void onConfigurationChanged( Configuration config )
    {
        // With no controller yet, the configuration change is dropped.
        ActivityStateListener listener = activityStateListener();
        if ( listener != null )
        {
            listener.onConfigurationChanged( config );
        }
    }


    @Override
    public void dispatchEvent( String code, String data )
    {
        // A failed send is dropped and never thrown back to the controller that reported the
        // event.
        try
        {
            dispatchStatusEventAsync( code, data );
        }
        catch ( Exception e )
        {
        }
    }


    ////////////////////////////////////////////////////////////////
    // INTERNALS
    //

    private AndroidActivityWrapper _aaw = null;

}
