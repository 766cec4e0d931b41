/*
 * Holds one global, mutable flag for different-language support, initially false.
 */
package com.brarovel.gotoshop;

public class Config {

    public static boolean isDifferentLangSupported = false;
}
