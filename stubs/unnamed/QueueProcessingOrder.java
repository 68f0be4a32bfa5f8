// Hands on to Universal Image Loader 1.9.5: the order its task queue is processed in.
package unnamed;

import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public enum QueueProcessingOrder {
    LIFO(QueueProcessingType.LIFO);

    final QueueProcessingType type;

    QueueProcessingOrder(QueueProcessingType type) {
        this.type = type;
    }
}
