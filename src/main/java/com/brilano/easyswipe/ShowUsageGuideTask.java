/*
 * Runnable MainActivity posts 500 ms after opening usage-access settings; it starts the guide
 * activity.
 */
package com.brilano.easyswipe;

class ShowUsageGuideTask implements Runnable {
    final MainActivity activity;

    ShowUsageGuideTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        UsageStatsGuideActivity.start(activity);
    }
}
