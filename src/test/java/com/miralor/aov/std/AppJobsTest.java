package com.miralor.aov.std;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {

    /** The app's preferences: every name and key of the app is hidden, so they are all "". */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("", Context.MODE_PRIVATE);
    }

    private static void idleUntil(java.util.function.BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 15_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    @Test
    public void historyStoreDeliversResponsesAndErrorsOnTheUiThread() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = exchange.getRequestMethod() + " " + exchange.getRequestURI().getQuery() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("X-Test", "yes");
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        try {
            Activity activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
            HashMap<String, Object> params = new HashMap<>();
            params.put("q", "1");
            List<String> results = new ArrayList<>();
            HistoryStore.FetchCallback callback = new HistoryStore.FetchCallback() {
                @Override
                public void onResponse(String tag, String response, HashMap<String, Object> headers) {
                    assertTrue(Looper.getMainLooper().isCurrentThread());
                    results.add(tag + ": " + response + " " + headers.get("X-test"));
                }

                @Override
                public void onErrorResponse(String tag, String message) {
                    assertTrue(Looper.getMainLooper().isCurrentThread());
                    results.add(tag + ": error");
                }
            };
            HistoryStore store = new HistoryStore(activity);
            store.setParams(params);
            store.JSONAPI("GET", url, "get", callback);
            idleUntil(() -> results.size() == 1);
            store.JSONAPI("POST", url, "post", callback);
            idleUntil(() -> results.size() == 2);
            store.JSONAPI("GET", "http://127.0.0.1:1/", "down", callback);
            idleUntil(() -> results.size() == 3);
            assertEquals("get: GET q=1  yes", results.get(0));
            assertEquals("post: POST null {\"q\":\"1\"} yes", results.get(1));
            assertEquals("down: error", results.get(2));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void languageChoiceIsStoredAndOpensTheMenu() {
        ChooselangActivity activity = Robolectric.buildActivity(ChooselangActivity.class).setup().get();
        activity.findViewById(R.id.textview8).performClick();
        assertTrue(prefs().contains(""));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void storeListsBothSectionsAndBackGoesToTheMenu() {
        ActivityController<StoreActivity> controller = Robolectric.buildActivity(StoreActivity.class).create();
        // its two requests went out through HistoryStore and stored their time
        assertTrue(prefs().contains(""));
        // the stored lists, read back when the screen starts
        prefs().edit().putString("", "[{\"\":\"one\"},{\"\":\"two\"}]").commit();
        StoreActivity activity = controller.start().postCreate(null).resume().visible().get();
        View recommended = activity.findViewById(R.id.recommendedLine);
        View fresh = activity.findViewById(R.id.linear2);
        activity.findViewById(R.id.newBG).performClick();
        assertEquals(View.VISIBLE, fresh.getVisibility());
        assertEquals(View.GONE, recommended.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView list = activity.findViewById(R.id.listview1);
        assertEquals(2, list.getChildCount());
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(InstallationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // nothing cached for the recommended list yet
        prefs().edit().remove("").commit();
        activity.findViewById(R.id.recommendedBG).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, recommended.getVisibility());
        assertEquals(View.GONE, fresh.getVisibility());
        activity.onBackPressed();
        assertEquals(MenuActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adminKeepsItsListInTheStoredJson() {
        AdminActivity activity = Robolectric.buildActivity(AdminActivity.class).setup().get();
        EditText title = activity.findViewById(R.id.textview);
        // every key is hidden (""), so of the three fields the last one put, the note, is what is kept
        EditText note = activity.findViewById(R.id.edittext3);
        ListView list = activity.findViewById(R.id.listview1);
        View save = activity.findViewById(R.id.button1);

        note.setText("tank");
        save.performClick();
        assertNull(list.getAdapter());

        title.setText("Hero");
        note.setText("tank");
        save.performClick();
        assertEquals("[{\"\":\"tank\"}]", prefs().getString("", ""));
        assertEquals("tank", rowText(list));

        note.setText("healer");
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[{\"\":\"healer\"}]", prefs().getString("", ""));
        assertEquals("healer", rowText(list));

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals("[]", prefs().getString("", ""));
    }

    private static String rowText(ListView list) {
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.textview2)).getText().toString();
    }

    @Test
    public void wallpaperListOpensTheChosenWallpaper() {
        RecyclerView empty = Robolectric.buildActivity(WallpaperActivity.class).setup().visible().get().findViewById(R.id.recyclerViewStagged);
        empty.measure(1000, 1000);
        empty.layout(0, 0, 1000, 1000);
        assertEquals(0, empty.getAdapter().getItemCount());
        prefs().edit().putString("", "[{\"\":\"http://127.0.0.1/wall.png\"}]").commit();
        WallpaperActivity activity = Robolectric.buildActivity(WallpaperActivity.class).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.recyclerViewStagged);
        list.measure(1000, 1000);
        list.layout(0, 0, 1000, 1000);
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).findViewById(R.id.image).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SetwallpaperActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://127.0.0.1/wall.png", next.getStringExtra(""));
    }
}
