/*
 * Stand-in for the Umeng analytics SDK's page collection (an analytics service, not rebuilt):
 * it records nothing and sends nothing.
 */
package com.umeng.analytics;

public class MobclickAgent {

    public enum PageMode { AUTO }

    public static void setPageCollectionMode(PageMode mode) {
    }
}
