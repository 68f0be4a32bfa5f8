/*
 * A single shared wrapper around the library's ImageLoader. requestImage loads one URL
 * asynchronously and reports the cached file path or a failure through ImageLoadCallbacks.
 * preloadImages gathers every non-null image URL from the game data and downloads the URLs one
 * after another on an AsyncTask. It then reports completion to the SDK's registered callbacks.
 * getImageLocalPath maps a URL to its disk-cache file and is used after each successful request.
 */
package io.pelradex.sdk.utils.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.gamedata.PelradexGameDataManager;
import io.pelradex.sdk.models.gamedata.PelradexGameData;
import io.pelradex.sdk.models.gamedata.bundles.Bundle;
import io.pelradex.sdk.models.gamedata.currencies.Currency;
import io.pelradex.sdk.models.gamedata.items.Item;
import io.pelradex.sdk.models.gamedata.shop.Entry;
import io.pelradex.sdk.models.gamedata.shop.ImageEntry;
import io.pelradex.sdk.models.gamedata.shop.Tab;
import io.pelradex.sdk.models.image.ImageContext;
import io.pelradex.sdk.utils.error.ErrorCodes;
import io.pelradex.sdk.utils.logging.LoggingUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Process-wide wrapper around ImageLoader for fetching, caching and preloading game-data
 * images.
 */
public class ImageLoaderUtil {
	/**
	 * volatile makes the double-checked locking in getInstance publish a fully built instance to
	 * other threads.
	 */
	private static volatile ImageLoaderUtil mInstance = null;
	private Context context;
	private static final Object lock = new Object();

	/**
	 * Only the first caller's context is kept. Contexts passed on later calls are ignored.
	 */
	public static ImageLoaderUtil getInstance(Context ctx) {
		if (mInstance == null) {
			synchronized (lock) {
				if (mInstance == null) {
					mInstance = new ImageLoaderUtil(ctx);
				}
			}
		}
		return mInstance;
	}

	private ImageLoader imageLoader;

	private ImageLoaderUtil(Context ctx) {

		context = ctx;
		// ImageLoader.getInstance() returns the library's process-wide loader, so clearDiskCache
		// affects every user of that loader.
		imageLoader = ImageLoader.getInstance();
	}

	public void clearDiskCache() {
		if (imageLoader != null) {
			imageLoader.clearDiskCache();
		} else {
			LoggingUtil.e("Error clearing disk cache!");
		}
	}

	public Bitmap getBitmapImage(String imageUrl) {
		if (imageLoader != null) {
			// loadImageSync blocks until the image is read from cache or downloaded, so callers
			// should stay off the main thread.
			return imageLoader.loadImageSync(imageUrl);
		} else {
			LoggingUtil.e("Error loading bitmap!");
		}
		return null;
	}

	public String getImageLocalPath(String imgUrl) {
		try {
			if (imageLoader != null) {
				File localFile = imageLoader.getDiskCache().get(imgUrl);
				if (localFile != null && localFile.exists()) {
					String path = "file://" + localFile.getAbsolutePath();
					LoggingUtil.d("Request url "+imgUrl);
					LoggingUtil.d("Local file path: "+path);
					return path;

				}
			} else {
				LoggingUtil.e("Error retrieving image!");
			}
		}catch(Exception e) {
			
		}
		return null;
	}

	/**
	 * URLs are collected in this order: bundles, items, currencies, then each shop tab's images
	 * and its entries' images. Duplicates are kept, so a URL shared by two objects is loaded
	 * twice.
	 */
	public void preloadImages () {
		PelradexGameData pelradexGameData = PelradexGameDataManager.getInstance(context).getGameData();

		ArrayList<String> urlList = new ArrayList<>();

		for(Bundle bundle: pelradexGameData.getBundlesMap().values()){
			if(bundle.getImageUrl() != null)
				urlList.add(bundle.getImageUrl());
		}
		for(Item item: pelradexGameData.getItemsMap().values()){
			if(item.getImageUrl() != null)
				urlList.add(item.getImageUrl());
		}
		for(Currency currency: pelradexGameData.getCurrenciesMap().values()){
			if(currency.getImageUrl() != null)
				urlList.add(currency.getImageUrl());
		}
		for(Tab tab: pelradexGameData.getShop()){
			for(ImageEntry imageEntry:tab.getImageEntries()){
				if(imageEntry.getImageUrl() != null)
					urlList.add(imageEntry.getImageUrl());
			}
			for(Entry entry: tab.getEntries()){
				for(ImageEntry imageEntry:entry.getImageEntries()){
					if(imageEntry.getImageUrl() != null)
						urlList.add(imageEntry.getImageUrl());
				}
			}
		}

		// doInBackground runs off the main thread, and onPostExecute then runs on the main thread.
		new SynchronousImageDownloading(urlList).execute();

	}
	
	/**
	 * tableId and imgTypes are only passed back inside the ImageContext. A null handler falls back
	 * to the SDK's registered callbacks, which are looked up when the result arrives.
	 */
	public void requestImage(final String imgUrl, final int tableId, final String imgTypes, final ImageLoadCallbacks handler) {
		if (imageLoader != null) {
			imageLoader.loadImage(imgUrl, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failure) {
					LoggingUtil.d("Image failed to download with reason: "+failure.getType().name());
					ImageContext imageContext = new ImageContext(tableId, imgTypes, imgUrl);
					ImageLoadCallbacks handlerInternal = handler!=null? handler:PelradexSDK.getInstance(context).getImageLoadCallbacks();
					handlerInternal.imageLoadFailed(imageContext, ErrorCodes.ImageLoadFailedError);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				
					// The path may be null if the loaded image has no disk-cache file.
					String localPath = getImageLocalPath(imgUrl);
					ImageContext imageContext = new ImageContext(tableId,imgTypes,imgUrl);
					ImageLoadCallbacks handlerInternal = handler!=null? handler:PelradexSDK.getInstance(context).getImageLoadCallbacks();
					handlerInternal.imageLoadSuccess(localPath, imageContext);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
		} else {
			LoggingUtil.e("Error retrieving image!");
		}
	}

	/**
	 * Inner (non-static) class so it can use the enclosing instance's imageLoader and context.
	 */
	class SynchronousImageDownloading extends AsyncTask<Void, Void, Void> {

		private ArrayList<String> urlList;

		SynchronousImageDownloading(ArrayList<String> urlList){
			this.urlList = urlList;
		}

		@Override
		protected Void doInBackground(Void... voids) {

			for(int i = 0; i< urlList.size(); i++) {

				LoggingUtil.d("Preload url: " + urlList.get(i));
				// Loads run one at a time and the bitmaps are discarded. Each load exists only to
				// fill the loader's caches.
				imageLoader.loadImageSync(urlList.get(i));
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void aVoid) {
			// Completion always goes to the SDK's registered callbacks, since no per-request
			// handler exists here.
			ImageLoadCallbacks handlerInternal = PelradexSDK.getInstance(context).getImageLoadCallbacks();
			handlerInternal.imagePreLoadingCompleted();
		}
	}
}
