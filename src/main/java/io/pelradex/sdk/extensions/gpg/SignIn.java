/*
 * Handles the AIR sign-in call. It logs the manager, asks it to sign in and returns null at once,
 * so success or failure reaches the game only as later events. Any exception thrown by the request
 * is logged and swallowed.
 */
package io.pelradex.sdk.extensions.gpg;

import android.util.Log;

import com.adobe.fre.FREObject;

final class SignIn extends FreFunctionBase
{
	final PelradexGPGExtensionContext extensionContext;

	public SignIn(PelradexGPGExtensionContext extensionContext)
	{
		super(extensionContext);
		this.extensionContext = extensionContext;
	}

	@Override
	protected final FREObject call(FREObject[] params)
	{
        Log.d("[PelradexGPGEx]","Internal sign in request--");
		try
		{
            Log.d("[PelradexGPGEx]","PLUGIN:");
            Log.d("[PelradexGPGEx]","Full plugin:");
            Log.d("[PelradexGPGEx]",extensionContext.connectionManager.toString());
			// signIn only acts while the client is disconnected, so calls made while already
			// connected do nothing.
			extensionContext.connectionManager.signIn();
		}
		catch (Exception e)
		{
            Log.d("[PelradexGPGEx]","FAIL !");
			e.printStackTrace();
		}
        Log.d("[PelradexGPGEx]","Internal request began");
		return null;

	}
}
