/*
 * Stand-in for Java Advanced Imaging (JAI), which no registry serves: only what the adapters
 * call, working on javax.imageio and java.awt.image.
 */
package javax.media.jai;

import com.sun.media.jai.codec.JPEGEncodeParam;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.awt.image.renderable.ParameterBlock;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.MemoryCacheImageOutputStream;

/**
 * An image operation, rendered when it is first used: "stream", "bandcombine",
 * "crop", "scale" or "encode".
 */
public class RenderedOp {

	/** Name of the operation. */
	private String name;

	/** Sources and parameters of the operation. */
	private ParameterBlock args;

	/** The rendered image, null until it is first used. */
	private BufferedImage rendering;

	/**
	 * @param name name of the operation
	 * @param args its sources and parameters
	 */
	RenderedOp(String name, ParameterBlock args) {
		this.name = name.toLowerCase();
		this.args = args;
	}

	/**
	 * @return the width of the image
	 */
	public int getWidth() {
		return getRendering().getWidth();
	}

	/**
	 * @return the height of the image
	 */
	public int getHeight() {
		return getRendering().getHeight();
	}

	/**
	 * @return the sample model of the image
	 */
	public SampleModel getSampleModel() {
		return getRendering().getSampleModel();
	}

	/**
	 * @return the colour model of the image
	 */
	public ColorModel getColorModel() {
		return getRendering().getColorModel();
	}

	/**
	 * Renders the operation, once.
	 *
	 * @return the rendered image
	 * @throws IllegalArgumentException when the operation fails
	 */
	BufferedImage getRendering() {
		if (rendering == null) {
			try {
				rendering = render();
			} catch (IOException e) {
				throw new IllegalArgumentException(
					"Operation " + name + " failed: " + e.getMessage(), e);
			}
		}
		return rendering;
	}

	/**
	 * Runs the operation on its rendered source.
	 *
	 * @return the resulting image
	 */
	private BufferedImage render() throws IOException {
		BufferedImage src = null;

		if (args.getNumSources() > 0) {
			src = ((RenderedOp) args.getSource(0)).getRendering();
		}

		switch (name) {
			case "stream":
				// The reader is chosen from the bytes.
				BufferedImage img =
					ImageIO.read((InputStream) args.getObjectParameter(0));
				if (img == null) {
					throw new IOException("the stream holds no known image");
				}
				return img;
			case "bandcombine":
				return bandCombine(src, (double[][]) args.getObjectParameter(0));
			case "crop":
				return src.getSubimage(
					(int) args.getFloatParameter(0),
					(int) args.getFloatParameter(1),
					(int) args.getFloatParameter(2),
					(int) args.getFloatParameter(3));
			case "scale":
				// The translation only moves the origin, which no encoded image keeps.
				return scale(
					src,
					args.getFloatParameter(0),
					args.getFloatParameter(1));
			case "encode":
				encode(src);
				return src;
			default:
				throw new IOException("unknown operation");
		}
	}

	/**
	 * Combines the bands of an image: one output band for each row of the
	 * matrix, which holds a weight for each source band and a constant.
	 * Results are clamped to the byte range.
	 */
	private static BufferedImage bandCombine(
		BufferedImage src,
		double[][] matrix) {

		int bands = matrix.length;
		boolean alpha = bands == 2 || bands == 4;
		ColorModel cm =
			new ComponentColorModel(
				ColorSpace.getInstance(
					bands < 3 ? ColorSpace.CS_GRAY : ColorSpace.CS_sRGB),
				alpha,
				false,
				alpha ? Transparency.TRANSLUCENT : Transparency.OPAQUE,
				DataBuffer.TYPE_BYTE);
		WritableRaster out =
			cm.createCompatibleWritableRaster(src.getWidth(), src.getHeight());
		Raster in = src.getRaster();
		double[] pixel = null;

		for (int y = 0; y < src.getHeight(); y++) {
			for (int x = 0; x < src.getWidth(); x++) {
				pixel = in.getPixel(x, y, pixel);
				for (int b = 0; b < bands; b++) {
					double sum = matrix[b][pixel.length];
					for (int i = 0; i < pixel.length; i++) {
						sum += matrix[b][i] * pixel[i];
					}
					out.setSample(
						x, y, b, Math.round(Math.max(0, Math.min(255, sum))));
				}
			}
		}
		return new BufferedImage(cm, out, false, null);
	}

	/**
	 * Scales an image by nearest neighbour.
	 */
	private static BufferedImage scale(
		BufferedImage src,
		float xScale,
		float yScale) {

		int w = Math.max(1, Math.round(src.getWidth() * xScale));
		int h = Math.max(1, Math.round(src.getHeight() * yScale));
		Raster in = src.getRaster();
		WritableRaster out = in.createCompatibleWritableRaster(w, h);

		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				out.setDataElements(
					x,
					y,
					in.getDataElements(
						(int) (x / xScale), (int) (y / yScale), null));
			}
		}
		return new BufferedImage(
			src.getColorModel(), out, src.isAlphaPremultiplied(), null);
	}

	/**
	 * Writes an image to the output stream in the type named by the
	 * parameters, with the quality of a JPEGEncodeParam when one is given.
	 */
	private void encode(BufferedImage img) throws IOException {
		OutputStream stream = (OutputStream) args.getObjectParameter(0);
		String type = (String) args.getObjectParameter(1);
		Object param = args.getObjectParameter(2);
		Iterator<ImageWriter> writers =
			ImageIO.getImageWritersByFormatName(type.toLowerCase());

		while (writers.hasNext()) {
			ImageWriter writer = writers.next();
			if (writer.getOriginatingProvider().canEncodeImage(img)) {
				ImageWriteParam writeParam = writer.getDefaultWriteParam();
				if (param instanceof JPEGEncodeParam) {
					writeParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
					writeParam.setCompressionQuality(
						((JPEGEncodeParam) param).getQuality());
				}
				MemoryCacheImageOutputStream out =
					new MemoryCacheImageOutputStream(stream);
				writer.setOutput(out);
				writer.write(null, new IIOImage(img, null, null), writeParam);
				out.close();
				writer.dispose();
				return;
			}
		}
		throw new IOException("no " + type + " encoder for this image");
	}
}
