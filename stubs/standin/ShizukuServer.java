// Stand-in for the phone's Shizuku server (a privileged process this machine lacks). The example
// and the tests start it, as the phone would have it running; nothing in src/main creates it.
package standin;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.Process;
import android.os.RemoteException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import moe.shizuku.api.BinderContainer;
import moe.shizuku.server.IRemoteProcess;
import moe.shizuku.server.IShizukuApplication;
import moe.shizuku.server.IShizukuService;
import moe.shizuku.server.IShizukuServiceConnection;

/**
 * A Shizuku server binder: runs processes on this machine, hosts the app's user services (binders
 * built from the named class with a Context) and keeps the app's permission. Handed to the app
 * through its ShizukuProvider, as the real server does.
 */
public class ShizukuServer extends IShizukuService.Stub {
    private static final String REPLY = "shizuku:attach-reply-";
    private static final String ARG = "shizuku:user-service-arg-";

    private final Context context;
    private volatile boolean granted;
    private volatile boolean running = true;
    private IShizukuApplication application;
    private final Map<ComponentName, IBinder> services = new HashMap<>();
    private final Map<ComponentName, IShizukuServiceConnection> connections = new HashMap<>();
    private final List<DeathRecipient> deathRecipients = new CopyOnWriteArrayList<>();

    public ShizukuServer(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Sends this binder to the app's ShizukuProvider. */
    public ShizukuServer start() {
        Bundle extras = new Bundle();
        extras.putParcelable("moe.shizuku.privileged.api.intent.extra.BINDER", new BinderContainer(this));
        context.getContentResolver().call(Uri.parse("content://" + context.getPackageName() + ".shizuku"),
                "sendBinder", null, extras);
        return this;
    }

    /** The server goes away: its user services end, and its binder dies. */
    public synchronized void stop() throws RemoteException {
        running = false;
        for (ComponentName component : new ArrayList<>(services.keySet())) {
            services.remove(component);
            connections.remove(component).died();
        }
        for (DeathRecipient recipient : deathRecipients) {
            recipient.binderDied();
        }
        deathRecipients.clear();
    }

    @Override
    public void linkToDeath(DeathRecipient recipient, int flags) {
        deathRecipients.add(recipient);
    }

    @Override
    public boolean unlinkToDeath(DeathRecipient recipient, int flags) {
        return deathRecipients.remove(recipient);
    }

    /** What a person answered in an earlier permission dialog. */
    public void setGranted(boolean granted) {
        this.granted = granted;
    }

    @Override
    public boolean pingBinder() {
        return running;
    }

    @Override
    public boolean isBinderAlive() {
        return running;
    }

    @Override
    public int getVersion() {
        return 13;
    }

    @Override
    public int getUid() {
        // Gives the stub's own uid, whereas the real server runs as shell or root and reports that
        // uid.
        return Process.myUid();
    }

    @Override
    public int checkPermission(String permission) {
        // Gives PERMISSION_GRANTED for any permission name, where the real server asks the system
        // whether its own uid holds it.
        return PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public String getSELinuxContext() {
        // A fixed shell context, not one read from the running process as the real server does.
        return "u:r:shell:s0";
    }

    @Override
    public void attachApplication(IShizukuApplication application, Bundle args) throws RemoteException {
        this.application = application;
        Bundle reply = new Bundle();
        reply.putInt(REPLY + "uid", Process.myUid());
        reply.putInt(REPLY + "version", getVersion());
        reply.putInt(REPLY + "patch-version", 0);
        reply.putString(REPLY + "secontext", getSELinuxContext());
        reply.putBoolean(REPLY + "permission-granted", granted);
        reply.putBoolean(REPLY + "should-show-request-permission-rationale", false);
        application.bindApplication(reply);
    }

    @Override
    public boolean checkSelfPermission() {
        return granted;
    }

    @Override
    public boolean shouldShowRequestPermissionRationale() {
        return false;
    }

    /** A person taps Allow. */
    @Override
    public void requestPermission(int requestCode) throws RemoteException {
        // Grants at once with no dialog, unlike the real server, which asks the person to confirm
        // first.
        granted = true;
        Bundle result = new Bundle();
        result.putBoolean("shizuku:request-permission-reply-allowed", true);
        application.dispatchRequestPermissionResult(requestCode, result);
    }

    @Override
    public IRemoteProcess newProcess(String[] cmd, String[] env, String dir) throws RemoteException {
        if (!granted) {
            throw new SecurityException("Permission denied");
        }
        try {
            return new RemoteProcess(Runtime.getRuntime().exec(cmd, env, dir == null ? null : new File(dir)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public synchronized int addUserService(IShizukuServiceConnection connection, Bundle args) throws RemoteException {
        ComponentName component = args.getParcelable(ARG + "component");
        IBinder service = services.get(component);
        if (args.getBoolean(ARG + "no-create", false)) {
            return service == null ? -1 : args.getInt(ARG + "version-code");
        }
        try {
            if (service == null) {
                // Builds the service in this process by reflection and needs a public constructor
                // taking a Context, while the real server starts user services in a separate
                // process.
                service = (IBinder) Class.forName(component.getClassName()).getConstructor(Context.class).newInstance(context);
                services.put(component, service);
            }
            connections.put(component, connection);
            connection.connected(service);
            return 0;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public synchronized int removeUserService(IShizukuServiceConnection connection, Bundle args) throws RemoteException {
        ComponentName component = args.getParcelable(ARG + "component");
        services.remove(component);
        connections.remove(component);
        connection.died();
        return 0;
    }

    @Override
    public String getSystemProperty(String name, String defaultValue) {
        // This and the remote calls below it throw UnsupportedOperationException here, while the
        // real server implements them.
        throw new UnsupportedOperationException();
    }

    @Override
    public void setSystemProperty(String name, String value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void exit() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void attachUserService(IBinder binder, Bundle options) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void dispatchPackageChanged(Intent intent) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isHidden(int uid) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void dispatchPermissionConfirmationResult(int requestUid, int requestPid, int requestCode, Bundle data) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getFlagsForUid(int uid, int mask) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void updateFlagsForUid(int uid, int mask, int value) {
        throw new UnsupportedOperationException();
    }

    /** A process on this machine whose streams reach the app through named pipes. */
    private static final class RemoteProcess extends IRemoteProcess.Stub {
        private final java.lang.Process process;
        private final File in;
        private final File out;
        private final File err;

        RemoteProcess(java.lang.Process process) throws Exception {
            this.process = process;
            in = pipe(null, process.getOutputStream());
            out = pipe(process.getInputStream(), null);
            err = pipe(process.getErrorStream(), null);
        }

        /** A named pipe with a thread pumping between it and the process. */
        private static File pipe(InputStream from, OutputStream to) throws Exception {
            File fifo = File.createTempFile("shizuku", ".fifo");
            fifo.delete();
            new ProcessBuilder("mkfifo", fifo.getPath()).start().waitFor();
            Thread pump = new Thread(() -> {
                try (InputStream source = from != null ? from : new FileInputStream(fifo);
                     OutputStream sink = to != null ? to : new FileOutputStream(fifo)) {
                    source.transferTo(sink);
                } catch (Exception ignored) {
                    // the other end went away
                } finally {
                    fifo.delete();
                }
            });
            pump.setDaemon(true);
            pump.start();
            return fifo;
        }

        @Override
        public ParcelFileDescriptor getOutputStream() throws RemoteException {
            return open(in, ParcelFileDescriptor.MODE_WRITE_ONLY);
        }

        @Override
        public ParcelFileDescriptor getInputStream() throws RemoteException {
            return open(out, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public ParcelFileDescriptor getErrorStream() throws RemoteException {
            return open(err, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        private static ParcelFileDescriptor open(File fifo, int mode) {
            try {
                return ParcelFileDescriptor.open(fifo, mode);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public int waitFor() {
            try {
                return process.waitFor();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public int exitValue() {
            return process.exitValue();
        }

        @Override
        public void destroy() {
            process.destroy();
        }

        @Override
        public boolean alive() {
            return process.isAlive();
        }

        @Override
        public boolean waitForTimeout(long timeout, String unit) {
            try {
                return process.waitFor(timeout, TimeUnit.valueOf(unit));
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
