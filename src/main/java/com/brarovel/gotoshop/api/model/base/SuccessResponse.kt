package com.brarovel.gotoshop.api.model.base

/**
 * Only exactly 1 counts as success; 0, 2 or any other value returns false.
 */
fun ISuccessResponse.isSuccess(): Boolean = success == 1
