package io.pelradex.sdk.extensions.gpg.gpg29;

/**
 * The connection manager's link to the extension: it takes the lifecycle listener and carries
 * status events out to the runtime.
 */
public interface ActivityContainer
{
	void registerActivity(AndroidActivityInterface inInterface);
	/**
	 * inCode names the event and inLevel carries its payload, usually a JSON string.
	 */
	void dispatchStatus(String inCode, String inLevel);
}
