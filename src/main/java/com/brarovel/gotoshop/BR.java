/*
 * Fixed integer ids, one per name and each different, by which bindings name layout variables and
 * observable properties when variables are set and changes are notified.
 */
package com.brarovel.gotoshop;

/**
 * Data-binding variable and property ids. The values are the ones DataBinderMapperImpl.InnerBrLookup
 * maps back to names.
 */
public class BR {
  /**
   * Id 0 stands for every property at once, so a change reported with it refreshes all bound
   * values.
   */
  public static final int _all = 0;

  public static final int actions = 1;

  public static final int category = 2;

  public static final int checked = 3;

  public static final int checkedListener = 4;

  public static final int city = 5;

  public static final int controller = 6;

  public static final int discount = 7;

  public static final int inAllShops = 8;

  public static final int inFavoriteShops = 9;

  public static final int item = 10;

  public static final int model = 11;

  public static final int notification = 12;

  public static final int position = 13;

  public static final int presenter = 14;

  public static final int shop = 15;

  public static final int shops = 16;

  public static final int subscriberId = 17;
}
