/*
 * Drives two native modules through a ReactHost and checks what their promises resolve or reject
 * with. The file-extension test copies shared content URIs into the app's files directory and
 * rejects a file scheme and a ".." name. It also imports a URI given to MenuActivity at launch
 * once the host resumes with that activity. The root-file-manager test runs shell commands and
 * file operations in a temporary directory, and checks the error codes for an empty path and bad
 * base64.
 */
package com.welvedor;

import static host.ReactHost.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.miralor.aov.std.MenuActivity;
import com.welvedor.file.extension.NoxFileExtensionModule;
import com.welvedor.rootfilemanager.NoxRootFileManagerModule;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;

import host.ArgumentsShadow;
import host.ReactHost;
import host.ReactHost.Result;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ArgumentsShadow.class)
public class ModulesTest {
    private final ReactHost host = new ReactHost();

    @After
    public void tearDown() {
        host.destroy();
    }

    @Test
    public void fileExtensionImportsSharedContent() throws Exception {
        NoxFileExtensionModule module = host.module(NoxFileExtensionModule.class);
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        Uri save = ReactHost.share("1", "save.dat", "saved game");
        // Records whether the module closes the stream it read from.
        AtomicBoolean closed = new AtomicBoolean();
        ByteArrayInputStream content = new ByteArrayInputStream("saved game".getBytes(StandardCharsets.UTF_8)) {
            @Override
            public void close() {
                closed.set(true);
            }
        };
        // The content resolver returns this stream when save is opened.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(save, content);
        // The import resolves with the destination path, named after the shared display name.
        Result r = call(p -> module.importData(save.toString(), p)); assertEquals(r.toString(), new File(files, "save.dat").getPath(), r.value);
        assertEquals("saved game", new String(Files.readAllBytes(new File(files, "save.dat").toPath()), StandardCharsets.UTF_8));
        assertTrue(closed.get());
        assertEquals("INVALID_URI_SCHEME", call(p -> module.importData("file:///etc/hosts", p)).code);
        // A display name of ".." would point outside the files directory.
        Uri escape = ReactHost.share("2", "..", "x");
        assertEquals("INVALID_FILE_NAME", call(p -> module.importData(escape.toString(), p)).code);

        Uri opened = ReactHost.share("3", "opened.dat", "from launch");
        // The launch intent carries the URI as its data, and the copy is expected once
        // onHostResume hands the activity to the host.
        Activity activity = Robolectric.buildActivity(MenuActivity.class, new Intent().setData(opened)).setup().get();
        host.onHostResume(activity);
        assertEquals("from launch", new String(Files.readAllBytes(new File(files, "opened.dat").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void rootFileManagerThroughSu() throws Exception {
        NoxRootFileManagerModule module = host.module(NoxRootFileManagerModule.class);
        String dir = Files.createTempDirectory("root").toString();
        assertEquals(true, call(module::isRootAvailable).value);
        // exec resolves with stdout as is, trailing newline included, and a failing command still
        // resolves, with text starting "error: ".
        assertEquals("hi\n", call(p -> module.exec("echo hi", p)).value);
        assertTrue(call(p -> module.exec("ls /no/such/dir", p)).value.toString().startsWith("error: "));
        assertEquals("done", call(p -> module.writeFile(dir + "/a/t.txt", "text", p)).value);
        assertEquals("text", call(p -> module.readFileUTF8(dir + "/a/t.txt", p)).value);
        // AAEC is a valid base64 group, while the single "A" below is too short to be one and
        // gives E_BAD_BASE64.
        assertEquals("done", call(p -> module.writeFileBase(dir + "/b.bin", "AAEC", p)).value);
        assertEquals("AAEC", call(p -> module.readFileBase(dir + "/b.bin", p)).value);
        assertEquals("done", call(p -> module.makeDir(dir + "/c/d", p)).value);
        // Deleting c also removes its subfolder d.
        assertEquals("done", call(p -> module.deleteFile(dir + "/c", p)).value);
        assertTrue(!new File(dir, "c").exists());
        assertEquals("E_BAD_PATH", call(p -> module.readFileUTF8("", p)).code);
        Result b = call(p -> module.writeFileBase(dir + "/x", "A", p)); assertEquals(b.toString(), "E_BAD_BASE64", b.code);
    }
}
