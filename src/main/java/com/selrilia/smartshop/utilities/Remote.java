package com.selrilia.smartshop.utilities;

//This class is used to refer to the base urls of the remote services
public class Remote {

    /**
     * Only matBaseUrl ends in a slash, so paths joined onto the other two need their own leading
     * slash.
     */
    private static String matBaseUrl = System.getProperty("smartshop.matBaseUrl", "https://store-api.example/");
    private static String apiBaseUrl = System.getProperty("smartshop.apiBaseUrl", "https://store-api.example");
    private static String webBaseUrl = System.getProperty("smartshop.webBaseUrl", "https://store-web.example");


    public static String getMatBaseUrl() {
        return matBaseUrl;
    }

    public static String getApiBaseUrl() {
        return apiBaseUrl;
    }

    public static String getWebBaseUrl() {        return webBaseUrl;  }


}
