/*
 * Produces salted SHA-512 hashes as unpadded, unwrapped Base64 text. generate joins password, user
 * id and game id with one fixed salt, while verify hashes a lone password with a different salt,
 * so a value from generate is not the form that verify checks.
 */
package io.pelradex.sdk.encryption.message;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Builds and verifies salted SHA-512 message hashes.
 */

public class MessagePH {
    // 64-character salts.
    private static final String generateSalt = "WsWjgUhlRj3fBFKaIBwe2S4QMdCfEnS63aRnzzQhEogwGvEielfye6XWoO4WBrHs";
    private static final String verifySalt = "wclcnhEtHef3YKK1igCuN4mOsF03hRTmc7T2p7AKJ9itmubc2tSgMBMKV4cX5XSl";

    public static String generate(String pass, String userId, String gameId){
        final StringBuilder saltBuilder = new StringBuilder();
        return generateHash(saltBuilder.append(pass).append(userId).append(gameId).append(generateSalt).toString());
    }

    private static String generateHash(String saltedText){
        String hash = "";
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-512");
            hash = Base64.encodeToString(
                    digest.digest(saltedText.getBytes()),
                    Base64.NO_PADDING | Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
        }
        return hash;
    }

    /**
     * Checks whether the given hash matches the salted hash of the password.
     */
    public static boolean verify(String password, String hash) {
        // Exact string equality is used, so the hash must be unpadded, unwrapped Base64 like the
        // output of generateHash.
        return generateHash(password + verifySalt).equals(hash);
    }
}
