// Hands on to Universal Image Loader 1.9.5: the FailReason of a failed load.
package unnamed;

import com.nostra13.universalimageloader.core.assist.FailReason;

public final class LoadFailure {
    private final FailReason reason;

    LoadFailure(FailReason reason) {
        this.reason = reason;
    }

    public FailReason.FailType getType() {
        return reason.getType();
    }
}
