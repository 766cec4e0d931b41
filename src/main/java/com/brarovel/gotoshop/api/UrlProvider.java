package com.brarovel.gotoshop.api;

public class UrlProvider implements IUrlProvider {
    /**
     * Base address for API requests. Retrofit requires it to end with a slash.
     */
    private String BASE_URL = "https://backend.example/";

    /**
     * The system property gotoshop.base.url, when set, points the app at another server.
     */
    @Override
    public String getUrl() {
        String url = System.getProperty("gotoshop.base.url");
        return url == null || url.isEmpty() ? BASE_URL : url;
    }
}
