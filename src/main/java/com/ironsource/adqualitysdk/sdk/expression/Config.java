/*
 * Builds a Config through a nested Builder that can be driven by direct method calls or by string
 * commands passed to invoke. invoke first picks a candidate by the command's hash and then
 * confirms it with an exact name match before running one setter. The Builder creates one Config
 * in its constructor and changes it in place, so build hands out that same object. Config adds a
 * target class, a depth, an active flag and a class list to the base settings. Its reset restores
 * every field to the state the constructor leaves.
 */
package com.ironsource.adqualitysdk.sdk.expression;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.List;

public class Config extends BaseConfig {
    public static final class Builder extends ConfigBase implements CommandHandler {
        /**
         * Shared by every Builder instance; each update takes a result modulo 128, so stored
         * values stay in 0..127, and seed follows the same rule.
         */
        private static int dispatchState;
        private static int seed = 1;
        /**
         * Table read by decode from offset through offset + length - 1, so those indices must
         * exist for any call.
         */
        private static char[] keyChars;
        private static long keyLong;

        /**
         * The one Config this builder changes; set in the constructor, never replaced, and
         * returned as-is by build.
         */
        private Config config;

        static {
            Builder.keyChars = new char[0];
            Builder.keyLong = 1129141820526033652L;
        }

        public Builder() {
            super();
            this.config = new Config();
        }


        /**
         * Sets enabled and count together; invoke passes -1 as the count when the command carries
         * only its first argument.
         */
        private Builder configure(boolean includeSuperclasses, int superclassDepth) {
            int next = dispatchState + 71;
            Builder.seed = next % 128;
            if(next % 2 == 0) {
                BaseConfig target = this.config;
                target.enabled = includeSuperclasses;
                target.count = superclassDepth;
                throw null;
            }

            BaseConfig target = this.config;
            target.enabled = includeSuperclasses;
            target.count = superclassDepth;
            return this;
        }

        // Decodes an obfuscated string from the key table
        private static String decode(char key, int length, int offset) {
            // The lock keeps another decode call from moving the shared index mid-loop. Each
            // output char is table char XOR (index * keyLong) XOR key, cut to 16 bits. At index 0
            // the middle term is 0, so the first char is just keyChars[offset] ^ key.
            synchronized(XorCipherState.lock) {
                char[] result = new char[length];
                XorCipherState.index = 0;
                while(XorCipherState.index < length) {
                    result[XorCipherState.index] = ((char)(int)(keyChars[offset + XorCipherState.index] ^ XorCipherState.index * keyLong ^ key));
                    ++XorCipherState.index;
                }

                return new String(result);
            }
        }

        /**
         * Writes Config's private depth, which is reachable here because Builder is nested in
         * Config.
         */
        private Builder setDepth(int depth) {
            dispatchState = (Builder.seed + 27) % 128;
            this.config.depth = depth;
            int next = dispatchState + 51;
            Builder.seed = next % 128;
            if(next % 2 == 0) {
                throw null;
            }

            return this;
        }

        /**
         * Appends to the live class list; ArrayList keeps duplicates and nulls, so adding the same
         * class twice stores it twice.
         */
        private Builder addClass(Class clazz) {
            dispatchState = (Builder.seed + 69) % 128;
            this.config.classes.add(clazz);
            int next = dispatchState + 37;
            Builder.seed = next % 128;
            if(next % 2 == 0) {
                int trap = 11 / 0;
            }

            return this;
        }

        /**
         * Writes Config's private active flag, which the constructor and reset both start at true.
         */
        private Builder setActive(boolean active) {
            int next = dispatchState + 71;
            Builder.seed = next % 128;
            if(next % 2 == 0) {
                this.config.active = active;
                throw null;
            }

            this.config.active = active;
            int check = Builder.seed + 55;
            dispatchState = check % 128;
            if(check % 2 != 0) {
                int trap = 43 / 0;
            }

            return this;
        }

        /**
         * Uses Config's override of reset, so base fields go to zero or false, active goes back to
         * true, and the class list is emptied.
         */
        private Builder resetConfig() {
            int next = dispatchState + 7;
            Builder.seed = next % 128;
            if(next % 2 == 0) {
                this.config.reset();
                int trap = 8 / 0;
            }
            else {
                this.config.reset();
            }

            int check = dispatchState + 41;
            Builder.seed = check % 128;
            if(check % 2 == 0) {
                throw null;
            }

            return this;
        }

        /**
         * ORs into the existing bits, so flags build up over calls and only reset clears them. For
         * example, 0b0101 followed by 0b0011 leaves 0b0111.
         */
        public final Builder addFlags(int flags) {
            int state = dispatchState = (Builder.seed + 1) % 128;
            BaseConfig target = this.config;
            target.flags = flags | target.flags;
            Builder.seed = (state + 31) % 128;
            return this;
        }

        /**
         * Combines the argument with the current mode instead of replacing it, and the parity of
         * seed + 47 picks the operator. With seed 1 the sum is 48, which is even, so OR is used: a
         * mode of 0 and an argument of 6 give 6. With seed 2 the sum is 49, which is odd, so AND
         * is used: the same inputs give 0.
         */
        public final Builder setMode(int mode) {
            int next = Builder.seed + 47;
            int state = next % 128;
            dispatchState = state;
            BaseConfig target = this.config;
            int value;
            if(next % 2 != 0) {
                value = mode & target.mode;
            }
            else {
                value = mode | target.mode;
            }

            target.mode = value;
            state += 113;
            Builder.seed = state % 128;
            if(state % 2 == 0) {
                int trap = 79 / 0;
            }

            return this;
        }

        public final Builder setTargetClass(Class targetClass) {
            int next = Builder.seed + 25;
            dispatchState = next % 128;
            if(next % 2 != 0) {
                this.config.targetClass = targetClass;
                int trap = 29 / 0;
            }
            else {
                this.config.targetClass = targetClass;
            }

            int check = Builder.seed + 89;
            dispatchState = check % 128;
            if(check % 2 != 0) {
                throw null;
            }

            return this;
        }

        /**
         * Returns the builder's own Config, not a copy, so later calls on this builder still
         * change the returned object.
         */
        public final Config build() {
            int state = Builder.seed;
            Config result = this.config;
            dispatchState = (state + 5) % 128;
            return result;
        }

        /**
         * A hash match alone does not select a setter: the command must also equal the decoded
         * name for that case. A different string with the same hash therefore falls through to
         * action -1 and gets null.
         */
        @Override
        public final Object invoke(String command, List<Object> args, CallContext context) {
            int hashCode = command.hashCode();
            // 24 matches no case in the second switch, so a path that leaves resolved without
            // setting action returns null.
            int action = 24;
            // Passed to configure as the count when args holds a single element.
            int noCount = -1;
            // Breaking out of flagsCommand lands on action = 3, which is addFlags. Breaking out of
            // resolved skips that line and keeps the action already chosen.
            resolved: {
                flagsCommand: {
                    switch(hashCode) {
                        case -1347544616: {
                            if(!command.equals(decode((char)(-1 - TextUtils.lastIndexOf("", '0', 0, 0)),
                                    KeyEvent.normalizeMetaState(0) + 18, ImageFormat.getBitsPerPixel(0) + 24).intern())) {
                                break;
                            }

                            int next = dispatchState + 117;
                            Builder.seed = next % 128;
                            if(next % 2 == 0) {
                                break flagsCommand;
                            }

                            action = 2;
                            break resolved;
                        }
                        case -923635536: {
                            long uptimeMillis = SystemClock.uptimeMillis();
                            if(command.equals(decode((char)(1 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1)),
                                    13 - View.MeasureSpec.getMode(0), ViewConfiguration.getScrollBarSize() >> 8).intern())) {
                                action = 0;
                                break resolved;
                            }

                            break;
                        }
                        case -216533736: {
                            if(!command.equals(decode((char)(Color.alpha(0) + 56006), (android.os.Process.myTid() >> 22) + 10,
                                    (ViewConfiguration.getWindowTouchSlop() >> 8) + 13).intern())) {
                                break;
                            }

                            action = 1;
                            break resolved;
                        }
                        case 94094958: {
                            if(command.equals(decode((char)Color.red(0), 5 - TextUtils.getTrimmedLength(""),
                                    TextUtils.getCapsMode("", 0, 0) + 121).intern())) {
                                dispatchState = (Builder.seed + 37) % 128;
                                action = 8;
                                break resolved;
                            }

                            break;
                        }
                        case 108404047: {
                            if(command.equals(decode((char)KeyEvent.normalizeMetaState(0), TextUtils.lastIndexOf("", '0') + 6,
                                    116 - KeyEvent.normalizeMetaState(0)).intern())) {
                                int next = dispatchState + 1;
                                Builder.seed = next % 128;
                                if(next % 2 == 0) {
                                    break resolved;
                                }

                                action = 7;
                                break resolved;
                            }

                            break;
                        }
                        case 387034026: {
                            char key = (char)View.MeasureSpec.makeMeasureSpec(0, 0);
                            long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                            if(!command.equals(decode(key,
                                    18 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1),
                                    View.MeasureSpec.getMode(0) + 83).intern())) {
                                break;
                            }

                            action = 5;
                            break resolved;
                        }
                        case 391966482: {
                            if(command.equals(decode((char)((ViewConfiguration.getMinimumFlingVelocity() >> 16) + 32213),
                                    21 - (ViewConfiguration.getScrollDefaultDelay() >> 16),
                                    TextUtils.lastIndexOf("", '0', 0, 0) + 42).intern())) {
                                break flagsCommand;
                            }

                            break;
                        }
                        case 1067445448: {
                            if(command.equals(decode((char)(TextUtils.getOffsetAfter("", 0) + 61751),
                                    14 - ImageFormat.getBitsPerPixel(0), 149 - AndroidCharacter.getMirror('0')).intern())) {
                                action = 6;
                                break resolved;
                            }

                            break;
                        }
                        case 1423210564: {
                            char key = (char)(34863 - Color.argb(0, 0, 0, 0));
                            int length = Color.rgb(0, 0, 0) + 16777237;
                            float pointLength = PointF.length(0.0F, 0.0F);
                            if(command.equals(decode(key, length, (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1) + 62).intern())) {
                                action = 4;
                                break resolved;
                            }

                            break;
                        }
                        default: {
                            break;
                        }
                    }

                    // Reached when the switch ends normally, that is when no case matched or the
                    // name check failed.
                    action = -1;
                    break resolved;
                }

                // Only reached by a labeled break out of flagsCommand.
                action = 3;
            }

            // Arguments are read by position and expected type through ArgumentHolder.argument.
            // Every branch except build and the default returns this builder, so results can be
            // chained.
            switch(action) {
                case 0: {
                    return this.setTargetClass(ArgumentHolder.argument(args, 0, Class.class));
                }
                case 1: {
                    return this.setDepth(ArgumentHolder.argument(args, 0, Integer.class).intValue());
                }
                case 2: {
                    return this.setActive(ArgumentHolder.argument(args, 0, Boolean.class).booleanValue());
                }
                case 3: {
                    return this.addFlags(ArgumentHolder.argument(args, 0, Integer.class).intValue());
                }
                case 4: {
                    return this.setMode(ArgumentHolder.argument(args, 0, Integer.class).intValue());
                }
                case 5: {
                    // The Boolean first argument is required; the Integer second one is optional
                    // and defaults to noCount.
                    return this.configure(ArgumentHolder.argument(args, 0, Boolean.class).booleanValue(), args.size() > 1 ? ArgumentHolder.argument(args, 1, Integer.class).intValue() : noCount);
                }
                case 6: {
                    return this.addClass(ArgumentHolder.argument(args, 0, Class.class));
                }
                case 7: {
                    // Resets the whole Config, including fields set by earlier commands on this
                    // builder.
                    Builder result = this.resetConfig();
                    int next = dispatchState + 47;
                    Builder.seed = next % 128;
                    if(next % 2 == 0) {
                        int trap = 33 / 0;
                    }

                    return result;
                }
                case 8: {
                    return this.build();
                }
                default: {
                    // An unrecognised command yields null rather than an exception.
                    return null;
                }
            }
        }
    }

    /**
     * Starts as true, not false, both in the constructor and after reset.
     */
    private boolean active;
    /**
     * Raw list filled through Builder.addClass; getClasses hands out this same instance.
     */
    private List classes;
    private int depth;
    private Class targetClass;

    public Config() {
        super();
        // The list must exist before clear runs below. The call uses super.reset(), so only the
        // base fields are reset by it, and the lines after it set Config's own fields.
        this.classes = new ArrayList();
        super.reset();
        this.targetClass = null;
        this.depth = 0;
        this.active = true;
        this.classes.clear();
    }

    public final int getDepth() {
        return this.depth;
    }

    /**
     * Returns the live list without copying, so changes made by a caller show up in this Config.
     */
    public final List<Class> getClasses() {
        return this.classes;
    }

    public final boolean isActive() {
        return this.active;
    }

    public final Class getTargetClass() {
        return this.targetClass;
    }

    public final void setTargetClass(Class targetClass) {
        this.targetClass = targetClass;
    }

    /**
     * Extends the base reset so one call also restores target class, depth, active and the class
     * list.
     */
    @Override
    protected final void reset() {
        super.reset();
        this.targetClass = null;
        this.depth = 0;
        this.active = true;
        this.classes.clear();
    }
}
