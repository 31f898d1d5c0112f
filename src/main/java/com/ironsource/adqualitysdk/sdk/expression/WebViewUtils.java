/*
 * Finds views of a given class in a view hierarchy, optionally filtered by an id list, excluded
 * class names and a class-name prefix. collectInGroup does the recursive walk and matchesView
 * tests each view. The other public methods choose where to start and whether to stop at the first
 * hit. Results are appended to a list the caller supplies.
 */
package com.ironsource.adqualitysdk.sdk.expression;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public final class WebViewUtils {
    private static Rect tempRect = new Rect();

    // Climbs to the outermost ViewGroup ancestor and searches below it.
    private static void searchFromRoot(View root, Class type, String prefix, boolean first, boolean deep, List ids, List exclude, List results) {
        View parent = root;
        // Stops at the first parent that is not a ViewGroup, such as the view root, so the search
        // covers the whole window's views.
        while (parent.getParent() != null && (parent.getParent() instanceof ViewGroup)) {
            parent = (View) parent.getParent();
        }
        collectInGroup(parent, type, prefix, first, deep, ids, exclude, results);
    }

    private static boolean isNullOrEmpty(List list) {
        return list == null || list.isEmpty();
    }

    private static boolean isExcluded(List list, View view) {
        // Compares the exact runtime class name, so subclasses of an excluded class are not
        // excluded.
        return list != null && list.contains(view.getClass().getName());
    }

    public static <E extends View> void collectMatches(View view, Class<E> cls, boolean firstOnly, boolean deep, List<Integer> ids, List<String> excludedClasses, List<E> results) {
        collectInGroup(view, cls, null, firstOnly, deep, ids, excludedClasses, results);
    }

    public static boolean isVisibleOnScreen(View view) {
        view.getHitRect(tempRect);
        // The hit rect is overwritten here; the return value says whether any part of the view is
        // visible on screen.
        return view.getGlobalVisibleRect(tempRect);
    }

    public static View getTopmostParent(View view) {
        // Stops at the first parent that is not a View, giving the root view of the hierarchy.
        while (view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return view;
    }

    public static <E extends View> void collectInActivity(Activity activity, Class<E> cls, boolean deep, List<Integer> ids, List<String> excludedClasses, List<E> results) {
        collectInActivityById(activity, cls, View.NO_ID, null, false, deep, ids, excludedClasses, results);
    }

    public static Activity getActivity(View view) {
        View current;
        if (view != null) {
            current = view;
            // Climbs to the content frame or the top view, then unwraps ContextWrappers until an
            // Activity appears.
            while (current.getId() != android.R.id.content && (current.getParent() instanceof View)) {
                current = (View) current.getParent();
            }
            for (Context context = current.getContext(); context instanceof ContextWrapper; context = ((ContextWrapper) context).getBaseContext()) {
                if (context instanceof Activity) {
                    return (Activity) context;
                }
            }
            View content = view.findViewById(android.R.id.content);
            if (content != null && (content.getContext() instanceof Activity)) {
                return (Activity) content.getContext();
            }
        }
        return null;
    }

    public static <E extends View> boolean matchesView(View view, Class<E> cls, String prefix, List<Integer> ids, List<String> excludedClasses) {
        // A null or empty id list accepts every id, and a null prefix accepts every class name.
        return cls.isInstance(view)
                && (isNullOrEmpty(ids) || ids.contains(view.getId())) && !isExcluded(excludedClasses, view)
                && (prefix == null || view.getClass().getName().startsWith(prefix));
    }

    public static <E extends View> E findFirst(View view, Class<E> cls, boolean deep) {
        List matches = new ArrayList();
        collectMatches(view, cls, true, deep, null, null, matches);
        if (!matches.isEmpty()) {
            return (E) matches.get(0);
        }
        return null;
    }

    /**
     * The start view itself is never tested, only its descendants. A matching child is added, and
     * its subtree is searched only when deep is set. A child that does not match is always
     * searched. With deep false, a matching view inside a matching FrameLayout is not found, but
     * one inside a LinearLayout that does not match is.
     */
    public static <E extends View> void collectInGroup(View view, Class<E> cls, String prefix, boolean firstOnly, boolean deep, List<Integer> ids, List<String> excludedClasses, List<E> results) {
        int i = 0;
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            while (i < viewGroup.getChildCount()) {
                View child = viewGroup.getChildAt(i);
                if (matchesView(child, cls, prefix, ids, excludedClasses)) {
                    ((List) results).add(child);
                    if (firstOnly) {
                        return;
                    }
                    if (deep) {
                        collectInGroup(child, cls, prefix, firstOnly, deep, ids, excludedClasses, results);
                    }
                } else {
                    collectInGroup(child, cls, prefix, firstOnly, deep, ids, excludedClasses, results);
                    // In firstOnly mode this stops once anything is in results, including entries
                    // that were already there when the call began.
                    if (results != null && results.size() > 0 && firstOnly) {
                        return;
                    }
                }
                i++;
            }
        }
    }

    public static View getContentView(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    public static <E extends View> E findFirstInActivity(Activity activity, Class<E> cls, int containerId, List<String> excludedClasses, String prefix) {
        List matches = new ArrayList();
        collectInActivityById(activity, cls, containerId, prefix, true, false, null, excludedClasses, matches);
        if (matches.size() > 0) {
            return (E) matches.get(0);
        }
        return null;
    }

    public static <E extends View> void collectInActivityById(Activity activity, Class<E> cls, int containerId, String prefix, boolean firstOnly, boolean deep, List<Integer> ids, List<String> excludedClasses, List<E> results) {
        if (containerId != View.NO_ID) {
            View container = activity.findViewById(containerId);
            // The container is tested by class only, ignoring ids, exclusions and prefix. A
            // missing container is null, fails the test and adds nothing.
            if (cls.isInstance(container)) {
                results.add(cls.cast(container));
                if (firstOnly) {
                    return;
                }
            }
            collectInGroup(container, cls, prefix, firstOnly, deep, ids, excludedClasses, results);
            if (results.size() > 0 && firstOnly) {
                return;
            }
        }
        // Runs for NO_ID, after any search without firstOnly, and after a firstOnly container
        // search that found nothing.
        View content = activity.findViewById(android.R.id.content);
        if (content != null) {
            searchFromRoot(content, cls, prefix, firstOnly, deep, ids, excludedClasses, results);
        }
    }
}
