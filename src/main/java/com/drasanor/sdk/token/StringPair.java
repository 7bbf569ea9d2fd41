/*
 * Immutable pair of strings with a comma-joined text form: parse reads it, encode writes it, and
 * equals and hashCode compare both parts null-safely.
 */
package com.drasanor.sdk.token;

import android.text.TextUtils;

public final class StringPair {
    public final String first;
    public final String second;

    private StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Returns null for empty input, for anything other than exactly two parts, or for an empty
     * part. Example: "a,b" gives (a, b); "a,b,c" gives null, and so does "a," because split drops
     * the trailing empty string, leaving one part.
     */
    public static StringPair parse(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        String[] array = data.split(",");
        if (array.length != 2 || TextUtils.isEmpty(array[0]) || TextUtils.isEmpty(array[1])) {
            return null;
        }
        return new StringPair(array[0], array[1]);
    }

    /**
     * Unlike parse, accepts any values; a part holding a comma encodes to text that parse rejects,
     * and a null part encodes as "null".
     */
    public static StringPair of(String first, String second) {
        return new StringPair(first, second);
    }

    public String encode() {
        return first + "," + second;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        StringPair pair = (StringPair) o;

        if (first != null ? !first.equals(pair.first) : pair.first != null) return false;
        return second != null ? second.equals(pair.second) : pair.second == null;
    }

    @Override
    public int hashCode() {
        int result = first != null ? first.hashCode() : 0;
        // Standard 31-multiplier combination, with null parts counting as 0.
        result = 31 * result + (second != null ? second.hashCode() : 0);
        return result;
    }
}
