package com.brarovel.gotoshop.data.core

/**
 * Handed to the caller before the real call starts; the call's cancelable is set later.
 */
class DataCancelableProvider : IDataCancelable {
    private var cancelable: IDataCancelable? = null

    fun setCancelable(cancelable: IDataCancelable) {
        this.cancelable = cancelable
    }

    override fun repeat() {
        cancelable?.repeat()
    }

    override fun cancel() {
        cancelable?.cancel()
    }
}
