/*
 * Runs fetchAuthToken off the main thread. The outcome reaches the game only as events, so the
 * task returns null.
 */
package com.ixdanix.extensions.ggs.gpg29;

import android.os.AsyncTask;

final class GGSAsyncTask extends AsyncTask {
	final ConnectionManager manager;

	GGSAsyncTask(ConnectionManager manager) {
		this.manager = manager;
	}

	@Override
	protected final Object doInBackground(Object params[]) {
		manager.fetchAuthToken();
		return null;
	}

}
