package app.dravivia.nflcalendar;

import android.content.Context;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtilLight;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/** The test device's Google Play services: present and current, unless a test sets another state. */
@Implements(GooglePlayServicesUtilLight.class)
public class ShadowGooglePlayServices {
    public static int state = ConnectionResult.SUCCESS;

    @Implementation
    protected static int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
        return state;
    }

    @Resetter
    public static void reset() {
        state = ConnectionResult.SUCCESS;
    }
}
