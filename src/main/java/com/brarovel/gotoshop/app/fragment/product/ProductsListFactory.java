package com.brarovel.gotoshop.app.fragment.product;

import com.brarovel.gotoshop.app.mvp.presenter.product.AllProductListPresenter;
import com.brarovel.gotoshop.app.mvp.presenter.product.BaseProductsListPresenter;
import com.brarovel.gotoshop.app.mvp.presenter.product.DefaultProductListPresenter;
import com.brarovel.gotoshop.app.mvp.presenter.product.FavoriteProductListPresenter;

// фабрика по созданию презентеров, в зависимости от режима списка
public class ProductsListFactory {

  /**
   * 125 gives favorites and 158 all products. Any other mode, including the default mode 357,
   * gives the default presenter. Never returns null.
   */
  static BaseProductsListPresenter createPresenter(int mode, ProductListFragment fragment) {
    BaseProductsListPresenter presenter;
    switch (mode) {
      case 125:
        presenter = new FavoriteProductListPresenter(fragment);
        break;
      case 158:
        presenter = new AllProductListPresenter(fragment);
        break;
      default:
        presenter = new DefaultProductListPresenter(fragment);
        break;
    }

    return presenter;
  }

}
