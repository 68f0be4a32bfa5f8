package io.pelradex.sdk.network;

import androidx.annotation.NonNull;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

/**
 * Gives android-job the NetworkJob when the job scheduled under its tag is due.
 */
public class NetworkJobCreator implements JobCreator {

    /**
     * Other tags belong to other creators, so they get null.
     */
    @Override
    public Job create(@NonNull String tag) {
        // Matches only the tag NetworkJob schedules under; every run gets a new job instance.
        if (NetworkJob.TAG.equals(tag)) {
            return new NetworkJob();
        }
        return null;
    }
}
