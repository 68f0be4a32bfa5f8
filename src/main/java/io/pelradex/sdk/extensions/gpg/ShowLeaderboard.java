package io.pelradex.sdk.extensions.gpg;

import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

/**
 * Params are [leaderboard id]; opens that leaderboard's screen, whose dismissal comes back as
 * LEADERBOARD_VIEW_DISMISSED.
 */
final class ShowLeaderboard extends FreFunctionBase
{
    final PelradexGPGExtensionContext extensionContext;

    public ShowLeaderboard(PelradexGPGExtensionContext extensionContext)
    {
        super(extensionContext);
        this.extensionContext = extensionContext;
    }

    @Override
    protected final FREObject call(FREObject[] params)
    {
        try
        {
            // No callback id is read here. The only event this call can lead to is
            // LEADERBOARD_VIEW_DISMISSED, and that happens only after the screen has been shown.
            extensionContext.connectionManager.showLeaderboard(params[0].getAsString());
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
        // Bad argument types are only printed, so the screen is then not shown.
        return null;
    }
}
