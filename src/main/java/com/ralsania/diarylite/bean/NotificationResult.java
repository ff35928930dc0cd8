/*
 * Event object posted on EventBus. It carries a name identifying the event, plus an optional
 * integer.
 */
package com.ralsania.diarylite.bean;

public class NotificationResult {
    private String notificationName;
    private int indexObject;

    /**
     * indexObject stays 0 when only a name is given.
     */
    public NotificationResult(String notificationName) {
        this.notificationName = notificationName;
    }

    public NotificationResult(String notificationName,int indexObject) {
        this.notificationName = notificationName;
        this.indexObject = indexObject;
    }

    public String getNotificationName() {
        return notificationName;
    }

    public void setNotificationName(String notificationName) {
        this.notificationName = notificationName;
    }

    public int getIndexObject() {
        return indexObject;
    }

    public void setIndexObject(int indexObject) {
        this.indexObject = indexObject;
    }
}
