/*
 * A named call node. evaluate resolves every argument in order, then treats one decoded built-in
 * name as a log call that reports the first argument with the context name and returns null. Any
 * other name is looked up in the environment as a Function. If that lookup or call throws, the
 * context's function registry is tried. Failing that, the call is handed to the context's invoker
 * after the context is reset. equals and hashCode use the name and argument array, and toString
 * renders the name with the joined arguments.
 */
package com.ironsource.adqualitysdk.sdk.expression;

import android.graphics.ImageFormat;
import android.view.Gravity;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A call of a function with a list of argument expressions.
 */
public class FunctionCall extends Expression {
    /**
     * Name of the called function.
     */
    private String name;
    /**
     * Argument expressions.
     */
    private Expression[] arguments;

/**
 * Key folded into each decoded char; only its low 16 bits matter after the casts.
 */
private static long   hashKey = -4621864628471672876L;
private static int counterState;
private static int stateIndex = 1;


/**
 * Decodes an obfuscated string constant.
 */
private static String decrypt(String encryptedString, int sequenceSum) {
    // Same per-char scheme as the other XOR decoders: char i is c ^ (key * i) ^ hashKey, cut to 16
    // bits.
    char[] encryptedChars = encryptedString != null ? encryptedString.toCharArray() : (char[]) null;
    synchronized (XorState.lock) {
        XorState.key = sequenceSum;
        char[] decryptedChars = new char[encryptedChars.length];
        XorState.index = 0;
        for (; XorState.index < encryptedChars.length; XorState.index++) {
            decryptedChars[XorState.index] = (char) (int) (encryptedChars[XorState.index] ^ XorState.key * XorState.index ^ hashKey);
        }
        return new String(decryptedChars);
    }
}

/**
     * Create a new function call.
     * 
     * @param name the name of the function
     * @param args the arguments list
     * @param info the symbol context
     */
    public FunctionCall(String name, List<Expression> args, SourceInfo info) {
        super(info);
        // The raw name is passed through JsonValueParser.parse before being stored, and equals,
        // hashCode and evaluate all see that parsed form.
        this.name = JsonValueParser.parse(name);
        // Copies the list into a new fixed array, so a null list throws here and later changes to
        // the list do not affect this call.
        this.arguments = new Expression[args.size()];
        args.toArray(arguments);
    }
    /**
     * Get the list of argument expressions.
     * 
     * @return the list of expressions
     */
    final Expression[] getArgs() {
        int state = stateIndex;
        int count = state + 53;
        counterState = count % 128;
        if (count % 2 != 0) {
            throw null;
        }
        // The stored array itself is returned, so callers share it with this node.
        Expression[] a = arguments;
        state += 35;
        counterState = state % 128;
        if (state % 2 != 0) {
            throw null;
        }
        return a;
    }
    /**
     * Generate a readable version of this function call.
     *
     * @param args the arguments passed to the function
     * @return the readable string
     */
    String formatCall( Object[] args) {
        // Builds the name, a decoded string, the joinValues rendering of args and a second decoded
        // string, in that order.
        String format_a = new StringBuilder().append(name).append(decrypt("", 22811 - Gravity.getAbsoluteGravity(0, 0)).intern()).append(joinValues(args)).append(decrypt("", KeyEvent.getDeadChar(0, 0) + 25111).intern()).toString();
        stateIndex = (counterState + 95) % 128;
        return format_a;
    }
    /**
     * Get the name of this function.
     * 
     * @return this function's name
     */
    final String getName() {
        int state = stateIndex = (counterState + 29) % 128;
        String result = name;
        counterState = (state + 95) % 128;
        return result;
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = true;
        if (this == obj) {
            int counter = counterState;
            int count = counter + 13;
            stateIndex = count % 128;
            counter += 75;
            stateIndex = counter % 128;
            return result;
        }
        // Uses getClass, so instances of different subclasses never match. The name is compared
        // with equals, which throws if this name is null, and then the arguments are compared
        // element by element through Arrays.equals.
        if (obj != null && getClass() == obj.getClass()) {
            FunctionCall other = (FunctionCall) obj;
            if (!name.equals(other.name)) {
                int count = stateIndex + 99;
                counterState = count % 128;
                return false;
            }
            return Arrays.equals(arguments, other.arguments);
        }
        return false;
    }

    /**
     * Resolves each argument left to right with the same env and ctx, so the effects of earlier
     * arguments happen before later ones run; a null resolve result throws at getValue.
     */
    final List evaluateArgs(Environment2 env, EvalContext ctx) {
        final List<Object> args = new ArrayList<Object>();

        final Expression[] argumentExpressions = this.arguments;
        final int count = argumentExpressions.length;
        counterState = (stateIndex + 61) % 128;
        for (int index = 0; index < count; ++index) {
            args.add(argumentExpressions[index].resolve(env, ctx).getValue());
            stateIndex = (counterState + 17) % 128;
        }

         return args;
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        int res = (counterState + 77) % 128;
        stateIndex = res;
        int nameHash;
        if (name != null) {
            res += 21;
            counterState = res % 128;
            nameHash = name.hashCode();
            counterState = (stateIndex + 71) % 128;
        } else {
            nameHash = 0;
        }

        // Computed as 31 * nameHash + Arrays.hashCode(arguments), covering the same members that
        // equals compares.
        return nameHash * 31 + Arrays.hashCode(arguments);
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        counterState = (stateIndex + 25) % 128;
        // The elements are Expressions rather than Strings, so joinValues appends them through
        // their own toString without the String wrapping.
        String description = formatCall(arguments);
        int count = stateIndex + 125;
        counterState = count % 128;
        if (count % 2 != 0) {
            throw null;
        }
        return description;
    }
    /**
     * {@inheritDoc}
     */
@Override
public EvalResult evaluate(Environment2 env, EvalContext ctx) {
    // Arguments are evaluated before any dispatch, including for the built-in log branch.
    List values = this.evaluateArgs(env, ctx);
    if (this.getName().equals(decrypt("", 44878 - ImageFormat.getBitsPerPixel(0)).intern())) {
        // Logs only values.get(0), so calling this built-in with no arguments throws
        // IndexOutOfBoundsException.
        Logger.error(decrypt("", (android.os.Process.getThreadPriority(0) + 20 >> 6) + 52051).intern() + ctx.getContextName(), String.valueOf(values.get(0)));
        EvalResult result = new EvalResult((Object) null);
        counterState = (stateIndex + 113) % 128;
        return result;
    }

    try {
        // A null lookup, a non-Function value or a throwing call all drop into the catch; on
        // success the returned EvalResult is wrapped in another EvalResult.
        EvalResult called = ((Function) env.lookup(this.getName())).call(env, ctx, values);
        return new EvalResult(called);
    } catch (Exception ex) {
        if (ctx.getFunctions().find(this.getName()) != null) {
            // The registry function's result has withFlag(false) applied before it is returned.
            return ctx.getFunctions().find(this.getName()).call(env, ctx, values).withFlag(false);
        }
        // The invoker and name are read before ctx.reset() runs, so the invoker used is the one
        // held before the reset.
        Invoker invoker = ctx.getInvoker();
        String functionName = this.getName();
        ctx.reset();
        Object invoked = invoker.invoke(ctx, functionName, values, env);

        // Whatever the invoker returns is wrapped; exceptions thrown on this fallback path are not
        // caught here.
        EvalResult result = new EvalResult(invoked);
        counterState = (stateIndex + 35) % 128;
        return result;
    }
}

}
