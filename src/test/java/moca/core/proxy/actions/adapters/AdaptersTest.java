package moca.core.proxy.actions.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import moca.core.proxy.ClientInfo;
import moca.core.proxy.message.Message;
import moca.service.cis.context.ContextInformation;
import moca.service.cis.util.DeviceContext;

import org.junit.Test;

/**
 * Runs the adapters as the proxy does, on images made here.
 */
public class AdaptersTest {

	/** Prefix of the device profile's hardware attributes. */
	private static final String HW = "DeviceProfile.HardwarePlatform.";

	/**
	 * Makes an image whose pixels tell their own position.
	 */
	private static BufferedImage image(int w, int h, int type) {
		BufferedImage img = new BufferedImage(w, h, type);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				img.setRGB(x, y, 0xFF000000 | x << 16 | y << 8 | 0x80);
			}
		}
		return img;
	}

	/**
	 * Encodes an image with ImageIO.
	 */
	private static byte[] bytes(BufferedImage img, String format)
		throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, format, out);
		return out.toByteArray();
	}

	/**
	 * Decodes the data of a message.
	 */
	private static BufferedImage decode(Message msg) throws IOException {
		return ImageIO.read(new ByteArrayInputStream((byte[]) msg.getData()));
	}

	/**
	 * Initializes an adapter with name, value pairs and runs it on a message
	 * for a client with the given device profile, or no context when null.
	 */
	private static Message run(
		Adapter adapter,
		ContextInformation profile,
		Object data,
		String mime,
		String... params)
		throws AdaptationException {
		Map map = new HashMap();
		for (int i = 0; i < params.length; i += 2) {
			map.put(params[i], params[i + 1]);
		}
		adapter.init(map);
		DeviceContext context = null;
		if (profile != null) {
			context = new DeviceContext();
			context.setContextAttribute("DeviceProfile", profile);
		}
		Message msg = new Message();
		msg.setData(data);
		msg.setDataType(mime);
		return adapter.execute(new ClientInfo("test", context), msg);
	}

	/**
	 * Makes a device profile from name, value pairs.
	 */
	private static ContextInformation profile(Object... attributes) {
		ContextInformation profile = new ContextInformation();
		for (int i = 0; i < attributes.length; i += 2) {
			profile.setAttribute(HW + attributes[i], attributes[i + 1]);
		}
		return profile;
	}

	/**
	 * A colour image comes back gray, with its MIME type kept; red weighs
	 * 0.299 and blue 0.114.
	 */
	@Test
	public void colorToGray() throws Exception {
		BufferedImage src = image(20, 10, BufferedImage.TYPE_INT_RGB);
		src.setRGB(0, 0, 0xFF0000);
		src.setRGB(1, 0, 0x0000FF);
		Message msg = run(new ColorToGrayAdapter(), null, bytes(src, "png"), "image/png");
		assertEquals("image/png", msg.getDataType());
		Raster gray = decode(msg).getRaster();
		assertEquals(1, gray.getNumBands());
		assertEquals(76, gray.getSample(0, 0, 0));
		assertEquals(29, gray.getSample(1, 0, 0));
	}

	/** A device that is not colour-capable gets a gray image. */
	@Test
	public void colorToGrayParam() throws Exception {
		BufferedImage src = image(20, 10, BufferedImage.TYPE_INT_RGB);
		src.setRGB(0, 0, 0xFF0000);
		Message msg =
			run(new ColorToGrayParamAdapter(), profile("ColorCapable", false), bytes(src, "png"), "image/png");
		Raster gray = decode(msg).getRaster();
		assertEquals(1, gray.getNumBands());
		assertEquals(76, gray.getSample(0, 0, 0));
	}

	/** A PNG comes back as a JPEG of the same size. */
	@Test
	public void convertToJPEG() throws Exception {
		byte[] png = bytes(image(20, 10, BufferedImage.TYPE_INT_RGB), "png");
		Message msg =
			run(new ConvertToJPEGAdapter(), null, png, "image/png", "compressionQuality", "0.8");
		assertEquals("image/jpeg", msg.getDataType());
		BufferedImage img = decode(msg);
		assertEquals(20, img.getWidth());
		assertEquals(10, img.getHeight());
	}

	/** The configured box is cut from the centre of the image. */
	@Test
	public void cropCenter() throws Exception {
		BufferedImage src = image(200, 100, BufferedImage.TYPE_INT_RGB);
		Message msg =
			run(new CropCenterAdapter(), null, bytes(src, "png"), "image/png", "width", "50", "height", "60");
		BufferedImage img = decode(msg);
		assertEquals(50, img.getWidth());
		assertEquals(60, img.getHeight());
		assertEquals(src.getRGB(75, 20), img.getRGB(0, 0));
		assertEquals(src.getRGB(124, 79), img.getRGB(49, 59));
	}

	/** The image is cropped to the screen, and kept where it is smaller. */
	@Test
	public void cropCenterParam() throws Exception {
		byte[] png = bytes(image(300, 150, BufferedImage.TYPE_INT_RGB), "png");
		ContextInformation screen =
			profile("ScreenSizeWidth", 176, "ScreenSizeHeight", 208);
		BufferedImage img =
			decode(run(new CropCenterParamAdapter(), screen, png, "image/png"));
		assertEquals(176, img.getWidth());
		assertEquals(150, img.getHeight());
	}

	/** Both axes are scaled by the factor. */
	@Test
	public void scaleImage() throws Exception {
		byte[] png = bytes(image(200, 100, BufferedImage.TYPE_INT_RGB), "png");
		BufferedImage img =
			decode(run(new ScaleImageAdapter(), null, png, "image/png", "factor", "0.5"));
		assertEquals(100, img.getWidth());
		assertEquals(50, img.getHeight());
	}

	/**
	 * GIF is written as PNG, an unknown type as JPEG; MIME types match in any
	 * case, but not with parameters.
	 */
	@Test
	public void mimeRules() throws Exception {
		BufferedImage src = image(20, 10, BufferedImage.TYPE_INT_RGB);
		Message msg =
			run(new ColorToGrayAdapter(), null, bytes(src, "gif"), "image/gif");
		assertEquals("image/png", msg.getDataType());
		assertEquals("png", ImageIO.getImageReaders(ImageIO.createImageInputStream(
			new ByteArrayInputStream((byte[]) msg.getData()))).next().getFormatName());
		msg = run(new ColorToGrayAdapter(), null, bytes(src, "png"), "text/plain");
		assertEquals("image/jpeg", msg.getDataType());
		assertEquals(20, decode(msg).getWidth());
		ImageAdapter adapter = new ColorToGrayAdapter();
		assertEquals("PNG", adapter.convertMime("IMAGE/Png"));
		assertNull(adapter.convertMime("image/png; q=1"));
	}

	/**
	 * The message is left untouched with no context or a colour device, and
	 * converted when ColorCapable is missing.
	 */
	@Test
	public void colorToGrayParamDevices() throws Exception {
		byte[] png = bytes(image(20, 10, BufferedImage.TYPE_INT_RGB), "png");
		assertSame(png, run(new ColorToGrayParamAdapter(), null, png, "image/png").getData());
		Message msg =
			run(new ColorToGrayParamAdapter(), profile("ColorCapable", true), png, "image/png");
		assertSame(png, msg.getData());
		msg = run(new ColorToGrayParamAdapter(), profile(), png, "image/png");
		assertEquals(1, decode(msg).getRaster().getNumBands());
	}

	/** The crop box is clamped to an image smaller than it. */
	@Test
	public void cropCenterClamps() throws Exception {
		byte[] png = bytes(image(40, 100, BufferedImage.TYPE_INT_RGB), "png");
		BufferedImage img =
			decode(run(new CropCenterAdapter(), null, png, "image/png", "width", "50", "height", "60"));
		assertEquals(40, img.getWidth());
		assertEquals(60, img.getHeight());
	}

	/** A factor that is not positive scales by 0.01. */
	@Test
	public void scaleFactorNotPositive() throws Exception {
		byte[] png = bytes(image(200, 100, BufferedImage.TYPE_INT_RGB), "png");
		BufferedImage img =
			decode(run(new ScaleImageAdapter(), null, png, "image/png", "factor", "0"));
		assertEquals(2, img.getWidth());
		assertEquals(1, img.getHeight());
	}

	/** A lower quality gives a smaller JPEG. */
	@Test
	public void jpegQuality() throws Exception {
		byte[] png = bytes(image(200, 100, BufferedImage.TYPE_INT_RGB), "png");
		int low = ((byte[]) run(new ConvertToJPEGAdapter(), null, png, "image/png",
			"compressionQuality", "0.1").getData()).length;
		int high = ((byte[]) run(new ConvertToJPEGAdapter(), null, png, "image/png",
			"compressionQuality", "0.9").getData()).length;
		assertTrue(low < high);
	}

	/** Data that is not an array of bytes, or bytes that are no image, fail. */
	@Test
	public void badData() throws Exception {
		Object[] data = {"not bytes", "no image".getBytes()};
		for (Object d : data) {
			try {
				run(new ColorToGrayAdapter(), null, d, "image/png");
				fail();
			} catch (AdaptationException expected) {
			}
		}
	}

	/** Alpha is dropped; a one-band image comes back unconverted. */
	@Test
	public void grayBands() throws Exception {
		byte[] png = bytes(image(20, 10, BufferedImage.TYPE_INT_ARGB), "png");
		Message msg = run(new ColorToGrayAdapter(), null, png, "image/png");
		assertEquals(1, decode(msg).getRaster().getNumBands());
		BufferedImage gray = new BufferedImage(20, 10, BufferedImage.TYPE_BYTE_GRAY);
		gray.getRaster().setSample(3, 4, 0, 100);
		msg = run(new ColorToGrayAdapter(), null, bytes(gray, "png"), "image/png");
		assertEquals(100, decode(msg).getRaster().getSample(3, 4, 0));
	}
}
