package io.elnevik.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.parse.ParseException;
import com.parse.ParseTestReset;

import io.elnevik.android.models.User;
import io.elnevik.android.uinew.RandomPostProvider;
import io.elnevik.android.uinew.ShakeManager;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: each test runs in a fresh Application (ElnevikApplication, as the manifest names it)
 * against the project's parse-server, started by scripts/setup.sh.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    private static final String STORE_PAGE = "elnevik.storePage";

    @After
    public void resetApp() throws Exception {
        System.clearProperty(STORE_PAGE);
        ParseTestReset.reset();
        // Singletons that hold the previous test's Application.
        for (Class<?> type : new Class<?>[]{ShakeManager.class, RandomPostProvider.class}) {
            java.lang.reflect.Field field = type.getDeclaredField("sInstance");
            field.setAccessible(true);
            field.set(null, null);
        }
        // ButterKnife's click debouncing turns clicks back on from a posted runnable that a test may end before.
        java.lang.reflect.Field clicks = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.setBoolean(null, true);
    }

    /** Runs the main looper until the condition holds: Parse's callbacks arrive there. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Signs a new user up on the server; it becomes the current user. */
    public static User signUp(int step) throws ParseException {
        User user = new User();
        user.setUsername("user" + UUID.randomUUID().toString().substring(0, 8));
        user.setPassword("secret1");
        user.put("step", step);
        user.signUp();
        return user;
    }

    /** Ends the user's session on the server, so that the server refuses the user's next saves. */
    public static void endSessionOnServer(User user) throws IOException {
        HttpURLConnection logout = (HttpURLConnection) new URL("http://127.0.0.1:1337/parse/logout").openConnection();
        logout.setRequestMethod("POST");
        logout.setRequestProperty("X-Parse-Application-Id", "elnevik");
        logout.setRequestProperty("X-Parse-REST-API-Key", "elnevikClientKey");
        logout.setRequestProperty("X-Parse-Session-Token", user.getSessionToken());
        assertEquals(200, logout.getResponseCode());
    }

    /** Starts an activity through its whole lifecycle to resumed. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** The texts of the visible TextViews (buttons included) under the view. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private static SensorManager sensorManager() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    /** Gives the device an accelerometer: call it before the first screen creates ShakeManager. */
    public static void addAccelerometer() {
        shadowOf(sensorManager()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    /** Shakes the device: x beyond 13 m/s2, changing direction three times within a second. */
    public static void shake() {
        Sensor sensor = sensorManager().getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        float x = 20;
        for (int i = 0; i < 4; i++, x = -x) {
            shadowOf(sensorManager()).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
                    .setTimestamp(1_000_000_000L + i * 100_000_000L).setValues(new float[]{x, 0, 0}).build());
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The store can't be reached here: https requests get a store page that lists this version (until the test
     * ends; before that, and without a version, they fail as without a network).
     */
    public static void serveStorePage(String version) {
        System.setProperty(STORE_PAGE, "<div>Current Version</div><span class=\"htlgb\"><div><span class=\"htlgb\">"
                + version + "</span></div></span>");
        try {
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) {
                    return new URLConnection(url) {
                        @Override
                        public void connect() {
                        }

                        @Override
                        public InputStream getInputStream() throws IOException {
                            String page = System.getProperty(STORE_PAGE);
                            if (page == null) {
                                throw new IOException("no network");
                            }
                            return new ByteArrayInputStream(page.getBytes());
                        }
                    };
                }
            });
        } catch (Error alreadySet) {
            // The JVM takes one factory: an earlier test set it.
        }
    }

    /** Connects or disconnects the device, as Android tells the app: its network info and the broadcast. */
    public static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(online
                        ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The pushes that the server's recording push adapter was asked to send, as JSON. */
    public static String pushes() {
        try (InputStream in = new URL("http://127.0.0.1:1337/pushes").openStream()) {
            return new Scanner(in).useDelimiter("\\A").next();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
