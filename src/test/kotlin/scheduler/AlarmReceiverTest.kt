/*
 * Sends alarm intents with several alarm_type extras and captures what AsyncTask submits through
 * Robolectric's paused AsyncTask shadow.
 */
package scheduler

import android.content.Intent
import com.brinetia.common.scheduler.receiver.notification.AlarmReceiver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowPausedAsyncTask
import java.util.concurrent.FutureTask
import java.util.concurrent.RejectedExecutionException

@RunWith(RobolectricTestRunner::class)
class AlarmReceiverTest {
    private fun receive(vararg type: Int) = type.forEach {
        AlarmReceiver().onReceive(RuntimeEnvironment.getApplication(), Intent().putExtra("alarm_type", it))
    }

    @After
    fun tearDown() = ShadowPausedAsyncTask.reset()

    @Test
    fun onlyAlarmTypeOneSubmitsAndAFailedScheduleIsCaught() {
        val tasks = mutableListOf<Runnable>()
        // Runs each submission inline, so its FutureTask is done when get is called; of types 0, 2
        // and 1, only one submits, with result Done.
        ShadowPausedAsyncTask.overrideExecutor { tasks += it; it.run() }
        receive(0, 2, 1)
        assertEquals(listOf("Done"), tasks.map { (it as FutureTask<*>).get() })
        ShadowPausedAsyncTask.overrideExecutor { throw RejectedExecutionException("full") }
        // With an executor that rejects, the test passes only if onReceive catches the failure
        // instead of throwing.
        receive(1)
    }
}
