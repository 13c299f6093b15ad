/*
 * Supplies the current play queue entry and its position in the queue.
 */
package com.syterel.compactcassetteplayer_alax1972.ui;

import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Library.PlayQueueEntry;

public interface SongSource {

    PlayQueueEntry getCurrentEntry();

    int getPosition();
}
