package io.pelradex.sdk.utils.dialog.internal;

/**
 * The button of a dialog that was pressed.
 */
public enum DialogAction {
    /**
     * Passed to the callback bound to the matching AlertDialog button.
     */
    POSITIVE,
    NEUTRAL,
    NEGATIVE
}
