/*
 * Handle returned by data calls, used to rerun or stop them.
 */
package com.brarovel.gotoshop.data.core

interface IDataCancelable {
    fun repeat()

    fun cancel()
}
