/*
 * A timer task that reads the current app list from the service's recent-apps provider and saves
 * it to the service's package store.
 */
package com.brilano.easyswipe.service;

import java.util.List;
import java.util.TimerTask;

class AppListUpdateTask extends TimerTask {

    final FloatWindowService service;
    
    AppListUpdateTask(FloatWindowService service) {
        this.service = service;
    }

    @Override
    public void run() {
        List apps = service.recentAppsProvider.getApps();
        service.packageStore.savePackageItems(apps);
    }

}
