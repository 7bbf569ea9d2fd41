/*
 * Stand-in for the statistics SDK's event parameters (com.milevio.sdk.i, a shrunk name).
 */
package com.milevio.sdk;

import java.util.HashMap;
import java.util.Map;

public class i {

    private final Map<String, String> mParams = new HashMap<>();

    public void a(String key, String value) {
        mParams.put(key, value);
    }

    public void a(String key, int value) {
        mParams.put(key, String.valueOf(value));
    }

    public void a(String key, long value) {
        mParams.put(key, String.valueOf(value));
    }
}
