/*
 * Shared base for screen view models: subclasses send one-shot messages and intents through mEmit
 * and wrap work in launchWithLoader, while the UI collects the read-only flows. Loading goes
 * through a DelayedBoolChanger, so the loading flow changes only 200 ms after the first
 * overlapping task starts or the last one ends, and a task shorter than that never shows the
 * loader.
 */
package com.quanoria.android.apps.base.ui.lib.android.fragment

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CoroutineScope

/**
 * Base view model exposing the common UI flows: finish requests, loading state,
 * error/success/info messages and intents to send.
 * */
public abstract class BaseViewModel : ViewModel() {

    protected val mShouldFinish = MutableStateFlow(false)
    private val mLoading = MutableStateFlow(false)
    protected val mErrorMessage = MutableSharedFlow<String>()
    protected val mSuccessMessage = MutableSharedFlow<String>()
    protected val mInfoMessage = MutableSharedFlow<String>()
    protected val mIntentToSend = MutableSharedFlow<Intent>()

    val shouldFinish: StateFlow<Boolean> = mShouldFinish
    val loading: StateFlow<Boolean> = mLoading
    val errorMessage: SharedFlow<String> = mErrorMessage.asSharedFlow()
    val successMessage: SharedFlow<String> = mSuccessMessage.asSharedFlow()
    val infoMessage: SharedFlow<String> = mInfoMessage.asSharedFlow()
    val intentToSend: SharedFlow<Intent> = mIntentToSend.asSharedFlow()

    // Loading is backed by the mutable flow, so the changer can update it directly.
    private val delayedValueChanger = DelayedBoolChanger(
        scope = viewModelScope,
        delay = 200.toDuration(DurationUnit.MILLISECONDS),
        flow = mLoading
    )

    /**
     * Reads the task counter directly, so it turns true as soon as a task starts, before the
     * delayed loading flow does.
     */
    val currentlyLoading: Boolean
        get() = delayedValueChanger.currentValue

    open fun onStart() {

    }

    open fun onStop() {

    }

    open fun updateArguments(bundle: Bundle) {

    }

    open fun reloadData() {

    }

    open fun registerListeners() {

    }

    open fun unregisterListeners() {

    }

    /**
     * The finally block lowers the count even when block throws or the coroutine is cancelled, so
     * loading cannot stay stuck at true; two overlapping calls keep it true until both end.
     */
    fun launchWithLoader(block: suspend CoroutineScope.() -> Unit) {
        viewModelScope.launch {
            delayedValueChanger.change(true)
            try {
                block(this)
            } finally {
                delayedValueChanger.change(false)
            }
        }
    }


    /**
     * Launches a coroutine so non-suspending code can emit; with default settings, a value sent
     * while nothing collects is dropped.
     */
    protected fun <T> mEmit(flow: MutableSharedFlow<T>, value: T) {
        viewModelScope.launch {
            flow.emit(value)
        }
    }

}
