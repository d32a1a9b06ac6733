package moca.core.proxy.actions.adapters;

import com.sun.media.jai.codec.ByteArraySeekableStream;
import com.sun.media.jai.codec.ImageEncodeParam;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.media.jai.JAI;
import javax.media.jai.RenderedOp;

/**
 * Super class to all image adapters. Provides method to facilitate
 * the image manipulation.
 */
public abstract class ImageAdapter extends Adapter {

	/**
	 * Creates an image based on an array of bytes.
	 *
	 * @param data the array of bytes of the image.
	 * @return the image re-created.
	 */
	protected RenderedOp createImage(Object data) throws ImageException {
		// Anything other than byte[], null included, is rejected before a stream is built.
		ByteArraySeekableStream stream = null;

		if (!(data instanceof byte[])) {
			throw new ImageException("Image data is not an array of bytes.");
		}

		try {
			stream = new ByteArraySeekableStream((byte[]) data);
		} catch (IOException e1) {
			throw new ImageException(e1);
		}

		// The decoder is chosen from the bytes themselves, not from the message data type.
		return JAI.create("stream", stream);
	}

	/**
	 * Returns the array of bytes corresponding to an image.
	 * The previous encoding of the image is only known through the mime,
	 * so JPEG is used when the mime is not a recognized image format, and
	 * GIF images are encoded as PNG.
	 *
	 * @param img image to process
	 * @param mime type of the encoding base, it will be set to the type of
	 *	 encoding in use
	 * @return array of bytes of the image
	 */
	protected byte[] getImageByteArray(RenderedOp img, StringBuffer mime) {
		// The mime must be non-null. It is overwritten whenever the output format differs, so
		// callers must set their data type from it after this call.
		ByteArrayOutputStream stream = new ByteArrayOutputStream();

		String type = convertMime(mime.toString());

		// Unrecognised or non-image types fall back to JPEG.
		if (type == null) {
			type = "JPEG";
			mime.replace(0, mime.length(), "image/jpeg");
		}

		// GIF is never written here. Such images are re-encoded as PNG and the mime changed to
		// match.
		if (type.compareToIgnoreCase("GIF") == 0) {
			type = "PNG";
			mime.replace(0, mime.length(), "image/png");
		}

		JAI.create("encode", img, stream, type);
		return stream.toByteArray();
	}

	/**
	 * Returns the array of bytes corresponding to an image in one format
	 * which could be &quot;JPEG&quot;, &quot;Tiff&quot;, &quot;BMP&quot;,
	 * &quot;PNM&quot; or &quot;PNG&quot;
	 *
	 * @param img image to process
	 * @param type encoding of the image
	 * @param encodeParam parameters of the encoder
	 * @return array of bytes of the image
	 */
	protected byte[] getImageByteArray(
		RenderedOp img,
		String type,
		ImageEncodeParam encodeParam)
		throws ImageException {

		// The type must be non-null. Only BMP, TIFF, JPEG, PNM and PNG pass, in any letter case.
		if (!isTypeValid(type)) {
			throw new ImageException(
				"Image can not be encoded for type: " + type);
		}

		ByteArrayOutputStream stream = new ByteArrayOutputStream();

		JAI.create("encode", img, stream, type, encodeParam);
		return stream.toByteArray();
	}

	/**
	 * Checks if the type is valid in this adapter
	 *
	 * @return true: the type is valid, false: the type is not valid.
	 **/
	private boolean isTypeValid(String type) {
		if (!type.equalsIgnoreCase("BMP")
			&& !type.equalsIgnoreCase("TIFF")
			&& !type.equalsIgnoreCase("JPEG")
			&& !type.equalsIgnoreCase("PNM")
			&& !type.equalsIgnoreCase("PNG")) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Converts the MIME type as a String into a String used by the JAI encoder
	 *
	 * @param mime the MIME type of the image
	 * @return the encoding type for use in the encoder, <code>null</code> is returned
	 *	 when the <i>mime</i> type does not correspond with an image format.
	 */
	public String convertMime(String mime) {
		String str = null;

		// Matching is case-insensitive but whole-string, so a value with trailing parameters maps
		// to null. The mime must be non-null.
		if (mime.equalsIgnoreCase("image/gif")) {
			// The StringBuffer overload of getImageByteArray turns GIF into PNG before encoding.
			str = "GIF";
		} else if ((
			mime.equalsIgnoreCase("image/jpeg"))
				|| (mime.equalsIgnoreCase("image/jpg"))
				|| (mime.equalsIgnoreCase("image/jfif"))) {
			str = "JPEG";
		} else if (
			mime.equalsIgnoreCase("image/tiff")
				|| (mime.equalsIgnoreCase("image/tif"))) {
			str = "TIFF";
		} else if (
			mime.equalsIgnoreCase("image/bmp")
				|| (mime.equalsIgnoreCase("image/bitmap"))) {
			str = "BMP";
		} else if (
			mime.equalsIgnoreCase("image/pnm")
				|| (mime.equalsIgnoreCase("image/x-portable-anymap"))
				|| (mime.equalsIgnoreCase("image/pbm"))
				|| (mime.equalsIgnoreCase("image/x-portable-bitmap"))
				|| (mime.equalsIgnoreCase("image/pgm"))
				|| (mime.equalsIgnoreCase("image/x-portable-graymap"))
				|| (mime.equalsIgnoreCase("image/ppm"))
				|| (mime.equalsIgnoreCase("image/x-portable-pixmap"))) {
			str = "PNM";
		} else if (mime.equalsIgnoreCase("image/png")) {
			str = "PNG";
		}

		return str;
	}
}
