package io.pelradex.sdk.models.splashscreen;

/**
 * A splash screen campaign from the server. A delayable one is kept to be shown later; data is the
 * raw response handed to the web view.
 */
public class PelradexSplashscreen {
    /**
     * Every field has a setter, so an instance can be built by hand as well as parsed.
     */
    private int campaignId;
    private String url;
    private String type;
    /**
     * False unless set.
     */
    private boolean delayable;
    private int priority;
    /**
     * Kept as a string, so the web view gets the response unchanged.
     */
    private String data;

    public int getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(int campaignId) {
        this.campaignId = campaignId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isDelayable() {
        return delayable;
    }

    public void setDelayable(boolean delayable) {
        this.delayable = delayable;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
