/*
 * Turns layout resource IDs into the matching binding objects for the data binding library, and
 * turns tag strings back into resource IDs. getDataBinder first maps a resource ID to a small
 * local constant through INTERNAL_LAYOUT_ID_LOOKUP. It then checks that the root view's tag
 * matches the expected "layout/<name>_0" string before it builds the binding. getLayoutId and
 * convertBrIdToString read two nested lookup tables, and Java fills each table in its static
 * initializer the first time that nested class is used. collectDependencies returns the base
 * adapters mapper so the library can consult it too.
 */
package com.brarovel.gotoshop;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.brarovel.gotoshop.databinding.ActivityChooseCityBindingImpl;
import com.brarovel.gotoshop.databinding.ActivityCreateNotificationBindingImpl;
import com.brarovel.gotoshop.databinding.CityListItemBindingImpl;
import com.brarovel.gotoshop.databinding.FragmentEditProfileBindingImpl;
import com.brarovel.gotoshop.databinding.FragmentShowProfileBindingImpl;
import com.brarovel.gotoshop.databinding.ItemBonusCardListBindingImpl;
import com.brarovel.gotoshop.databinding.ItemCategoryShopCheckedBindingImpl;
import com.brarovel.gotoshop.databinding.ItemDiscountSimpleBindingImpl;
import com.brarovel.gotoshop.databinding.ItemNotificationBindingImpl;
import com.brarovel.gotoshop.databinding.ItemNotificationCommentAnswerBindingImpl;
import com.brarovel.gotoshop.databinding.ItemSettingsSubscriptionBindingImpl;
import com.brarovel.gotoshop.databinding.ItemShopCheckedBindingImpl;
import com.brarovel.gotoshop.databinding.ShopCardItemBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * The local layout constants run from 1 to 13 with no gaps. 0 stays free because
   * SparseIntArray.get returns 0 for a key it does not hold, and getDataBinder relies on that to
   * spot unknown layouts.
   */
  private static final int LAYOUT_ACTIVITYCHOOSECITY = 1;

  private static final int LAYOUT_ACTIVITYCREATENOTIFICATION = 2;

  private static final int LAYOUT_CITYLISTITEM = 3;

  private static final int LAYOUT_FRAGMENTEDITPROFILE = 4;

  private static final int LAYOUT_FRAGMENTSHOWPROFILE = 5;

  private static final int LAYOUT_ITEMBONUSCARDLIST = 6;

  private static final int LAYOUT_ITEMCATEGORYSHOPCHECKED = 7;

  private static final int LAYOUT_ITEMDISCOUNTSIMPLE = 8;

  private static final int LAYOUT_ITEMNOTIFICATION = 9;

  private static final int LAYOUT_ITEMNOTIFICATIONCOMMENTANSWER = 10;

  private static final int LAYOUT_ITEMSETTINGSSUBSCRIPTION = 11;

  private static final int LAYOUT_ITEMSHOPCHECKED = 12;

  private static final int LAYOUT_SHOPCARDITEM = 13;

  /**
   * Keys are R.layout resource IDs and values are the local constants above. The capacity of 13
   * matches the thirteen entries put below, so the array does not grow while it is filled.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(13);

  static {
    // Adding a bindable layout takes four changes: an entry here, a constant above, a case in
    // getDataBinder, and a tag entry in InnerLayoutIdLookup. If the entry here is left out,
    // getDataBinder returns null for that layout.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brarovel.gotoshop.R.layout.activity_choose_city, LAYOUT_ACTIVITYCHOOSECITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brarovel.gotoshop.R.layout.activity_create_notification, LAYOUT_ACTIVITYCREATENOTIFICATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brarovel.gotoshop.R.layout.city_list_item, LAYOUT_CITYLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brarovel.gotoshop.R.layout.fragment_edit_profile, LAYOUT_FRAGMENTEDITPROFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brarovel.gotoshop.R.layout.fragment_show_profile, LAYOUT_FRAGMENTSHOWPROFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brarovel.gotoshop.R.layout.item_bonus_card_list, LAYOUT_ITEMBONUSCARDLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brarovel.gotoshop.R.layout.item_category_shop_checked, LAYOUT_ITEMCATEGORYSHOPCHECKED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brarovel.gotoshop.R.layout.item_discount_simple, LAYOUT_ITEMDISCOUNTSIMPLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brarovel.gotoshop.R.layout.item_notification, LAYOUT_ITEMNOTIFICATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brarovel.gotoshop.R.layout.item_notification_comment_answer, LAYOUT_ITEMNOTIFICATIONCOMMENTANSWER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brarovel.gotoshop.R.layout.item_settings_subscription, LAYOUT_ITEMSETTINGSSUBSCRIPTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brarovel.gotoshop.R.layout.item_shop_checked, LAYOUT_ITEMSHOPCHECKED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brarovel.gotoshop.R.layout.shop_card_item, LAYOUT_SHOPCARDITEM);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An ID that is not in the table gives 0, so the check below goes straight to returning null.
    // For example, R.layout.item_shop_list is not listed, so it yields null here.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only for known layouts. If a known layout's root has no tag, the method
      // throws a RuntimeException instead of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only the exact "_0" tag string for its layout. Any other tag throws an
      // IllegalArgumentException that names the expected layout and the tag received.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYCHOOSECITY: {
          if ("layout/activity_choose_city_0".equals(tag)) {
            return new ActivityChooseCityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_choose_city is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCREATENOTIFICATION: {
          if ("layout/activity_create_notification_0".equals(tag)) {
            return new ActivityCreateNotificationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_create_notification is invalid. Received: " + tag);
        }
        case  LAYOUT_CITYLISTITEM: {
          if ("layout/city_list_item_0".equals(tag)) {
            return new CityListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for city_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEDITPROFILE: {
          if ("layout/fragment_edit_profile_0".equals(tag)) {
            return new FragmentEditProfileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_edit_profile is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSHOWPROFILE: {
          if ("layout/fragment_show_profile_0".equals(tag)) {
            return new FragmentShowProfileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_show_profile is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMBONUSCARDLIST: {
          if ("layout/item_bonus_card_list_0".equals(tag)) {
            return new ItemBonusCardListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_bonus_card_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCATEGORYSHOPCHECKED: {
          if ("layout/item_category_shop_checked_0".equals(tag)) {
            return new ItemCategoryShopCheckedBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_category_shop_checked is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDISCOUNTSIMPLE: {
          if ("layout/item_discount_simple_0".equals(tag)) {
            return new ItemDiscountSimpleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_discount_simple is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMNOTIFICATION: {
          if ("layout/item_notification_0".equals(tag)) {
            return new ItemNotificationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_notification is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMNOTIFICATIONCOMMENTANSWER: {
          if ("layout/item_notification_comment_answer_0".equals(tag)) {
            return new ItemNotificationCommentAnswerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_notification_comment_answer is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSETTINGSSUBSCRIPTION: {
          if ("layout/item_settings_subscription_0".equals(tag)) {
            return new ItemSettingsSubscriptionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_settings_subscription is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSHOPCHECKED: {
          if ("layout/item_shop_checked_0".equals(tag)) {
            return new ItemShopCheckedBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_shop_checked is invalid. Received: " + tag);
        }
        case  LAYOUT_SHOPCARDITEM: {
          if ("layout/shop_card_item_0".equals(tag)) {
            return new ShopCardItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for shop_card_item is invalid. Received: " + tag);
        }
      }
    }
    // This return is reached only for layout IDs that are not in the table.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below is never read out of
    // bounds.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked. The switch below has no case labels, so any path
      // that passes the tag check ends at the null return.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 instead of throwing, which is the same value an unknown tag gets.
    if (tag == null) {
      return 0;
    }
    // The HashMap gives null for a tag not in the table, and the next line turns that into 0. For
    // example, "layout/city_list_item_0" gives R.layout.city_list_item.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an ID outside 0 to 17, so an unknown ID reaches the caller
    // as null. For example, 15 gives "shop".
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // A capacity of 1 fits the single dependency added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // A new mapper is created on every call. It lets the data binding library also consult the
    // base adapters mapper for anything this mapper does not list.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Maps numeric binding property IDs to their names. ID 0, "_all", is the entry that stands for
   * every property at once.
   */
  private static class InnerBrLookup {
    /**
     * A capacity of 18 matches IDs 0 through 17 put below.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(18);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "actions");
      sKeys.put(2, "category");
      sKeys.put(3, "checked");
      sKeys.put(4, "checkedListener");
      sKeys.put(5, "city");
      sKeys.put(6, "controller");
      sKeys.put(7, "discount");
      sKeys.put(8, "inAllShops");
      sKeys.put(9, "inFavoriteShops");
      sKeys.put(10, "item");
      sKeys.put(11, "model");
      sKeys.put(12, "notification");
      sKeys.put(13, "position");
      sKeys.put(14, "presenter");
      sKeys.put(15, "shop");
      sKeys.put(16, "shops");
      sKeys.put(17, "subscriberId");
    }
  }

  /**
   * This table is the reverse of the tag check in getDataBinder. Each tag string maps to the
   * R.layout ID whose case expects that same tag, so the two must be changed together.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(13);

    static {
      sKeys.put("layout/activity_choose_city_0", com.brarovel.gotoshop.R.layout.activity_choose_city);
      sKeys.put("layout/activity_create_notification_0", com.brarovel.gotoshop.R.layout.activity_create_notification);
      sKeys.put("layout/city_list_item_0", com.brarovel.gotoshop.R.layout.city_list_item);
      sKeys.put("layout/fragment_edit_profile_0", com.brarovel.gotoshop.R.layout.fragment_edit_profile);
      sKeys.put("layout/fragment_show_profile_0", com.brarovel.gotoshop.R.layout.fragment_show_profile);
      sKeys.put("layout/item_bonus_card_list_0", com.brarovel.gotoshop.R.layout.item_bonus_card_list);
      sKeys.put("layout/item_category_shop_checked_0", com.brarovel.gotoshop.R.layout.item_category_shop_checked);
      sKeys.put("layout/item_discount_simple_0", com.brarovel.gotoshop.R.layout.item_discount_simple);
      sKeys.put("layout/item_notification_0", com.brarovel.gotoshop.R.layout.item_notification);
      sKeys.put("layout/item_notification_comment_answer_0", com.brarovel.gotoshop.R.layout.item_notification_comment_answer);
      sKeys.put("layout/item_settings_subscription_0", com.brarovel.gotoshop.R.layout.item_settings_subscription);
      sKeys.put("layout/item_shop_checked_0", com.brarovel.gotoshop.R.layout.item_shop_checked);
      sKeys.put("layout/shop_card_item_0", com.brarovel.gotoshop.R.layout.shop_card_item);
    }
  }
}
