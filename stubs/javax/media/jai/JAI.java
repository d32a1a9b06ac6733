/*
 * Stand-in for Java Advanced Imaging (JAI), which no registry serves: only what the adapters
 * call, working on javax.imageio and java.awt.image.
 */
package javax.media.jai;

import java.awt.RenderingHints;
import java.awt.image.renderable.ParameterBlock;

/**
 * Creates the operations of RenderedOp. They are rendered when first used,
 * but for "encode", which runs at once.
 */
public final class JAI {

	/**
	 * Creates an operation.
	 *
	 * @param name name of the operation
	 * @param args its sources and parameters
	 * @param hints not used
	 * @return the operation
	 */
	public static RenderedOp create(
		String name,
		ParameterBlock args,
		RenderingHints hints) {

		RenderedOp op = new RenderedOp(name, args);

		if (name.equalsIgnoreCase("encode")) {
			op.getRendering();
		}

		return op;
	}

	/**
	 * Creates an operation.
	 *
	 * @param name name of the operation
	 * @param args its sources and parameters
	 * @return the operation
	 */
	public static RenderedOp create(String name, ParameterBlock args) {
		return create(name, args, null);
	}

	/**
	 * Creates an operation with no source and one parameter.
	 *
	 * @param name name of the operation
	 * @param param its parameter
	 * @return the operation
	 */
	public static RenderedOp create(String name, Object param) {
		return create(name, new ParameterBlock().add(param));
	}

	/**
	 * Creates an operation with one source and two parameters.
	 *
	 * @param name name of the operation
	 * @param src its source
	 * @param param1 its first parameter
	 * @param param2 its second parameter
	 * @return the operation
	 */
	public static RenderedOp create(
		String name,
		RenderedOp src,
		Object param1,
		Object param2) {

		return create(name, src, param1, param2, null);
	}

	/**
	 * Creates an operation with one source and three parameters.
	 *
	 * @param name name of the operation
	 * @param src its source
	 * @param param1 its first parameter
	 * @param param2 its second parameter
	 * @param param3 its third parameter
	 * @return the operation
	 */
	public static RenderedOp create(
		String name,
		RenderedOp src,
		Object param1,
		Object param2,
		Object param3) {

		ParameterBlock args = new ParameterBlock();
		args.addSource(src);
		args.add(param1).add(param2).add(param3);

		return create(name, args);
	}
}
