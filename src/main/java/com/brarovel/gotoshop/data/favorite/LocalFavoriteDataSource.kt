/*
 * Serves favourites from local storage by running GetAllAction or SetAllAction with doAsync. It
 * returns NoCancelable, so repeat and cancel on the handle do nothing. add, delete and removeAll
 * only call notSupported.
 */
package com.brarovel.gotoshop.data.favorite

import com.brarovel.gotoshop.api.model.products.ProductsWrapper
import com.brarovel.gotoshop.data.core.IDataCallback
import com.brarovel.gotoshop.data.core.IDataCancelable
import com.brarovel.gotoshop.data.core.NoCancelable
import com.brarovel.gotoshop.data.notSupported
import com.brarovel.gotoshop.doAsync
import com.brarovel.gotoshop.onUI

/**
 * The favourites stored in the Product table. Reads and writes run in the background and answer
 * on the main thread.
 */
class LocalFavoriteDataSource : FavoriteDataSource {

    override fun getAll(
        data: FavoriteProductRequestData,
        callback: IDataCallback<ProductsWrapper, String>
    ): IDataCancelable {
        // The request data is not used; the callback is handed to GetAllAction, so answering it is
        // left to that action.
        doAsync(GetAllAction(callback))
        return NoCancelable
    }

    override fun setAll(data: ProductsWrapper, callback: IDataCallback<Unit, String>): IDataCancelable {
        val action = SetAllAction(data)
        // The action is built on the calling thread and run inside doAsync. Success is posted with
        // onUI only after the action returns, and it carries Unit.
        doAsync {
            action()
            onUI { callback.onSuccess(Unit) }
        }
        return NoCancelable
    }

    override fun add(data: FavoriteProductChangeRequestData, callback: IDataCallback<Unit, String>): Nothing {
        notSupported(javaClass, "add")
    }

    override fun delete(data: FavoriteProductChangeRequestData, callback: IDataCallback<Unit, String>): Nothing {
        notSupported(javaClass, "delete")
    }

    override fun removeAll(data: FavoriteProductChangeRequestData, callback: IDataCallback<Unit, String>): Nothing {
        notSupported(javaClass, "removeAll")
    }
}
