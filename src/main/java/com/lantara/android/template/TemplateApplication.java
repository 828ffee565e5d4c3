/*
 * Sets up push once per process start, handing LegacyPushUtils this app, its notification factory
 * and whether the build is debuggable.
 */
package com.lantara.android.template;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.lantara.android.template.utils.LegacyPushUtils;

public class TemplateApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // A debuggable build uses the development push configuration.
        boolean isDevelopment = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        // Runs in Application.onCreate, so push is set up before any activity starts.
        LegacyPushUtils.initialize(this, new TemplateNotificationFactory(this), isDevelopment);
    }
}
