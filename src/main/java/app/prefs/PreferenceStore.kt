/*
 * Wraps a Preferences DataStore named after the current process, with suspend read and write
 * functions plus blocking helpers for strings, ints and booleans. The blocking helpers run the
 * suspend functions under runBlocking, so the calling thread waits until the work on the IO
 * dispatcher finishes. Reads take the first snapshot of the data flow and return the given default
 * when the key is absent or an IOException is raised, logging the latter as
 * DATA_STORE_ERROR_RUNTIME.
 */
package app.prefs

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Bundle
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.preferencesDataStore
import app.log.logEvent
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

@SuppressLint("PrivateApi")
object PreferenceStore {
    // プロセス名取得はAndroidバージョンに応じた処理が必要（Preferences DataStore名をプロセス別に分離するため）
    private fun currentProcessName(): String {
        // Before API 28 the name is read reflectively from ActivityThread; from 28 on
        // Application.getProcessName is used, with an empty name when it returns null.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            Class.forName("android.app.ActivityThread")
                .getDeclaredMethod("currentProcessName")
                .invoke(null) as String
        } else {
            Application.getProcessName() ?: ""
        }
    }

    // Preferences DataStore
    private val Context.dataStore by preferencesDataStore(name = currentProcessName())

    // PreferenceStore Getter
    private fun <T> getBlocking(context: Context, preferenceKey: Preferences.Key<T>, defaultValue: T): T {
        return runBlocking {
            readSuspend(context, preferenceKey, defaultValue)
        }
    }

    // PreferenceStore Geterを非同期で設定
    suspend fun <T> readSuspend(context: Context, preferenceKey: Preferences.Key<T>, defaultValue: T): T {
        return withContext(Dispatchers.IO) {
            try {
                val preferences = context.dataStore.data.first()
                preferences[preferenceKey] ?: defaultValue
            } catch (e: IOException) {
                context.logEvent("DATA_STORE_ERROR_RUNTIME", Bundle().apply { putString("message", e.message) })
                defaultValue
            }
        }
    }

    // PreferenceStore　Setter
    suspend fun <T> writeSuspend(context: Context, preferenceKey: Preferences.Key<T>, value: T) {
        withContext(Dispatchers.IO) {
            // Unlike reads, this does not catch exceptions, so a failed edit propagates to the
            // caller.
            context.dataStore.edit { preferences -> preferences[preferenceKey] = value }
        }
    }

    // データ保存用のヘルパー関数 StringのSetter
    fun putString(context: Context, key: String, string: String) {
        val preferenceKey = stringPreferencesKey(key)
        // runBlocking内で値の保存処理を呼び出す
        runBlocking {
            // The surrounding runBlocking holds the caller until the write completes, so calling
            // this on the main thread stalls it for the disk write.
            writeSuspend(context, preferenceKey, string)
        }
    }


    // データ取得用のヘルパー関数 StringのGetter
    fun getStringOrDefault(context: Context, key: String, defaultValue: String): String {
        val preferenceKey = stringPreferencesKey(key)
        return getBlocking(context, preferenceKey, defaultValue)
    }


    // データ取得用のヘルパー関数 StringのGetter
    fun getString(context: Context, key: String): String? {
        // A sentinel default: when nothing is stored, or the stored string equals it, getString
        // returns null.
        val defaultValue = "no_value_stored値が保存されていません"
        val preferenceKey = stringPreferencesKey(key)
        val value = getBlocking(context, preferenceKey, defaultValue)
        return if (value == defaultValue) null else value
    }

    fun getInt(context: Context, key: String, defaultValue: Int): Int {
        val preferenceKey = intPreferencesKey(key)
        return getBlocking(context, preferenceKey, defaultValue)
    }

    fun getBoolean(context: Context, key: String, defaultValue: Boolean = false): Boolean {
        val preferenceKey = booleanPreferencesKey(key)
        return getBlocking(context, preferenceKey, defaultValue)
    }


}
