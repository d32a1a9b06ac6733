package moca.core.proxy.actions.adapters;

import java.awt.image.renderable.ParameterBlock;
import java.util.Map;

import javax.media.jai.InterpolationNearest;
import javax.media.jai.JAI;
import javax.media.jai.RenderedOp;

import moca.core.proxy.ClientInfo;
import moca.core.proxy.message.Message;

import org.apache.log4j.Logger;

/**
 * Adapter the scale the image but in a linear way. This means that the image
 * is scaled in x and y axes proportionally. The resolution is reduced but
 * images are kept as they were originally.
 */
public class ScaleImageAdapter extends ImageAdapter {
	/** Logger for this class */
	private static final Logger logger =
		Logger.getLogger(ScaleImageAdapter.class);

	/**
	 * Scaling factor applied to both axes.
	 */
	private float factor;

	/**
	 * Reads the scaling factor from the "factor" parameter; factors that
	 * are not positive are replaced by 0.01.
	 */
	@Override
	public void init(Map map) {
		super.init(map);

		// The parameter is required: parseFloat throws on a missing or non-numeric value.
		String st = (String) getParameter("factor");

		factor = Float.parseFloat(st);

		// Zero and negative factors are replaced by 0.01, so the scale is always positive.
		if (factor <= 0.0D) {
			factor = 0.01F;
		}
	}

	public Message execute(ClientInfo clientInfo, Message msg)
		throws AdaptationException {

		logger.debug(
			"Addapting message of client "
				+ clientInfo.getClientId()
				+ " Scaling factor: "
				+ factor);

		RenderedOp img = null;

		try {
			img = createImage(msg.getData());
		} catch (ImageException e) {
			logger.error("Image could not be craeted. " + e);
			throw new AdaptationException("Image could not be craeted.");
		}

		ParameterBlock params = new ParameterBlock();
		params.addSource(img);
		// The same factor on both axes keeps the aspect ratio, so 0.5 turns 200x100 into 100x50.
		// There is no translation, and nearest-neighbour copies pixel values without blending.
		params.add(factor);
		params.add(factor);
		params.add(0.0F);
		params.add(0.0F);
		params.add(new InterpolationNearest());

		RenderedOp img2 = JAI.create("scale", params);

		// The encoder may rewrite the mime, so the data type is read back after encoding.
		StringBuffer mime = new StringBuffer(msg.getDataType());
		msg.setData(getImageByteArray(img2, mime));
		msg.setDataType(mime.toString());

		return msg;
	}
}
