package apphost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the tests and the start command share: the local server behind the proxy setting, and a user's eyes and fingers. */
public final class AppHost {
    private AppHost() {
    }

    /** Starts the local server once and points the JVM's HTTP proxy at it. */
    public static LocalServer server() {
        LocalServer server = LocalServer.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        return server;
    }

    /** Points the HTTP proxy at a closed port, as when the server is not running; server() points it back. */
    public static void serverDown() {
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The fragment of that type that the activity holds. */
    public static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " on " + activity.getClass().getSimpleName());
    }

    /** The class name of the fragment that shows, or null. */
    public static String visibleFragment(Activity activity) {
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f.getClass().getSimpleName();
            }
        }
        return null;
    }

    /** Lets the main looper run, with real time passing, until the app has been quiet for a while. */
    public static void settle() {
        settle(3000);
    }

    public static void settle(long maxMillis) {
        long end = System.currentTimeMillis() + maxMillis;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end) {
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
            if (busy) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 400) {
                return;
            }
        }
    }

    /** Lets the app run until the condition holds, or fails after maxMillis. */
    public static void waitFor(String what, BooleanSupplier condition, long maxMillis) {
        long end = System.currentTimeMillis() + maxMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("still waiting for " + what);
            }
            settle(100);
        }
    }

    /** The dialog in front, if one is showing. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The popup window in front, if one is showing. */
    public static PopupWindow popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup : null;
    }

    private static View root(Activity activity) {
        Dialog dialog = dialog();
        return dialog != null ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
    }

    /** The texts a user sees, in layout order; an empty field shows its hint in brackets. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        Dialog dialog = dialog();
        if (dialog != null) {
            collect(dialog.getWindow().getDecorView(), out);
        }
        if (popup() != null) {
            collect(popup().getContentView(), out);
        }
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            } else if (view instanceof EditText && hint != null) {
                out.add("[" + hint + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (!covered((ViewGroup) view, i)) {
                    collect(((ViewGroup) view).getChildAt(i), out);
                }
            }
        }
    }

    /** True when a later child with an opaque background lies over the whole of child i, as a shown fail view over its list. */
    private static boolean covered(ViewGroup parent, int i) {
        View child = parent.getChildAt(i);
        for (int j = i + 1; j < parent.getChildCount(); j++) {
            View over = parent.getChildAt(j);
            if (over.getVisibility() == View.VISIBLE && child.getWidth() > 0 && child.getHeight() > 0
                    && over.getBackground() != null && over.getBackground().getOpacity() == PixelFormat.OPAQUE
                    && over.getLeft() <= child.getLeft() && over.getTop() <= child.getTop()
                    && over.getRight() >= child.getRight() && over.getBottom() >= child.getBottom()) {
                return true;
            }
        }
        return false;
    }

    /** The visible view whose text equals the label, else whose id is named so (in the popup, else the dialog in front first). */
    public static View find(Activity activity, String label) {
        View found = null;
        // the app's own ids first, then the framework's (android:id/content is not the app's "content")
        for (int pass = 0; pass < 2 && found == null; pass++) {
            found = popup() == null ? null : find(popup().getContentView(), label, activity, pass == 1);
            found = found != null ? found : find(root(activity), label, activity, pass == 1);
        }
        if (found == null) {
            throw new AssertionError("nothing shows \"" + label + "\" on " + activity.getClass().getSimpleName() + ": " + texts(activity));
        }
        return found;
    }

    private static View find(View view, String label, Activity activity, boolean anyId) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && label.equals(String.valueOf(((TextView) view).getText()))) {
            return view;
        }
        if (view.getId() > 0 && label.equals(idName(activity, view.getId()))
                && (anyId || !"android".equals(activity.getResources().getResourcePackageName(view.getId())))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = covered((ViewGroup) view, i) ? null : find(((ViewGroup) view).getChildAt(i), label, activity, anyId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String idName(Activity activity, int id) {
        try {
            return activity.getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Taps what shows the label: the view or its nearest clickable parent, or the row of a list. */
    public static void tap(Activity activity, String label) {
        View view = find(activity, label);
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof AdapterView && !v.hasOnClickListeners()) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                settle();
                return;
            }
            if (v.hasOnClickListeners() || v.isClickable()) {
                if (!v.isEnabled()) {
                    throw new AssertionError("\"" + label + "\" is disabled");
                }
                v.performClick();
                settle();
                return;
            }
        }
        throw new AssertionError("\"" + label + "\" cannot be tapped");
    }

    /** Types into the field whose id is named so. */
    public static void type(Activity activity, String idName, String text) {
        ((TextView) find(activity, idName)).setText(text);
    }

    /** The text of the latest toast, or null. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ShadowToast.getTextOfLatestToast();
    }
}
