package com.solnetia.ledcenter3;

/**
 * Remembers in memory whether MainActivity has started in this process. A fresh process starts at
 * STATUS_FORCE_KILLED (0), so BaseActivity can tell that Android re-created an inner screen after
 * the process was killed. The value is never persisted.
 */
public final class AppStatusManager {
    public static final int STATUS_FORCE_KILLED = 0;
    public static final int STATUS_NORMAL = 1;

    private static final AppStatusManager INSTANCE = new AppStatusManager();

    private int appStatus = STATUS_FORCE_KILLED;

    private AppStatusManager() {
    }

    public static AppStatusManager getInstance() {
        return INSTANCE;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }
}
