/*
 * Reacts to alarm broadcasts. For alarm type 1 it starts the Firehose submit-all task. If starting
 * the task throws, it logs the type, the message and a Base64 stack trace as an event.
 */
package com.brinetia.common.scheduler.receiver.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Base64
import app.log.logEvent
import com.brinetia.common.model.singleton.analytics.FirehoseRecorder

open class AlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // A missing extra yields -1, so only intents carrying type 1 do any work and all others
        // are ignored.
        val type = intent.getIntExtra("alarm_type", -1)

        if (type == 1) {
            try {
                // A new task is created for each broadcast because an AsyncTask instance can be
                // executed only once. The task catches upload exceptions itself, so this catch
                // covers a failure to start it.
                FirehoseRecorder.SubmitAllTask().execute()
            } catch (exception: Exception) {
                val bundle = Bundle()
                bundle.putInt("TYPE", type)
                bundle.putString("MESSAGE", exception.message)
                // NO_WRAP keeps the encoded trace free of line breaks, so it fits in one string
                // parameter.
                val encodedStackTrace = Base64.encodeToString(
                    exception.stackTraceToString().toByteArray(),
                    Base64.NO_WRAP
                )
                bundle.putString("STACK_TRACE", encodedStackTrace)
                context.logEvent("ON_RECEIVE_ERROR", bundle)
            }
        }
    }

    companion object {

        private val apiLevel = Build.VERSION.SDK_INT
    }
}
