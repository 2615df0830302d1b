package com.dornetro.v2;

import com.facebook.react.bridge.ReactApplicationContext;

/**
 * The React application context, set by ShizukuModule and read by the Shizuku parts.
 */
public final class App {
    public static ReactApplicationContext sApp;

    private App() {
    }

    public static ReactApplicationContext get() {
        return sApp;
    }
}
