/*
 * Gives the end of a Step's page, e.g. offset 20 plus limit 10 is 30.
 */
package com.brarovel.gotoshop.data

fun Step.size(): Int = this.offset.plus(this.limit)
