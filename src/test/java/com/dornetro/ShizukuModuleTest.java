package com.dornetro;

import static host.ReactHost.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;

import com.facebook.react.bridge.ReadableMap;

import java.io.File;
import java.nio.file.Files;

import host.ArgumentsShadow;
import host.ReactHost;
import host.ReactHost.Result;
import standin.ShizukuServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ArgumentsShadow.class)
public class ShizukuModuleTest {
    private ReactHost host;
    private ShizukuModule module;
    private ShizukuServer server;

    @Before
    public void setUp() {
        ReactHost.installShizukuApp();
        host = new ReactHost();
        module = host.module(ShizukuModule.class);
        server = new ShizukuServer(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        shadowOf(Looper.getMainLooper()).idle();
        host.destroy();
    }

    @Test
    public void statusAndPermissionThroughTheShizukuServer() throws Exception {
        // the activity went away; the module lives on and still hears the server
        host.onHostDestroy();
        server.start();
        host.awaitEvent("onShizukuBinderChange", "isBinderAlive=true");
        assertEquals(true, call(module::isShizukuInstalled).value);
        assertEquals(true, call(module::isShizukuManagerInstalled).value);
        assertEquals(false, call(module::checkAppShizukuPermission).value);
        host.onActivityResult(null, 0, Activity.RESULT_CANCELED, null);
        host.awaitEvent("onShizukuReceivedResult", "status=denied");

        assertEquals(true, call(module::requestAppShizukuPermission).value);
        host.awaitEvent("onShizukuReceivedResult", "status=granted");
        assertEquals(true, call(module::checkAppShizukuPermission).value);

        ReadableMap debug = (ReadableMap) call(module::getShizukuDebugState).value;
        assertTrue(debug.getBoolean("pingBinder"));
        assertTrue(debug.getBoolean("providerHasBinder"));
        assertEquals(0, debug.getInt("selfPermission"));

        assertEquals(false, call(module::isDeveloperSettingsEnabled).value);
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 1);
        assertEquals(true, call(module::isDeveloperSettingsEnabled).value);

        server.stop();
        host.awaitEvent("onShizukuBinderChange", "isBinderAlive=false");
    }

    @Test
    public void filesThroughTheRemoteService() throws Exception {
        server.setGranted(true);
        server.start();
        call(module::fileManagerServiceIsReady);
        host.awaitEvent("onShizukuReceivedResult", "fileManagerServiceBinderStatusChange=connected");
        assertEquals(true, call(module::fileManagerServiceIsReady).value);

        String dir = Files.createTempDirectory("files").toString();
        assertEquals(true, call(p -> module.createEmptyFile(dir + "/empty", p)).value);
        assertEquals(true, call(p -> writeFile(dir + "//a/text.txt", "héllo", p)).value);
        assertEquals("héllo", call(p -> module.readFileUTF8(dir + "/a/text.txt", p)).value);
        assertEquals("done", call(p -> writeFileBase(dir + "/b.bin", "AAEC", p)).value);
        assertEquals("AAEC", call(p -> module.readFileBase(dir + "/b.bin", p)).value.toString().trim());
        assertEquals("done", call(p -> module.copyFile(dir + "/b.bin", dir + "/c/b.bin", p)).value);
        assertEquals(true, call(p -> module.isExists(dir + "/c/b.bin", p)).value);
        assertEquals("done", call(p -> module.makeDir(dir + "/d/e", p)).value);
        assertEquals("done", call(p -> module.deleteFile(dir + "/c", p)).value);
        assertEquals(false, call(p -> module.isExists(dir + "/c", p)).value);
        assertEquals("done", call(p -> module.zip(dir + "/a", dir + "/a.zip", p)).value);
        assertTrue(new File(dir, "a.zip").length() > 0);
        assertEquals("out\n", call(p -> module.exec("echo out", p)).value);
        assertEquals("error: oops", call(p -> module.exec("echo oops >&2", p)).value);
        assertEquals(true, call(p -> module.removePackage("no.such.app", p)).value);
    }

    private void writeFile(String path, String text, Result p) {
        try {
            module.writeFile(path, text, p);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private void writeFileBase(String path, String base64, Result p) {
        try {
            module.writeFileBase(path, base64, p);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void withoutABinderFileCallsReject() {
        assertEquals("No binder", call(p -> module.createEmptyFile("/tmp/x", p)).code);
    }

    @Test
    public void packageInstalled() {
        assertEquals(true, call(p -> module.isPackageInstalled("moe.shizuku.privileged.api", p)).value);
        assertEquals(false, call(p -> module.isPackageInstalled("no.such.app", p)).value);
    }
}
