/*
 * Forwards an ActionScript request to reveal an achievement to the extension context's connection
 * manager. It passes the achievement id string and an int callback id that tags the later result
 * event. The function itself always returns null.
 */
package io.pelradex.sdk.extensions.gpg;

import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

/**
 * Params are [achievement id, callback id]; the outcome arrives as REVEAL_ACHIEVEMENT_SUCCEEDED or
 * REVEAL_ACHIEVEMENT_FAILED.
 */
final class RevealAchievement extends FreFunctionBase
{
    final PelradexGPGExtensionContext extensionContext;

    public RevealAchievement(PelradexGPGExtensionContext extensionContext)
    {
        super(extensionContext);
        this.extensionContext = extensionContext;
    }

    @Override
    protected final FREObject call(FREObject[] params)
    {
        try
        {
            // If either argument cannot be read, the exception is caught below and only printed,
            // so revealAchievement is not called.
            extensionContext.connectionManager.revealAchievement(params[0].getAsString(), params[1].getAsInt());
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
        // The outcome is delivered through the result callback.
        return null;
    }
}
