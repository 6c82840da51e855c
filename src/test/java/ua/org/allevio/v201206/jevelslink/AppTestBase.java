package ua.org.allevio.v201206.jevelslink;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import bannerserver.BannerServer;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * What the host gives the app here: sounds that MediaPlayer can open, and surfaces whose canvas
 * is a bitmap, shown at a chosen size as the system would show them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestBase.CanvasSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {

    @Before
    public void resetHost() {
        // Every sound opens as 1000 ms long and prepares at once.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The app keeps its state in statics, which outlive one test in this JVM.
        MainMenu.mpMusicM = null;
        MainMenu.mpClick = null;
        MainMenu.mpAppl = null;
        MainMenu.bmImg2 = null;
        MainMenu.mBackgroundImage = null;
        GameActivity.need_chartboost = false;
        GameActivity.count_chartboost = 0;
        GameActivity.mode_load_banner = 0;
        GameActivity.mode = 0;
        SelectLevels.marker_end_level = false;
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "9");
        hostOnline();
    }

    /** The host's networks carry the type names a phone reports ("WIFI", "MOBILE"). */
    static void hostOnline() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            // NetworkInfo has no setter for the type name, so it is set through reflection.
            ReflectionHelpers.setField(info, "mTypeName",
                    info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
    }

    /**
     * Every launched screen is kept, so that leaveScreens can pause it.
     */
    private static final List<ActivityController<?>> launched = new ArrayList<>();

    /** Builds the activity from its Intent and shows it, as the system does. */
    static <T extends Activity> ActivityController<T> launch(Class<T> cls, Intent intent) {
        // setup takes the activity through create, start and resume, so its timers and threads
        // run.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        launched.add(controller);
        return controller;
    }

    static final Path BANNER_FILES = Paths.get("stubs/banner/bannerserver");
    private static HttpServer bannerServer;

    /** The banner stand-in serves root; the app's requests reach it through the proxy settings. */
    static void serveBanners(Path root) throws IOException {
        bannerServer = BannerServer.start(0, root);
        // The port is read back from the running server, so whatever port it took works.
        System.setProperty("http.proxyPort", String.valueOf(bannerServer.getAddress().getPort()));
    }

    /** The player leaves: every screen still shown pauses, which stops its timer and thread. */
    @After
    public void leaveScreens() {
        for (ActivityController<?> controller : launched) {
            try {
                // A screen the test already paused throws here; that exception is ignored.
                controller.pause();
            } catch (RuntimeException alreadyPaused) {
            }
        }
        launched.clear();
        if (bannerServer != null) bannerServer.stop(0);
        bannerServer = null;
    }

    static SharedPreferences prefs() {
        Context context = RuntimeEnvironment.getApplication();
        // Mode 0 is MODE_PRIVATE; this is the file saveLevels writes.
        return context.getSharedPreferences("ua.org.allevio.v201206.jevelslink", 0);
    }

    static Intent launcherIntent() {
        Context context = RuntimeEnvironment.getApplication();
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    /** A touch at (x, y) given out of a 557 x 800 screen, as MainMenu's hit areas are. */
    static void tap(View view, int x557, int y800) {
        // On a 1114 x 1600 view, tap(v, 278, 205) lands at (556, 410).
        touch(view, MotionEvent.ACTION_DOWN, view.getWidth() * x557 / 557f, view.getHeight() * y800 / 800f);
        touch(view, MotionEvent.ACTION_UP, view.getWidth() * x557 / 557f, view.getHeight() * y800 / 800f);
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Taken from the event pool, so it is recycled once dispatched.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A finger tap in the middle of the view; a disabled view takes it without a click. */
    static void click(View view) {
        touch(view, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f);
        touch(view, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f);
        // Running the looper delivers the click, so the started activity is recorded.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Menu, Play, the room's button: the level chooser as the player reaches it. */
    static SelectLevels openRoom(int roomButtonId) {
        MainMenu menu = launch(MainMenu.class, launcherIntent()).get();
        // Play's hit area on the menu's 557 x 800 grid.
        tap(menu.findViewById(R.id.mainmenu_view), 278, 205);
        // Robolectric records the next activity but does not start it, so each one is launched
        // here.
        PreSelectLevels rooms = launch(PreSelectLevels.class, nextStarted(menu)).get();
        click(rooms.findViewById(roomButtonId));
        return launch(SelectLevels.class, nextStarted(rooms)).get();
    }

    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static void waitFor(String what, BooleanSupplier condition) {
        // Each wait fails after 30 seconds.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            // the main thread runs only what is due, as a device's would, and leaves the rest of
            // the time to the render threads
            if (!shadowOf(Looper.getMainLooper()).isIdle()) shadowOf(Looper.getMainLooper()).idle();
            sleep(10);
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Shows the view's surface at width x height; its render thread starts drawing into it. */
    static CanvasHolder showSurface(SurfaceView view, int width, int height) {
        CanvasHolder holder = (CanvasHolder) view.getHolder();
        // The frame is set before the callbacks, because lockCanvas returns null while it is
        // unset.
        holder.frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (SurfaceHolder.Callback callback : holder.callbacks) {
            // Created, then changed: the order the system uses, so the thread starts before it
            // learns the size.
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, width, height);
        }
        return holder;
    }

    /** The shown surface is destroyed and made again on the same view, as when the screen goes off and on. */
    static void showSurfaceAgain(SurfaceView view, int width, int height) {
        CanvasHolder holder = (CanvasHolder) view.getHolder();
        // Destroying the surface joins the old render thread before the new one starts.
        for (SurfaceHolder.Callback callback : holder.callbacks) callback.surfaceDestroyed(holder);
        showSurface(view, width, height);
        // A new ARGB_8888 bitmap is transparent, so a non-zero centre pixel means the new thread
        // drew.
        waitFor("a frame on the new surface", () -> holder.pixel(width / 2, height / 2) != 0);
    }

    @Implements(SurfaceView.class)
    public static class CanvasSurfaceView extends ShadowSurfaceView {
        private final CanvasHolder holder = new CanvasHolder();

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            // Replaces SurfaceView.getHolder, so each view's constructor registers its callbacks
            // with this holder.
            return holder;
        }
    }

    /** A surface over a bitmap; posting a frame waits as a 60 Hz display does. */
    public static class CanvasHolder implements SurfaceHolder {
        final Set<Callback> callbacks = new LinkedHashSet<>();
        /**
         * Set by the test thread and read by the render thread.
         */
        volatile Bitmap frame;

        public int pixel(int x, int y) {
            // Render threads draw while holding this holder's lock, so a read never sees half a
            // frame.
            synchronized (this) {
                return frame.getPixel(x, y);
            }
        }

        @Override public void addCallback(Callback callback) { callbacks.add(callback); }
        @Override public void removeCallback(Callback callback) { callbacks.remove(callback); }
        @Override public boolean isCreating() { return false; }
        @Override public void setType(int type) { }
        @Override public void setFixedSize(int width, int height) { }
        @Override public void setSizeFromLayout() { }
        @Override public void setFormat(int format) { }
        @Override public void setKeepScreenOn(boolean screenOn) { }
        @Override public Canvas lockCanvas() { return lockCanvas(null); }
        @Override public Surface getSurface() { return null; }
        @Override public Rect getSurfaceFrame() { return new Rect(0, 0, frame.getWidth(), frame.getHeight()); }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            // Null until shown, as for a surface not yet created.
            return frame == null ? null : new Canvas(frame);
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            // 16 ms is about one frame at 60 Hz.
            sleep(16);
        }
    }
}
