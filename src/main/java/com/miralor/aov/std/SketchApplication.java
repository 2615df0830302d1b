package com.miralor.aov.std;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import unnamed.StringDecoder;

/**
 * Entry point for the application. Installs a global crash handler that
 * opens DebugActivity with the stack trace and kills the crashed process.
 */
public class SketchApplication extends Application {

    /** Reference to the system's default exception handler for crashes */
    private Thread.UncaughtExceptionHandler defaultHandler;

    /** Application context holder for static access throughout the app */
    private static Context appContext;

    @Override
    public void onCreate() {
        // Initialize the application (this runs before any activity)
        appContext = getApplicationContext();

        // Store the original crash handler
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

        // Set our own crash handler that opens the debug screen
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable exception) {
                // Prepare an intent to open the debug activity
                Intent restartIntent = new Intent(getApplicationContext(), DebugActivity.class);
                restartIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

                // Pass the crash stack trace to help with debugging
                restartIntent.putExtra(StringDecoder.decode(""), Log.getStackTraceString(exception));

                // Create a pending intent to launch the debug activity
                PendingIntent pendingIntent = PendingIntent.getActivity(
                        getApplicationContext(),
                        11111,
                        restartIntent,
                        PendingIntent.FLAG_ONE_SHOT
                );

                // Schedule the debug activity to be launched
                AlarmManager alarm = (AlarmManager) SketchApplication.this.getSystemService(StringDecoder.decode(""));
                alarm.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, 1000, pendingIntent);

                // Kill the crashed process
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);

                // Pass the crash on to the previous handler (not reached after System.exit)
                defaultHandler.uncaughtException(thread, exception);
            }
        });

        super.onCreate();
    }
}
