// Hands on to Universal Image Loader 1.9.5: its FileNameGenerator, so a generator is accepted by its disk caches.
package unnamed;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

public interface CacheFileNameGenerator extends FileNameGenerator {
}
