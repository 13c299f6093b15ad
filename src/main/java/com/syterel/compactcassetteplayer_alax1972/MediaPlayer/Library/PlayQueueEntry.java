/*
 * Kinds of library item a play queue entry can stand for.
 */
package com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Library;

public enum PlayQueueEntry { Song, Album, Artist }
