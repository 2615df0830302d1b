/*
 * Drives every native module of the app's package through its React methods on Robolectric, with a
 * Shizuku server and an adbd process running beside the test, then prints each promise's outcome
 * and every event the modules sent. call finds a module by getName and a method by reflection,
 * appends a ReactHost.Result as the promise, and waits on it while the main looper runs. Order
 * matters: file calls come only after the file service reports connected, and the ports that one
 * AdbWifi call resolves are fed to the calls after it.
 */
package host;

import android.app.Activity;
import android.widget.FrameLayout;

import com.dornetro.ModulesPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.miralor.aov.std.MenuActivity;
import com.welvedor.unityads.UnityBannerViewManager;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Map;

import standin.Adbd;
import standin.ShizukuServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The React Native host's part: creates the React context over the running app, takes the modules
 * and the view manager from the app's package, starts what the phone would have running, and calls
 * a few methods of each module as JavaScript would, printing what each gives and the events sent.
 * Run with `mvn -q test -Dtest=ModulesExample`.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ArgumentsShadow.class)
public class ModulesExample {
    /**
     * One React context serves the whole test, and call, awaitEvent and the banner view share its
     * modules list and events sink.
     */
    private final ReactHost host = new ReactHost();

    /** Calls a @ReactMethod by name, the last argument being the Promise, and prints its outcome. */
    private Object call(String module, String method, Object... args) throws Exception {
        // Every module with a matching name is searched, and the first public method with that
        // name and @ReactMethod is used, so overloads are not told apart by their arguments.
        for (NativeModule candidate : host.modules) {
            if (!candidate.getName().equals(module)) continue;
            for (Method m : candidate.getClass().getMethods()) {
                if (m.getName().equals(method) && m.isAnnotationPresent(ReactMethod.class)) {
                    ReactHost.Result result = new ReactHost.Result();
                    // The caller's arguments are copied into an array one longer, with the Result
                    // last, so writeFile's two strings become three to match a Promise as the
                    // final parameter.
                    Object[] all = java.util.Arrays.copyOf(args, args.length + 1);
                    all[args.length] = result;
                    // invoke throws if the argument count or types don't fit; an exception thrown
                    // inside the method comes back wrapped in InvocationTargetException.
                    m.invoke(candidate, all);
                    // await runs the main looper until resolve or reject is called, so work that
                    // the module posts back to the main thread can still finish.
                    System.out.println(module + "." + method + " -> " + result.await());
                    // Returns the resolved value, which is null after a rejection, so later calls
                    // can use it, as the AdbWifi ports are.
                    return result.value;
                }
            }
        }
        // Reached when no module has that name or none of its annotated methods does.
        throw new IllegalArgumentException(module + "." + method);
    }

    @Test
    public void run() throws Exception {
        // Registers the Shizuku package and points nativeLibraryDir at the starter before any
        // module call looks for them.
        ReactHost.installShizukuApp();
        ReactHost.installShizukuStarter();
        // Both servers start before the activity and are stopped in the finally block; the code
        // given to Adbd is the same one passed to pair below.
        ShizukuServer shizuku = new ShizukuServer(RuntimeEnvironment.getApplication()).start();
        Adbd adbd = new Adbd("123456").start();
        Activity activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // From here on, the modules see a resumed host with this activity as the current one.
        host.onHostResume(activity);
        String dir = Files.createTempDirectory("example").toString();
        try {
            call("ShizukuModule", "isShizukuInstalled");
            call("ShizukuModule", "requestAppShizukuPermission");
            // Blocks until the permission request leads to a connected-status event, so the calls
            // after it run only once the file service reports ready.
            host.awaitEvent("onShizukuReceivedResult", "fileManagerServiceBinderStatusChange=connected");
            call("ShizukuModule", "fileManagerServiceIsReady");
            call("ShizukuModule", "writeFile", dir + "/note.txt", "written through Shizuku");
            call("ShizukuModule", "readFileUTF8", dir + "/note.txt");
            call("ShizukuModule", "exec", "uname -s");

            call("NoxFileExtension", "importData", ReactHost.share("1", "save.dat", "a saved game").toString());
            call("NoxFileExtension", "importData", "file:///etc/hosts");
            call("NoxFileExtension", "getZstdVersion");

            call("NoxRootFileManager", "isRootAvailable");
            call("NoxRootFileManager", "exec", "id -un");

            call("UnityAdsMonetization", "initialize", "1234", true);
            call("UnityAdsMonetization", "loadAd", "rewarded");
            call("UnityAdsMonetization", "showAd", "rewarded");

            // Each discover call's resolved port is passed to the calls that follow it, so after a
            // rejection those calls receive null.
            Object pairingPort = call("AdbWifi", "discoverPairingPort", 2000);
            call("AdbWifi", "pair", pairingPort, "123456");
            Object connectPort = call("AdbWifi", "discoverConnectPort", 2000);
            call("AdbWifi", "shell", connectPort, "echo hello from adbd");
            call("AdbWifi", "startShizukuServer", connectPort);
            call("AdbWifi", "readFile", dir + "/note.txt", false);

            // The cast holds because the package returns exactly one view manager, a
            // UnityBannerViewManager.
            for (ViewManager manager : new ModulesPackage().createViewManagers(host)) {
                UnityBannerViewManager banner = (UnityBannerViewManager) manager;
                FrameLayout view = banner.createView(0, new ThemedReactContext(host, activity), null, null, null);
                banner.setPlacementId(view, "banner");
                System.out.println(manager.getName() + " children: " + view.getChildCount());
            }
            // events is a CopyOnWriteArrayList, so this loop walks a snapshot while modules may
            // still be adding to it.
            for (Map.Entry<String, Object> event : host.events) {
                System.out.println("event " + event.getKey() + " " + event.getValue());
            }
        } finally {
            // Ends the started shizuku_server processes first, then adbd and the Shizuku server,
            // whether or not a call failed.
            ReactHost.endShizukuServers();
            adbd.close();
            shizuku.stop();
        }
    }
}
