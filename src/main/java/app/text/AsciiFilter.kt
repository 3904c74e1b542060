/*
 * Holds a compiled pattern matching one ASCII character, code 0 to 127.
 */
package app.text

import java.util.regex.Pattern

object AsciiFilter {
    val asciiPattern: Pattern = Pattern.compile("\\p{ASCII}")
}
