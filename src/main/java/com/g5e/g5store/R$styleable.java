/*
 * Holds public static int arrays of attribute ids for other code to read.
 */
package com.g5e.g5store;

/**
 * Fixed id tables with no logic; nothing here builds or checks them.
 */
public final class R$styleable {
    /**
     * These fields are not final, so any code can swap an array or change its entries, and every
     * reader sees that change.
     */
    public static int[] attrIdsA = new int[] {2130969075, 2130969108};
    public static int[] attrIdsB = new int[] {16843173, 16843551, 16844359, 2130968628, 2130968891};
    public static int[] attrIdsC = new int[] {2130968848, 2130968849, 2130968850, 2130968851, 2130968852, 2130968853, 2130968854};
    public static int[] attrIdsD = new int[] {16844082, 16844083, 16844095, 16844143, 16844144, 2130968846, 2130968855, 2130968856, 2130968857, 2130969224};
    public static int[] attrIdsE = new int[] {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    public static int[] attrIdsF = new int[] {16843173, 16844052};
}
