/*
 * Represents a list of expressions evaluated in order, such as a comma-separated declaration.
 * Before evaluating an item that is a ReferenceNode or an Assignment, evaluate registers that name
 * in the environment, so the names enter scope one item at a time. Item results are discarded and
 * an empty result is returned. toString wraps the items joined by a separator, with all three
 * fragments produced by decodeText.
 */
package com.ironsource.adqualitysdk.sdk.expression;

import android.graphics.PointF;
import android.text.TextUtils;
import android.view.ViewConfiguration;

import java.util.Arrays;
import java.util.List;

public final class SequenceNode extends Node {
    /**
     * Raw List; evaluate casts each element to Expression, so any element of another type fails
     * with ClassCastException.
     */
    private List items;

    public SequenceNode(List<Expression> items) {
        this.items = items;
    }

    @Override
    public String toString() {
        // A non-null list renders as prefix, items joined by the separator, then suffix. A null
        // list renders as a single fixed fragment instead.
        if (items != null)
            return new StringBuilder().append(decodeText("", TextUtils.indexOf("", '0', 0, 0) + 61604).intern()).append(TextUtils.join(decodeText("", (ViewConfiguration.getTapTimeout() >> 16) + 27983).intern(), items)).append(decodeText("", (ViewConfiguration.getTouchSlop() >> 8) + 3659).intern()).toString();
        else {
            float length = PointF.length(0.0f, 0.0f);
            return decodeText("", 17827 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1)).intern();
        }
    }

    @Override
    public EvalResult evaluate(Environment2 env, EvalContext ctx) {
        for (Expression expr : (List<Expression>) items) {
            ReferenceNode name = null;
            // For an Assignment, the name registered is its target, so in a = 1 the name a is
            // registered before 1 is assigned.
            if (expr instanceof ReferenceNode) {
                name = (ReferenceNode) expr;
            } else if (expr instanceof Assignment) {
                name = ((Assignment) expr).getTarget();
            }

            if (name != null) {
                // Registration comes before evaluation, so the name already exists in env when the
                // item, including its assignment, runs.
                env.registerNames(Arrays.asList(new String[]{name.getName()}));
            }

            expr.evaluate(env, ctx);
        }

        return new EvalResult(null);
    }

    private static long xorKey = -1464509837609767641L;

    // Decodes an obfuscated string constant with a position-dependent XOR.
    private static String decodeText(String encoded, int seed) {
        char[] input = encoded != null ? encoded.toCharArray() : null;
        synchronized (XorState.lock) {
            XorState.key = seed;
            char[] output = new char[input.length];
            XorState.position = 0;

            while (XorState.position < input.length) {
                // Each output char is the input char XOR (seed × position) XOR xorKey, truncated
                // to 16 bits. At position 0 the seed term is 0, so only xorKey's low bits apply
                // there.
                output[XorState.position] = (char) (input[XorState.position] ^ XorState.key * XorState.position ^ xorKey);
                ++XorState.position;
            }

            String result = new String(output);
            return result;
        }
    }
}
