/*
 * Handles the AIR call that opens the Play Games all-leaderboards screen; arguments are ignored,
 * null is returned, and closing the screen is reported later as ALL_LEADERBOARDS_VIEW_DISMISSED.
 */
package io.pelradex.sdk.extensions.gpg;

import com.adobe.fre.FREObject;

final class ShowAllLeaderboards extends FreFunctionBase
{
	final PelradexGPGExtensionContext extensionContext;

	public ShowAllLeaderboards(PelradexGPGExtensionContext extensionContext)
	{
		super(extensionContext);
		this.extensionContext = extensionContext;
	}

	@Override
	protected final FREObject call(FREObject[] params)
	{
		extensionContext.connectionManager.showAllLeaderboards();
		return null;
	}
}
