/*
 * Declares four fixed constants; their listed order sets ordinal() and the order of values().
 */
package com.syterel.compactcassetteplayer_alax1972.Playback;

public enum ContentMode { FullContent, ContentByArtist, ContentByAlbum, ContentByFolder }
