/*
 * Named analytics event whose params JSON object subclasses fill during construction.
 */
package analytics

import org.json.JSONObject

open class Event(
    val name: String,
    var params: JSONObject = JSONObject()
)
