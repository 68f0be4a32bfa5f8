package io.pelradex.sdk.extensions.gpg;

import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

/**
 * Params are [achievement id, steps to add, callback id]; the outcome arrives as
 * INCREMENT_ACHIEVEMENT_SUCCEEDED or INCREMENT_ACHIEVEMENT_FAILED.
 */
final class IncrementAchievement extends FreFunctionBase
{
    final PelradexGPGExtensionContext extensionContext;

    public IncrementAchievement(PelradexGPGExtensionContext extensionContext)
    {
        super(extensionContext);
        this.extensionContext = extensionContext;
    }

    @Override
    protected final FREObject call(FREObject[] params)
    {
        try
        {
            // params needs at least three entries. If reading any of them throws, the trace is
            // printed and no request is made, so neither INCREMENT_ACHIEVEMENT event follows for
            // that callback id.
            extensionContext.connectionManager.incrementAchievement(params[0].getAsString(), params[1].getAsInt(), params[2].getAsInt());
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
