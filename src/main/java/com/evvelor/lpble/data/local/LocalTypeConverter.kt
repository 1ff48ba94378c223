/*
 * Room type converters that turn ReportEntity's Fragment and AiResult lists into JSON text and
 * back, using one shared Gson.
 */
package com.evvelor.lpble.data.local

import androidx.room.TypeConverter
import com.evvelor.lpble.data.entity.ReportEntity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Stores the report's lists as JSON text.
 */
class LocalTypeConverter {
    private val gson = Gson()

    @TypeConverter
    fun json2FragmentEntity(json: String?): List<ReportEntity.Fragment> {
        // A null or empty column gives an empty list rather than null.
        if (json.isNullOrEmpty()) return ArrayList()
        // The anonymous TypeToken keeps the element type, so Gson builds Fragment objects instead
        // of generic maps.
        return gson.fromJson(json, object : TypeToken<List<ReportEntity.Fragment>>() {}.type)
    }

    @TypeConverter
    fun fragmentEntity2Json(list: List<ReportEntity.Fragment>): String = gson.toJson(list)

    @TypeConverter
    fun json2AiResultEntity(json: String?): List<ReportEntity.AiResult> {
        if (json.isNullOrEmpty()) return ArrayList()
        return gson.fromJson(json, object : TypeToken<List<ReportEntity.AiResult>>() {}.type)
    }

    @TypeConverter
    fun aiResultEntity2Json(list: List<ReportEntity.AiResult>): String = gson.toJson(list)
}
