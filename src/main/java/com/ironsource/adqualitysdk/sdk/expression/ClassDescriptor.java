/*
 * Describes script-visible classes as a chain of descriptors, each pairing a ClassDefinition with
 * an optional parent, and finds Java methods by reflection against a MethodFilter. Member and
 * field-name lists put the own entries first and the parent's after them. Function and field
 * lookups walk up the parent chain and stop at the first hit. The static lookups create a fresh
 * MethodMatcher and gather candidate methods from the class alone, or from the class plus a
 * bounded number of superclasses. The matcher's countdown makes the filter's match index decide
 * which passing method ends up first in the result.
 */
package com.ironsource.adqualitysdk.sdk.expression;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ClassDescriptor {
    private ClassDefinition info;
    private ClassDescriptor parent;

    public ClassDescriptor() {
    }

    public ClassDescriptor(ClassDefinition info, ClassDescriptor parent) {
        this.info = info;
        this.parent = parent;
    }

    /**
     * Joins the class's declared and public methods and, if asked, adds the declared and public
     * methods of each superclass in turn. The loop stops only at the top of the chain or when n
     * equals superclassDepth, so -1 walks every superclass, while 2 visits the direct superclass
     * and its parent. A null class gives an empty list.
     */
    private static List getMethodsHierarchy(Class clz, boolean includeSuperclasses, int superclassDepth) {
        Method declaredMethods[] = new Method[0];
        if (clz != null) {
            declaredMethods = ReflectionUtils.concatMethods(clz.getDeclaredMethods(), clz.getMethods());
            if (!includeSuperclasses) {
                return Arrays.asList(declaredMethods);
            }
            int n = 0;
            for (Class superClazz = clz.getSuperclass(); superClazz != null && n != superclassDepth; superClazz = superClazz.getSuperclass()) {
                n++;
                declaredMethods = ReflectionUtils.concatMethods(ReflectionUtils.concatMethods(declaredMethods, superClazz.getDeclaredMethods()), superClazz.getMethods());
            }

        }
        return Arrays.asList(declaredMethods);
    }

    private static void collectMethods(Class clz, MethodMatcher matcher, List list) {
        List methods;
        MethodFilter filter = matcher.getFilter();
        // Without an enabled filter, only the class's own declared methods are scanned, so
        // inherited public methods are never considered.
        if (filter == null || !filter.isEnabled()) {
            methods = Arrays.asList(clz.getDeclaredMethods());
        } else {
            methods = getMethodsHierarchy(clz, filter.isEnabled(), filter.getCount());
        }

        // Methods are tested in reflection order, and the match index counts against that order.
        for (Method method : (List<Method>) methods) {
            if (matcher.matches(method)) {
                list.add(method);
            }
        }
    }

    /**
     * A new matcher on each call stops the countdown of one search from carrying into the next.
     */
    private static void collectMethodsWithFilter(Class clz, MethodFilter filter, List list) {
        MethodMatcher matcher = new MethodMatcher();
        matcher.setFilter(filter);
        collectMethods(clz, matcher, list);
    }

    /**
     * Returns the first collected method, which is the one reached after skipping matchIndex
     * passing methods, or null when too few pass.
     */
    public static Method findMethod(Class clz, MethodFilter filter) {
        List list = new ArrayList();
        collectMethodsWithFilter(clz, filter, list);
        if (!list.isEmpty()) {
            return (Method) list.get(0);
        }
        return null;
    }

    public static List<Method> findMethods(Class clz, MethodFilter filter) {
        List list = new ArrayList();
        collectMethodsWithFilter(clz, filter, list);
        return list;
    }

    /**
     * Copies this level's methods into a new list and then appends each ancestor's list
     * recursively, so a child entry always comes before a parent entry.
     */
    public final List<MethodDefinition> getMembers() {
        List descriptors = new ArrayList(info.getMethods());
        if (parent != null) {
            descriptors.addAll(parent.getMembers());
        }
        return descriptors;
    }

    /**
     * Returns the first function registered under the name, searching this descriptor and then
     * each parent in turn, so a child's entry shadows its parent's; it returns null when no level
     * has the name.
     */
    public final Function findFunction(String functionName) {
        Function function;
        ClassDescriptor descriptor = this;
        do {
            function = (Function) descriptor.info.getFunctions().get(functionName);
            if (function != null) {
                return function;
            }
            descriptor = descriptor.parent;
        } while (descriptor != null);
        return function;
    }

    public final String getName() {
        return info.getName();
    }

    public final List<String> getFieldNames() {
        List fieldNameSet = new ArrayList(info.getFieldNames());
        if (parent != null) {
            fieldNameSet.addAll(parent.getFieldNames());
        }
        return fieldNameSet;
    }

    /**
     * Same upward search as findFunction, applied to fields; null when no level defines the name.
     */
    public final ScriptField findField(String fieldName) {
        ScriptField field;
        ClassDescriptor descriptor = this;
        do {
            field = (ScriptField) descriptor.info.getFields().get(fieldName);
            if (field != null) {
                return field;
            }
            descriptor = descriptor.parent;
        } while (descriptor != null);
        return field;
    }

    public final ClassDescriptor getParent() {
        return parent;
    }

    /**
     * Stateful predicate: remaining is loaded from the filter's match index and decremented for
     * each method that passes every test. Only passing methods after the first matchIndex ones
     * return true.
     */
    static final class MethodMatcher {
        private MethodFilter filter;
        private int remaining;

        private MethodMatcher() {
        }

        public final MethodFilter getFilter() {
            return filter;
        }

        public final void setFilter(final MethodFilter config) {
            filter = config;
            remaining = filter.getMatchIndex();
        }

        public final boolean matches(final Method method) {
            // Every flag bit must be set in the modifiers and no mode bit may be; for example,
            // flags STATIC (8) with mode PRIVATE (2) accept a public static method and reject a
            // private static one.
            if (filter == null || (method.getModifiers() & filter.getFlags()) != filter.getFlags() ||
                    (method.getModifiers() & filter.getMode()) != 0) {
                return false;
            }
            if (filter.getExcludedTypes().contains(method.getReturnType())) {
                return false;
            }
            Class[] parameterTypes = method.getParameterTypes();
            if (filter.getParameterCount() != -1 && filter.getParameterCount() != parameterTypes.length) {
                return false;
            }
            List<Class> typeList = filter.getParameterTypes();
            // When explicit parameter types are given, each must equal the declared type at the
            // same position; subtypes are not accepted.
            if (typeList != null) {
                if (typeList.size() != parameterTypes.length) {
                    return false;
                }
                for (int i = 0; i < typeList.size(); i++) {
                    if (!typeList.get(i).equals(parameterTypes[i])) {
                        return false;
                    }
                }
            }
            if (filter.getType() != null) {
                // An exact match needs equal return types; otherwise any subtype passes, so a
                // filter type of Object accepts a method returning String.
                if (filter.isExactMatch()) {
                    if (!method.getReturnType().equals(filter.getType())) {
                        return false;
                    }
                } else {
                    if (!filter.getType().isAssignableFrom(method.getReturnType())) {
                        return false;
                    }
                }
            }
            // With matchIndex 2, the first two passing methods return false and bring remaining
            // down to 0. The third and every later passing method return true.
            if (remaining == 0) {
                return true;
            }
            remaining--;
            return false;
        }
    }
}
