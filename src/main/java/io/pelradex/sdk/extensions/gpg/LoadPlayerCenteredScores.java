/*
 * Forwards an AIR call to the connection manager's player-centred score load. The six arguments
 * are passed in order as leaderboard id, time span, collection, maximum results, force-reload flag
 * and callback id. Conversion failures are printed and dropped, null is returned, and the scores
 * arrive later through the manager's result callback.
 */
package io.pelradex.sdk.extensions.gpg;

import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

final class LoadPlayerCenteredScores extends FreFunctionBase
{
	final PelradexGPGExtensionContext extensionContext;

	public LoadPlayerCenteredScores(PelradexGPGExtensionContext extensionContext)
	{
		super(extensionContext);
		this.extensionContext = extensionContext;
	}

    @Override
	protected final FREObject call(FREObject[] params)
	{
		try
		{
			// Every argument is converted before the manager is called, so a type mismatch in any
			// one of them means no load is requested at all.
			extensionContext.connectionManager.loadPlayerCenteredScores(params[0].getAsString(), params[1].getAsInt(), params[2].getAsInt(), params[3].getAsInt(), params[4].getAsBool(), params[5].getAsInt());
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
