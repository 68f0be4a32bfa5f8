package io.pelradex.sdk.models.userdata.gamestate;

/**
 * A game state saved by the game: its access ("public" or "private"), the data and when it was
 * last set (milliseconds).
 */
public class GameState {
    private String access;
    private String data;
    private long lastOperationTime;

    /**
     * Only the access is set here; data stays null and lastOperationTime 0 until the setters run.
     */
    public GameState(String access) {
        this.access = access;
    }

    public String getAccess() {
        return access;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public long getLastOperationTime() {
        return lastOperationTime;
    }

    public void setLastOperationTime(long lastOperationTime) {
        this.lastOperationTime = lastOperationTime;
    }
}
