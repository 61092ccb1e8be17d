/*
 * Shows a ProgressDialog over the main activity, waits for it to be displayed, then checks its
 * window: the texts are "please wait" then "loading", in that order. The indeterminate bar is
 * visible and the determinate one is not. dismiss hides the dialog at once.
 */
package com.telviro.progressdialoglibrary

import android.view.View
import app.dravivia.nflcalendar.AppRunner
import app.dravivia.nflcalendar.Screen
import app.dravivia.nflcalendar.controller.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

/** The progress dialog shows its layout (through its binding) over a screen of the app until dismissed. */
@RunWith(AppRunner::class)
class ProgressDialogTest {

    @Test
    fun showsPleaseWaitWithASpinnerUntilDismissed() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        val dialog = ProgressDialog(activity)
        dialog.show()
        Screen.waitFor(1) { false }
        assertTrue(dialog.isShowing)
        val root = dialog.window!!.decorView
        // The list is ordered and complete, so an extra text or a swapped order fails the check.
        assertEquals(listOf(activity.getString(R.string.please_wait), activity.getString(R.string.loading)), Screen.texts(root))
        assertTrue(root.findViewById<View>(R.id.progressbar_indeterminate).isShown)
        // isShown is false if the view or any parent is not visible.
        assertFalse(root.findViewById<View>(R.id.progressbar_determinate).isShown)
        dialog.dismiss()
        assertFalse(dialog.isShowing)
        controller.pause().stop().destroy()
    }
}
