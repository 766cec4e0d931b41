package com.brarovel.gotoshop.data.core

/**
 * Returned when the work is already done, so there is nothing to repeat or cancel.
 */
object NoCancelable : IDataCancelable {
    override fun repeat() {}

    override fun cancel() {}
}
