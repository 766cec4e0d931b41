/*
 * Maps server responses to callback values: the product list passes through unchanged, while add
 * and delete responses become Unit whatever they contain.
 */
package com.brarovel.gotoshop.data.favorite

import com.brarovel.gotoshop.api.model.base.SuccessResponse
import com.brarovel.gotoshop.api.model.products.ProductsWrapper

fun getAllResponseMapper(response: ProductsWrapper): ProductsWrapper? = response

fun addResponseMapper(response: SuccessResponse): Unit? = Unit

fun deleteResponseMapper(response: SuccessResponse): Unit? = Unit
