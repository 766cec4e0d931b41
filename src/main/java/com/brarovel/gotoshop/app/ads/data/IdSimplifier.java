package com.brarovel.gotoshop.app.ads.data;

/**
 * Gives the short form of a placement id, for logs.
 */
public interface IdSimplifier {

    String doSimple(String fullId);
}
