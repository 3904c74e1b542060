/*
 * Builds an event whose params carry an error's code, domain and message.
 */
package analytics

import app.result.Result

class ErrorEvent(name: String, error: Result.Error) : Event(name) {
    init {
        params.put("code", error.code)
        params.put("domain", error.domain)
        params.put("message", error.message)
    }
}
