// Stand-in for the Android preferencesDataStore delegate, on the served preferences core: a file
// under filesDir/datastore, one DataStore per file per process.
package androidx.datastore.preferences

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlin.properties.ReadOnlyProperty

private val stores = ConcurrentHashMap<File, DataStore<Preferences>>()

fun preferencesDataStore(name: String): ReadOnlyProperty<Context, DataStore<Preferences>> =
    ReadOnlyProperty { context, _ ->
        val file = File(context.applicationContext.filesDir, "datastore/$name.preferences_pb").absoluteFile
        // Each file gets one shared store, where the library throws once a second store is active
        // for the same file.
        stores.computeIfAbsent(file) { PreferenceDataStoreFactory.create { file } }
    }
