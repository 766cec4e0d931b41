/*
 * Declares the binding for the item_bonus_card_list layout. It exposes the card image and shop
 * name views and holds the bound BonusCard, and its subclasses implement setItem. Every static
 * inflate and bind overload ends in ViewDataBinding.inflateInternal or bind with that layout id;
 * the overloads without a component pass DataBindingUtil.getDefaultComponent().
 */
package com.brarovel.gotoshop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.model.bonus_cards.BonusCard;

public abstract class ItemBonusCardListBinding extends ViewDataBinding {
  @NonNull
  public final SimpleDraweeView mainImage;

  @NonNull
  public final TextView shopName;

  @Bindable
  protected BonusCard mItem;

  /**
   * _localFieldCount is the number of observable slots the concrete subclass watches.
   */
  protected ItemBonusCardListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SimpleDraweeView mainImage, TextView shopName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mainImage = mainImage;
    this.shopName = shopName;
  }

  public abstract void setItem(@Nullable BonusCard item);

  @Nullable
  public BonusCard getItem() {
    return mItem;
  }

  @NonNull
  public static ItemBonusCardListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemBonusCardListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root is used only for layout parameters and the view is not added
    // to it.
    return ViewDataBinding.<ItemBonusCardListBinding>inflateInternal(inflater, R.layout.item_bonus_card_list, root, attachToRoot, component);
  }

  @NonNull
  public static ItemBonusCardListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemBonusCardListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with no attach yields a detached item view, for example for a list adapter to
    // place later.
    return ViewDataBinding.<ItemBonusCardListBinding>inflateInternal(inflater, R.layout.item_bonus_card_list, null, false, component);
  }

  public static ItemBonusCardListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemBonusCardListBinding bind(@NonNull View view, @Nullable Object component) {
    // bind finds the binding for this layout id on the view. The cast assumes the view was
    // inflated from item_bonus_card_list.
    return (ItemBonusCardListBinding)bind(component, view, R.layout.item_bonus_card_list);
  }
}
