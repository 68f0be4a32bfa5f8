/*
 * Forwards an AIR call to the connection manager's top-scores load. The arguments arrive in the
 * order leaderboard id, time span, collection, maximum results, force-reload flag and callback id,
 * and keep that order when passed on. Conversion failures are printed and swallowed, the function
 * returns null, and the scores arrive later through the manager's result callback.
 */
package io.pelradex.sdk.extensions.gpg;

import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

final class LoadTopScores extends FreFunctionBase
{
    final PelradexGPGExtensionContext extensionContext;

    public LoadTopScores(PelradexGPGExtensionContext extensionContext)
    {
        super(extensionContext);
        this.extensionContext = extensionContext;
    }

    @Override
    protected final FREObject call(FREObject[] params)
    {
        try
        {
            // All six conversions run before the manager is called, so a bad argument anywhere
            // stops the request from being sent.
            extensionContext.connectionManager.loadTopScores(params[0].getAsString(), params[1].getAsInt(), params[2].getAsInt(), params[3].getAsInt(), params[4].getAsBool(), params[5].getAsInt());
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
