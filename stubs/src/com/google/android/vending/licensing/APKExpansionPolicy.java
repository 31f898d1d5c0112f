// Stand-in for Google Play's licensing library (LVL), which can't be had: the expansion file
// URLs that a licensed answer would carry. No answer here is licensed, so it holds none.
package com.google.android.vending.licensing;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class APKExpansionPolicy implements Policy {
    private final List<String> m_Names = new ArrayList<>();
    private final List<String> m_Urls = new ArrayList<>();

    public APKExpansionPolicy(Context context) {
    }

    public int getExpansionURLCount() {
        return m_Urls.size();
    }

    public String getExpansionURL(int index) {
        return m_Urls.get(index);
    }

    public String getExpansionFileName(int index) {
        return m_Names.get(index);
    }
}
