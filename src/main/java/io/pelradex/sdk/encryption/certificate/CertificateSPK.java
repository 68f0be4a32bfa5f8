/*
 * Checks server certificate chains for TLS connections. After validating its arguments and the
 * auth type, it runs the chain through the platform's default X509 trust managers. It then hashes
 * the leaf certificate's public key and compares the result with a fixed set of stored hashes. A
 * mismatch raises no error; it only sets a flag that callers read through isUntrusted after the
 * handshake, so the instance that is installed must be the one later queried.
 */
package io.pelradex.sdk.encryption.certificate;

import android.util.Base64;
import android.util.Log;

import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Certificate SubjectPublicKeyInfo (SPK) pinning.
 * Runs the system trust check and then compares the SHA-512 hash of the server's
 * public key against a list of known hashes, flagging the connection when it does not match.
 */
public class CertificateSPK implements X509TrustManager {

    /**
     * Holds the accepted key hashes; each is compared as an exact string against the Base64
     * SHA-512 text built in checkServerTrusted.
     */
    static class Keys {
        private static final String PELRADEX_PUB_KEY_HASH = "GbMKdZjcrBa0ILPDamu+tCTseccdXlDnx9cGD4fF8uyyGsWp0+6QW01VznxE8rME9pR7YbcvNbQFX268aveOpQ==";
        private static final String QA_PUB_KEY_HASH = "KNcrcn2SuJlwXZ8ZKNsNtIziPP6oaaex3ORc36f0hDmszSonB0GcF1WNuMMZWLXn6Eyl4WpMN0UIokace8JrfQ==";
        private static final String PELRADEX_PUB_KEY_HASH_BACKUP = "gafsWfasfa21safSD";
        private static final String PELRADEX_PUB_KEY_HASH_BACKUP_2 = "gasaUWEaSMFA2";
        private static final String EXTERNAL_PUB_KEY_HASH = "aeoqfadsEWFAS234";

        private Keys() {
            //utility class not to be initialized
        }
    }

    private static final String TAG = "PelradexSDK KeyManager:";
    /**
     * Set to true on the first mismatch and never cleared, so it stays true for the rest of this
     * instance's life.
     */
    private boolean untrusted = false;

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
        // We are interested in server side certs to pin
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        boolean trusted;
        if (chain == null) {
            throw new IllegalArgumentException("checkServerTrusted: X509Certificate array is null");
        }

        if (!(chain.length > 0)) {
            throw new IllegalArgumentException("checkServerTrusted: X509Certificate is empty");
        }

        // A null authType skips this check; any other value must match one of the two RSA suites,
        // ignoring case.
        if (null != authType && !authType.equalsIgnoreCase("RSA")
                && !authType.equalsIgnoreCase("ECDHE_RSA")) {
            throw new CertificateException(
                    "checkServerTrusted: AuthType is not RSA or ECDHE_RSA");
        }

        // Standard chain validation against the system trust store
        try {
            TrustManagerFactory tmf = TrustManagerFactory
                    .getInstance("X509");
            // A null KeyStore makes the factory use the platform's default trust store; any
            // failure from the default managers is rethrown as CertificateException.
            tmf.init((KeyStore) null);

            for (TrustManager trustManager : tmf.getTrustManagers()) {
                ((X509TrustManager) trustManager).checkServerTrusted(chain, authType);
            }
        } catch (Exception e) {
            throw new CertificateException(e);
        }

        // Only the leaf certificate is pinned; casting its key to RSAPublicKey throws
        // ClassCastException for a non-RSA key, and the newlines added by the DEFAULT flag are
        // stripped.
        String pubKey = Base64.encodeToString(((RSAPublicKey) chain[0].getPublicKey())
                .getEncoded(), Base64.DEFAULT).replace("\n", "");

        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-512");
            // The digest covers the bytes of the Base64 text, not the raw key encoding, so stored
            // hashes must be made the same way.
            pubKey = Base64.encodeToString(digest.digest(pubKey.getBytes()), Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        trusted = Keys.PELRADEX_PUB_KEY_HASH.equals(pubKey) ||
                  Keys.QA_PUB_KEY_HASH.equals(pubKey)||
                  Keys.EXTERNAL_PUB_KEY_HASH.equals(pubKey) ||
                Keys.PELRADEX_PUB_KEY_HASH_BACKUP.equals(pubKey) ||
                  Keys.PELRADEX_PUB_KEY_HASH_BACKUP_2.equals(pubKey);

        Log.d(TAG, "Got encoded key as " + pubKey);

        // Nothing is thrown here, so the handshake goes on and only the flag records the mismatch.
        if(!trusted) {
            Log.w(TAG, "CheckServerTrusted: Got public key:" + pubKey + " which is not white listed!");
            untrusted = true;
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return null;
    }

    public boolean isUntrusted(){
        return this.untrusted;
    }
}
