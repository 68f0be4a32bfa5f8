/*
 * Callback contract for image results: success with a local path, failure with an error code, and
 * completion of preloading.
 */
package io.pelradex.sdk.utils.images;

import io.pelradex.sdk.models.image.ImageContext;
import io.pelradex.sdk.utils.error.ErrorCodes;

public interface OnImageLoadListener {
	public void ImageLoadSuccess(String path,ImageContext imageContext);

	public void ImageLoadFailed(ImageContext imageContext, ErrorCodes errorCodes);

	public void ImagePreLoadingCompleted ();
}
