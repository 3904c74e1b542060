/*
 * Opens a stream through each fileOutputStreamCtor overload, one given a File and one a path
 * string. Each writes a word into a fresh temporary file, and the test reads both back, expecting
 * each word in its own file.
 */
package safedk

import com.safedk.android.internal.partials.MixpanelFilesBridge
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MixpanelFilesBridgeTest {
    @get:Rule
    val dir = TemporaryFolder()

    @Test
    fun bothConstructorsWriteIntoTheFile() {
        val byFile = dir.newFile("a")
        val byPath = dir.newFile("b")
        MixpanelFilesBridge.fileOutputStreamCtor(byFile).use { it.write("one".toByteArray()) }
        MixpanelFilesBridge.fileOutputStreamCtor(byPath.path).use { it.write("two".toByteArray()) }
        assertEquals("one two", "${byFile.readText()} ${byPath.readText()}")
    }
}
