package com.android.core.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Picture address helpers. */
public class ImageUtils {
    // One address per url; no thumbnail address scheme is known, so each url stays as given.
    public static List<String> changeImgToSmall(int size, String... urls) {
        return new ArrayList<String>(Arrays.asList(urls));
    }
}
