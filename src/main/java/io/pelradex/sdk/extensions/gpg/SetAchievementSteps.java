/*
 * Forwards an ActionScript request to set an achievement's steps to the extension context's
 * connection manager. It passes the achievement id, the step count and the int callback id in that
 * order. The function always returns null, and the outcome comes later as an event.
 */
package io.pelradex.sdk.extensions.gpg;

import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

/**
 * Params are [achievement id, steps, callback id]; the outcome arrives as
 * SET_ACHIEVEMENT_STEPS_SUCCEEDED or SET_ACHIEVEMENT_STEPS_FAILED.
 */
final class SetAchievementSteps extends FreFunctionBase
{
    final PelradexGPGExtensionContext extensionContext;

    public SetAchievementSteps(PelradexGPGExtensionContext extensionContext)
    {
        super(extensionContext);
        this.extensionContext = extensionContext;
    }

    @Override
    protected final FREObject call(FREObject[] params)
    {
        try
        {
            // All three arguments are read before the call. Any read failure is caught below and
            // only printed, and setAchievementSteps is then never invoked.
            extensionContext.connectionManager.setAchievementSteps(params[0].getAsString(), params[1].getAsInt(), params[2].getAsInt());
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
