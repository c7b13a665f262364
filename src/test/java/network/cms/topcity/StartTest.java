package network.cms.topcity;

import android.Manifest;
import android.content.Intent;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashAnimatesLogoThenOpensMenuAndFinishes() {
        long start = SystemClock.uptimeMillis();
        SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
        assertNotNull(splash.findViewById(R.id.logo).getBackground());

        // 500 ms delay, 1200 ms of animation, 3000 ms hold: the menu opens about 4.7 s after start.
        ShadowLooper.idleMainLooper(start + 4600 - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
        assertEquals(1f, splash.findViewById(R.id.logo).getAlpha(), 0f);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void menuCopiesWebFolderAndAsksForBluetooth() {
        MenuActivity menu = Robolectric.setupActivity(MenuActivity.class);
        assertTrue(new File(menu.getFilesDir(), "web/index.html").isFile());
        assertArrayEquals(new String[]{Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN},
                shadowOf(menu).getLastRequestedPermission().requestedPermissions);
    }
}
