/*
 * Exercises AdbWifiModule and NoxAdbPairingService against a local Adbd with pairing code 123456
 * and, in one test, a ShizukuServer on the binder. The tests cover state stored in the
 * nox_shizuku_host preferences, and the intents for settings and the pairing service. They also
 * cover pairing and shell over adbd, and file and process calls once the server grants permission.
 * The last tests follow the service's status events from waiting for Wi-Fi, through pairing by
 * notification reply, to starting the server.
 */
package com.welvedor.shizukuhost;

import static host.ReactHost.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.RemoteInput;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.facebook.react.bridge.ReadableMap;
import com.welvedor.shizukuhost.adb.NoxAdbPairingService;

import java.nio.file.Files;

import host.ArgumentsShadow;
import host.ReactHost;
import host.ReactHost.Result;
import standin.Adbd;
import standin.ShizukuServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ArgumentsShadow.class)
public class AdbWifiTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ReactHost host = new ReactHost();
    private final AdbWifiModule module = host.module(AdbWifiModule.class);
    /**
     * Each test instance starts its own adbd. tearDown closes it together with any servers
     * ReactHost started, and then the host.
     */
    private final Adbd adbd = new Adbd("123456").start();

    @After
    public void tearDown() {
        ReactHost.endShizukuServers();
        adbd.close();
        host.destroy();
    }

    @Test
    public void stateIsStoredAndReset() {
        // With nothing stored, paired is false and status is absent rather than empty.
        ReadableMap state = (ReadableMap) call(module::getWifiAdbLastState).value;
        assertFalse(state.getBoolean("paired"));
        assertFalse(state.hasKey("status"));
        // These are the preference keys the module reads, and commit() writes them before the next
        // call reads them.
        app.getSharedPreferences("nox_shizuku_host", Context.MODE_PRIVATE).edit()
                .putBoolean("wifi_paired", true).putString("wifi_status", "paired").putString("wifi_output", "started").commit();
        state = (ReadableMap) call(module::getWifiAdbLastState).value;
        assertTrue(state.getBoolean("paired"));
        assertEquals("paired", state.getString("status"));
        assertEquals("=== Last server start output ===\nstarted", call(module::readServerDebugLog).value);
        assertEquals(true, call(module::resetWifiAdbState).value);
        assertFalse(((ReadableMap) call(module::getWifiAdbLastState).value).hasKey("status"));
        // The manager app is not installed in this environment, so the test expects false.
        assertEquals(false, call(module::isShizukuManagerInstalled).value);
    }

    @Test
    public void settingsAndServiceIntentsStart() {
        assertEquals(true, call(module::openWirelessDebuggingSettings).value);
        assertEquals(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        // The assistant's start and stop are service intents with actions start and stop, read in
        // order from the started-service queue.
        assertEquals(true, call(p -> module.startWifiAdbPairingAssistant(true, p)).value);
        assertEquals("start", shadowOf(app).getNextStartedService().getAction());
        assertEquals(true, call(module::stopWifiAdbPairingAssistant).value);
        assertEquals("stop", shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void pairsAndRunsShellThroughAdbd() {
        // Discovery with a timeout of 1000 is expected to find the two ports adbd listens on.
        assertEquals(adbd.getPairingPort(), call(p -> module.discoverPairingPort(1000, p)).value);
        assertEquals(adbd.getConnectPort(), call(p -> module.discoverConnectPort(1000, p)).value);
        // 70000 is above 65535, the largest TCP port, so pairing rejects it with E_BAD_PORT. A
        // code of a single space gives E_BAD_CODE, and a wrong code resolves false.
        assertEquals("E_BAD_PORT", call(p -> module.pair(70000, "123456", p)).code);
        assertEquals("E_BAD_CODE", call(p -> module.pair(adbd.getPairingPort(), " ", p)).code);
        assertEquals(false, call(p -> module.pair(adbd.getPairingPort(), "000000", p)).value);
        // Before pairing, connecting fails the handshake, and the rejection message contains SSL.
        Result unpaired = call(p -> module.shell(adbd.getConnectPort(), "true", p));
        assertTrue(unpaired.message.contains("SSL"));
        assertEquals(true, call(p -> module.pair(adbd.getPairingPort(), "123456", p)).value);
        ReadableMap shell = (ReadableMap) call(p -> module.shell(adbd.getConnectPort(), "echo hi", p)).value;
        assertEquals("hi\n", shell.getString("output"));
        // Once the starter is installed, startShizukuServer is expected to report ok, with its
        // output as the failure message.
        ReactHost.installShizukuStarter();
        ReadableMap start = (ReadableMap) call(p -> module.startShizukuServer(adbd.getConnectPort(), p)).value;
        assertTrue(start.getString("output"), start.getBoolean("ok"));

        adbd.close();
        assertEquals("E_TIMEOUT", call(p -> module.discoverPairingPort(300, p)).code);
    }

    @Test
    public void filesAndProcessesThroughTheShizukuBinder() throws Exception {
        // With no server on the binder, ping is false and exec rejects with E_EXEC.
        assertEquals(false, call(module::pingBinder).value);
        assertEquals("E_EXEC", call(p -> module.exec("true", p)).code);
        ShizukuServer server = new ShizukuServer(app);
        server.start();
        try {
            // A running server that has not granted permission makes exec reject with the message
            // Permission denied.
            assertEquals("Permission denied", call(p -> module.exec("true", p)).message);
            server.setGranted(true);
            String dir = Files.createTempDirectory("binder").toString();
            assertEquals(true, call(module::pingBinder).value);
            assertEquals(true, call(module::checkSelfPermission).value);
            // Here exec trims stdout's trailing newline, unlike the root module's exec, and a
            // non-zero exit rejects with a message starting "exit 3".
            assertEquals("out", call(p -> module.exec("echo out", p)).value);
            assertTrue(call(p -> module.exec("exit 3", p)).message.startsWith("exit 3"));
            // The boolean chooses text or base64, and writeFile creates the missing folder a.
            assertEquals(true, call(p -> module.writeFile(dir + "/a/t.txt", "text", false, p)).value);
            assertEquals("text", call(p -> module.readFile(dir + "/a/t.txt", false, p)).value);
            assertEquals(true, call(p -> module.writeFile(dir + "/b.bin", "AAEC", true, p)).value);
            assertEquals("AAEC", call(p -> module.readFile(dir + "/b.bin", true, p)).value);
            assertEquals(true, call(p -> module.mkdir(dir + "/c/d", p)).value);
            assertEquals(true, call(p -> module.isExists(dir + "/c/d", p)).value);
            assertEquals(true, call(p -> module.deleteFile(dir + "/c", p)).value);
            assertEquals(false, call(p -> module.isExists(dir + "/c", p)).value);
        } finally {
            server.stop();
            // Idles the main looper after stopping the server, so anything posted there runs
            // within this test.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private ReadableMap awaitStatus(String status) {
        return (ReadableMap) host.awaitEvent("onWifiAdbStatus", "status=" + status);
    }

    /**
     * Builds what a notification's inline reply would deliver: action reply, the pairing port as
     * an extra, and the typed code as a RemoteInput result under pairing_code.
     */
    private static Intent reply(Context context, int port, String code) {
        Intent intent = new Intent(context, NoxAdbPairingService.class).setAction("reply").putExtra("pairing_port", port);
        Bundle answer = new Bundle();
        answer.putCharSequence("pairing_code", code);
        RemoteInput.addResultsToIntent(new RemoteInput[] {new RemoteInput.Builder("pairing_code").build()}, intent, answer);
        return intent;
    }

    /**
     * Creates the service from its companion start intent and delivers it with start id 1, and
     * later commands in a test use ids 2 and 3.
     */
    private ServiceController<NoxAdbPairingService> startService(boolean forcePairing) {
        return Robolectric.buildService(NoxAdbPairingService.class,
                NoxAdbPairingService.Companion.startIntent(app, forcePairing)).create().startCommand(0, 1);
    }

    @Test
    public void pairingServiceWaitsForWifi() {
        // Nothing marks Wi-Fi as connected here, so the service reports connect_port_timeout with
        // the message wifi_not_ready.
        NoxAdbPairingService service = startService(false).get();
        assertEquals("wifi_not_ready", awaitStatus("connect_port_timeout").getString("message"));
        service.onStartCommand(NoxAdbPairingService.Companion.stopIntent(app), 0, 2);
        // The stop intent is expected to make the service stop itself.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void pairingServicePairsAndStartsTheServer() throws Exception {
        // Marks the active network as Wi-Fi and sets adb_wifi_enabled to 1, unlike the test above,
        // where the service stops at the Wi-Fi check.
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);
        Settings.Global.putInt(app.getContentResolver(), "adb_wifi_enabled", 1);
        ReactHost.installShizukuStarter();

        // paired before, and the user asks to pair again
        app.getSharedPreferences("nox_shizuku_host", Context.MODE_PRIVATE).edit().putBoolean("wifi_paired", true).commit();
        // With forcePairing set, the service is expected to look for a pairing port despite
        // wifi_paired, and to post exactly one notification.
        ServiceController<NoxAdbPairingService> controller = startService(true);
        NoxAdbPairingService service = controller.get();
        awaitStatus("pairing_port_found");
        ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
        assertEquals(1, notifications.size());

        // An empty reply fails pairing and stores Empty code as wifi_message.
        service.onStartCommand(reply(app, adbd.getPairingPort(), ""), 0, 2);
        awaitStatus("pairing_failed");
        assertEquals("Empty code", app.getSharedPreferences("nox_shizuku_host", Context.MODE_PRIVATE).getString("wifi_message", null));

        // The right code pairs, and then the service finds the connect port and starts the server,
        // giving output of the form started pid=N.
        service.onStartCommand(reply(app, adbd.getPairingPort(), "123456"), 0, 3);
        awaitStatus("paired");
        awaitStatus("connect_port_found");
        String started = awaitStatus("server_started").getString("output");
        assertTrue(started, started.matches("started pid=\\d+"));
        assertTrue(((ReadableMap) call(module::getWifiAdbLastState).value).getBoolean("paired"));
        // the service stops itself; its result stays shown
        for (int i = 0; i < 500 && !shadowOf(service).isStoppedBySelf(); i++) Thread.sleep(10);
        // After destroy, the single notification remains, and its title reports the server start.
        controller.destroy();
        assertEquals(1, notifications.size());
        assertEquals("Đã start Shizuku server", notifications.getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));

        // a pairing search leaves the pairing port as the last status; a start finds the connect port
        host.events.clear();
        startService(true);
        awaitStatus("pairing_port_found");
        host.events.clear();
        startService(false);
        // Without forcePairing, the start is expected to report already_running with the same pid
        // as the first start.
        assertEquals(started.replace("started", "already_running"), awaitStatus("server_started").getString("output"));
    }
}
