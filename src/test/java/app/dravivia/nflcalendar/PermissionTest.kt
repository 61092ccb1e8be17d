/*
 * Checks when MainActivity asks for the notification permission on resume. It launches the
 * activity three times: with the permission neither granted nor due a rationale, then due a
 * rationale, then granted. Only the first launch may request it, with the request code the test
 * expects. The rationale flag stays set on the shadow package manager across launches, so it is
 * cleared before the third one.
 */
package app.dravivia.nflcalendar

import android.Manifest
import app.dravivia.nflcalendar.controller.activity.MainActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The notification permission is asked on resume (API 33+), unless granted or a rationale is due. */
@RunWith(AppRunner::class)
class PermissionTest {

    @Test
    fun notificationPermissionAskedOnResume() {
        // setup() runs through resume, so this reads the request made on resume.
        val asked = shadowOf(Robolectric.buildActivity(MainActivity::class.java).setup().get()).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.POST_NOTIFICATIONS), asked.requestedPermissions)
        assertEquals(156448, asked.requestCode)

        shadowOf(app().packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS, true)
        // With a rationale due, no request is made at all.
        assertNull(shadowOf(Robolectric.buildActivity(MainActivity::class.java).setup().get()).lastRequestedPermission)

        shadowOf(app()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // The rationale flag is cleared, so only the grant can explain why no request follows.
        shadowOf(app().packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS, false)
        assertNull(shadowOf(Robolectric.buildActivity(MainActivity::class.java).setup().get()).lastRequestedPermission)
    }
}
