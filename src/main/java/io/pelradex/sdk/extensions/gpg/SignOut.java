/*
 * Handles the AIR sign-out call by delegating to the connection manager, which disconnects the
 * client and dispatches SIGNED_OUT; null is returned.
 */
package io.pelradex.sdk.extensions.gpg;

import com.adobe.fre.FREObject;

final class SignOut extends FreFunctionBase
{
	final PelradexGPGExtensionContext extensionContext;

	public SignOut(PelradexGPGExtensionContext extensionContext)
	{
		super(extensionContext);
		this.extensionContext = extensionContext;
	}

	@Override
	protected final FREObject call(FREObject[] params)
	{
		extensionContext.connectionManager.signOut();
		return null;
	}
}
