/*
 * Bridges an AIR native-extension call to the connection manager's leaderboard-metadata loading.
 * It reads a leaderboard id, a callback id and a force-reload flag from the call's arguments and
 * chooses between loading one leaderboard or all of them. Argument conversion failures are printed
 * and swallowed, and the function returns null. Results reach the game later through the manager's
 * result callbacks, keyed by the callback id.
 */
package io.pelradex.sdk.extensions.gpg;

import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

final class LoadLeaderboardMetadata extends FreFunctionBase
{
	final PelradexGPGExtensionContext extensionContext;

	public LoadLeaderboardMetadata(PelradexGPGExtensionContext extensionContext)
	{
		super(extensionContext);
		this.extensionContext = extensionContext;
	}

    @Override
	protected final FREObject call(FREObject[] params)
	{
		try
		{

			String leaderBoardId = params[0].getAsString();
			int callBackId = params[1].getAsInt();
            boolean forceReload = params[2].getAsBool();

            // A null or empty id selects the all-leaderboards load, which takes no id; any other
            // id loads only that leaderboard.
            if(PelradexGPGExtensionContext.isNullOrEmpty(leaderBoardId))
            {
                extensionContext.connectionManager.loadAllLeaderboardMetadata(callBackId, forceReload);
            }
            else
            {
                extensionContext.connectionManager.loadLeaderboardMetadata(leaderBoardId, callBackId, forceReload);
            }

		}
		catch (FRETypeMismatchException e)
		{
			e.printStackTrace();
		}
		catch (FREInvalidObjectException e)
		{
			e.printStackTrace();
		}
		catch (FREWrongThreadException e)
		{
			e.printStackTrace();
		}
		return null;
	}
}
