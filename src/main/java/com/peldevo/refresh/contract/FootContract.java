/*
 * Declares two callbacks: switching push on or off, and starting a load-more.
 */
package com.peldevo.refresh.contract;

public interface FootContract {
    void onPushEnable(boolean enable);
    void onLoadMore();
}
