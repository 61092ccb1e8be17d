/*
 * Decides per key whether a rate-limited action may run now, keeping its state in
 * SharedPreferences. update counts the call, then checks three optional conditions: enough calls
 * for this key, enough time since this key last fired, and enough time since any counter on the
 * same preferences fired. When all pass, the count and both timestamps are reset.
 */
package com.quanoria.android.apps.lifecycle.manager.lib.android

import android.content.SharedPreferences
import kotlin.time.Duration
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant

internal class CounterImpl(
    private val sharedPreferences: SharedPreferences,
    key: String,
    private val minTime: Duration?,
    private val minNumberOfCalls: Int?,
    private val sharedMinTime: Duration?
) : LifecycleManager.Counter {

    /**
     * A zero count or duration is accepted; only negative values are rejected.
     */
    init {
        if (minTime?.isNegative() == true) throw IllegalArgumentException("minTime has to be positive")
        if (minNumberOfCalls != null && minNumberOfCalls < 0) throw IllegalArgumentException("minNumberOfCalls has to be positive")
        if (sharedMinTime?.isNegative() == true) throw IllegalArgumentException("sharedMinTime has to be positive")
    }

    private val lastTimeKey: String = "lastTime_$key"
    private val numberOfCallsKey: String = "numberOfCalls_$key"
    /**
     * This key does not depend on key, so every counter on the same preferences reads and resets
     * one common timestamp.
     */
    private val sharedLastTimeKey: String = "sharedLastTime"


    private fun checkNumberOfCalls() = minNumberOfCalls?.let { getNumberOfCalls() >= minNumberOfCalls } ?: true

    private fun getNumberOfCalls(): Int {
        return sharedPreferences.getInt(this.numberOfCallsKey, 0)
    }

    private fun checkTime(key: String, minTime: Duration?): Boolean {
        if (minTime == null) return true
        val lastTime = getLastTime(key)
        // With no stored timestamp yet, the check records now and fails, so the window starts at
        // the first update instead of passing at once.
        return if (lastTime == null) {
            this.setLastTimeToCurrent(key = key, commit = false)
            false
        } else {
            Clock.System.now() - lastTime > minTime
        }
    }

    private fun getLastTime(key: String): Instant? {
        // -1 marks a missing entry, and any value not above zero counts as absent.
        val lastTime = sharedPreferences.getLong(key, -1L)
        if (lastTime > 0) return Instant.fromEpochMilliseconds(lastTime)
        return null
    }

    private fun reset() {
        this.setNumberOfCalls(0)
        this.setLastTimeToCurrent(key = this.lastTimeKey, commit = false)
        this.setLastTimeToCurrent(key = this.sharedLastTimeKey, commit = true)
    }

    private fun setLastTimeToCurrent(key: String, commit: Boolean) {
        this.sharedPreferences.edit().also {
            val now = Clock.System.now()
            it.putLong(key, now.toEpochMilliseconds())
            if (commit) {
                it.commit()
            } else {
                it.apply()
            }
        }
    }

    private fun setNumberOfCalls(number: Int) {
        this.sharedPreferences.edit().also {
            it.putInt(this.numberOfCallsKey, number)
            it.apply()
        }
    }

    override fun update(): Boolean {
        // The count is raised before checking, so with minNumberOfCalls = 3 the third update since
        // the last reset already sees 3.
        this.setNumberOfCalls(getNumberOfCalls() + 1)
        val isTimeFine = checkTime(key = this.lastTimeKey, minTime = this.minTime)
        val isSharedMinTimeFine = checkTime(key = this.sharedLastTimeKey, minTime = this.sharedMinTime)
        val isMinCallNumberFine = checkNumberOfCalls()
        val resultIsTrue = isTimeFine && isMinCallNumberFine && isSharedMinTimeFine
        if (resultIsTrue) {
            reset()
        }
        return resultIsTrue
    }
}
