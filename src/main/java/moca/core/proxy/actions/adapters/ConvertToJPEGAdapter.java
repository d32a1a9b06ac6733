/*
 * Decodes the message's image bytes, re-encodes them as JPEG at the quality set by init, and
 * stores the result with type image/jpeg. init must run before execute; otherwise quality stays at
 * the float default 0 and the image is encoded at that quality.
 */
package moca.core.proxy.actions.adapters;

import com.sun.media.jai.codec.JPEGEncodeParam;

import java.util.Map;

import javax.media.jai.RenderedOp;

import moca.core.proxy.ClientInfo;
import moca.core.proxy.message.Message;

import org.apache.log4j.Logger;

/**
 * Component that Converts an image to JPEG using a particular compression
 * quality.
 */
public class ConvertToJPEGAdapter extends ImageAdapter {

	/** Logger for this class */
	private static final Logger logger =
		Logger.getLogger(ConvertToJPEGAdapter.class);

	/**
	 * Parameter of this compression quality.
	 */
	private float quality;

	/**
	 * Initializes the compression quality from the "compressionQuality"
	 * parameter.
	 */
	@Override
	public void init(Map map) {
		super.init(map);

		String st = (String) getParameter("compressionQuality");

		// If the parameter text is not a number, parseFloat throws and init fails.
		quality = Float.parseFloat(st);
	}

	public Message execute(ClientInfo clientInfo, Message msg)
		throws AdaptationException {

		logger.debug(
			"Addapting message of client "
				+ clientInfo.getClientId()
				+ " with "
				+ quality
				+ " of quality.");

		RenderedOp img = null;

		try {
			img = createImage(msg.getData());
		} catch (ImageException e) {
			logger.error("Image could not be craeted. " + e);
			throw new AdaptationException("Image could not be craeted.");
		}

		JPEGEncodeParam encodeParam = new JPEGEncodeParam();
		encodeParam.setQuality(quality);

		byte[] buffer;

		try {
			// The data and the data type are both set only after encoding succeeds, so on an
			// ImageException the message keeps its old bytes and type.
			buffer = getImageByteArray(img, "JPEG", encodeParam);

			msg.setData(buffer);
			msg.setDataType("image/jpeg");
		} catch (ImageException e1) {
			logger.error("Image could not be modified. " + e1);
			throw new AdaptationException("Image could not be modified.");
		}

		return msg;
	}
}
