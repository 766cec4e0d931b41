/*
 * Holds one catalog record with image, date, shop and page fields, most of them strings; shops_ids
 * uses IntList.
 */
package com.brarovel.gotoshop.api.model.catalog

import com.brarovel.gotoshop.data.db.IntList

data class Catalog(
    val addresses_image: AddressesImage,
    val catalogimages: List<CatalogImage>,
    val cities: String,
    val color: Int,
    val date: String,
    val daystitle: String,
    val discount_name: String,
    val discount_url: String,
    val discounts_id: String,
    val enddate: String,
    val id: String,
    val image336: Image336,
    val imagefull: Imagefull,
    val notalladdr: Int,
    val phone: String,
    var shops: List<Shop>,
    val shops_ids: IntList,
    val slug: String,
    val startdate: String,
    val totalPages: String,
    val totalPagesText: String,
    val url: String,
    @Transient
    var shop: com.brarovel.gotoshop.api.model.shop.Shop?,
)
