/*
 * Response carrying one optional shop, a total count and the success code.
 */
package com.brarovel.gotoshop.api.model.shop

import com.brarovel.gotoshop.api.model.base.ISuccessResponse

class ShopWrapper(
    var shop: Shop? = null,
    var totalCount: Int = 0,
    override val success: Int
) : ISuccessResponse
