/*
 * Compile-time constants describing this build: debug disabled, build type, flavor, application
 * id, and version code and name.
 */
package com.eltelix.zbzs;

public final class BuildInfo {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.eltelix.zbzs";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "huawei";
  public static final int VERSION_CODE = 21;
  public static final String VERSION_NAME = "3.3.1";
}
