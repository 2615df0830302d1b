package com.dornetro.v2.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import com.dornetro.bean.BeanFile;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileExplorerServiceTest {
    private final FileExplorerService service = new FileExplorerService();

    @Test
    public void errorPaths() throws Exception {
        File dir = Files.createTempDirectory("ops").toFile();
        assertEquals("[SourceFileNotExists]", service.copyFile(dir + "/missing", dir + "/copy"));
        assertEquals("[SourceDirectoryNotExists]", service.zipDirectory(dir + "/missing", dir + "/z.zip"));
        assertEquals("[DirExisted]", service.makeDir(dir.getPath()));
        assertEquals("[FileNotExists]", service.readFileUTF8(dir + "/missing"));

        File zip = new File(dir, "evil.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("../escaped.txt"));
            out.write(1);
        }
        assertEquals("[RE]", service.unzip(zip.getPath(), dir + "/target"));
        assertFalse(new File(dir, "escaped.txt").exists());
    }

    @Test
    public void unzipWritesEveryEntry() throws Exception {
        File dir = Files.createTempDirectory("unzip").toFile();
        File zip = new File(dir, "two.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("a.txt"));
            out.write('a');
            out.putNextEntry(new ZipEntry("b.txt"));
            out.write('b');
        }
        assertEquals("done", service.unzip(zip.getPath(), dir + "/out"));
        assertEquals("b", service.readFileUTF8(dir + "/out/b.txt"));
    }

    @Test
    public void execReadsMuchErrorOutputBeforeTheOutput() throws Exception {
        FutureTask<String> exec = new FutureTask<>(() -> service.execShell("yes e | head -c 200000 >&2; echo out"));
        Thread thread = new Thread(exec);
        thread.setDaemon(true);
        thread.start();
        assertTrue(exec.get(20, TimeUnit.SECONDS).startsWith("error: e"));
    }

    @Test
    public void proxyMarshalsCallsAcrossABinder() throws Exception {
        File dir = Files.createTempDirectory("proxy").toFile();
        // a plain IBinder, as another process would hand it over
        Binder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return service.transact(code, data, reply, flags);
            }
        };
        IFileExplorerService proxy = IFileExplorerService.Stub.asInterface(remote);
        assertEquals(true, proxy.writeFile(dir + "/sub/a.txt", "text"));
        List<BeanFile> files = proxy.listFiles(dir.getPath());
        assertEquals(1, files.size());
        assertEquals("sub", files.get(0).name);
        assertEquals(true, files.get(0).isDir);
        assertEquals("text", new String(proxy.readFile(dir + "/sub/a.txt")));
    }
}
