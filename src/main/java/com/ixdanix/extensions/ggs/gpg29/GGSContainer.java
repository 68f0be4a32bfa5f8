/*
 * Passes each event code and string payload to the extension context as an asynchronous status
 * event, and holds the activity interface given to registerActivity.
 */
package com.ixdanix.extensions.ggs.gpg29;

import com.adobe.fre.FREContext;

public final class GGSContainer implements ExtensionBridge {
	AndroidActivityInterface activity;
	FREContext context;
	private static String tag = "[SpilGGSAndroid]";

	public GGSContainer(FREContext context) {
		this.context = context;
	}

	@Override
	public final void registerActivity(AndroidActivityInterface activity) {
		this.activity = activity;
	}

	@Override
	public final void dispatchStatus(String code, String description) {
		this.context.dispatchStatusEventAsync(code, description);
	}

}
