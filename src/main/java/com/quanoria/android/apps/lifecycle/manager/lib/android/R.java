package com.quanoria.android.apps.lifecycle.manager.lib.android;

public final class R {
    private R() {}
}
