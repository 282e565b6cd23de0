/*
 * Orders usage stats by last time used, newest first: a time of 500 sorts before 300, and equal
 * times compare as 0.
 */
package com.brilano.easyswipe.apps;

import android.app.usage.UsageStats;

import java.util.Comparator;

class UsageStatsComparator implements Comparator<UsageStats> {
    public int compareLastTimeUsed(UsageStats a, UsageStats b) {
        return a.getLastTimeUsed() > b.getLastTimeUsed() ? -1
                : (a.getLastTimeUsed() < b.getLastTimeUsed() ? 1 : 0);

    }

    @Override
    public int compare(UsageStats a, UsageStats b) {
        return compareLastTimeUsed(a, b);
    }
}
