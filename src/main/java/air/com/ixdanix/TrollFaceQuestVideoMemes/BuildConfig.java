package air.com.ixdanix.TrollFaceQuestVideoMemes;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "air.com.ixdanix.TrollFaceQuestVideoMemes";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "224.1.50";
  public static final int VERSION_CODE = 224001050;
}
