package io.pelradex.sdk.network;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.google.gson.JsonObject;

import io.pelradex.sdk.PelradexEnvironment;
import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.encryption.certificate.CertificateSPK;
import io.pelradex.sdk.encryption.message.MessagePH;
import io.pelradex.sdk.events.Event;
import io.pelradex.sdk.events.EventActionListener;
import io.pelradex.sdk.events.EventManager;
import io.pelradex.sdk.events.internal.HeartbeatEvent;
import io.pelradex.sdk.events.response.ResponseEvent;
import io.pelradex.sdk.social.SocialManager;
import io.pelradex.sdk.utils.device.NetworkUtil;
import io.pelradex.sdk.utils.logging.LoggingUtil;
import io.pelradex.sdk.utils.other.GZIPCompression;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * Sends events to the Pelradex backend and hands the parsed answer to the event's listener.
 * addJob posts the event at once, on the thread that calls it (the SDK's sending handler). An event
 * that cannot be sent is stored in EventManager's persistence list with its retry reason, and this
 * job is scheduled with android-job to run once the device is online: it hands every stored event
 * to EventManager.trackEventQueued, which sends it again through addJob.
 */
public class NetworkJob extends Job {
    public static final String TAG = "PelradexNetworkJob";

    /**
     * Manifest meta-data holding the base URL (ending with "/") of the backend of each
     * environment. Each event is posted to the base URL followed by the event's name.
     */
    public static final String PRODUCTION_URL = "pelradex.backend.ProductionUrl";
    public static final String STAGING_URL = "pelradex.backend.StagingUrl";

    /**
     * Used for both the connect and the read time-outs, so each may wait up to 30 seconds.
     */
    private static final int TIMEOUT_MS = 30000;

    @NonNull
    @Override
    protected Result onRunJob(@NonNull Params params) {
        // Final so that the listener created below can reach it.
        final Context context = getContext();
        EventManager eventManager = EventManager.getInstance(context);

        // Clearing a bucket moves the bucket counter back by one, so the buckets are emptied from
        // the last one down.
        for (int bucket = eventManager.getPersistenceListSize(); bucket >= 1; bucket--) {
            ArrayList<Event> events;

            // Read and clear under the EventManager's lock, so an event stored in between is not
            // cleared unsent.
            synchronized (eventManager) {
                ArrayList<Event> list = eventManager.getPersistenceEventsList(bucket);
                // Copied before the clear, so the events sent below do not depend on what clearing
                // does to list.
                events = new ArrayList<>(list);
                eventManager.clearPersistenceEventDataList(list, bucket);
            }

            // Sent outside the lock; a send that fails again stores the event once more through
            // addJob.
            for (Event event : events) {
                // The original listener did not survive storage, so the answer is processed like a
                // pushed one.
                eventManager.trackEventQueued(event, new EventActionListener() {
                    @Override
                    public void onResponse(ResponseEvent response) {
                        PelradexSDK.getInstance(context).processResponseEvent(response, null);
                    }
                });
            }
        }

        // SUCCESS even when sends fail: sendingFailed has already stored those events again.
        return Result.SUCCESS;
    }

    /**
     * Posts the event to the backend and hands the answer, when there is one, to the listener.
     *
     * @param context  The context.
     * @param event    The event, with the default parameters already added.
     * @param listener Receives the parsed response; may be null.
     */
    public void addJob(Context context, Event event, EventActionListener listener) {
        // Any environment other than STAGING uses the production URL.
        String urlKey = PelradexSDK.getInstance(context).getEnvironment() == PelradexEnvironment.STAGING ? STAGING_URL : PRODUCTION_URL;
        String baseUrl = getBackendUrl(context, urlKey);

        // Not stored for a retry: a later run would find the same manifest.
        if (baseUrl == null) {
            LoggingUtil.e("Event " + event.getName() + " not sent: the manifest has no meta-data " + urlKey);
            event.handleNetworkError(context);
            return;
        }

        // Offline: the event is stored as "noInternet" and no connection is opened.
        if (!NetworkUtil.isInternetAvailable(context)) {
            sendingFailed(context, event, "noInternet");
            return;
        }

        HttpURLConnection connection = null;
        CertificateSPK certificateSPK = null;

        try {
            // Built before connecting, so every attempt takes a new sendId, even one that fails.
            String request = buildRequest(context, event);

            connection = (HttpURLConnection) new URL(baseUrl + event.getName()).openConnection();

            // An https backend must also present one of the pinned public keys.
            if (connection instanceof HttpsURLConnection) {
                // Stays null for plain http, which skips the untrusted certificate check below.
                certificateSPK = new CertificateSPK();
                SSLContext sslContext = SSLContext.getInstance("TLS");
                // Null key managers and random source make the platform use its defaults.
                sslContext.init(null, new TrustManager[]{certificateSPK}, null);
                ((HttpsURLConnection) connection).setSSLSocketFactory(sslContext.getSocketFactory());
            }

            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            // Matches the body, which is always gzip-compressed below.
            connection.setRequestProperty("Content-Encoding", "gzip");
            connection.setRequestProperty("Accept-Encoding", "gzip");

            // A logged in player proves its token by a hash of it, the player and the game.
            if (event.getSpilToken() != null) {
                connection.setRequestProperty("X-Pelradex-Hash", MessagePH.generate(event.getSpilToken(), event.getData("uid"), event.getData("packageName")));
            }

            // Sent buffered, not streamed: a streamed request cannot read the body of a 401.
            byte[] body = GZIPCompression.compress(request);

            OutputStream outputStream = connection.getOutputStream();
            outputStream.write(body);
            // Closed before getResponseCode, which completes the request and reads the answer.
            outputStream.close();

            // A failed connection or handshake throws here and ends up in the catch below.
            int responseCode = connection.getResponseCode();

            // Checked only after the handshake has run; the answer of an untrusted server is never
            // read.
            if (certificateSPK != null && certificateSPK.isUntrusted()) {
                sendingFailed(context, event, "untrustedCertificate");
                return;
            }

            if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                // Neither stored nor reported through handleNetworkError; only SocialManager
                // learns of it. A missing error body is passed as "".
                SocialManager.getInstance(context).processUnauthorizedResponse(readResponse(connection, connection.getErrorStream()));
                return;
            }

            // A server error is worth another try; a rejected event is not.
            if (responseCode >= 500) {
                // For example 503 gives the retry reason "serverError503".
                sendingFailed(context, event, "serverError" + responseCode);
                return;
            }

            // Any 3xx or 4xx code lands here and is dropped without a retry.
            if (responseCode >= 300) {
                LoggingUtil.e("Event " + event.getName() + " rejected by the backend: " + responseCode + " " + readResponse(connection, connection.getErrorStream()));
                event.handleNetworkError(context);
                return;
            }

            String response = readResponse(connection, connection.getInputStream());

            // Recorded as sent only after a 2xx answer has been read in full.
            EventManager.getInstance(context).addToRecentSentEvents(event);
            EventManager.getInstance(context).saveRecentEvents();

            // An event that only reports something is answered without a body.
            if (response.isEmpty()) {
                return;
            }

            LoggingUtil.d("Response for " + event.getName() + ": " + response);

            // An answer that does not build gives null, and then the listener is not called.
            ResponseEvent responseEvent = ResponseEvent.Build(response);

            if (responseEvent != null && listener != null) {
                listener.onResponse(responseEvent);
            }
        } catch (Exception e) {
            // Unreachable backend, time-out, failed handshake: the reason is the exception's name.
            LoggingUtil.w("Sending " + event.getName() + " failed: " + e);
            // For example a time-out gives the retry reason "SocketTimeoutException".
            sendingFailed(context, event, e.getClass().getSimpleName());
        } finally {
            if (connection != null) {
                // Runs on every return path, including the early returns inside the try.
                connection.disconnect();
            }
        }
    }

    /**
     * The event as the backend reads it. Every send takes a new sendId, while the event keeps its
     * own id in data.
     */
    private String buildRequest(Context context, Event event) {
        JsonObject request = new JsonObject();
        request.addProperty("name", event.getName());
        request.add("data", event.data);
        request.add("customData", event.customData);
        request.addProperty("ts", event.getTimestamp());
        request.addProperty("queued", event.isQueued());
        request.addProperty("retryReason", event.getRetryReason());
        // The sendId differs on every call, even when the same event is sent again.
        request.addProperty("sendId", EventManager.getInstance(context).getSendId());

        return request.toString();
    }

    /**
     * Reports the failure for the event and stores it to be sent again by the next job run.
     * Heartbeats are not stored: a late one tells nothing.
     */
    private void sendingFailed(Context context, Event event, String retryReason) {
        LoggingUtil.w("Event " + event.getName() + " could not be sent: " + retryReason);

        event.setRetryReason(retryReason);
        // Runs before the heartbeat check, so a heartbeat failure is still reported.
        event.handleNetworkError(context);

        if (HeartbeatEvent.HeartBeat.equals(event.getName())) {
            return;
        }

        // Stored before the scheduling, so the job that runs finds it.
        EventManager.getInstance(context).addToPersistenceEventDataList(event);

        // One pending job sends all stored events, so a new one is scheduled only when none waits.
        try {
            if (JobManager.instance().getAllJobRequestsForTag(TAG).isEmpty()) {
                // Runs once the device is connected, between 30 seconds and 15 minutes after
                // scheduling.
                new JobRequest.Builder(TAG)
                        .setExecutionWindow(TimeUnit.SECONDS.toMillis(30), TimeUnit.MINUTES.toMillis(15))
                        .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                        .setRequirementsEnforced(true)
                        .build()
                        .schedule();
            }
        } catch (Exception e) {
            LoggingUtil.e("Unable to schedule the network job: stored events wait for the next one. " + e.getMessage());
        }
    }

    /**
     * Null when the manifest has no meta-data, lacks the key, or holds a non-string value under
     * it.
     */
    private static String getBackendUrl(Context context, String urlKey) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData != null) {
                return ai.metaData.getString(urlKey);
            }
        } catch (PackageManager.NameNotFoundException e) {
            LoggingUtil.e("Failed to load the backend URL meta-data: " + e.getMessage());
        }
        return null;
    }

    /**
     * The response text, unzipped when the backend sent it compressed. No stream gives "".
     */
    private static String readResponse(HttpURLConnection connection, InputStream inputStream) throws IOException {
        // The error stream is null when the server sent no body.
        if (inputStream == null) {
            return "";
        }

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;

        while ((read = inputStream.read(buffer)) != -1) {
            bytes.write(buffer, 0, read);
        }
        inputStream.close();

        // Decided by the response header, not by the bytes themselves.
        if ("gzip".equalsIgnoreCase(connection.getContentEncoding())) {
            return GZIPCompression.decompress(bytes.toByteArray());
        }

        // A body that is not compressed is read as UTF-8.
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}
