/*
 * Paging state of limit, offset and total count. It is Serializable so it can be put in a Bundle.
 */
package com.brarovel.gotoshop.data

import java.io.Serializable

data class Step(
        val limit: Int,
        val offset: Int,
        val totalCount: Int
) : Serializable
