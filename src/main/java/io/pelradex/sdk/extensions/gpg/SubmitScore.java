package io.pelradex.sdk.extensions.gpg;

import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

/**
 * Params are [leaderboard id, score, callback id, score tag]; the score is a Number, read as a
 * double and cut to a long. The outcome arrives as SUBMIT_SCORE_SUCCEEDED or SUBMIT_SCORE_FAILED.
 */
final class SubmitScore extends FreFunctionBase
{
    final PelradexGPGExtensionContext extensionContext;

    public SubmitScore(PelradexGPGExtensionContext extensionContext)
    {
        super(extensionContext);
        this.extensionContext = extensionContext;
    }

    @Override
    protected final FREObject call(FREObject[] params)
    {
        try
        {
            // params needs four entries. The cast truncates toward zero: 1234.9 becomes 1234 and
            // -2.5 becomes -2. NaN becomes 0, and values beyond the long range clamp to
            // Long.MIN_VALUE or Long.MAX_VALUE.
            extensionContext.connectionManager.submitScore(params[0].getAsString(), (long) params[1].getAsDouble(), params[2].getAsInt(), params[3].getAsString());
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
