/*
 * Stand-in for the EasyPhotos picker library's ImageEngine: the type of the engine handed to
 * EasyPhotos.createAlbum. This stand-in's picker draws no thumbnails, so it asks nothing of it.
 */
package com.huantansheng.easyphotos.engine;

public interface ImageEngine {
}
