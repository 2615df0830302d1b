package com.welvedor.shizukuhost.adb.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReadyGateTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> calls = new ArrayList<>();

    private Unit record(String call) {
        calls.add(call);
        return Unit.INSTANCE;
    }

    @Test
    public void eachGateAnswersOnceWithReadyOrTimeout() {
        // no Wi-Fi here: the gate times out, once
        new WifiReadyGate(app, 1000, () -> record("wifi timeout"), () -> record("wifi ready")).start();
        // wireless debugging comes on while the gate waits
        new AdbWifiGate(app, 5000, () -> record("adb timeout"), () -> record("adb ready")).start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Settings.Global.putInt(app.getContentResolver(), "adb_wifi_enabled", 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(List.of("adb ready", "wifi timeout"), calls);
    }
}
