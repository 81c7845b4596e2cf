package com.bravadex.api;

import android.content.Context;
import android.util.Log;

import com.bravadex.api.session.SessionManager;

public final class ApiConstants {

  /**
   * Each server carries its URL scheme, host domain, display label and Android log level. Only
   * PROD uses Log.ERROR; every other server logs at Log.INFO.
   */
  public enum Servers {
    DEVOLATE("http", "devolate.com", "Devolate", Log.INFO),
    QAOLATE("http", "www.qaolate.com", "QAolate", Log.INFO),
    CHAI("http", "www.chai.qaolate.com", "Chai", Log.INFO),
    PEKOE("http", "www.pekoe.qaolate.com", "Pekoe", Log.INFO),
    UNITTEST("https", "www.testolate.com", "Tests", Log.INFO),
    PROD("https", "bravadex.com","Percolate", Log.ERROR);

    private Servers(String transport, String domain, String niceName, int logLevel) {
      this.transport = transport;
      this.domain = domain;
      this.niceName = niceName;
      this.logLevel = logLevel;
    }

    /*
     * Whether to pass requests over http or https.
     */
    private final String transport;
    public String getTransport() {
      return transport;
    }

    /*
     * The base Percolate domain.
     */
    private final String domain;
    public String getDomain() {
      return domain;
    }

    /*
     * A user-friendly label for the domain.
     */
    private final String niceName;
    public String getNiceName() {
      return niceName;
    }

    /**
     * The Android log level to use for the server.
     */
    private final int logLevel;
    public int getLogLevel() {
      return logLevel;
    }
  }

  /**
   * The build flavor used to build the app. Used as a key to know which server to point the app at.
   */
  public static String BUILD_CONFIG_FLAVOR;

  /*
   * The chosen Server to determine what environment to connect to.
   */
  public static Servers SELECTED_SERVER;

  /**
   * The current server with which to make API calls, as saved in the session. This value MAY BE DIFFERENT from the SELECTED_SERVER
   * when using the prod version of the app
   */
  protected static Servers serverSavedInSession;

  public static final String API_V3_PATH = "api/v3";

  public static final String API_V4_PATH = "api/v4";

  public static final String API_V5_PATH = "api/v5";

  public static final String AUTH_V5_PATH = "auth/v5";

  /**
   * Selects the server to connect to, based on the build flavor and the server saved in the session.
   * @param appBuildFlavorName the build flavor of the app
   */
  public static void init(Context context, String appBuildFlavorName) {
    // Every call overwrites SELECTED_SERVER, so the most recent init decides the server.
    ApiConstants.BUILD_CONFIG_FLAVOR = appBuildFlavorName;

    // The match ignores case, so "Prod" also pins PROD and the saved session server is never read.
    // With the literal first, a null flavor does not throw and falls to the else branch.
    if("prod".equalsIgnoreCase(ApiConstants.BUILD_CONFIG_FLAVOR)) {
      // If our build flavour is prod, only connect to prod
      ApiConstants.SELECTED_SERVER = Servers.PROD;
    } else {
      // The current server as saved in the session if we're using anything besides the prod flavor
      Servers serverFromSharedPrefs = ApiConstants.getServerSavedInSession(context);
      // Null means no server was saved in the session, so DEVOLATE is used.
      if (null != serverFromSharedPrefs) {
        ApiConstants.SELECTED_SERVER = serverFromSharedPrefs;
      } else {
        // Default to devolate for not-prod flavor
        ApiConstants.SELECTED_SERVER = Servers.DEVOLATE;
      }
    }

  }

  /**
   * Only a non-null result is cached. A null result queries SessionManager again on the next call.
   * Once a value is cached, later session changes are not seen here.
   */
  private static Servers getServerSavedInSession(Context context) {
    if (null == serverSavedInSession) {
      serverSavedInSession = SessionManager.getInstance().getSelectedServer(context);
    }
    return serverSavedInSession;
  }

}
