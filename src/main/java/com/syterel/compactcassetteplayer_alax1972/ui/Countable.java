/*
 * Exposes an item count for a collection-like component.
 */
package com.syterel.compactcassetteplayer_alax1972.ui;

public interface Countable {

    int getCount();
}
