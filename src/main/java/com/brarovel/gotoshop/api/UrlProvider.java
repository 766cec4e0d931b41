package com.brarovel.gotoshop.api;

public class UrlProvider implements IUrlProvider {
    /**
     * Base address for API requests. Retrofit requires it to end with a slash.
     */
    private String BASE_URL = "https://backend.example/";

    @Override
    public String getUrl() {
        return BASE_URL;
    }
}
