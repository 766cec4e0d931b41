package com.brarovel.gotoshop.api;

public interface IUrlProvider {
    /**
     * The base address of the API, ending in "/".
     */
    String getUrl();
}
