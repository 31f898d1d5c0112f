/*
 * Implements an if/else node in an expression tree. evaluate resolves the condition, reads it as a
 * boolean and evaluates exactly one branch, and gives Boolean.FALSE when the condition fails and
 * there is no else branch. toString builds a readable form from the condition and branch texts,
 * joined by fixed text fragments that decodeString rebuilds at call time. The fragment chosen
 * depends on whether each branch is a LiteralNode. decodeString keeps its working state in the
 * shared StringBuildState fields, so every call holds that class's lock.
 */
package com.ironsource.adqualitysdk.sdk.expression;

import android.graphics.Color;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

public final class ConditionalNode extends Node {
    /**
     * Must be non-null for evaluate, which calls resolve on it without a check; equals, hashCode
     * and toString accept null.
     */
    private Expression condition;
    private Node thenNode;
    /**
     * Optional; null means the node has no else branch, which changes both evaluate's result and
     * toString's output.
     */
    private Node elseNode;

    public ConditionalNode(Expression condition, Node thenNode, Node elseNode) {
        this.condition = condition;
        this.thenNode = thenNode;
        this.elseNode = elseNode;
    }

    @Override
    public boolean equals(Object rhs) {
        if (this == rhs)
            return true;

        // Compares exact runtime classes rather than using instanceof, so a node of any other Node
        // subclass never equals a ConditionalNode.
        if ((rhs == null) || (getClass() != rhs.getClass())) {
            return false;
        }

        ConditionalNode other = (ConditionalNode) rhs;
        if (condition != null ? !condition.equals(other.condition) : other.condition != null)
            return false;
        if (thenNode != null ? !thenNode.equals(other.thenNode) : other.thenNode != null)
            return false;
        if (elseNode != null ? !elseNode.equals(other.elseNode) : other.elseNode != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the three field hashes with multiplier 31 and uses 0 for null fields, matching the
        // null-tolerant equals. For example, hashes 1, 2 and 3 give (1*31+2)*31+3 = 1026.
        return (((condition != null) ? condition.hashCode() : 0) * 31 +
                ((thenNode != null) ? thenNode.hashCode() : 0)) * 31 +
                ((elseNode != null) ? elseNode.hashCode() : 0);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(decodeString((short) (-61 - MotionEvent.axisFromString("")), 760885258 - ExpandableListView.getPackedPositionType(0L), -308032527 - View.resolveSizeAndState(0, 0, 0), (byte) (4 - View.MeasureSpec.makeMeasureSpec(0, 0)), TextUtils.indexOf("", '0', 0) - 29).intern());
        sb.append(condition);
        sb.append(decodeString((short) (Color.red(0) + 122), (ViewConfiguration.getWindowTouchSlop() >> 8) + 760885262, Color.alpha(0) - 308032591, (byte) (ExpandableListView.getPackedPositionType(0L) - 100), (android.os.Process.myPid() >> 22) - 30).intern());
        // A literal then-branch gets a different connecting fragment from a compound one; the same
        // split appears for the else-branch below.
        if (thenNode instanceof LiteralNode) {
            short shift = (short) (70 - (ViewConfiguration.getJumpTapTimeout() >> 16));
            long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
            int offset = (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1) + 760885264;
            int charOffset = -308032600 - (ViewConfiguration.getTouchSlop() >> 8);
            float minVolume = AudioTrack.getMinVolume();
            sb.append(decodeString(shift, offset, charOffset, (byte) (82 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1)), -30 - (ViewConfiguration.getFadingEdgeLength() >> 16)).intern());
        } else {
            short shift = (short) ((KeyEvent.getMaxKeyCode() >> 16) + 42);
            int offset = 760885264 - (ViewConfiguration.getFadingEdgeLength() >> 16);
            int charOffset = -308032622 - View.resolveSize(0, 0);
            byte key = (byte) (-55 - Gravity.getAbsoluteGravity(0, 0));
            float maxVolume = AudioTrack.getMaxVolume();
            sb.append(decodeString(shift, offset, charOffset, key, -29 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1)).intern());
        }
        sb.append(thenNode);
        // The else text, its separator and the else node are appended only when an else branch
        // exists, so a plain if renders without them.
        if (elseNode != null) {
            if (elseNode instanceof LiteralNode) {
                sb.append(decodeString((short) (TextUtils.indexOf("", '0') + 71), 744108047 - Color.rgb(0, 0, 0), TextUtils.indexOf("", '0', 0, 0) - 308032599, (byte) ((ViewConfiguration.getMaximumFlingVelocity() >> 16) + 82), -30 - View.MeasureSpec.getMode(0)).intern());
            } else {
                float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                sb.append(decodeString((short) ((fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1) + 42), 760885264 - (ViewConfiguration.getTapTimeout() >> 16), -308032622 - KeyEvent.normalizeMetaState(0), (byte) (TextUtils.getOffsetAfter("", 0) - 55), -30 - View.MeasureSpec.makeMeasureSpec(0, 0)).intern());
            }
            short separatorShift = (short) (8 - android.os.Process.getGidForName(""));
            int separatorOffset = 760885265 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
            long elapsedRealtime = SystemClock.elapsedRealtime();
            sb.append(decodeString(separatorShift, separatorOffset, (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) - 308032532, (byte) (96 - KeyEvent.getDeadChar(0, 0)), -30 - (ViewConfiguration.getKeyRepeatTimeout() >> 16)).intern());
            if (elseNode instanceof LiteralNode) {
                float maxVolume = AudioTrack.getMaxVolume();
                sb.append(decodeString((short) ((maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 69), (ViewConfiguration.getScrollBarSize() >> 8) + 760885263, (byte) KeyEvent.getModifierMetaStateMask() - 308032599, (byte) (82 - Gravity.getAbsoluteGravity(0, 0)), -31 - TextUtils.indexOf("", '0', 0)).intern());
            } else {
                short shift = (short) ((ViewConfiguration.getKeyRepeatDelay() >> 16) + 42);
                int offset = (ViewConfiguration.getKeyRepeatDelay() >> 16) + 760885264;
                int charOffset = -308032622 - View.MeasureSpec.getSize(0);
                byte key = (byte) (-55 - View.resolveSize(0, 0));
                long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                sb.append(decodeString(shift, offset, charOffset, key, -29 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1)).intern());
            }
            sb.append(elseNode);
        }

        return sb.toString();
    }

    @Override
    public EvalResult evaluate(Environment2 env, EvalContext ctx) {
        // The condition is resolved as an expression, converted with asBoolean, and only the
        // chosen branch runs. The other branch's side effects never happen, and the branch's
        // EvalResult, including any break or return marker, is passed up unchanged.
        if (condition.resolve(env, ctx).asBoolean()) {
            return thenNode.evaluate(env, ctx);
        } else {
            if (elseNode != null) {
                return elseNode.evaluate(env, ctx);
            }
            // A false condition with no else branch still yields a value, Boolean.FALSE, rather
            // than null, so callers always get an EvalResult.
            return new EvalResult(Boolean.FALSE);
        }
    }

    /**
     * Holds 16-bit entries; decodeString reads it only when byteTable is null.
     */
    private static short[] shortTable;
    private static byte[] byteTable = {};
    private static int charBase = 308032632;
    private static int offsetBase = -760885258;
    /**
     * Added to lengthOffset to get the output length. A sum of exactly -1 means the length is
     * instead read from the table.
     */
    private static int lengthBias = 29;

    // Decodes an obfuscated string constant from the lookup tables.
    private static String decodeString(short shift, int offset, int charOffset, byte key, int lengthOffset) {
        // position, key, current, previous and count live in StringBuildState rather than in
        // locals, so concurrent calls would corrupt each other without this lock.
        synchronized (StringBuildState.lock) {
            StringBuilder sb = new StringBuilder();
            // For example, lengthOffset -30 gives -1 and switches to a table-stored length;
            // lengthOffset -26 gives a direct length of 3.
            boolean readLength = (lengthOffset + lengthBias) == -1;
            int charCount = lengthOffset + lengthBias;
            if (readLength) {
                if (byteTable != null) {
                    charCount = (byte) (byteTable[offsetBase + offset] + lengthBias);
                } else {
                    charCount = (short) (shortTable[offsetBase + offset] + lengthBias);
                }
            }

            // A length of zero or less skips the loop and returns an empty string.
            if (charCount > 0) {
                // Reading starts at this index and moves backward. When the length came from the
                // table, the +1 offsets the start by one entry relative to the stored length.
                StringBuildState.position = offset + charCount - 2 + offsetBase + (readLength ? 1 : 0);
                StringBuildState.key = key;
                // The first character comes from arithmetic alone, charOffset plus charBase,
                // without reading the table.
                sb.append(StringBuildState.current = (char) (charOffset + charBase));
                StringBuildState.previous = StringBuildState.current;
                StringBuildState.count = 1;

                for (; StringBuildState.count < charCount; ++StringBuildState.count) {
                    if (byteTable != null) {
                        // Each later character is the previous one plus (entry + shift) XOR key,
                        // so a single wrong entry shifts every character after it.
                        StringBuildState.current = (char) (StringBuildState.previous + ((byte) (byteTable[StringBuildState.position--] + shift) ^ StringBuildState.key));
                    } else {
                        StringBuildState.current = (char) (StringBuildState.previous + ((short) (shortTable[StringBuildState.position--] + shift) ^ StringBuildState.key));
                    }
                    sb.append(StringBuildState.current);
                    StringBuildState.previous = StringBuildState.current;
                }
            }

            String result = sb.toString();
            return result;
        }
    }
}
