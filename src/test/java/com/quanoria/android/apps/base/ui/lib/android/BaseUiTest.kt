/*
 * Robolectric tests that drive the base UI library over the app's main activity. The first test
 * adds a view-model fragment and checks that it reloads once and logs its screen view. It then
 * shows confirm, edit-text and error dialogs and reads their results through callbacks registered
 * on that fragment. Last, it times the view model's delayed loader on the main looper's clock. The
 * second test runs permission requests through a handler made by a fragment and one made by an
 * activity, answering the system request itself. Every step follows the same pattern: act, then
 * wait through Screen.waitFor so posted work runs before the asserts.
 */
package com.quanoria.android.apps.base.ui.lib.android

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.test.core.app.ApplicationProvider
import app.dravivia.nflcalendar.AppRunner
import app.dravivia.nflcalendar.Screen
import app.dravivia.nflcalendar.controller.activity.MainActivity
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.quanoria.android.apps.base.ui.lib.android.dialog.BaseDialog
import com.quanoria.android.apps.base.ui.lib.android.dialog.ConfirmDialog
import com.quanoria.android.apps.base.ui.lib.android.dialog.EditTextDialog
import com.quanoria.android.apps.base.ui.lib.android.fragment.BaseFragmentViewModel
import com.quanoria.android.apps.base.ui.lib.android.fragment.BaseViewModel
import com.quanoria.android.apps.base.ui.lib.android.permission.PermissionDialog
import com.quanoria.android.apps.base.ui.lib.android.permission.PermissionHandler
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * Both permission tests use this data. The asserts at 170 and 182 show that the second string
 * appears in the denial dialog and the third in the rationale dialog.
 */
private val camera = PermissionHandler.PermissionData(listOf(Manifest.permission.CAMERA), "Scanning needs the camera.", "The camera scans tickets.")

/** The base dialogs, permission handlers, base fragment and view model, over the app's main screen. */
@RunWith(AppRunner::class)
@Config(qualifiers = "w411dp-h820dp-xhdpi")
class BaseUiTest {
    // Application context whose shadow grants permissions in both tests.
    private val app = ApplicationProvider.getApplicationContext<Application>()

    // Polls Screen.waitFor with a limit of 5 until find returns a DialogFragment whose dialog is a
    // showing AlertDialog, then returns that dialog. The assert fails the test if it never
    // appears.
    private fun shown(activity: FragmentActivity, find: () -> Fragment?): AlertDialog {
        // This is a lambda, so the fragment is looked up again on each poll. A fragment added
        // after the show call returns, or a dialog that is not an AlertDialog, yields null instead
        // of throwing.
        val dialog = { (find() as? DialogFragment)?.dialog as? AlertDialog }
        assertTrue(Screen.waitFor(5) { dialog()?.isShowing == true })
        return dialog()!!
    }

    // Finds the dialog by the tag it was shown under, such as "delete" or "SimpleDialog".
    private fun shown(activity: FragmentActivity, tag: String) = shown(activity) { activity.supportFragmentManager.findFragmentByTag(tag) }

    // Reads the texts under the dialog's decor view, which covers the title, message and button
    // labels.
    private fun AlertDialog.texts() = Screen.texts(window!!.decorView)

    private fun AlertDialog.press(which: Int) {
        getButton(which).performClick()
        // The condition is never true, so the whole wait runs. This lets the click's callbacks and
        // the dismissal finish before the caller asserts.
        Screen.waitFor(1) { false }
    }

    /** The system's answer to the last permission request. */
    private fun answer(activity: Activity, granted: Boolean) {
        // Lets the handler's request reach the activity shadow before lastRequestedPermission is
        // read.
        Screen.waitFor(1) { false }
        val request = shadowOf(activity).lastRequestedPermission
        // Granting on the application shadow as well lets later permission checks, such as
        // hasPermission at 187, see the grant.
        if (granted) shadowOf(app).grantPermissions(*request.requestedPermissions)
        // Per-permission results are 0 and -1, the values of PackageManager.PERMISSION_GRANTED and
        // PERMISSION_DENIED.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { if (granted) 0 else -1 })
        // Gives the suspended askForPermissionIfNeeded caller time to resume and store its answer.
        Screen.waitFor(1) { false }
    }

    // Counts reloadData calls. fail emits into mErrorMessage, which the test expects to surface as
    // a "SimpleDialog" titled "Failure".
    class TeamsModel : BaseViewModel() {
        var reloads = 0
        override fun reloadData() { reloads++ }
        fun fail(message: String) = mEmit(mErrorMessage, message)
    }

    // A minimal base fragment with a bare View, no menu and the key "Teams", which the test
    // expects logged as the screen name "MTeams".
    class TeamsScreen : BaseFragmentViewModel<TeamsModel>() {
        val model = TeamsModel()
        override fun getViewModel() = model
        override val menuResId: Int? = null
        override fun getKey() = "Teams"
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View = View(requireContext())
    }

    /** A screen that, as callers do, makes its permission handler when it is created. */
    class CameraScreen : Fragment() {
        lateinit var handler: PermissionHandler
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // The handler is made in onCreate, before the fragment starts. The activity handler at
            // 177 is likewise made between create and start.
            handler = PermissionHandler.create(this, camera)
        }
    }

    @Test
    fun dialogsReportToTheAskingScreenAndBaseScreensLoadWithADelayedLoader() {
        // Granted up front, so the main activity finds the notification permission already held
        // when it sets up.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = main.get()
        val host = TeamsScreen()
        activity.supportFragmentManager.beginTransaction().add(host, "host").commitNow()
        Screen.waitFor(1) { false }
        // Adding the fragment and waiting once produces exactly one reloadData call.
        assertEquals(1, host.model.reloads)
        // The screen view is logged under the fragment's key with "M" in front.
        assertEquals("MTeams", Firebase.analytics.loggedEvents.last { it.name == "screen_view" }.params!!.getString("screen_name"))

        var confirmed: Pair<BaseDialog.Action, Int>? = null
        // The listener is registered before show. Its callback gets the action and the
        // additional-args bundle, so the game number 7 given at 116 comes back paired with the
        // Negative action.
        ConfirmDialog.register(host, "delete") { action, args -> confirmed = action to args.getInt("game") }
        ConfirmDialog.show(host, "delete", "Delete reminder?", "Its alert goes too.", "Delete", "Keep", additionalArgs = bundleOf("game" to 7))
        val confirm = shown(activity, "delete")
        assertTrue(confirm.texts().containsAll(listOf("Delete reminder?", "Its alert goes too.", "Delete", "Keep")))
        confirm.press(BUTTON_NEGATIVE)
        assertEquals(BaseDialog.Action.Negative to 7, confirmed)

        val names = mutableListOf<String?>()
        EditTextDialog.register(host, "rename") { text, _ -> names += text }
        // Three rounds follow. Cancelling reports nothing. Confirming "  Bears " reports the
        // trimmed "Bears". Confirming only spaces reports null. That leaves names as ["Bears",
        // null].
        EditTextDialog.show(host, "rename", "Team name", "Name", initialText = "  Bears ")
        shown(activity, "rename").press(BUTTON_NEGATIVE) // cancelled: nothing reported
        EditTextDialog.show(host, "rename", "Team name", "Name", initialText = "  Bears ")
        shown(activity, "rename").press(BUTTON_POSITIVE)
        EditTextDialog.show(host, "rename", "Team name", "Name", initialText = "Bears")
        // Replaces the field's text with spaces before pressing OK.
        shown(activity, "rename").apply { findViewById<EditText>(R.id.editText)!!.setText("   ") }.press(BUTTON_POSITIVE)
        assertEquals(listOf("Bears", null), names)

        // The fragment shows an error emitted by its model as a dialog tagged "SimpleDialog". The
        // check at 136 shows the dialog fragment is removed once OK is pressed.
        host.model.fail("No connection")
        val error = shown(activity, "SimpleDialog")
        assertTrue(error.texts().containsAll(listOf("Failure", "No connection", "OK")))
        error.press(BUTTON_POSITIVE)
        assertNull(activity.supportFragmentManager.findFragmentByTag("SimpleDialog"))

        // A view model's loader shows only for work that lasts over 200 ms.
        val looper = shadowOf(android.os.Looper.getMainLooper())
        val model = object : BaseViewModel() {}
        // Trace for 100 ms of work. currentlyLoading is true at once, but loading is still false
        // at 50 ms. By 250 ms the work has ended before the 200 ms threshold, so both flags are
        // false.
        model.launchWithLoader { delay(100) }
        assertTrue(model.currentlyLoading)
        looper.idleFor(Duration.ofMillis(50))
        assertFalse(model.loading.value)
        looper.idleFor(Duration.ofMillis(200))
        assertFalse(model.currentlyLoading || model.loading.value)
        // Trace for 1000 ms of work. loading is true by 300 ms and false again at 1300 ms.
        model.launchWithLoader { delay(1000) }
        looper.idleFor(Duration.ofMillis(300))
        assertTrue(model.loading.value)
        looper.idleFor(Duration.ofMillis(1000))
        assertFalse(model.loading.value)
        // Work that times out still takes the loader down.
        model.launchWithLoader { withTimeout(300) { delay(1000) } }
        // By 600 ms the 300 ms timeout has thrown inside the launched block, and both flags are
        // down anyway.
        looper.idleFor(Duration.ofMillis(600))
        assertFalse(model.currentlyLoading || model.loading.value)
        main.pause().stop().destroy()
    }

    @Test
    fun permissionHandlersAskTheSystemAfterAnyRationaleAndTellADenial() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val first = Robolectric.buildActivity(MainActivity::class.java).setup()
        val fragment = CameraScreen()
        first.get().supportFragmentManager.beginTransaction().add(fragment, "host").commitNow()
        var granted: Boolean? = null
        // Asks from the activity's lifecycleScope. granted stays null until the handler resumes
        // with its answer.
        first.get().lifecycleScope.launch { granted = fragment.handler.askForPermissionIfNeeded() }
        // No rationale flag is set yet, so the request reaches the system with no dialog first.
        // The denial returns false and shows a "SimpleDialog" containing the denial text.
        answer(first.get(), granted = false)
        assertEquals(false, granted)
        val denial = shown(first.get(), "SimpleDialog")
        assertTrue(denial.texts().contains("Scanning needs the camera."))
        denial.press(BUTTON_POSITIVE)
        first.pause().stop().destroy()

        // From here the system reports that a rationale should be shown for the camera. The
        // handler therefore shows a PermissionDialog before asking.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true)
        val controller = Robolectric.buildActivity(MainActivity::class.java).create()
        val activity = controller.get()
        val activityHandler = PermissionHandler.create(activity, camera)
        controller.start().resume().visible()
        granted = null
        activity.lifecycleScope.launch { granted = activityHandler.askForPermissionIfNeeded() }
        // The rationale dialog is found by its type, not by a tag.
        val rationale = shown(activity) { activity.supportFragmentManager.fragments.firstOrNull { it is PermissionDialog } }
        assertTrue(rationale.texts().containsAll(listOf("The camera scans tickets.", "Allow", "No, thanks")))
        rationale.press(BUTTON_POSITIVE)
        // Pressing Allow only passes the request on to the system. The ask stays unfinished until
        // answer replies.
        assertNull(granted)
        answer(activity, granted = true)
        assertEquals(true, granted)
        assertTrue(activityHandler.hasPermission)
        controller.pause().stop().destroy()
    }
}
