package moca.core.proxy.actions.adapters;

import java.awt.image.renderable.ParameterBlock;

import javax.media.jai.JAI;
import javax.media.jai.RenderedOp;

import moca.core.proxy.ClientInfo;
import moca.core.proxy.message.Message;
import moca.service.cis.context.ContextInformation;
import moca.service.cis.util.DeviceContext;

import org.apache.log4j.Logger;

/**
 * Crops the image from its center using the width and height from context based
 * on the HardwarePlatform. The aim of the adapter is accomodate the image 
 * to the screen size without need of zooming or scrolling.
 */
public class CropCenterParamAdapter extends ImageAdapter {

	/** Logger for this class */
	private static final Logger logger =
		Logger.getLogger(CropCenterParamAdapter.class);

	/**
	 * Width to crop the images.
	 * Default it has 50.
	 */
	int width = 50;

	/**
	 * Height to crop the images.
	 * Default it has 60.
	 */
	int height = 60;

	/**
	 * The crop size is read from the device profile on every call and overwrites the field
	 * defaults. A current context and both screen sizes as Integer are required before any
	 * cropping happens.
	 */
	public Message execute(ClientInfo clientInfo, Message msg)
		throws AdaptationException {

		DeviceContext dvcContext = clientInfo.getCurrentContext();
		ContextInformation deviceProfile =
			(ContextInformation) dvcContext.getContextAttribute(
				"DeviceProfile");

		Integer h =
			(Integer) deviceProfile.getAttribute(
				"DeviceProfile.HardwarePlatform.ScreenSizeHeight");

		height = h.intValue();

		Integer w =
			(Integer) deviceProfile.getAttribute(
				"DeviceProfile.HardwarePlatform.ScreenSizeWidth");

		width = w.intValue();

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

		// On a 300x150 image with a 176x208 screen: x=(300-176)/2=62 and y=0, because 150<208. The
		// box is 176x150.
		x = (img_w < width) ? 0 : (img_w - width) / 2;
		y = (img_h < height) ? 0 : (img_h - height) / 2;
		wid = (img_w < width) ? img_w : width;
		hei = (img_h < height) ? img_h : height;

		params.add(x);
		params.add(y);
		params.add(wid);
		params.add(hei);

		RenderedOp img2 = JAI.create("crop", params);

		// The encoder may rewrite the mime, so the data type is read back after encoding.
		StringBuffer mime = new StringBuffer(msg.getDataType());
		msg.setData(getImageByteArray(img2, mime));
		msg.setDataType(mime.toString());

		return msg;
	}
}
