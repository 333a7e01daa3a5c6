/*
 * Checks for a newer app version. Building the object queues a GET at once. The JSON reply must
 * have code 200 and a "data" object. The "version" field is compared with the installed
 * versionName, and if it is higher a dialog shows the description and can open the download "url"
 * in a viewer app.
 */
package com.android.core.net;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.android.CoreApplication;
import com.android.core.widget.CustomDialog;

import org.json.JSONObject;

/** Asks the server for the latest version as soon as it is built and offers a newer one in a dialog. */
public class VersionUpdateRequest extends BaseJsonRequest {
    private final Activity activity;

    public VersionUpdateRequest(String url, Activity activity) {
        // No listeners are given, because the reply is handled in the overridden deliverResponse.
        super(Method.GET, url, null, null);
        this.activity = activity;
        // The request enqueues itself, so callers only construct it and must not add it again.
        CoreApplication.getApplication().runVolleyRequest(this);
    }

    @Override
    protected void deliverResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            JSONObject data = json.optJSONObject("data");
            // Nothing is shown when the server reports failure, when data is missing, or when the
            // activity is already finishing.
            if (json.optInt("code") != 200 || data == null || activity.isFinishing()) {
                return;
            }
            String version = data.optString("version");
            // Any failure here, such as a missing package or bad JSON, is caught below and shows
            // no dialog.
            String current = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
            // For example, server "1.3" against installed "1.2.9" gives a positive result at the
            // second part, so the dialog appears.
            if (compare(version, current) > 0) {
                showDialog(version, data.optString("description"), data.optString("url"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void showDialog(String version, String description, final String url) {
        CustomDialog dialog = new CustomDialog(activity);
        dialog.setTitle("发现新版本 " + version);
        dialog.setMessage(description);
        dialog.setPositiveButton("立即更新", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The update button opens the url with ACTION_VIEW; the dialog then closes itself.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
        dialog.setNegativeButton("以后再说", null);
        dialog.show();
    }

    // Compares dotted numbers part by part, e.g. "2.10" > "2.9" and "2.4" == "2.4.0".
    static int compare(String a, String b) {
        // A null version counts as no parts, so every position reads as 0.
        String[] x = a == null ? new String[0] : a.split("\\.");
        String[] y = b == null ? new String[0] : b.split("\\.");
        // Positions past the end of the shorter version count as 0. For example, "1.2" vs "1.2.1"
        // reaches 0 vs 1 and returns negative.
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(number(x, i), number(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    static int number(String[] parts, int i) {
        // Non-digits are stripped, so "3beta" reads as 3. A part too long for an int throws
        // NumberFormatException, which deliverResponse catches.
        String digits = i < parts.length ? parts[i].replaceAll("[^0-9]", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
