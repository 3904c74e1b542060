/*
 * Subclassing TypeToken keeps List<String> visible to Gson at runtime despite type erasure.
 */
package converter

import com.google.gson.reflect.TypeToken

class StringListTypeToken : TypeToken<List<String>>()
