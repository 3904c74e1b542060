package app.network

interface RequestParamSource {
    val apiKey: String
    fun addParams(originalParams: Map<String, String>, paramsToAdd: Map<String, String>)
}
