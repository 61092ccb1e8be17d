package com.quanoria.android.apps.firebase.manager.lib.android;

public final class R {
    private R() {}
}
