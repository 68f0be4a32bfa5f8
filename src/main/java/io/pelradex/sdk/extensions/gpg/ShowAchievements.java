/*
 * Handles the AIR call that opens the Play Games achievements screen through the connection
 * manager; arguments are ignored, null is returned, and closing the screen is reported later as
 * ACHIEVEMENTS_VIEW_DISMISSED.
 */
package io.pelradex.sdk.extensions.gpg;

import com.adobe.fre.FREObject;

final class ShowAchievements extends FreFunctionBase
{
	final PelradexGPGExtensionContext extensionContext;

	public ShowAchievements(PelradexGPGExtensionContext extensionContext)
	{
		super(extensionContext);
		this.extensionContext = extensionContext;
	}

	@Override
	protected final FREObject call(FREObject[] params)
	{
		extensionContext.connectionManager.showAchievements();
		return null;
	}
}
