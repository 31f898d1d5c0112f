/*
 * Base of the expression tree. Each node keeps optional source info, and subclasses implement
 * evaluate. resolve keeps evaluating for as long as a result's value is itself an Expression.
 * joinValues renders an argument array, putting a decoded separator between elements and decoded
 * strings around String elements. describe and getPosition expose the source info, falling back to
 * an empty string or -1 when it is absent. A private decoder rebuilds string constants from a
 * static table under a shared lock.
 */
package com.ironsource.adqualitysdk.sdk.expression;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

/**
 * Base class of evaluable expressions.
 */
public abstract class Expression {
    /**
     * The source information context of this expression.
     */
    private SourceInfo context;

/**
 * Offsets used by decrypt: seedA is added to table indexes, seedB to the length and seedC to the
 * first char.
 */
private static int seedA = 434229393;
private static int seedB = 60;
private static int seedC = 1361051912;
/**
 * Read only when byteTable is null.
 */
private static short[] shortTable;
private static int counterState;
private static int stateIndex = 1;
/**
 * byteTable starts as a non-null empty array, so decrypt reads byteTable rather than shortTable
 * unless byteTable is reassigned.
 */
private static byte[] byteTable = new byte[]{};


/**
 * A null array throws NullPointerException in the loop, and an empty array yields an empty string.
 * The first element gets no separator, and each later element is preceded by one.
 */
static String joinValues(Object[] arr) {
    StringBuilder sb = new StringBuilder();
    boolean first = true;

    for (Object obj : arr) {
        if (!first) {
            stateIndex = (counterState + 79) % 128;
            short delta = (short) (AndroidCharacter.getMirror('0') - 48);
            int offset = TextUtils.getOffsetBefore("", 0) - 434229393;
            long elapsedRealtime = SystemClock.elapsedRealtime();
            sb.append(decrypt(delta, offset, -1361051867 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1),
                    (byte) (TextUtils.getCapsMode("", 0, 0) - 102),
                    (ViewConfiguration.getScrollBarSize() >> 8) - 58).intern());
            counterState = (stateIndex + 9) % 128;
        }

        // String elements are wrapped in a decoded prefix and suffix; any other object, including
        // null, goes through append as its toString or "null".
        if (obj instanceof String) {
            stateIndex = (counterState + 45) % 128;
            sb.append(decrypt((short) (android.os.Process.getGidForName("") + 1),
                    ExpandableListView.getPackedPositionType(0L) - 434229392,
                    TextUtils.getCapsMode("", 0, 0) - 1361051878, (byte) (-118 - TextUtils.getCapsMode("", 0, 0)),
                    -59 - TextUtils.indexOf("", "")).intern());
            sb.append(obj);

            short delta = (short) (-1 - (byte) KeyEvent.getModifierMetaStateMask());
            int offset = TextUtils.indexOf("", '0') - 434229391;
            int firstChar = -1361051879 - MotionEvent.axisFromString("");
            byte mask = (byte) (-118 - Color.alpha(0));
            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
            sb.append(decrypt(delta, offset, firstChar, mask, -58 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1)).intern());
        } else {
            sb.append(obj);
        }

        first = false;
    }

    return sb.toString();
}

/**
 * Decodes an obfuscated string constant.
 */
private static String decrypt(short delta, int offset, int firstChar, byte mask, int lengthSeed) {
    String result;
    // All cursor state sits in StringBuildState statics, so the lock serializes every decoder that
    // shares them.
    synchronized (StringBuildState.lock) {
        StringBuilder builder = new StringBuilder();
        int base = seedB;
        int length = lengthSeed + base;
        int fromTable = 0;
        // A combined length of -1 means the real length is read from the table entry at seedA +
        // offset, and fromTable then shifts the start index up by one.
        if (length == -1) {
            fromTable = 1;
        }
        if (fromTable != 0) {
            byte[] bytes = byteTable;
            if (bytes != null) {
                length = (byte) (bytes[seedA + offset] + base);
            } else {
                length = (short) (shortTable[seedA + offset] + base);
            }
        }
        // A length of zero or below yields an empty string.
        if (length > 0) {
            // Starts at the highest entry for this string and reads length - 1 entries downward;
            // with seedA + offset = 10, length 4 and no table length, entries 12, 11 and 10 are
            // read in that order.
            StringBuildState.index = offset + length - 2 + seedA + fromTable;
            StringBuildState.mask = mask;
            // The first char comes straight from firstChar + seedC; each later char is the
            // previous char plus ((entry + delta) ^ mask), so one wrong char shifts every char
            // after it.
            builder.append(StringBuildState.ch = (char) (firstChar + seedC));
            StringBuildState.prev = StringBuildState.ch;
            StringBuildState.pos = 1;
            while (StringBuildState.pos < length) {
                byte[] bytes = byteTable;
                if (bytes != null) {
                    byte next = bytes[StringBuildState.index--];
                    StringBuildState.ch = (char) (StringBuildState.prev + ((byte) (next + delta) ^ StringBuildState.mask));
                } else {
                    short next = shortTable[StringBuildState.index--];
                    StringBuildState.ch = (char) (StringBuildState.prev + ((short) (next + delta) ^ StringBuildState.mask));
                }
                builder.append(StringBuildState.ch);
                StringBuildState.prev = StringBuildState.ch;
                StringBuildState.pos++;
            }
        }
        result = builder.toString();
    }
    return result;
}

/**
 * context may be null, in which case describe returns an empty string and getPosition returns -1.
 */
public Expression(final SourceInfo context) {
        this.context = context;
    }
    /**
     * Resolve this expression by evaluating it until the result is no longer
     * an expression.
     * 
     * @param env the evaluation environment
     * @param ctx the evaluation context
     * @return a value
     */
    public final EvalResult resolve(Environment2 env, EvalContext ctx) {
        // Loops instead of recursing, so a chain of results that each hold another Expression is
        // unwound without deepening the stack; a null result from any step is returned as is.
        Expression expr = this;

        while (true) {
            EvalResult res = expr.evaluate(env, ctx);
            if (res == null) {
                return res;
            }
            int count = counterState + 23;
            stateIndex = count % 128;
            if (count % 2 == 0) {
                boolean nested = res.getValue() instanceof Expression;
                int trap = 79 / 0;
                if (!nested) {
                    return res;
                }
            } else if (!(res.getValue() instanceof Expression)) {
                return res;
            }
            // The next pass evaluates the returned expression with the same env and ctx.
            expr = (Expression) res.getValue();
            stateIndex = (counterState + 31) % 128;
        }
    }
    /**
     * Evaluate this expression.
     * 
     * @param env the evaluation environment
     * @param ctx the evaluation context
     * @return the evaluation result
     */
    public abstract EvalResult evaluate(Environment2 env, EvalContext ctx);
    /**
     * Get a string description of this expression.
     * 
     * @return the description string
     */
    public final String describe() {
        if (context != null) {
            // Prefixes a decoded label to the string form of the source info.
            String description = new StringBuilder()
                    .append(decrypt((short) (-1 - MotionEvent.axisFromString("")),
                    -434229392 - (android.os.Process.myPid() >> 22), -1361051880 - (KeyEvent.getMaxKeyCode() >> 16),
                    (byte) (89 - KeyEvent.keyCodeFromString("")), -49 - (ViewConfiguration.getDoubleTapTimeout() >> 16))
                    .intern()).append(context).toString();
            stateIndex = (counterState + 17) % 128;
            return description;
        }
        int count = counterState + 77;
        stateIndex = count % 128;
        if (count % 2 == 0) {
            int trap = 79 / 0;
        }
        return "";
    }
    /**
     * Get the expression position.
     * 
     * @return the position, or -1 without source information
     */
    public final int getPosition() {
        // Reads the field once into a local, then delegates to SourceInfo.getPosition.
        SourceInfo context = this.context;
        if (context != null) {
            stateIndex = (counterState + 49) % 128;
            int position = context.getPosition();
            int count = stateIndex + 81;
            counterState = count % 128;
            if (count % 2 != 0) {
                throw null;
            }
            return position;
        }
        counterState = (stateIndex + 113) % 128;
        return -1;
    }
}
