/*
 * Stand-in for Java Advanced Imaging (JAI), which no registry serves: only what the adapters
 * call, working on javax.imageio and java.awt.image.
 */
package com.sun.media.jai.codec;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Stream over the bytes of an encoded image.
 */
public class ByteArraySeekableStream extends ByteArrayInputStream {

	/**
	 * Creates a stream over the given bytes.
	 *
	 * @param src the bytes to read
	 * @throws IOException declared as by JAI; not thrown here
	 */
	public ByteArraySeekableStream(byte[] src) throws IOException {
		super(src);
	}
}
