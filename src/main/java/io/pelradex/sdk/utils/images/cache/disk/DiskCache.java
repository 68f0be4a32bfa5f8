/*
 * Declares a file-backed image store keyed by image name: saving a bitmap or a copied stream, with
 * copy progress passed to the listener, then looking up, removing or clearing stored files,
 * closing, and exposing the backing directory.
 */
package io.pelradex.sdk.utils.images.cache.disk;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.InputStream;

public interface DiskCache {
	public boolean save(String imageName, Bitmap image);
	public boolean save(String imageName, InputStream inputStream, IoUtils.CopyListener listener);
	public File get(String imageName);
	public boolean remove(String imageName);
	public void clear();
	public void close();
	public File getDirectory();
}
