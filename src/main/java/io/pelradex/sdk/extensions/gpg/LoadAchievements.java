/*
 * Forwards an ActionScript request to load achievements to the connection manager held by the
 * extension context. The function always returns null, and the achievements arrive later as an
 * event. If reading either argument fails, the stack trace is printed and loadAchievements is
 * never called.
 */
package io.pelradex.sdk.extensions.gpg;

import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

/**
 * Params are [callback id, force reload]; the achievements arrive as LOAD_ACHIEVEMENTS_SUCCEEDED or
 * LOAD_ACHIEVEMENTS_FAILED.
 */
final class LoadAchievements extends FreFunctionBase
{
    final PelradexGPGExtensionContext extensionContext;

    public LoadAchievements(PelradexGPGExtensionContext extensionContext)
    {
        super(extensionContext);
        this.extensionContext = extensionContext;
    }

    @Override
    protected final FREObject call(FREObject[] params)
    {
        try
        {
            // params[0] is read as the int callback id and params[1] as the force-reload flag.
            // Both are read before the call, so a bad type in either one skips the request.
            extensionContext.connectionManager.loadAchievements(params[0].getAsInt(), params[1].getAsBool());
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
        // The achievements are delivered through the result callback.
        return null;
    }
}
