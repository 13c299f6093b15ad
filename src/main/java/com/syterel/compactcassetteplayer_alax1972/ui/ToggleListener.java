/*
 * Callback that receives the new on or off state after a toggle.
 */
package com.syterel.compactcassetteplayer_alax1972.ui;

public interface ToggleListener {

    void onToggle(boolean toggled);
}
