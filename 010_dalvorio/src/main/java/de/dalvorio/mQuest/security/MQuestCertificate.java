/*
 * Groups constant strings: Host holds named host names, and Pin keeps its six pin values private
 * and exposes them only together through the ALL array.
 */
package de.dalvorio.mQuest.security;

public class MQuestCertificate {
  /**
   * Host names are bare strings with no scheme or port.
   */
  public static class Host {
    public static final String QS3 = "qs3.surveyhost.example";
    public static final String QS4 = "qs4.surveyhost.example";
    public static final String QS5 = "qs5.vendorhost.example";
    public static final String QS7 = "qs7.surveyhost.example";
    public static final String QS9 = "qs9.surveyhost.example";

    public static final String AZURE_PROD = "portal.surveyhost.example";
    public static final String AZURE_STAGING = "staging.portal.surveyhost.example";
  }
  public static class Pin {
    private static final String DIGICERT_GLOBAL_ROOT_CA = "r/mIkG3eEpVdm+u/ko/cwxzOMo1bk4TyHIlByibiA5E=";
    private static final String DIGICERT_GLOBAL_ROOT_CA_G2 = "i7WTqTvh0OioIruIfFR4kMPnBqrS2rdiVPl/s2uC/CY=";
    private static final String DST_ROOT_CA_X3 = "Vjs8r4z+80wjNcr1YKepWQboSIRi63WsWXhIMN+eWys=";
    private static final String ISRG_ROOT_X1 = "C5+lpZ7tcVwmwQIMcRtPbsQtWLABXhQzejna0wHFr8M=";
    private static final String ISRG_ROOT_X2 = "diGVwiVYbubAI3RW4hB9xU8e/CH2GnkuvVFZE8zmgzI=";
    private static final String DALVORIO_CA = "bbm0/1XzNsUCZ+ONiQWOq5K7708+zeJAHjk+FlQm5Bg=";

    /**
     * ALL is the only way to reach the private pin values from outside Pin, and it lists them in
     * declaration order.
     */
    public static final String[] ALL = {
      DIGICERT_GLOBAL_ROOT_CA,
      DIGICERT_GLOBAL_ROOT_CA_G2,
      DST_ROOT_CA_X3,
      ISRG_ROOT_X1,
      ISRG_ROOT_X2,
      DALVORIO_CA,
    };
  }
}
