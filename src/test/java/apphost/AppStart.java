package apphost;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNumberPicker;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import com.android.i525j.zhuangxiubao.android.module.SplashActivity;

/**
 * The start command: Robolectric is the app's host. Starts the local server with the proxy setting,
 * launches SplashActivity, prints each screen the app shows, and takes a user's commands from
 * standard input: tap <text or id>, type <id> <text>, swipe <id> <way>, press <id> <x%> <y%>, back,
 * answer [file], restart, quit. An argument names another
 * declared activity to open first, as the system opens one by name (e.g. com.bm.zhuangxiubao.loading.LoadingAc).
 */
public class AppStart {
    public static void main(String[] args) {
        // Robolectric loads Host in its own class loader: the name goes over as a system property
        System.setProperty("apphost.first", args.length > 0 ? args[0] : SplashActivity.class.getName());
        Result result = JUnitCore.runClasses(Host.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * A NumberPicker as on a device: its texts and its listener reach the picker itself (Robolectric keeps them
     * aside), so a turned wheel shows its entry and a DatePicker's spinners change its date.
     */
    @Implements(NumberPicker.class)
    public static class Wheel extends ShadowNumberPicker {
        @RealObject
        NumberPicker picker;

        @Implementation
        protected void setDisplayedValues(String[] values) {
            super.setDisplayedValues(values);
            reflector(Real.class, picker).setDisplayedValues(values);
        }

        @Implementation
        protected void setOnValueChangedListener(NumberPicker.OnValueChangeListener listener) {
            super.setOnValueChangedListener(listener);
            reflector(Real.class, picker).setOnValueChangedListener(listener);
        }

        @ForType(NumberPicker.class)
        interface Real {
            @Direct
            void setDisplayedValues(String[] values);

            @Direct
            void setOnValueChangedListener(NumberPicker.OnValueChangeListener listener);
        }
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(qualifiers = "w411dp-h891dp", shadows = AppStart.Wheel.class) // a phone's screen, taller than Robolectric's default
    public static class Host {
        private final Navigator nav = new Navigator();
        private int toasts;
        private final Set<Intent> asked = Collections.newSetFromMap(new IdentityHashMap<>());
        private int screens;
        /** The framework's clock and the machine's, read together, so frames keep the one in pace with the other. */
        private long clockStart, realStart;

        @Test
        public void run() throws Exception {
            // the framework's clock starts at the machine's time, as a device's does
            SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
            clockStart = SystemClock.uptimeMillis();
            realStart = System.nanoTime();
            // view animations run as the windows draw (frames below), ending as on a device, not on Robolectric's own runner
            ShadowView.setUseRealViewAnimations(true);
            Class<? extends Activity> first = Class.forName(System.getProperty("apphost.first")).asSubclass(Activity.class);
            System.out.println("LocalServer listening on 127.0.0.1:" + AppHost.server().port());
            nav.onFront = activity -> print();
            nav.launch(first);
            BlockingQueue<String> lines = new LinkedBlockingQueue<>();
            Thread reader = new Thread(() -> {
                BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
                try {
                    for (String read; (read = in.readLine()) != null; ) {
                        lines.add(read);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                lines.add("quit");
            });
            reader.setDaemon(true);
            reader.start();
            while (true) {
                // Between commands the app keeps running and drawing, as on a device.
                String line = lines.poll(50, TimeUnit.MILLISECONDS);
                if (line == null) {
                    frames(3);
                    if (nav.moved()) {
                        nav.follow();
                    }
                    continue;
                }
                String[] words = line.trim().split(" ", 3);
                System.out.println("> " + line.trim());
                if (nav.top() == null && !words[0].equals("restart") && !words[0].equals("quit")) {
                    print();
                    continue;
                }
                int before = screens;
                try {
                    switch (words[0]) {
                        case "tap":
                            nav.tap(line.trim().substring(4));
                            break;
                        case "type":
                            nav.type(words[1], words.length > 2 ? words[2] : "");
                            break;
                        case "back":
                            nav.back();
                            break;
                        case "swipe":
                            swipe(AppHost.find(nav.top(), words[1]), words.length > 2 ? words[2] : "left", 0.5f, 0.5f);
                            nav.follow();
                            break;
                        case "press":
                            // a touch at a spot of the view, in percent of its width and height
                            String[] at = words.length > 2 ? words[2].split(" ") : new String[] {"50", "50"};
                            swipe(AppHost.find(nav.top(), words[1]), "", Float.parseFloat(at[0]) / 100, Float.parseFloat(at[at.length - 1]) / 100);
                            nav.follow();
                            break;
                        case "answer":
                            // the outside app (gallery, camera, crop) is done: with a file, that file was picked
                            nav.answer(Activity.RESULT_OK, words.length > 1 ? new Intent().setData(Uri.fromFile(new File(words[1]))) : null);
                            break;
                        case "restart":
                            nav.closeAll();
                            nav.launch(first);
                            break;
                        case "quit":
                            return;
                        default:
                            System.out.println("commands: tap <text or id>, type <id> <text>, swipe <id> left|right|up|down, press <id> <x%> <y%>, back, answer [file], restart, quit");
                    }
                } catch (AssertionError e) {
                    System.out.println(e.getMessage());
                }
                if (screens == before) {
                    print();
                }
            }
        }

        /**
         * A finger put down at (fx, fy) of the view and drawn half its size to the left, right, up or down. The touch goes
         * through the view's window at the view's place in it, so its parents see it and may take it over, as on a device.
         */
        private void swipe(View view, String way, float fx, float fy) throws InterruptedException {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            View window = view.getRootView();
            float x = at[0] + view.getWidth() * fx, y = at[1] + view.getHeight() * fy;
            float dx = way.equals("left") ? -1 : way.equals("right") ? 1 : 0, dy = way.equals("up") ? -1 : way.equals("down") ? 1 : 0;
            long t = SystemClock.uptimeMillis();
            window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            for (int i = 1; i <= 10; i++) {
                x += dx * view.getWidth() / 20;
                y += dy * view.getHeight() / 20;
                window.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y, 0));
            }
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y, 0));
            // frames pass: a scroll or animation that runs on drawing goes to its end
            frames(60);
        }

        /**
         * Frames pass: the screen, its dialog and its popup draw as on a device, so view animations and scrolls move on. Each
         * frame the framework's clock moves on to the machine's, at least 16 ms (waiting for the machine's where it is ahead),
         * so it keeps pace with real time, as a device's does, however long a frame takes to draw.
         */
        private void frames(int count) throws InterruptedException {
            for (int i = 0; i < count; i++) {
                long now = clockStart + (System.nanoTime() - realStart) / 1_000_000, next = Math.max(SystemClock.uptimeMillis() + 16, now);
                Thread.sleep(next - now);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(next - SystemClock.uptimeMillis()));
                Dialog dialog = AppHost.dialog();
                PopupWindow popup = AppHost.popup();
                for (View root : new View[] {nav.top() == null ? null : nav.top().getWindow().getDecorView(),
                        dialog == null ? null : dialog.getWindow().getDecorView(), popup == null ? null : popup.getContentView().getRootView()}) {
                    if (root != null && root.getWidth() > 0 && root.getHeight() > 0) {
                        ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
                        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
                    }
                }
            }
        }

        private void print() {
            screens++;
            for (Iterator<Intent> it = nav.outside.descendingIterator(); it.hasNext(); ) {
                Intent intent = it.next();
                if (asked.add(intent)) {
                    System.out.println("(asks the system: " + intent + ")");
                }
            }
            // each toast shown since the last print
            List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
            for (Toast toast : shown.subList(toasts, shown.size())) {
                System.out.println("(toast) " + ReflectionHelpers.getField(Shadow.extract(toast), "text"));
            }
            toasts = shown.size();
            if (nav.top() == null) {
                System.out.println("== the app has closed");
                return;
            }
            System.out.println("== " + nav.top().getClass().getSimpleName() + (AppHost.dialog() != null ? " + dialog" : ""));
            System.out.println("   " + String.join(" | ", AppHost.texts(nav.top())));
        }
    }
}
