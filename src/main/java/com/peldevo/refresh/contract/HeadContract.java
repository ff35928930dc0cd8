/*
 * Declares two callbacks: switching pull on or off, and starting a refresh.
 */
package com.peldevo.refresh.contract;

public interface HeadContract {
    void onPullEnable(boolean enable);
    void onRefresh();
}
