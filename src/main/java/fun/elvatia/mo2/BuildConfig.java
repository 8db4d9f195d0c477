package fun.elvatia.mo2;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ylhy.td.yuanhuan.ta";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "cpa";
  public static final int VERSION_CODE = 200080;
  public static final String VERSION_NAME = "2.3.0";
}
