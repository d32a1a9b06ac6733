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
 * Component that changes an image to gray scale but only when coping with 
 * devices that do not support color.
 */
public class ColorToGrayParamAdapter extends ImageAdapter {

	/** Logger for this class */
	private static final Logger logger =
		Logger.getLogger(ColorToGrayParamAdapter.class);

	/**
	 * Converts to gray only for devices not known to be colour-capable. Otherwise the message is
	 * returned untouched.
	 */
	public Message execute(ClientInfo clientInfo, Message msg)
		throws AdaptationException {

		DeviceContext dvcContext = clientInfo.getCurrentContext();

		// With no current context nothing is known about the device, so the image is left as it
		// is.
		if (dvcContext == null) {
			return msg;
		}

		ContextInformation deviceProfile =
			(ContextInformation) dvcContext.getContextAttribute(
				"DeviceProfile");

		Boolean color =
			(Boolean) deviceProfile.getAttribute(
				"DeviceProfile.HardwarePlatform.ColorCapable");

		// A missing ColorCapable attribute counts as not colour-capable, so the image is still
		// converted.
		if (color != null && color.booleanValue()) {
			return msg;
		}

		logger.debug(
			"Addapting to gray the message of client "
				+ clientInfo.getClientId());

		RenderedOp img = null;
		RenderedOp grayImg = null;

		try {
			img = createImage(msg.getData());
		} catch (ImageException e) {
			logger.error("Image could not be craeted. " + e);
			throw new AdaptationException("Image could not be craeted. ");
		}

		try {
			grayImg = color2Gray(img);
		} catch (Exception e) {
			logger.error("Image could not be converted to gray. " + e);
			throw new AdaptationException("Image could not be converted to gray. ");
		}

		// The encoder may rewrite the mime, for example GIF to PNG, so the data type is read back
		// after encoding.
		StringBuffer mime = new StringBuffer(msg.getDataType());
		msg.setData(getImageByteArray(grayImg, mime));
		msg.setDataType(mime.toString());

		return msg;
	}

	/**
	 * Converts an image to gray scale
	 *
	 * @param pi image to convert
	 * @return the gray scale image
	 */
	private RenderedOp color2Gray(RenderedOp pi) throws Exception {
		// Number of color components in the ColorModel
		int colorComponents = pi.getSampleModel().getNumBands();

		// Whether or not the ColorModel has alpha
		boolean hasAlpha = pi.getColorModel().hasAlpha();

		// The gray scale matrix to be used by the bandcombine operator.
		// It depends on the number of color components of the color model.
		double[][] matrix = null;

		// A single band is treated as already gray and returned unconverted.
		if (colorComponents == 1)
			return pi;
		else if (colorComponents == 3) {

			// A bandcombine row holds one weight per source band plus a trailing constant, here 0.
			matrix = new double[1][4];

			matrix[0][0] = 0.299;
			matrix[0][1] = 0.587;
			matrix[0][2] = 0.114;
			matrix[0][3] = 0.0D;
		} else if (colorComponents == 4 && hasAlpha) {

			// The alpha weight and the constant are both 0, so alpha is dropped.
			matrix = new double[1][5];

			matrix[0][0] = 0.299;
			matrix[0][1] = 0.587;
			matrix[0][2] = 0.114;
			matrix[0][3] = 0.0D;
			matrix[0][4] = 0.0D;

		} else {
			// Any other layout, including four bands without alpha, is rejected.
			throw new ImageException(
				"Invalid number of color bands ="
					+ colorComponents
					+ " with alpha component = "
					+ hasAlpha);
		}

		ParameterBlock pb = new ParameterBlock();
		pb.addSource(pi);
		pb.add(matrix);
		return JAI.create("bandcombine", pb, null);
	}
}
