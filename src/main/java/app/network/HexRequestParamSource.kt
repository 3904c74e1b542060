package app.network

/*
Supplies the validator key and adds the version and host app parameters to requests.
 */

class HexRequestParamSource(val hostPid: String): RequestParamSource {
    /**
     * The key is sent as a literal placeholder value and is returned unchanged by getApiKey.
     */
    val validatorKey = "YOUR_VALIDATOR_KEY"

    /**
     * Every read returns validatorKey.
     */
    override val apiKey: String get() {
        return validatorKey
    }

    /**
     * Both maps are changed in place, and any existing version or hostApp entries are overwritten.
     */
    override fun addParams(
        originalParams: MutableMap<String, String>,
        paramsToAdd: MutableMap<String, String>
    ) {
        // The same version and hostApp entries go into both maps, so each map carries them on its
        // own.
        originalParams["version"] = "1"
        paramsToAdd["version"] = "1"
        // hostApp is the hostPid given at construction.
        originalParams["hostApp"] = hostPid
        paramsToAdd["hostApp"] = hostPid
    }
}
