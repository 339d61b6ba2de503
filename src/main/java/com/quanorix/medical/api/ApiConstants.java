package com.quanorix.medical.api;

public final class ApiConstants {

    public static final int PUBLISHER_ID = 579;


    public static final String QUANORIX_API = "https://api.publuu.com";
    public static final String PAGE_GENERATOR = "https://generator.publuu.com/thumb.php?iid={iid}&pid={pid}&page={page}&size={size}";

    /**
     * Package-private; ApiServiceManager uses it as the base URL for TabloyApiService.
     */
    static final String TABLOY_SERVER_DOMAIN = "http://demos.tabloy.biz";
    static final String METHOD_GET_BASIC_ISSUES = "/mobile?getBasicIssuesAction";

}
