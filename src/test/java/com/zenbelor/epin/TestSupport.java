package com.zenbelor.epin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import android.support.v4.content.FileProvider;

import butterknife.internal.DebouncingOnClickListener;

import com.zenbelor.aitframework.utils.SpUtils;
import com.zenbelor.aitframework.utils.ToastUtils;
import com.zenbelor.backend.Backend;
import com.zenbelor.epin.common.UserSession;

import java.net.URI;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Shared by the tests: the backend stand-in at the app's base URL, sign-in, and waiting on the main looper. */
public final class TestSupport {
    private static Backend backend;

    public static synchronized Backend backend() {
        if (backend == null) {
            backend = Backend.start(URI.create(System.getProperty("epin.baseUrl")).getPort());
        }
        return backend;
    }

    /**
     * Clears what one start of a real process doesn't carry into the next, but one test JVM does: the framework's
     * kept preferences and toast, ButterKnife's click guard (re-enabled by a task a test may end before) and
     * FileProvider's roots of an earlier app. Each test class calls it first.
     */
    public static void reset() {
        ReflectionHelpers.setStaticField(SpUtils.class, "prefs", null);
        SpUtils.init(RuntimeEnvironment.getApplication());
        ReflectionHelpers.setStaticField(ToastUtils.class, "toast", null);
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /** Signs the phone's user in as the app does after login: the token the stand-in issued, then the user info. */
    public static String signIn(String phone) {
        String token = backend().createUser(phone);
        UserSession.saveToken(token);
        return token;
    }

    /** Idles the main looper until the condition holds (network callbacks arrive through it); fails after 10 s. */
    public static void idleUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Lets the given time pass on the main looper's clock, running what was posted for it. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the activity the app asked for last, as the system would; fails if it is not of the given class. */
    public static <T extends Activity> T startNext(Class<T> cls) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !cls.getName().equals(intent.getComponent().getClassName()))
            throw new AssertionError("expected " + cls.getSimpleName() + " but started " + intent);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}
