/*
 * Callback pair notified when a component becomes visible or hidden.
 */
package com.syterel.compactcassetteplayer_alax1972.ui;

public interface Lifecycle {

    void onShow();

    void onHide();
}
