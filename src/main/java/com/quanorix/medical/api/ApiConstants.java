package com.quanorix.medical.api;

public final class ApiConstants {

    public static final int PUBLISHER_ID = 579;


    /**
     * JVM system property that, when set (for example to http://127.0.0.1:8080), points every
     * server address of the app at that address. Unset, the addresses stay as written.
     */
    public static final String SERVER_PROPERTY = "quanorix.server";

    public static final String QUANORIX_API = server("https://api.publuu.com");
    public static final String PAGE_GENERATOR = server("https://generator.publuu.com/thumb.php?iid={iid}&pid={pid}&page={page}&size={size}");

    /**
     * Package-private; ApiServiceManager uses it as the base URL for TabloyApiService.
     */
    static final String TABLOY_SERVER_DOMAIN = server("http://demos.tabloy.biz");
    static final String METHOD_GET_BASIC_ISSUES = "/mobile?getBasicIssuesAction";

    /**
     * The address with its scheme and host replaced by the SERVER_PROPERTY setting, when set.
     */
    public static String server(String address) {
        String server = System.getProperty(SERVER_PROPERTY);
        return server == null ? address : address.replaceFirst("^https?://[^/]+", server);
    }

}
