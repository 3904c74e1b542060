/*
 * Signs a request in place: both maps get the current millisecond time as hts, the sorted and
 * URL-decoded parameters plus the secret are hashed with SHA-1, and the lowercase hex digest is
 * stored as hid in paramsToAdd.
 */
package app.crypto

import app.text.AsciiFilter
import java.net.URLDecoder
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.TreeMap

object RequestSigner {

    fun sign(paramsToHash: MutableMap<String, String>, paramsToAdd: MutableMap<String, String>, secret: String) {
        val sb = StringBuilder()
        val hts = System.currentTimeMillis().toString()
        paramsToHash["hts"] = hts
        paramsToAdd["hts"] = hts
        val treeMap = TreeMap(paramsToHash)
        for (key in treeMap.keys) {
            // TreeMap yields keys in natural String order and hid, uid and did are skipped, so
            // params b=2, a=1 build a=1&b=2& before the secret.
            if (key != "hid" && key != "uid" && key != "did") {
                val value = URLDecoder.decode(treeMap[key], "UTF-8")
                sb.append(key)
                sb.append("=")
                sb.append(value)
                sb.append("&")
            }
        }
        sb.append(secret)

        // Replace every non-ASCII character with "0" before hashing
        var asciiStr = sb.toString()
        var cnt = 0
        var end = asciiStr.length - 1
        while (cnt <= end) {
            val cStr = asciiStr[cnt].toString()
            val m = AsciiFilter.asciiPattern.matcher(cStr)
            if (!m.find()) {
                // Swapping one char for one char keeps sb and asciiStr the same length, so cnt
                // indexes both.
                sb.replace(cnt, cnt + 1, "0")
            }
            cnt++
        }
        asciiStr = sb.toString()
        val hashAlgorithm = try {
            MessageDigest.getInstance("SHA-1")
        } catch (e: NoSuchAlgorithmException) {
            paramsToAdd["hid"] = ""
            return
        }
        val bytes = asciiStr.toByteArray(Charsets.ISO_8859_1)
        hashAlgorithm.update(bytes, 0, bytes.size)
        val byteData: ByteArray = hashAlgorithm.digest()
        // Each digest byte becomes two hex digits, so 20 SHA-1 bytes give a 40-character hid.
        val hid = byteData.joinToString("") { "%02x".format(it) }
        paramsToAdd["hid"] = hid
    }


}
