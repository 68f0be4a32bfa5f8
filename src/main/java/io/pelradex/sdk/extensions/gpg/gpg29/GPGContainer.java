/*
 * Links the native side to the AIR context: status events are forwarded to
 * dispatchStatusEventAsync. It also stores the one activity listener that a ConnectionManager
 * registers in its constructor, and a later registration replaces the earlier one.
 */
package io.pelradex.sdk.extensions.gpg.gpg29;

import com.adobe.fre.FREContext;

public final class GPGContainer implements ActivityContainer
{
	private static String logTag = "[PelradexGPGAndroid]";	
	FREContext freContext;
	AndroidActivityInterface activityInterface;
	
	public GPGContainer(FREContext inContext)
	{
		freContext = inContext;
	}
	
	@Override
	public final void registerActivity(AndroidActivityInterface inInterface)
	{			
		activityInterface = inInterface;
	}
	
	@Override
	public final void dispatchStatus(String inCode, String inLevel)
	{
		freContext.dispatchStatusEventAsync(inCode, inLevel);
	}
}
