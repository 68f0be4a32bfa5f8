/*
 * Checks that the Robolectric application is the SDK's Application subclass and what it sets up:
 * android-job creates a NetworkJob for NetworkJob.TAG and runs it to success. After the image
 * loader is destroyed, onCreate sets it up again with an LruDiskCache in the app's cache
 * directory.
 */
package io.pelradex.sdk.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import io.pelradex.sdk.network.NetworkJob;
import io.pelradex.sdk.utils.images.cache.disk.LruDiskCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PelradexSDKApplicationTest {

    @Test
    public void theApplicationSetsUpTheNetworkJobAndTheImageLoader() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof PelradexSDKApplication);

        // android-job runs a due request with the job its creators make for the tag.
        int id = new JobRequest.Builder(NetworkJob.TAG).setExecutionWindow(1, 60000).build().schedule();
        Job.Result result = new JobProxy.Common(app, new JobCat("test"), id).executeJobRequest(JobManager.instance().getJobRequest(id), null);
        assertEquals(Job.Result.SUCCESS, result);
        assertTrue(JobManager.instance().getJob(id) instanceof NetworkJob);

        // The image loader is one per process: set up anew by this Application, with its disk cache.
        ImageLoader.getInstance().destroy();
        app.onCreate();
        assertTrue(ImageLoader.getInstance().getDiskCache() instanceof LruDiskCache);
        assertEquals(StorageUtils.getCacheDirectory(app), ImageLoader.getInstance().getDiskCache().getDirectory());
    }
}
