/*
 * Stand-in for Java Advanced Imaging (JAI), which no registry serves: only what the adapters
 * call, working on javax.imageio and java.awt.image.
 */
package com.sun.media.jai.codec;

/**
 * Parameters of the JPEG encoder.
 */
public class JPEGEncodeParam implements ImageEncodeParam {

	/** Compression quality, from 0 to 1. */
	private float quality = 0.75F;

	/**
	 * @param quality the compression quality, from 0 to 1
	 */
	public void setQuality(float quality) {
		this.quality = quality;
	}

	/**
	 * @return the compression quality, from 0 to 1
	 */
	public float getQuality() {
		return quality;
	}
}
