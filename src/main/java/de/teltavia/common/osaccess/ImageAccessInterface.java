package de.teltavia.common.osaccess;

/**
 * Receiver of an image copy started through OSAccess.startImageCopy.
 */
public interface ImageAccessInterface {
}
