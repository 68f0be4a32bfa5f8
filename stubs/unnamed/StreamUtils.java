// Hands on to Universal Image Loader 1.9.5: the copy listener of IoUtils.
package unnamed;

import com.nostra13.universalimageloader.utils.IoUtils;

public final class StreamUtils {

    public interface CopyListener extends IoUtils.CopyListener {
    }
}
