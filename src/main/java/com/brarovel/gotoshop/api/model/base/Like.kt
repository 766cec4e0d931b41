package com.brarovel.gotoshop.api.model.base

/**
 * The answer to a product like or dislike.
 */
class Like : SuccessResponse()
