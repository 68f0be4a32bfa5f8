/*
 * Bridges the AIR runtime to the GPG handlers on Android. It builds the table of named native
 * functions and relays activity results, lifecycle states and configuration changes from the AIR
 * activity wrapper into a ConnectionManager. The manager and its GPGContainer are only created by
 * init, reached through ffiInitGPG, so callbacks are dropped and the player getters fail until
 * that call has run. Each exposed function is an SPFREFunction that builds a fresh handler per
 * call. It catches what the handler throws and hands null back to the runtime on failure.
 */
package io.pelradex.sdk.extensions.gpg;

import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.adobe.air.ActivityResultCallback;
import com.adobe.air.AndroidActivityWrapper;
import com.adobe.air.StateChangeCallback;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

import io.pelradex.sdk.extensions.gpg.gpg29.ConnectionManager;
import io.pelradex.sdk.extensions.gpg.gpg29.GPGContainer;

import java.util.HashMap;
import java.util.Map;

public final class PelradexGPGExtensionContext extends FREContext implements ActivityResultCallback,
        StateChangeCallback {

    /**
     * Public so that InitGPG can log under the same tag.
     */
    public static String TAG = "[PelradexGPGEx]";
    /**
     * Initialised with the field, before the constructor body runs, so the listener registration
     * in the constructor has a wrapper to use.
     */
    AndroidActivityWrapper activityWrapper = AndroidActivityWrapper.GetAndroidActivityWrapper();
    /**
     * Public and read directly by the handlers at call time; it stays null until init assigns it.
     */
    public ConnectionManager connectionManager;
    /**
     * Created by init and passed to the ConnectionManager constructor; nothing else in this class
     * reads it afterwards.
     */
    private GPGContainer gpgContainer;

    /**
     * Listeners are registered at construction, but connectionManager stays null until init; the
     * callbacks ignore what arrives before ffiInitGPG.
     */
    public PelradexGPGExtensionContext() {
        super();
        activityWrapper.addActivityResultListener(this);
        activityWrapper.addActivityStateChangeListner(this);
    }

    /**
     * Forwards only the request and result codes, and the Intent is not passed on. Results that
     * arrive before init are dropped by the null check.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (connectionManager == null) {
            return;
        }
        connectionManager.onActivityResult(requestCode, resultCode);
    }

    /**
     * The state is logged even before init, but is forwarded only once a manager exists.
     */
    public void onActivityStateChanged(AndroidActivityWrapper.ActivityState state) {
        Log.d(TAG, "onActivityStateChanged: "+state);
        if (connectionManager == null) {
            return;
        }
        // Each listed state calls its matching ConnectionManager method and returns; any other
        // state falls through to default and is ignored.
        switch (state) {
            case DESTROYED:
                connectionManager.onDestroyed();
                return;
            case PAUSED:
                connectionManager.onPaused();
                return;
            case RESTARTED:
                connectionManager.onRestarted();
                return;
            case RESUMED:
                connectionManager.onResumed();
                return;
            case STARTED:
                connectionManager.onStarted();
                return;
            case STOPPED:
                connectionManager.onStopped();
                return;
            default:
        }
    }

    /**
     * Passes configuration changes to the manager's logScreenOrientation; changes before init are
     * ignored.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (connectionManager == null) {
            return;
        }
        connectionManager.logScreenOrientation(newConfig);
    }

    /**
     * Unregisters both listeners and clears the wrapper, so the null check makes a second dispose
     * a no-op. connectionManager is left in place and is not notified here.
     */
    public void dispose() {
        if (this.activityWrapper != null) {
            this.activityWrapper.removeActivityResultListener(this);
            this.activityWrapper.removeActivityStateChangeListner(this);
            this.activityWrapper = null;
        }
    }

    /**
     * True for null or the empty string.
     */
    protected static boolean isNullOrEmpty(String value) {
        return value == null || value.equals("") || value.equals(null);
    }

    /**
     * The container is built first because the manager's constructor takes it. The manager is
     * stored in the field before connectClient runs, so any activity result or state change
     * arriving after that assignment is forwarded rather than dropped. Calling init again replaces
     * both objects, and the earlier manager stops receiving callbacks.
     */
    public final void init(int activityCode, boolean hidePopup) {
        Log.d(TAG, "Adapt init");
        gpgContainer = new GPGContainer(this);
        Log.d(TAG, "Start plugin");
        connectionManager = new ConnectionManager(getActivity(), gpgContainer);
        Log.d(TAG, "init plugin->" + hidePopup);
        connectionManager.connectClient(activityCode, hidePopup);
        Log.d(TAG, "go.");
    }

    @Override
    public Map<String, FREFunction> getFunctions() {
        // A new map is built on each call; its keys are the names the ActionScript side passes to
        // invoke a function.
        Map<String, FREFunction> functions = new HashMap<String, FREFunction>();
        // Each entry creates a handler bound to this context and calls its one-argument call
        // directly, which skips FreFunctionBase's catch, so any exception reaches
        // SPFREFunction.call and becomes a null return.
        functions.put("ffiInitGPG", new SPFREFunction() {
            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                Log.d(TAG,"ffiInitGPG");
                // This is the only entry that creates the ConnectionManager, so every entry that
                // depends on it fails until this one has succeeded.
                InitGPG ffi = new InitGPG(this.context);
                ffi.call(freObjects);
                return null;
            }
        });
        functions.put("ffiSignIn", new SPFREFunction() {
            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                Log.d(TAG,"ffiSignIn");
                // Whatever the handler returns is discarded; the runtime always gets null from
                // this entry.
                SignIn ffi = new SignIn(this.context);
                ffi.call(freObjects);
                return null;
            }
        });
        functions.put("ffiIsSignedIn", new SPFREFunction() {
            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                Log.d(TAG,"ffiIsSignedIn");
                IsSignedIn ffi = new IsSignedIn(this.context);
                // Unlike the void entries, this returns the handler's value. Before init the
                // handler throws a NullPointerException and the wrapper yields null rather than
                // false.
                return ffi.call(freObjects);
            }
        });
        functions.put("ffiLoadGamesAuthToken", new SPFREFunction() {
            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                Log.d(TAG,"ffiLoadGamesAuthToken");
                LoadGamesAuthToken ffi = new LoadGamesAuthToken(this.context);
                // As with sign-in, the handler's result is not passed back.
                ffi.call(freObjects);
                return null;
            }
        });
        functions.put("ffiSignOut", new SPFREFunction() {
            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                Log.d(TAG,"ffiSignOut");
                SignOut ffi = new SignOut(this.context);
                ffi.call(freObjects);
                return null;
            }
        });
        functions.put("ffiGetCurrentPlayerId", new SPFREFunction() {
            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                Log.d(TAG,"ffiGetCurrentPlayerId");
                GetCurrentPlayerId ffi = new GetCurrentPlayerId(this.context);
                // The id FREObject from the handler is returned to the runtime as is.
                return ffi.call(freObjects);
            }
        });
        functions.put("ffiGetCurrentPlayerName", new SPFREFunction() {
            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                Log.d(TAG,"ffiGetCurrentPlayerName");
                GetCurrentPlayerName ffi = new GetCurrentPlayerName(this.context);
                // Returns the player name produced by the handler, or null if it failed.
                return ffi.call(freObjects);
            }
        });
        // Every entry from here through ffiLoadPlayerCenteredScores forwards its arguments to its
        // handler and returns null to the runtime.
        functions.put("ffiUnlockAchievement", new SPFREFunction() {
            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                Log.d(TAG,"ffiUnlockAchievement");
                UnlockAchievement ffi = new UnlockAchievement(this.context);
                ffi.call(freObjects);
                return null;
            }
        });
        functions.put("ffiIncrementAchievement", new SPFREFunction() {
            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                Log.d(TAG,"ffiIncrementAchievement");
                IncrementAchievement ffi = new IncrementAchievement(this.context);
                ffi.call(freObjects);
                return null;
            }
        });
        functions.put("ffiSetAchievementSteps", new SPFREFunction() {
            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                Log.d(TAG,"ffiSetAchievementSteps");
                SetAchievementSteps ffi = new SetAchievementSteps(this.context);
                ffi.call(freObjects);
                return null;
            }
        });
        functions.put("ffiRevealAchievement", new SPFREFunction() {
            @Override
            protected FREObject callInternal(FREContext freContext, FREObject[] freObjects) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                Log.d(TAG,"ffiRevealAchievement");
                RevealAchievement ffi = new RevealAchievement(this.context);
                ffi.call(freObjects);
                return null;
            }
        });
		functions.put("ffiShowAchievements", new SPFREFunction() {
			@Override
			protected FREObject callInternal(FREContext freContext, FREObject[] freObjects) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                Log.d(TAG,"ffiShowAchievements");
				ShowAchievements ffi = new ShowAchievements(this.context);
				ffi.call(freObjects);
				return null;
			}
		});
		functions.put("ffiLoadAchievements", new SPFREFunction() {
			@Override
			protected FREObject callInternal(FREContext freContext, FREObject[] freObjects) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                Log.d(TAG,"ffiLoadAchievements");
				LoadAchievements ffi = new LoadAchievements(this.context);
				ffi.call(freObjects);
				return null;
			}
		});
		// The score arguments are read by SubmitScore itself; this wrapper passes freObjects
		// through unchanged.
		functions.put("ffiSubmitScore", new SPFREFunction() {
			@Override
			protected FREObject callInternal(FREContext freContext, FREObject[] freObjects) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                Log.d(TAG,"ffiSubmitScore");
				SubmitScore ffi = new SubmitScore(this.context);
				ffi.call(freObjects);
				return null;
			}
		});
		functions.put("ffiShowLeaderboard", new SPFREFunction() {
			@Override
			protected FREObject callInternal(FREContext freContext, FREObject[] freObjects) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                Log.d(TAG,"ffiShowLeaderboard");
				ShowLeaderboard ffi = new ShowLeaderboard(this.context);
				ffi.call(freObjects);
				return null;
			}
		});
		functions.put("ffiShowAllLeaderboards", new SPFREFunction() {
			@Override
			protected FREObject callInternal(FREContext freContext, FREObject[] freObjects) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                Log.d(TAG,"ffiShowAllLeaderboards");
				ShowAllLeaderboards ffi = new ShowAllLeaderboards(this.context);
				ffi.call(freObjects);
				return null;
			}
		});
		functions.put("ffiLoadLeaderboardMetadata", new SPFREFunction() {
			@Override
			protected FREObject callInternal(FREContext freContext, FREObject[] freObjects) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                Log.d(TAG,"ffiLoadLeaderboardMetadata");
				LoadLeaderboardMetadata ffi = new LoadLeaderboardMetadata(this.context);
				ffi.call(freObjects);
				return null;
			}
		});
		// Null is returned here too, so this entry gives the runtime no scores directly.
		functions.put("ffiLoadTopScores", new SPFREFunction() {
			@Override
			protected FREObject callInternal(FREContext freContext, FREObject[] freObjects) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                Log.d(TAG,"ffiLoadTopScores");
				LoadTopScores ffi = new LoadTopScores(this.context);
				ffi.call(freObjects);
				return null;
			}
		});
		functions.put("ffiLoadPlayerCenteredScores", new SPFREFunction() {
			@Override
			protected FREObject callInternal(FREContext freContext, FREObject[] freObjects) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                Log.d(TAG,"ffiLoadPlayerCenteredScores");
				LoadPlayerCenteredScores ffi = new LoadPlayerCenteredScores(this.context);
				ffi.call(freObjects);
				return null;
			}
		});
		// This entry and ffiGetCurrentPlayerHiResImageUrl return the handler's URL object instead
		// of null.
		functions.put("ffiGetCurrentPlayerIconImageUrl", new SPFREFunction() {
			@Override
			protected FREObject callInternal(FREContext freContext, FREObject[] freObjects) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                Log.d(TAG,"ffiGetCurrentPlayerIconImageUrl");
				GetCurrentPlayerIconImageUrl ffi = new GetCurrentPlayerIconImageUrl(this.context);
				return ffi.call(freObjects);
			}
		});
		functions.put("ffiGetCurrentPlayerHiResImageUrl", new SPFREFunction() {
			@Override
			protected FREObject callInternal(FREContext freContext, FREObject[] freObjects) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {
                Log.d(TAG,"ffiGetCurrentPlayerHiResImageUrl");
				GetCurrentPlayerHiResImageUrl ffi = new GetCurrentPlayerHiResImageUrl(this.context);
				return ffi.call(freObjects);
			}
		});
		functions.put("ffiLogNative", new SPFREFunction() {
			@Override
			protected FREObject callInternal(FREContext freContext, FREObject[] freObjects) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException {

				// Logs the first argument as a string, or the text null when that slot holds null.
				// An empty array or a non-string argument throws, the wrapper catches it, and the
				// call returns null.
				Log.d(TAG, "LogNative: " + (freObjects[0] != null ? freObjects[0].getAsString(): null));
				return null;
			}
		});
        return functions;
    }

    /**
     * An inner class, so each instance captures the enclosing context. Its call surrounds
     * callInternal with a catch of every Exception, so no Exception crosses back into the runtime;
     * a failure yields null after logging.
     */
    abstract class SPFREFunction implements FREFunction{
        /**
         * Set in the constructor to the outer instance; the anonymous subclasses pass it to each
         * handler they create.
         */
        protected PelradexGPGExtensionContext context = null;
        public SPFREFunction(){
            super();
            this.context = PelradexGPGExtensionContext.this;
        }
        @Override
        public FREObject call(FREContext freContext, FREObject[] freObjects) {
            FREObject _return = null;
            try{
                _return = callInternal(freContext,freObjects);
            }catch (Exception e){
                Log.d(TAG, "FFI Call failed-:" + e.getMessage());
                // String.valueOf turns a null exception message into the text null before logging.
                Log.e(TAG, String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            return _return;
        }
        protected abstract FREObject callInternal(FREContext freContext, FREObject[] freObjects) throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException, FREInvalidObjectException;
    }
}
