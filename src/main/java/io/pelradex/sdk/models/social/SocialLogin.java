package io.pelradex.sdk.models.social;

/**
 * The server's answer to a social login: the user's uid and session token, and the social
 * account it was made with.
 */
public class SocialLogin {
    /**
     * No setters, so only a parser that writes fields directly can fill these.
     */
    private String uid;
    private String spilToken;
    private String socialProvider;
    private String socialId;

    public String getUid() {
        return uid;
    }

    public String getSpilToken() {
        return spilToken;
    }

    public String getSocialProvider() {
        return socialProvider;
    }

    public String getSocialId() {
        return socialId;
    }
}
