// Stand-in for SafeDK's CreativeInfoManager: hands the stream back untouched.
package com.safedk.android.analytics.brandsafety.creatives

import java.io.FileOutputStream

object CreativeInfoManager {
    @JvmStatic
    fun a(sdkPackage: String, path: String, stream: FileOutputStream) = stream
}
