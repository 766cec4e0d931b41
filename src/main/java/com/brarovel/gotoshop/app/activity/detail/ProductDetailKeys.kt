package com.brarovel.gotoshop.app.activity.detail

/**
 * Marks the classes that read or write the detail screen's extras ("extras.key.product" and the
 * others, written as literals where they are used).
 */
interface ProductDetailKeys
