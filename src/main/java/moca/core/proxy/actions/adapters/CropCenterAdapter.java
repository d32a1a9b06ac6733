/*
 * Decodes the message's image and crops a centred region of width by height. The defaults are 50
 * by 60, and init replaces them from the "width" and "height" parameters. The crop is re-encoded
 * through the MIME-based getImageByteArray, which falls back to JPEG for unknown types and writes
 * GIF as PNG.
 */
package moca.core.proxy.actions.adapters;

import java.awt.image.renderable.ParameterBlock;
import java.util.Map;

import javax.media.jai.JAI;
import javax.media.jai.RenderedOp;

import moca.core.proxy.ClientInfo;
import moca.core.proxy.message.Message;

import org.apache.log4j.Logger;

/**
 * Crops the image from their center.
 */
public class CropCenterAdapter extends ImageAdapter {

	/** Logger for this class */
	private static final Logger logger =
		Logger.getLogger(CropCenterAdapter.class);

	/**
	 * Width to crop the images.
	 * Default it has 50.
	 */
	float width = 50;

	/**
	 * Height to crop the images.
	 * Default it has 60.
	 */
	float height = 60;

	/**
	 * Reads the crop size from the "height" and "width" parameters.
	 */
	@Override
	public void init(Map map) {
		super.init(map);

		String str;

		str = (String) getParameter("height");
		// parseFloat throws on a missing or non-numeric value, so init fails.
		height = Float.parseFloat(str);

		str = (String) getParameter("width");
		width = Float.parseFloat(str);
	}

	public Message execute(ClientInfo clientInfo, Message msg)
		throws AdaptationException {

		logger.debug(
			"Addapting message of client "
				+ clientInfo.getClientId()
				+ ". Cropping size "
				+ width
				+ " x "
				+ height);

		RenderedOp img = null;

		try {
			img = createImage(msg.getData());
		} catch (ImageException e) {
			logger.error("Image could not be craeted. " + e);
			throw new AdaptationException("Image could not be craeted.");
		}

		ParameterBlock params = new ParameterBlock();
		params.addSource(img);

		float img_w = img.getWidth();
		float img_h = img.getHeight();

		float x, y, wid, hei;

		// Example: for a 200x100 image with 50x60, x=75, y=20 and the crop is 50x60. For an image
		// only 30 wide, x=0 and wid=30, so that whole axis is kept.
		x = (img_w < width) ? 0 : (img_w - width) / 2;
		y = (img_h < height) ? 0 : (img_h - height) / 2;
		wid = (img_w < width) ? img_w : width;
		hei = (img_h < height) ? img_h : height;

		params.add(x);
		params.add(y);
		params.add(wid);
		params.add(hei);

		RenderedOp img2 = JAI.create("crop", params);

		// getImageByteArray may rewrite this buffer, so the data type is read back after encoding.
		StringBuffer mime = new StringBuffer(msg.getDataType());
		msg.setData(getImageByteArray(img2, mime));
		msg.setDataType(mime.toString());

		return msg;
	}
}
