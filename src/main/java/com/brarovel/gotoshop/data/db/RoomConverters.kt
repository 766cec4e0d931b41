package com.brarovel.gotoshop.data.db

import androidx.databinding.ObservableBoolean
import androidx.room.TypeConverter
import com.brarovel.gotoshop.App
import com.brarovel.gotoshop.api.model.products.ImageFull

/**
 * Lists and ImageFull are stored as JSON text through the app's Gson, so App.get() must be ready
 * before Room converts these columns.
 */
object RoomConverters {
    @JvmStatic
    @TypeConverter
    fun intListToString(model: IntList): String = App.get().gson().toJson(model)

    /**
     * Passing IntList rather than a plain list type makes Gson return this subclass.
     */
    @JvmStatic
    @TypeConverter
    fun stringToIntList(data: String): IntList =
        App.get().gson().fromJson(data, IntList::class.java)

    @JvmStatic
    @TypeConverter
    fun stringListToList(model: StringList): String = App.get().gson().toJson(model)

    @JvmStatic
    @TypeConverter
    fun stringToStringList(data: String): StringList =
        App.get().gson().fromJson(data, StringList::class.java)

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
    fun imageFullToString(data: ImageFull): String = App.get().gson().toJson(data)

    @JvmStatic
    @TypeConverter
    fun stringToImageFull(data: String): ImageFull =
        App.get().gson().fromJson(data, ImageFull::class.java)
}
