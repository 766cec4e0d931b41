/*
 * Holds one bonus card record as Gson reads it, with equality, hashing and ordering all based on
 * id alone. The nested DaoHelper leaves storage to its implementer. Its default methods load a
 * card by id, change fields on that object and pass it to updateCard.
 */
package com.brarovel.gotoshop.api.model.bonus_cards

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class BonusCard (
    @SerializedName("id")
    var id: Int?,
    @SerializedName("number")
    var number: String?,
    @SerializedName("photo_back")
    var photoBack: String?,
    @SerializedName("photo_front")
    var photoFront: String?,
    @SerializedName("card_shop_id")
    var cardShopId: String?,
    @SerializedName("card_shop_name")
    var cardShopName: String?,
    @SerializedName("notes")
    var notes: String?,
    @SerializedName("barcode_type")
    var barcodeType: String?
) : Serializable, Comparable<BonusCard>{

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as BonusCard

        // Only id is compared, so cards with the same id but different numbers or notes are equal,
        // and two cards with null ids are equal too.
        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        // A null id hashes to 0, which keeps hashCode consistent with equals on id.
        return id ?: 0
    }

    companion object {
        private const val serialVersionUID = 1230L
        @JvmStatic
        fun create() : BonusCard{
            // Every field starts null, to be set later through the var properties.
            return BonusCard(null,null,null,null,null,null, null, null)
        }
    }

    /**
     * A null id here gives 0, so the cards count as equal; a null id on o is read as 0, so id 5
     * against null gives a positive result.
     */
    override fun compareTo(o: BonusCard): Int = id?.compareTo(o.id ?: 0) ?: 0

    interface DaoHelper{
        fun insert(cards: List<BonusCard>)
        fun getAll() : List<BonusCard>
        fun getCard(id: Int) : BonusCard?
        fun delete(model: BonusCard)
        fun deleteAll()
        fun updateCard(card: BonusCard) : Int
        fun updateNotes(cardId: Int, cardNotes: String){
            getCard(cardId)?.apply {
                notes = cardNotes
            }?.run {
                // If getCard finds no card, nothing is updated.
                updateCard(this)
            }
        }

        /**
         * Both the number and barcodeType are set on the same loaded object before one updateCard
         * call.
         */
        fun updateBarcode(cardId: Int, value: String, type: String){
            getCard(cardId)?.apply {
                number =value
            }?.apply {
                barcodeType = type
            }?.run {
                // If getCard finds no card, nothing is updated.
                updateCard(this)
            }
        }
    }
}
