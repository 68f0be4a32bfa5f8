package io.pelradex.sdk.social;

import io.pelradex.sdk.utils.error.ErrorCodes;

/**
 * Interface for various social events.
 *
 */
public interface OnSocialListener {

    /**
     * Server-side issue with authentication.
     * 
     * @param errorCode the error in question
     */
    void OnAuthError(ErrorCodes errorCode);

    /**
     * There has been an issue with logging in.
     *
     * @param errorCode the error in question
     */
    void OnLoginFailed(ErrorCodes errorCode);

    /**
     * Player successfully logged in.
     *
     * @param newUser if the player is new
     * @param socialNetwork the social network used for login
     * @param player the social id of the player
     * @param guest if the player is guest
     */
    void OnLoginSuccessful(boolean newUser, String socialNetwork, String player, boolean guest);

    /**
     * Issue in logging out.
     *
     * @param errorCode the error in question
     */
    void OnLogoutFailed(ErrorCodes errorCode);

    /**
     * Player successfully logged out.
     */
    void OnLogoutSuccessful();

    /**
     * Dashboard has requested a login.
     */
    void OnRequestLogin();
}
