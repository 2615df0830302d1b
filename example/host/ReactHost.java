package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;

import com.dornetro.ModulesPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.AbstractMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * The React Native host's part, as a React Native app does it: the React context over the running
 * app, the modules from the app's package, and a sink for the events the modules send.
 */
public class ReactHost extends ReactApplicationContext {
    public final List<Map.Entry<String, Object>> events = new CopyOnWriteArrayList<>();
    public final List<NativeModule> modules;

    public ReactHost() {
        super(RuntimeEnvironment.getApplication());
        modules = new ModulesPackage().createNativeModules(this);
    }

    /** The Shizuku app, as installed on the phone. */
    public static void installShizukuApp() {
        PackageInfo info = new PackageInfo();
        info.packageName = "moe.shizuku.privileged.api";
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** The Shizuku starter in the app's native library folder, as the installer puts it there. */
    public static void installShizukuStarter() {
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = new File("stubs/lib").getAbsolutePath();
    }

    /** Ends the shizuku_server processes that the starter started for the app. */
    public static void endShizukuServers() {
        String arg = "-Dshizuku.manager.package=" + RuntimeEnvironment.getApplication().getPackageName();
        ProcessHandle.allProcesses()
                .filter(p -> p.info().arguments().map(a -> Arrays.asList(a).contains(arg)).orElse(false))
                .forEach(ProcessHandle::destroy);
    }

    /** Another app's content, shared under a content URI with its display name. */
    public static Uri share(String path, String name, String content) {
        Uri uri = Uri.parse("content://other.app/" + path);
        ShadowContentResolver resolver = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        resolver.registerInputStream(uri, new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)));
        resolver.setCursor(uri, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public int getColumnIndex(String column) {
                return OpenableColumns.DISPLAY_NAME.equals(column) ? 0 : -1;
            }

            @Override
            public String getString(int column) {
                return name;
            }

            @Override
            public void close() {
            }
        });
        return uri;
    }

    /** The React instance ends, as when the app closes: the host goes, then every module is invalidated. */
    @Override
    public void destroy() {
        onHostDestroy();
        super.destroy();
        modules.forEach(NativeModule::invalidate);
    }

    public <T extends NativeModule> T module(Class<T> type) {
        for (NativeModule module : modules) {
            if (type.isInstance(module)) return type.cast(module);
        }
        throw new IllegalArgumentException(type.getName());
    }

    @Override
    public <T extends JavaScriptModule> T getJSModule(Class<T> type) {
        return type.cast((com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter)
                (name, data) -> events.add(new AbstractMap.SimpleEntry<>(name, data)));
    }

    /** The events sent under one name, in order. */
    public List<Object> events(String name) {
        List<Object> found = new CopyOnWriteArrayList<>();
        for (Map.Entry<String, Object> event : events) {
            if (event.getKey().equals(name)) found.add(event.getValue());
        }
        return found;
    }

    /** Runs the main looper, as the host does between calls, until an event under this name shows this text. */
    public Object awaitEvent(String name, String text) {
        long deadline = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < deadline) {
            for (Object event : events(name)) {
                if (String.valueOf(event).contains(text)) return event;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        throw new AssertionError("no event " + name + " with " + text + " in " + events);
    }

    /** Calls a module's method with a Promise and waits until it settles. */
    public static Result call(Consumer<Result> method) {
        Result result = new Result();
        method.accept(result);
        return result.await();
    }

    /** A Promise that JavaScript would await: the main looper runs while it waits. */
    public static class Result extends PromiseImpl {
        private final CountDownLatch settled = new CountDownLatch(1);
        public volatile Object value;
        public volatile String code;
        public volatile String message;

        public Result() {
            super(null, null);
        }

        @Override
        public void resolve(Object value) {
            this.value = value;
            settled.countDown();
        }

        @Override
        public void reject(String code, String message, Throwable throwable, WritableMap userInfo) {
            this.code = code;
            this.message = message;
            settled.countDown();
        }

        public Result await() {
            long deadline = System.currentTimeMillis() + 30_000;
            try {
                while (!settled.await(5, TimeUnit.MILLISECONDS)) {
                    if (System.currentTimeMillis() > deadline) throw new AssertionError("promise not settled");
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                }
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            return this;
        }

        @Override
        public String toString() {
            return code == null ? "resolved " + value : "rejected " + code + ": " + message;
        }
    }
}
