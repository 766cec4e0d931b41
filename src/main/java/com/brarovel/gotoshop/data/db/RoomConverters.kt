package com.brarovel.gotoshop.data.db

import androidx.databinding.ObservableBoolean
import androidx.room.TypeConverter
import com.brarovel.gotoshop.App
import com.brarovel.gotoshop.api.model.products.ImageFull

/**
 * Lists and ImageFull are stored as JSON text through the app's Gson, so App.get() must be ready
 * before Room converts these columns. A null value is stored as NULL and read back as null.
 */
object RoomConverters {
    @JvmStatic
    @TypeConverter
    fun intListToString(model: List<Int>?): String? = model?.let { App.get().gson().toJson(it) }

    /**
     * Passing IntList rather than a plain list type makes Gson return this subclass.
     */
    @JvmStatic
    @TypeConverter
    fun stringToIntList(data: String?): IntList? =
        data?.let { App.get().gson().fromJson(it, IntList::class.java) }

    @JvmStatic
    @TypeConverter
    fun stringListToList(model: StringList?): String? = model?.let { App.get().gson().toJson(it) }

    @JvmStatic
    @TypeConverter
    fun stringToStringList(data: String?): StringList? =
        data?.let { App.get().gson().fromJson(it, StringList::class.java) }

    @JvmStatic
    @TypeConverter
    fun observableToBoolean(model: ObservableBoolean): Boolean = model.get()

    /**
     * Each load builds a new ObservableBoolean, so observers of an earlier instance are not
     * notified.
     */
    @JvmStatic
    @TypeConverter
    fun booleanToObservable(data: Boolean): ObservableBoolean = ObservableBoolean(data)

    @JvmStatic
    @TypeConverter
    fun imageFullToString(data: ImageFull?): String? = data?.let { App.get().gson().toJson(it) }

    @JvmStatic
    @TypeConverter
    fun stringToImageFull(data: String?): ImageFull? =
        data?.let { App.get().gson().fromJson(it, ImageFull::class.java) }
}
