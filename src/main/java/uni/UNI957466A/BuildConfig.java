package uni.UNI957466A;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "uni.UNI957466A";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 2020240118;
  public static final String VERSION_NAME = "2.0.20240118";
  public static final String OAK = "YOUR_OAK_PLACEHOLDER";
}
