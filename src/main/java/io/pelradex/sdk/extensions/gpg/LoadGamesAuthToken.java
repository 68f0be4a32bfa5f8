package io.pelradex.sdk.extensions.gpg;

import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

/**
 * Params are [scope]; a null or empty scope asks for the games scope. The token arrives as
 * LOAD_AUTH_TOKEN_SUCCEEDED or LOAD_AUTH_TOKEN_FAILED.
 */
final class LoadGamesAuthToken extends FreFunctionBase
{
    final PelradexGPGExtensionContext extensionContext;

    public LoadGamesAuthToken(PelradexGPGExtensionContext extensionContext)
    {
        super(extensionContext);
        this.extensionContext = extensionContext;
    }

    @Override
    protected final FREObject call(FREObject[] params)
    {
        try
        {
            // Only params[0] is read, and the scope string is passed on as it is. If reading it
            // throws, the trace is printed and no token request starts, so neither LOAD_AUTH_TOKEN
            // event arrives.
            extensionContext.connectionManager.requestAuthToken(params[0].getAsString());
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
        // The token is fetched on a background thread and delivered as an event.
        return null;
    }
}
