/*
 * Represents an assignment node in the expression tree. Evaluating it resolves the value
 * expression fully, then binds the resulting value in the environment under the target reference's
 * name. equals and hashCode compare and combine target and value pairwise, and two null members
 * count as equal. toString joins target and value with a decoded separator from a private decoder.
 * Each public method other than the constructor rewrites static counters that are shared by all
 * instances.
 */
package com.ironsource.adqualitysdk.sdk.expression;

import android.view.KeyEvent;

/**
 * The assignment statement assigns the value of an expression to a reference.
 */
public final class Assignment extends Expression {
    /**
     * The reference expression which receives the assignment.
     */
    private ReferenceNode target;
    /**
     * The value assigned to the reference.
     */
    private Expression value;

/**
 * Static counters advanced modulo 128; they are shared across all Assignment instances and are
 * written without locking.
 */
private static int flipCounter;
private static int flipState = 1;
/**
 * Key characters mixed into the decoding rounds: charKeyA and charKeyB feed the block[0] update,
 * and charKeyC and charKeyD feed the block[1] update.
 */
private static char charKeyA = 0x38;
private static char charKeyB = 0x0402C;
private static char charKeyC = 0x0F8FA;
private static char charKeyD = 0x0F72C;


/**
 * Decodes an obfuscated string constant.
 */
private static String decrypt(String encryptedString, int sequenceSum) {
    // A null input leaves encryptedChars null, so allocating decryptedChars below throws
    // NullPointerException.
    char[] encryptedChars = encryptedString != null ? encryptedString.toCharArray() : (char[]) null;
    // The loop cursor lives in the static StringTableA.index, so holding the lock keeps two
    // callers from moving it at once.
    synchronized (StringTableA.lock) {
        char[] decryptedChars = new char[encryptedChars.length];
        StringTableA.index = 0;
        char[] block = new char[2];
        // Consumes two chars per pass, so the input length must be even or reading index + 1
        // throws ArrayIndexOutOfBoundsException.
        while (StringTableA.index < encryptedChars.length) {
            block[0] = encryptedChars[StringTableA.index];
            block[1] = encryptedChars[StringTableA.index + 1];

            // Each pair runs 16 rounds with delta starting at 58224 and dropping by 0x09E37 per
            // round; within a round block[1] is updated before block[0], using the freshly updated
            // block[1].
            int delta = 58224;

            for (int i = 0; i < 16; i++) {
                block[1] = (char) (block[1] - ((block[0] + delta) ^ ((block[0] << 4) + charKeyC) ^ ((block[0] >>> 5) + charKeyD)));
                block[0] = (char) (block[0] - ((block[1] + delta) ^ ((block[1] << 4) + charKeyA) ^ ((block[1] >>> 5) + charKeyB)));
                delta -= 0x09E37;
            }

            decryptedChars[StringTableA.index] = block[0];
            decryptedChars[StringTableA.index + 1] = block[1];
            StringTableA.index += 2;
        }
        // Keeps only the first sequenceSum chars; a count above the array length throws
        // StringIndexOutOfBoundsException.
        return new String(decryptedChars, 0, sequenceSum);
    }
}

/**
     * Create a new assignment statement.
     * 
     * @param target the target reference
     * @param value the value expression
     * @param info the symbol context
     */
    public Assignment(ReferenceNode target, Expression value, SourceInfo info) {
        // The source info goes to Expression, where getPosition and describe read it.
        super(info);
        // Neither reference is null-checked, and evaluate later dereferences both.
        this.target = target;
        this.value = value;
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean equals(Object other) {
        int count = flipCounter + 75;
        int state = count % 128;
        flipState = state;
        if (count % 2 == 0) {
            int trap = 57 / 0;
            if (this == other) {
                return true;
            }
        } else if (this == other) {
            return true;
        }
        if (other != null) {
            state += 93;
            flipCounter = state % 128;
            if (state % 2 != 0) {
                throw null;
            }
            // Requires the exact runtime class, then compares target and value with null-safe
            // equality: two nulls match, but one null and one non-null do not.
            if (Assignment.class == other.getClass()) {
                Assignment a = (Assignment) other;
                if (target != null ? !target.equals(a.target) : a.target != null) {
                    return false;
                }
                if (value != null) {
                    return value.equals(a.value);
                }
                if (a.value == null) {
                    int next = flipState + 21;
                    flipCounter = next % 128;
                    return true;
                }
                return false;
            }
        }
        return false;
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public final int hashCode() {
        int counter = flipCounter;
        int state = (counter + 65) % 128;
        flipState = state;
        int a;
        if (target != null) {
            state += 115;
            flipCounter = state % 128;
            if (state % 2 != 0) {
                target.hashCode();
                throw null;
            }
            a = target.hashCode();
        } else {
            counter += 49;
            flipState = counter % 128;
            a = 0;
        }
        int b = ((value != null) ? value.hashCode() : 0);
        // Computed as 31 * targetHash + valueHash with null members counting 0, so hashes 2 and 5
        // give 67; these are the same members equals compares.
        return (a * 31 + b);
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public final String toString() {
        // Concatenates target, a decoded separator and value; StringBuilder.append renders a null
        // member as "null".
        String toString = new StringBuilder().append(target).append(decrypt("", 2 - ((byte) KeyEvent.getModifierMetaStateMask())).intern()).append(value).toString();
        flipCounter = (flipState + 45) % 128;
        return toString;
    }
    /**
     * Get the target variable of this assignment statement.
     * 
     * @return the target variable
     */
    public final ReferenceNode getTarget() {
        int count = flipCounter + 65;
        flipState = count % 128;
        if (count % 2 == 0) {
            throw null;
        }
        return target;
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public final EvalResult evaluate(Environment2 env, EvalContext ctx) {
        flipCounter = (flipState + 9) % 128;
        // Resolves fully, so a value that is itself an Expression is evaluated again before
        // binding; a null result from resolve throws at getValue.
        EvalResult result = value.resolve(env, ctx);
        // Only target.getName() is used; the reference node itself is not evaluated.
        env.assign(target.getName(), result.getValue());
        flipCounter = (flipState + 121) % 128;
        // Returns the value's own result, so an assignment evaluates to the assigned value.
        return result;
    }
}
