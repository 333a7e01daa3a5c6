package apphost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.KeyEvent;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The host's activity stack: starts what the app starts, honours launch modes, and hands results back. */
public class Navigator {
    static final class Entry {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;

        Entry(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    private final Deque<Entry> stack = new ArrayDeque<>();
    /** What the app asked the system for outside itself (dial, browser, share), latest first. */
    public final Deque<Intent> outside = new ArrayDeque<>();
    /** Told of each screen that comes to the front, once the app rests on it. */
    public Consumer<Activity> onFront;
    private Activity front;

    public Navigator launch(Class<? extends Activity> activity) {
        open(new Intent(RuntimeEnvironment.getApplication(), activity), -1);
        return follow();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.peek().controller.get();
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T top(Class<T> type) {
        Activity top = top();
        if (!type.isInstance(top)) {
            throw new AssertionError("expected " + type.getSimpleName() + " in front, but it is " + (top == null ? "nothing" : top.getClass().getSimpleName()));
        }
        return (T) top;
    }

    /** Runs the app until it rests, following the activities it starts and finishes. */
    public Navigator follow() {
        for (int guard = 0; guard < 30; guard++) {
            AppHost.settle();
            if (onFront != null && top() != front) {
                front = top();
                onFront.accept(front);
            }
            ShadowActivity.IntentForResult next = stack.isEmpty() ? null : shadowOf(top()).getNextStartedActivityForResult();
            if (next != null) {
                // a screen may start several at once: Robolectric hands them out newest first; each opens, the last on top
                Activity from = top();
                Deque<ShadowActivity.IntentForResult> started = new ArrayDeque<>();
                for (; next != null; next = shadowOf(from).getNextStartedActivityForResult()) {
                    started.push(next);
                }
                for (ShadowActivity.IntentForResult s : started) {
                    open(s.intent, s.requestCode);
                }
            } else if (!stack.isEmpty() && top().isFinishing()) {
                close();
            } else {
                break;
            }
        }
        return this;
    }

    /** True when the app has started or finished a screen that the host has not followed yet. */
    public boolean moved() {
        return top() != null && (shadowOf(top()).peekNextStartedActivityForResult() != null || top().isFinishing());
    }

    public Navigator tap(String label) {
        AppHost.tap(top(), label);
        return follow();
    }

    public Navigator type(String idName, String text) {
        AppHost.type(top(), idName, text);
        return this;
    }

    public Navigator back() {
        Dialog dialog = AppHost.dialog();
        if (dialog != null) {
            dialog.cancel();
        } else {
            // the Back key, as a device sends it: key listeners see it before onBackPressed
            top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        return follow();
    }

    /** Answers the latest request outside the app (camera, gallery, crop) as that app would. */
    public Navigator answer(int resultCode, Intent data) {
        if (outside.isEmpty()) {
            throw new AssertionError("nothing was asked of an outside app");
        }
        shadowOf(top()).receiveResult(outside.pop(), resultCode, data);
        return follow();
    }

    /** Closes every screen, as when the app is swiped away; stored data stays. */
    public void closeAll() {
        while (!stack.isEmpty()) {
            stack.pop().controller.pause().stop().destroy();
        }
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent, int requestCode) {
        Class<? extends Activity> type = null;
        ActivityInfo info = null;
        try {
            info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0);
            type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (RuntimeException | ClassNotFoundException | PackageManager.NameNotFoundException e) {
            outside.push(intent);
            return;
        }
        boolean reuse = info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK
                || info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP && type.isInstance(top());
        for (Entry e : stack) {
            if (reuse && type.isInstance(e.controller.get())) {
                boolean stopped = stack.peek() != e;
                while (stack.peek() != e) {
                    stack.pop().controller.pause().stop().destroy();
                }
                if (stopped) {
                    e.controller.restart();
                }
                e.controller.newIntent(intent).resume();
                return;
            }
        }
        if (!stack.isEmpty()) {
            stack.peek().controller.pause().stop();
        }
        stack.push(new Entry(Robolectric.buildActivity(type, intent).setup(), intent, requestCode));
        for (Iterator<Entry> it = stack.iterator(); it.hasNext(); ) {
            Entry e = it.next();
            if (e != stack.peek() && e.controller.get().isFinishing()) {
                it.remove();
                e.controller.destroy();
            }
        }
    }

    private void close() {
        Entry done = stack.pop();
        Activity activity = done.controller.get();
        done.controller.pause().stop().destroy();
        if (stack.isEmpty()) {
            return;
        }
        Entry back = stack.peek();
        if (done.requestCode >= 0) {
            shadowOf(back.controller.get()).receiveResult(done.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        }
        back.controller.restart().resume();
    }
}
