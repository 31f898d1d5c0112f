/*
 * Runs as a posted task that asks the client's handler for a count at a URL made of the client's
 * base plus a path built by decodeString. The count is then wrapped in a CountNotifier so that
 * listener.onCount is called through TaskRunner.runOnMain. decodeString rebuilds characters in
 * pairs against a square table whose side is keyChar. It holds DecodeState.lock because its loop
 * state lives in shared static fields.
 */
package com.ironsource.adqualitysdk.sdk.expression;

import android.text.TextUtils;
import android.view.KeyEvent;

final class FetchTask extends CallbackTask {
    private static char keyChar = 1;
    private static int keyIndex;
    private static int stepIndex = 1;
    private static char[] charTable = new char[]{42};
    private RequestClient client;
    /**
     * Package-visible so that CountNotifier can reach it through its owner field.
     */
    final RequestClient.DelayListener listener;

    FetchTask(RequestClient requestClient, RequestClient.DelayListener delayListener) {
        this.client = requestClient;
        this.listener = delayListener;
    }

    // Decodes a pair-substituted string against the static key table.
    private static String decodeString(int length, byte offset, String encoded) {
        // chars stays null for null input, so only a length of 0 avoids indexing it.
        char[] chars = encoded != null ? encoded.toCharArray() : null;
        String result;
        // index, charA/B, rowA/B and colA/B are DecodeState statics, not locals, so two threads
        // without the lock would overwrite each other's progress.
        synchronized (DecodeState.lock) {
            char[] table = charTable;
            char key = keyChar;
            char[] out = new char[length];
            // An odd length leaves one lone last character, which is only shifted down by offset;
            // the pair loop covers the even prefix. For example, length 5 sets out[4] here and
            // pairs indices 0–1 and 2–3.
            if (length % 2 != 0) {
                length--;
                out[length] = (char) (chars[length] - offset);
            }
            if (length > 1) {
                DecodeState.index = 0;
                while (DecodeState.index < length) {
                    DecodeState.charA = chars[DecodeState.index];
                    DecodeState.charB = chars[DecodeState.index + 1];
                    // A pair of identical characters skips the table; each character is only
                    // shifted down by offset.
                    if (DecodeState.charA == DecodeState.charB) {
                        out[DecodeState.index] = (char) (DecodeState.charA - offset);
                        out[DecodeState.index + 1] = (char) (DecodeState.charB - offset);
                    } else {
                        // Each character picks a cell of a key-by-key grid, with the row being
                        // value / key and the column value % key.
                        DecodeState.rowA = DecodeState.charA / key;
                        DecodeState.colA = DecodeState.charA % key;
                        DecodeState.rowB = DecodeState.charB / key;
                        DecodeState.colB = DecodeState.charB % key;
                        // In the same column, both rows step back one, and + key - 1 wraps row 0
                        // around to key - 1.
                        if (DecodeState.colA == DecodeState.colB) {
                            DecodeState.rowA = (DecodeState.rowA + key - 1) % key;
                            DecodeState.rowB = (DecodeState.rowB + key - 1) % key;
                            out[DecodeState.index] = table[DecodeState.rowA * key + DecodeState.colA];
                            out[DecodeState.index + 1] = table[DecodeState.rowB * key + DecodeState.colB];
                        } else if (DecodeState.rowA == DecodeState.rowB) {
                            DecodeState.colA = (DecodeState.colA + key - 1) % key;
                            DecodeState.colB = (DecodeState.colB + key - 1) % key;
                            out[DecodeState.index] = table[DecodeState.rowA * key + DecodeState.colA];
                            out[DecodeState.index + 1] = table[DecodeState.rowB * key + DecodeState.colB];
                        } else {
                            // Otherwise, each character keeps its own row and takes the other
                            // character's column.
                            out[DecodeState.index] = table[DecodeState.rowA * key + DecodeState.colB];
                            out[DecodeState.index + 1] = table[DecodeState.rowB * key + DecodeState.colA];
                        }
                    }
                    DecodeState.index += 2;
                }
            }
            result = new String(out);
        }
        return result;
    }

    @Override
    public final void run() {
        // The handler is queried inside run; only the listener notification is handed on through
        // CountNotifier.
        int i = this.client.handler.countOf(this.client.withBase(decodeString(1 - KeyEvent.keyCodeFromString(""), (byte) (TextUtils.lastIndexOf("", '0', 0) + 45), "").intern()));
        TaskRunner.runOnMain(new CountNotifier(this, i));
        stepIndex = (keyIndex + 123) % 128;
    }
}
