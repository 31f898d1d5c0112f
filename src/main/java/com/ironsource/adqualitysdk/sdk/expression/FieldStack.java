/*
 * Keeps one list of Field objects per nesting level, and the list at index 0 is created by the
 * constructor. push adds an empty list at depth + 1 and pop removes the top one. registerField and
 * unregisterField always act on the list at the current depth.
 */
package com.ironsource.adqualitysdk.sdk.expression;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

// Stack of frames, each holding the fields registered at that depth
public final class FieldStack {
    private int depth;
    private List frames;

    public FieldStack() {
        super();
        this.frames = new ArrayList();
        this.depth = 0;
        this.frames.add(this.depth, new ArrayList());
    }

    /**
     * Should follow a matching push, because the frame at index 0 is the base level.
     */
    final void pop() {
        this.frames.remove(this.depth);
        --this.depth;
    }

    final void unregisterField(Field field) {
        ((List)this.frames.get(this.depth)).remove(field);
    }

    final void registerField(Field field) {
        ((List)this.frames.get(this.depth)).add(field);
    }

    final void push() {
        ++this.depth;
        this.frames.add(this.depth, new ArrayList());
    }

    final List getFrames() {
        return this.frames;
    }
}
