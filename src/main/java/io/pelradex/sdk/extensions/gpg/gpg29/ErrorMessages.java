package io.pelradex.sdk.extensions.gpg.gpg29;

/**
 * Readable sign-in failure messages: 0 unknown error, 1 sign-in failed, 2 app misconfigured,
 * 3 license check failed. Any other index gives the unknown-error message.
 */
final class ErrorMessages
{
	private static final String[] messages = {
		"An unknown error occurred.",
		"Failed to sign in. Please check your network connection and try again.",
		"The application is incorrectly configured. Check that the package name and signing certificate match the game's client ID, and that the account is a tester if the game is not published yet.",
		"License check failed."
	};

	static String getMessage(int which)
	{
		// The check uses messages.length, so adding a message widens the valid range. An
		// out-of-range code never throws; for example, 7 gives messages[0].
		if(which < 0 || which >= messages.length)
		{
			which = 0;
		}
		return messages[which];
	}
}
