/*
 * Declares six constants, with Nothing first and so holding ordinal 0.
 */
package com.syterel.compactcassetteplayer_alax1972.Playback;

public enum TitleFormat  { Nothing, Song, Album, ArtistAndYear, ArtistAndSong, ArtistAndAlbum }
