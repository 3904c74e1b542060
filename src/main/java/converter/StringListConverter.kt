package converter

import androidx.room.TypeConverter
import com.google.gson.Gson

/**
 * Stores a List<String> as JSON text, e.g. ["a","b"].
 */
class StringListConverter {
    @TypeConverter
    fun fromList(list: List<String>?): String? = Gson().toJson(list)

    @TypeConverter
    fun toList(json: String?): List<String>? = Gson().fromJson(json, StringListTypeToken().type)
}
