/*
 * Declares six constants; valueOf() needs an exact, case-sensitive name such as "ByFileName".
 */
package com.syterel.compactcassetteplayer_alax1972.Playback;

public enum SortMode { BySong, ByAlbum, ByAlbumYear, ByArtistAndAlbum, ByArtistAndAlbumYear, ByFileName }
