/*
 * Sets up the app process for the SDK: it installs MultiDex, registers a job creator with the
 * Evernote job manager, and configures the global Universal Image Loader. attachBaseContext runs
 * before onCreate, so MultiDex is in place before onCreate touches any library classes. Each step
 * catches its own failure, so a missing library or a failed setup does not stop the app from
 * starting.
 */
package io.pelradex.sdk.activities;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import androidx.multidex.MultiDex;

import com.evernote.android.job.JobApi;
import com.evernote.android.job.JobConfig;
import com.evernote.android.job.JobManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import io.pelradex.sdk.network.NetworkJobCreator;
import io.pelradex.sdk.utils.images.cache.ImageFileNameGenerator;
import io.pelradex.sdk.utils.images.cache.disk.LruDiskCache;
import io.pelradex.sdk.utils.logging.LoggingUtil;

import java.io.File;

public class PelradexSDKApplication extends Application {

    /**
     * Images are cached only on disk, in a 100 MB LRU cache, and decoded as RGB_565, which uses 2
     * bytes per pixel instead of 4 for ARGB_8888. With three worker threads and LIFO order, the
     * most recently requested image is loaded first.
     */
    private void initialiseImageLoader() {

        try {
            DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(false)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .build();


            File cacheDir = StorageUtils.getCacheDirectory(this);
            // 100 * 1024 * 1024 = 104,857,600 bytes is the cache size limit.
            LruDiskCache lru = new LruDiskCache(cacheDir, new ImageFileNameGenerator(), 100 * 1024 * 1024);

            ImageLoaderConfiguration config = new ImageLoaderConfiguration
                    .Builder(this)
                    .threadPoolSize(3)
                    .denyCacheImageMultipleSizesInMemory()
                    .diskCache(lru)
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .defaultDisplayImageOptions(defaultOptions)
                    .build();


            //Initialize ImageLoader with created configuration. Do it once.
            ImageLoader.getInstance().init(config);


        } catch (Exception | NoClassDefFoundError e) {
            // NoClassDefFoundError is caught along with Exception, so the app still starts if the
            // image loader classes are absent at runtime.
            e.printStackTrace();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            // This has to run in attachBaseContext, before classes in secondary dex files are
            // loaded. If the multidex library is not packaged, install fails with
            // NoClassDefFoundError, and only an error is logged.
            MultiDex.install(this);
        } catch (NoClassDefFoundError e) {
            LoggingUtil.e("Multi-Dex dependency not included! Please add the multidex library to your Gradle File if you want to use Multi-Dexing");
        }
    }

    @Override
    public void onCreate() {
        try {
            // Loads and initialises AsyncTask on the thread running onCreate, before
            // super.onCreate. Any Throwable is swallowed.
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
            // ignored
        }

        super.onCreate();

        try {
            // The WorkManager API is enabled before JobManager.create so the manager can choose
            // it. Only Exception is caught here, not Error.
            JobConfig.setApiEnabled(JobApi.WORK_MANAGER, true);
            JobManager.create(this).addJobCreator(new NetworkJobCreator());

        } catch (Exception e) {
            LoggingUtil.e("Unable to create Job Manager. Offline events will not work for this session.");
        }

        // Runs last, after the job manager setup, whatever the outcome of that setup.
        initialiseImageLoader();
    }
}
