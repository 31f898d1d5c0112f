/*
 * Implements a C-style for loop as a tree node. evaluate runs init once, then repeats: test the
 * condition, evaluate the body, apply update. It stops when the condition is false or the body
 * reports break, and it passes a return result up unchanged. init and update may be null and are
 * skipped through evaluateIfPresent. toString joins the parts with text from decodeChars, which
 * keeps its cursor in the shared StringTableA state under that class's lock.
 */
package com.ironsource.adqualitysdk.sdk.expression;

import android.graphics.Color;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.View;

public final class ForNode extends Node {
    private Expression init;
    private Expression condition;
    private Expression update;
    private Node body;

    public ForNode(Expression init, Expression condition, Expression update, Node body) {
        this.init = init;
        this.condition = condition;
        this.update = update;
        this.body = body;
    }

    @Override
    public boolean equals(Object rhs) {
        if (this == rhs)
            return true;

        if ((rhs == null) || (getClass() != rhs.getClass())) {
            return false;
        }

        ForNode other = (ForNode) rhs;

        if (init != null ? !init.equals(other.init) : other.init != null)
            return false;
        if (condition != null ? !condition.equals(other.condition) : other.condition != null)
            return false;
        if (update != null ? !update.equals(other.update) : other.update != null)
            return false;
        if (body != null ? !body.equals(other.body) : other.body != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        return ((((init != null) ? init.hashCode() : 0) * 31 +
                ((condition != null) ? condition.hashCode() : 0)) * 31 +
                ((update != null) ? update.hashCode() : 0)) * 31 +
                ((body != null) ? body.hashCode() : 0);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(decodeChars("", 5 - Color.green(0)).intern());
        if (init != null) {
            sb.append(init);
        }
        sb.append(decodeChars("", 2 - View.resolveSize(0, 0)).intern());
        sb.append(condition);
        sb.append(decodeChars("", TextUtils.getCapsMode("", 0, 0) + 2).intern());
        if (update != null) {
            sb.append(update);
        }
        float length = PointF.length(0.0f, 0.0f);
        sb.append(decodeChars("", 2 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1)).intern());
        sb.append(body);
        return sb.toString();
    }

    @Override
    public EvalResult evaluate(Environment2 env, EvalContext ctx) {
        // init runs exactly once, before the first condition test, even if the condition is false
        // at the start.
        evaluateIfPresent(init, env, ctx);

        // condition and body must be non-null here; only init and update are null-checked.
        while (condition.resolve(env, ctx).asBoolean()) {
            EvalResult res = body.evaluate(env, ctx);

            // A break result ends the loop without running update. A return result leaves the
            // method immediately so the enclosing code sees it.
            if (res.isBreak()) {
                break;
            } else if (res.isReturn()) {
                return res;
            }

            // Runs after every body pass that neither broke nor returned, before the condition is
            // tested again.
            evaluateIfPresent(update, env, ctx);
        }

        // A loop that ends by break or by a false condition yields an empty result, not the last
        // body value.
        return new EvalResult(null);
    }

    /**
     * Resolves expr when present and otherwise returns an empty result. Both callers in this class
     * ignore the returned value.
     */
    private static EvalResult evaluateIfPresent(Expression expr, Environment2 env, EvalContext ctx) {
        if (expr != null) {
            return expr.resolve(env, ctx);
        }
        return new EvalResult(null);
    }

    private static char mixKey0 = '\u30ee';
    private static char mixKey1 = '\u914e';
    private static char mixKey2 = '\u26ea';
    private static char mixKey3 = '\ue82b';

    // Decrypts an obfuscated string constant two chars at a time (TEA rounds).
    private static String decodeChars(String encoded, int length) {
        char[] input = encoded != null ? encoded.toCharArray() : null;
        synchronized (StringTableA.lock) {
            // The loop reads input in pairs, so the input length must be even or reading index
            // position+1 overruns the array.
            char[] output = new char[input.length];
            StringTableA.position = 0;
            char[] block = new char[2];

            while (StringTableA.position < input.length) {
                block[0] = input[StringTableA.position];
                block[1] = input[StringTableA.position + 1];
                // Each pair goes through 16 rounds that start from this sum and subtract 40503 per
                // round. Each round updates the second char from the first, then the first from
                // the updated second, using the four mixKey chars.
                int sum = 58224;

                for (int round = 0; round < 16; ++round) {
                    block[1] = (char) (block[1] - (char) (((block[0] << 4) + mixKey2 ^ block[0] + sum ^ (block[0] >>> 5) + mixKey3)));
                    block[0] = (char) (block[0] - (char) (((block[1] << 4) + mixKey0 ^ block[1] + sum ^ (block[1] >>> 5) + mixKey1)));
                    sum -= 40503;
                }

                output[StringTableA.position] = block[0];
                output[StringTableA.position + 1] = block[1];
                StringTableA.position += 2;
            }

            // Only the first length chars of the output are kept, so trailing chars of the final
            // pair can be dropped.
            String result = new String(output, 0, length);
            return result;
        }
    }
}
