package io.pelradex.sdk.models.userdata;

/**
 * How many times the user data was changed on one device.
 */
public class UserDataVersion {
    private String deviceId;
    private int version;

    /**
     * deviceId has no setter, so an entry stays tied to the device it was made for.
     */
    public UserDataVersion(String deviceId, int version) {
        this.deviceId = deviceId;
        this.version = version;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
