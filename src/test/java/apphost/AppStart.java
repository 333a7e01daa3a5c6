package apphost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import com.android.i525j.zhuangxiubao.android.module.SplashActivity;

/**
 * The start command: Robolectric is the app's host. Starts the local server with the proxy setting,
 * launches SplashActivity, prints each screen the app shows, and takes a user's commands from
 * standard input: tap <text or id>, type <id> <text>, back, restart, quit. An argument names another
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

    @RunWith(RobolectricTestRunner.class)
    @Config(qualifiers = "w411dp-h891dp") // a phone's screen, taller than Robolectric's default
    public static class Host {
        private final Navigator nav = new Navigator();
        private int toasts;
        private int screens;

        @Test
        public void run() throws Exception {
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
                // Between commands the app keeps running, as on a device.
                String line = lines.poll(50, TimeUnit.MILLISECONDS);
                if (line == null) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                    if (nav.moved()) {
                        nav.follow();
                    }
                    continue;
                }
                String[] words = line.trim().split(" ", 3);
                System.out.println("> " + line.trim());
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
                        case "restart":
                            nav.closeAll();
                            nav.launch(first);
                            break;
                        case "quit":
                            return;
                        default:
                            System.out.println("commands: tap <text or id>, type <id> <text>, back, restart, quit");
                    }
                } catch (AssertionError e) {
                    System.out.println(e.getMessage());
                }
                if (screens == before) {
                    print();
                }
            }
        }

        private void print() {
            screens++;
            while (!nav.outside.isEmpty()) {
                System.out.println("(asks the system: " + nav.outside.pollLast() + ")");
            }
            if (ShadowToast.shownToastCount() > toasts) {
                System.out.println("(toast) " + AppHost.toast());
                toasts = ShadowToast.shownToastCount();
            }
            if (nav.top() == null) {
                System.out.println("== the app has closed");
                return;
            }
            System.out.println("== " + nav.top().getClass().getSimpleName() + (AppHost.dialog() != null ? " + dialog" : ""));
            System.out.println("   " + String.join(" | ", AppHost.texts(nav.top())));
        }
    }
}
