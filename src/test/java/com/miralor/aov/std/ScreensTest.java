/*
 * Robolectric checks that each listed activity builds through setup and has the given view id in
 * its layout, and that the package's launch intent resolves to ChooselangActivity.
 */
package com.miralor.aov.std;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * setup() runs create, start and resume, and the simple class name is the failure message, so
     * a null view names the screen that lacks it.
     */
    private static void opens(Class<? extends Activity> screen, int boundView) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        assertNotNull(screen.getSimpleName(), activity.findViewById(boundView));
    }

    @Test
    public void everyScreenOpensWithItsLayout() {
        opens(SetupActivity.class, R.id.imageview1);
        opens(AskpermissionActivity.class, R.id.txt_msg);
        opens(UninstallActivity.class, R.id._toolbar);
        // android.R.id.content only shows that the activity set some content view, not a specific
        // layout.
        opens(StoresreachActivity.class, android.R.id.content);
        opens(StoredialogmentActivity.class, R.id.linear18);
        opens(TestunityActivity.class, R.id.progressbar1);
        opens(MenuActivity.class, android.R.id.content);
        opens(InstallationActivity.class, android.R.id.content);
        opens(DebugActivity.class, R.id.textview1);
    }

    @Test
    public void launcherEntryIsTheLanguageScreen() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.miralor.aov.std");
        assertEquals(ChooselangActivity.class.getName(), launch.getComponent().getClassName());
    }
}
