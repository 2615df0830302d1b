package unnamed;

import android.app.Activity;

/**
 * The screen change that follows startActivity, and the one that closes a screen.
 */
public final class ScreenTransition {

    private ScreenTransition() {
    }

    public static void open(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void close(Activity activity) {
        activity.finish();
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
