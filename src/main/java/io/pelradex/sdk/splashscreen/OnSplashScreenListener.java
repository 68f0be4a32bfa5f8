package io.pelradex.sdk.splashscreen;

import io.pelradex.sdk.utils.error.ErrorCodes;

/**
 * The OnSplashScreenListener interface is responsible for notifying
 * any listeners on the status of Pelradex's splashscreen related callbacks.
 * Please note that if the splashscreen is *not* available, you will receive
 * a 'splashScreenNotAvailable' callback. This is not an error, it just means
 * there is no splashscreen at this moment.
 *
 */
public interface OnSplashScreenListener {

    /**
     * Called when a splashscreen is initialised and ready to be displayed.
     *
     * @param type the content type of the splashscreen.
     */
    void SplashScreenAvailable(String type);

    /**
     * Called when you try to display a splashscreen, but its not available.
     */
    void SplashScreenNotAvailable();


    /**
     * Called when a splashscreen error occurs.
     */
    void SplashScreenError(ErrorCodes errorCode);

    /**
     * Called when a splashscreen is opened.
     */
    void SplashScreenOpen();

    /**
     * Called when a splashscreen is closed.
     */
    void SplashScreenClosed();

    /**
     * Called when a splashscreen wants to open the inapp purchase window.
     */
    void SplashScreenOpenShop();

    /**
     * Called when a splashscreen contains data to be send to the user.
     *
     * @param data Custom json data of the splashscreen.
     */
    void SplashScreenData(String data);
}
