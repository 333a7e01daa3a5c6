// Host part (Robolectric shadow of android.webkit.WebView): pages come from the local server and show as texts and links.
package apphost;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/**
 * A WebView as the host shows it: loadUrl fetches the page (through the proxy setting), tells the
 * app's clients as a WebView does, and shows the page's text and each link as a text that a tap
 * follows (the app's shouldOverrideUrlLoading first, else the page opens here, in the history).
 */
@Implements(WebView.class)
public class WebPages extends ShadowWebView {
    /**
     * Finds each anchor with a double-quoted href, in any case and across lines; group 1 is the
     * href, group 2 the inner html, ending at the first closing tag.
     */
    private static final Pattern LINK = Pattern.compile("(?is)<a\\s[^>]*href=\"([^\"]*)\"[^>]*>(.*?)</a>");
    private static final Pattern TITLE = Pattern.compile("(?is)<title>(.*?)</title>");

    @RealObject
    WebView web;
    /**
     * Callbacks and view changes are all posted here, so they run on the main looper in the order
     * posted.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    @Implementation
    protected void loadUrl(String url) {
        loadUrl(url, null);
    }

    @Implementation
    protected void loadUrl(String url, Map<String, String> headers) {
        // The history entry lets goBack return to this url; open then fetches and shows it.
        super.loadUrl(url, headers);
        pushEntryToHistory(url);
        open(url);
    }

    @Implementation
    protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        // Shown one looper turn later without a fetch; with no base url the page counts as
        // about:blank.
        main.post(() -> show(baseUrl == null ? "about:blank" : baseUrl, data));
    }

    @Implementation
    protected void goBack() {
        if (canGoBack()) {
            super.goBack();
            // Reopened through open, not loadUrl, so the url is not pushed onto the history a
            // second time.
            open(getOriginalUrl());
        }
    }

    private void open(String url) {
        // Posted before the fetch thread starts, so onPageStarted always reaches the client ahead
        // of the show that thread posts.
        main.post(() -> {
            if (getWebViewClient() != null) {
                getWebViewClient().onPageStarted(web, url, null);
            }
        });
        new Thread(() -> {
            String html = fetch(url);
            main.post(() -> show(url, html));
        }, "WebPages").start();
    }

    private static String fetch(String url) {
        try {
            // The connection follows the JVM proxy properties, so a bad http.proxyPort makes every
            // load fail.
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            // Status 400 and above reads the error stream, and any exception becomes a text page,
            // so show and onPageFinished still run.
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            return "网页无法打开: " + e;
        }
    }

    private void show(String url, String html) {
        // For x <a href="b.html">B</a> y this adds the text x, then a blue B whose tap opens
        // b.html resolved against the page url, then y.
        web.removeAllViews();
        Matcher m = LINK.matcher(html);
        int from = 0;
        while (m.find()) {
            text(html.substring(from, m.start()));
            String href = m.group(1);
            TextView link = text(m.group(2));
            if (link != null) {
                link.setTextColor(Color.BLUE);
                link.setOnClickListener(v -> follow(resolve(url, href)));
            }
            from = m.end();
        }
        text(html.substring(from));
        Matcher t = TITLE.matcher(html);
        WebChromeClient chrome = getWebChromeClient();
        boolean titled = t.find();
        // Reports the title tag's text, else the url, except for about:blank without a title.
        if (chrome != null && (titled || !url.equals("about:blank"))) {
            chrome.onReceivedTitle(web, titled ? t.group(1).trim() : url);
        }
        if (getWebViewClient() != null) {
            getWebViewClient().onPageFinished(web, url);
        }
    }

    private TextView text(String html) {
        // Title, script and style blocks go with their content, other tags become spaces, and
        // whitespace runs collapse to one space.
        String text = html.replaceAll("(?is)<(title|script|style)>.*?</\\1>", " ").replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
        // No empty views are added; a link with no visible text gets no view and so cannot be
        // tapped.
        if (text.isEmpty()) {
            return null;
        }
        TextView view = new TextView(web.getContext());
        view.setText(text);
        web.addView(view);
        return view;
    }

    private void follow(String url) {
        WebViewClient client = getWebViewClient();
        // The app's client decides first; only a missing client or a false answer loads the url
        // here.
        if (client == null || !client.shouldOverrideUrlLoading(web, url)) {
            loadUrl(url);
        }
    }

    private static String resolve(String base, String href) {
        try {
            return new URL(new URL(base), href).toString();
        } catch (Exception e) {
            // A base that java.net.URL rejects, such as about:blank, leaves the href as written.
            return href;
        }
    }
}
