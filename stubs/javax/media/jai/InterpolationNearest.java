/*
 * Stand-in for Java Advanced Imaging (JAI), which no registry serves: only what the adapters
 * call, working on javax.imageio and java.awt.image.
 */
package javax.media.jai;

/**
 * Nearest-neighbour interpolation, the one that the "scale" operation uses.
 */
public class InterpolationNearest {
}
