// Stand-in for Lottie's LottieComposition: the parsed animation JSON.
package com.airbnb.lottie

import org.json.JSONObject

class LottieComposition(val json: JSONObject)
