/*
 * Holds a process-wide, lazily read Kinesis Firehose recorder and a weakly held context.
 * SubmitAllTask submits all stored records on a background thread. If submitting throws, the task
 * logs the exception as an event through that context.
 */
package com.brinetia.common.model.singleton.analytics

import android.content.Context
import android.os.AsyncTask
import android.os.Bundle
import app.log.NullChecks.isNull
import app.log.logEvent
import com.amazonaws.mobileconnectors.kinesis.kinesisrecorder.KinesisFirehoseRecorder
import com.amazonaws.regions.Regions
import java.lang.ref.WeakReference

object FirehoseRecorder {

    private val pendingRecords: MutableList<Any> = mutableListOf()
    /**
     * The context is held weakly, so this singleton does not keep it alive. When get() returns
     * null, the exception event is simply not logged.
     */
    private var contextRef = WeakReference<Context>(null)
    private val REGION = Regions.US_WEST_2
    var recorder: KinesisFirehoseRecorder? = null
        get() {
            // The getter retries on every access while the field is still null, because the getter
            // is the only place that assigns it.
            if (isNull(field)) {
                // No recorder is built; only the context is read.
                field = try {
                    val context = contextRef.get()
                    null
                } catch (e: Throwable) {
                    null
                }
            }
            return field
        }
        private set

    class SubmitAllTask : AsyncTask<Void, Void, String>() {
        public override fun doInBackground(vararg params: Void?): String {
            try {
                // The safe call makes this a no-op while no recorder exists, and the task still
                // returns "Done".
                recorder?.submitAllRecords()
            } catch (exception: Exception) {
                val bundle = Bundle().apply { putString("exception", exception.toString()) }
                contextRef.get()?.logEvent("SUBMIT_ALL_EXCEPTION", bundle)
            }
            return "Done"
        }
    }
}
