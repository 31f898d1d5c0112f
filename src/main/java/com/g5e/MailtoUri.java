/*
 * Parses a mailto string into header fields with lowercase keys, merges path addresses into the to
 * field, and writes the fields back out as a query string.
 */
package com.g5e;

import android.net.Uri;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MailtoUri {

    private final HashMap<String, String> fields = new HashMap<>();

    private MailtoUri() {

    }

    public static MailtoUri parse(String uri) {
        if (uri == null) {
            throw new NullPointerException();
        }
        if (!isMailto(uri)) {
            throw new MailtoException("Not a mailto scheme");
        }
        // Extract the substring after "mailto:"
        String schemeSpecificPart = uri.substring(7);

        // Temporarily turn it into a real URI
        Uri wrapperUri = Uri.parse(schemeSpecificPart);

        MailtoUri ret = new MailtoUri();

        // Parse fields from a query string, if any
        String query = wrapperUri.getEncodedQuery();
        if (query != null) {
            // Pairs are split on "&" and "=". A key without "=" maps to null, and a later
            // duplicate key replaces an earlier one. Example: "subject=Hi&CC=a%40b" gives subject
            // "Hi" and cc "a@b".
            for (String fieldStr : query.split("&")) {
                String[] params = fieldStr.split("=");
                // A bare "=" splits to an empty array and is skipped.
                if (params.length == 0) {
                    continue;
                }
                ret.fields.put(
                        Uri.decode(params[0]).toLowerCase(Locale.ROOT),
                        params.length > 1 ? Uri.decode(params[1]) : null
                );
            }
        }

        // Parse path as a set of to-addresses, if any
        String path = wrapperUri.getPath();
        // Path addresses come first, with any to value from the query appended after a comma.
        // Example: "mailto:a@x?to=b@y" gives to "a@x, b@y".
        if (path != null && !path.isEmpty()) {
            String toAddresses = ret.getTo();
            if (toAddresses != null) {
                path = path + ", " + toAddresses;
            }
            ret.fields.put("to", path);
        }

        return ret;
    }

    public static boolean isMailto(String str) {
        return str != null && str.startsWith("mailto:");
    }


    @Override
    public String toString() {
        StringBuilder ret = new StringBuilder();
        ret.append("mailto:");

        // Options
        ret.append('?');
        // Pairs come out in hash-map order rather than input order, and each one ends with "&",
        // e.g. "mailto:?subject=Hi&"; the to addresses stay encoded inside the to field.
        for (Map.Entry<String, String> f : fields.entrySet()){
            ret.append(Uri.encode(f.getKey()));
            ret.append('=');
            ret.append(f.getValue() == null ? "" : Uri.encode(f.getValue()));
            ret.append('&');
        }
        return ret.toString();
    }

    @Nullable
    public String getCc() {
        return fields.get("cc");
    }

    @Nullable
    public String getSubject() {
        return fields.get("subject");
    }

    @Nullable
    public String getTo(){
        return fields.get("to");
    }

}
