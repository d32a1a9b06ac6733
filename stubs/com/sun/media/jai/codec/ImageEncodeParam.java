/*
 * Stand-in for Java Advanced Imaging (JAI), which no registry serves: only what the adapters
 * call, working on javax.imageio and java.awt.image.
 */
package com.sun.media.jai.codec;

/**
 * Parameters of an image encoder.
 */
public interface ImageEncodeParam {
}
