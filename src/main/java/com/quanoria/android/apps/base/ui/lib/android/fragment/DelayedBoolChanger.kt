/*
 * Counts nested true/false requests and writes the flow only after a delay, and only when the
 * count moves between zero and one.
 */
package com.quanoria.android.apps.base.ui.lib.android.fragment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlin.time.Duration

public class DelayedBoolChanger(
    private val scope: CoroutineScope,
    private val delay: Duration,
    private val flow: MutableStateFlow<Boolean>,
) {

    private var counter = 0
    private var job: Job? = null

    /**
     * Cancels any pending write first, so a quick 0→1→0 ends in a single write of false after the
     * delay.
     */
    private fun scheduleJob(value: Boolean) {
        if (job?.isActive == true) {
            job?.cancel()
        }
        job = scope.launch {
            delay(delay.inWholeMilliseconds)
            flow.value = value
        }
    }

    fun change(value: Boolean) {
        val previousCounter = counter
        counter += if (value) +1 else -1

        // Only the zero/one edges schedule a write; going 1→2 or 2→1 leaves the flow as it is.
        if (previousCounter == 0 && counter == 1)
            scheduleJob(true)
        else if (previousCounter == 1 && counter == 0)
            scheduleJob(false)
    }

    val currentValue: Boolean get() = counter > 0

}
