/*
 * Reads a named member from the value of a target expression. evaluate resolves the target fully.
 * When the value is an EvalContext, it looks the name up as a variable. Otherwise it reads a field
 * declared on the value's runtime class by reflection, and any failure gives a null value. equals
 * and hashCode use the target and field name with null-safe handling, and toString joins them with
 * a string decoded by a private XOR routine.
 */
package com.ironsource.adqualitysdk.sdk.expression;

import android.graphics.ImageFormat;

/**
 * Access to a field of an object.
 */
public final class FieldAccess extends Expression {
    /**
     * The target expression.
     */
    private Expression target;
    /**
     * The name of the target field.
     */
    private String fieldName;

/**
 * Folded into every char by decrypt; only its low 16 bits survive the casts.
 */
private static long   hashKey = 1764112717845136954L;
private static int counterState;
private static int stateIndex = 1;


/**
 * Decodes an obfuscated string constant.
 */
private static String decrypt(String encryptedString, int sequenceSum) {
    // Char i becomes c ^ (key * i) ^ hashKey, cut to 16 bits, so char 0 is XORed with hashKey
    // alone because key * 0 is 0.
    char[] encryptedChars = encryptedString != null ? encryptedString.toCharArray() : (char[]) null;
    // key and index are shared statics in XorState, so the lock keeps concurrent callers from
    // mixing them.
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
     * Create a new field access.
     * 
     * @param target the target expression
     * @param name the string name of the accessed field
     * @param info the symbol context
     */
    public FieldAccess(Expression target, String name, SourceInfo info) {
        super(info);
        this.target = target;
        this.fieldName = name;
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean equals(Object object) {
        counterState = (stateIndex + 77) % 128;
        if (this == object) {
            return true;
        }
        // Checks the exact class, then compares the target and then the field name with null-safe
        // equality.
        if (object != null && FieldAccess.class == object.getClass()) {
            FieldAccess other = (FieldAccess) object;
            if (target != null ? !target.equals(other.target) : other.target != null) {
                return false;
            }
            if (fieldName != null) {
                int count = stateIndex + 81;
                counterState = count % 128;
                if (count % 2 != 0) {
                    fieldName.equals(other.fieldName);
                    throw null;
                }
                boolean equal = fieldName.equals(other.fieldName);
                counterState = (stateIndex + 59) % 128;
                return equal;
            }
            if (other.fieldName == null) {
                counterState = (stateIndex + 91) % 128;
                return true;
            }
            counterState = (stateIndex + 81) % 128;
        }
        return false;
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public final int hashCode() {
        int a;

        if (target != null) {
            stateIndex = (counterState + 99) % 128;
            a = target.hashCode();
            counterState = (stateIndex + 89) % 128;
        } else {
              a = 0;
        }

        // Result is 31 * targetHash + nameHash with nulls counting 0, so target hash 1 and name
        // hash 3 give 34.
        a *= 31;
        a += ((fieldName != null) ? fieldName.hashCode() : 0);
        int b = stateIndex + 11;
        counterState = b % 128;
        if (b % 2 != 0) {
            throw null;
        }
        return a;
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public final String toString() {
        // target.toString() is called directly, so a null target throws NullPointerException here.
        String description = new StringBuilder().append(target.toString())
                .append(decrypt("", ImageFormat.getBitsPerPixel(0) + 59510).intern()).append(fieldName).toString();
        int count = counterState + 117;
        stateIndex = count % 128;
        if (count % 2 == 0) {
            throw null;
        }
        return description;
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public final EvalResult evaluate(Environment2 env, EvalContext ctx) {
        int count = counterState + 17;
        stateIndex = count % 128;
        if (count % 2 == 0) {
            boolean isContext = target.resolve(env, ctx).getValue() instanceof EvalContext;
            throw null;
        }
        // Resolves the target fully, so a value that is itself an Expression is evaluated before
        // the member lookup.
        Object value = target.resolve(env, ctx).getValue();
        // EvalContext values act as variable scopes and are queried by name instead of by
        // reflection.
        if (value instanceof EvalContext) {
            EvalResult result = new EvalResult(((EvalContext) value).getVariable(fieldName));
            counterState = (stateIndex + 63) % 128;
            return result;
        }
        try {
            // getDeclaredField finds only fields declared by the runtime class itself, not
            // inherited ones. A null value, a missing field or an inaccessible field throws into
            // the catch, and each of these yields a null result.
            return new EvalResult(value.getClass().getDeclaredField(fieldName).get(value));
        } catch (Exception ex) {
            return new EvalResult((Object) null);
        }
    }
}
