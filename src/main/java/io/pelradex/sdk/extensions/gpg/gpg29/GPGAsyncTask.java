/*
 * Runs fetchAuthToken off the main thread for requestAuthToken; doInBackground returns null, so
 * the token reaches the game only through the events fetchAuthToken dispatches.
 */
package io.pelradex.sdk.extensions.gpg.gpg29;

import android.os.AsyncTask;

final class GPGAsyncTask extends AsyncTask
{
	final ConnectionManager connectionManager;

	GPGAsyncTask(ConnectionManager inCM)
	{
		connectionManager = inCM;
	}

    @Override
	protected final Object doInBackground(Object... inParams)
	{
	    connectionManager.fetchAuthToken();
	    return null;
	}
}
