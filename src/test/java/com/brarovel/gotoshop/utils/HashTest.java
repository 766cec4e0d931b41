package com.brarovel.gotoshop.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The MD5 hex digest that the login sends. */
public class HashTest {

  @Test public void digestsAreLowerCaseHexWithTwoDigitsPerByte() {
    assertEquals("d41d8cd98f00b204e9800998ecf8427e", Hash.md5(""));
    assertEquals("900150983cd24fb0d6963f7d28e17f72", Hash.md5("abc")); // byte 0x01 keeps its zero
    assertEquals("f96b697d7cb7938d525a2f31aaf161d0", Hash.md5("message digest"));
    assertEquals("e242f36f4f95f12966da8fa2efd59992", Hash.md5("пароль")); // UTF-8
  }
}
