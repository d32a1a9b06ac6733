package moca.core.proxy.actions.adapters;

/**
 * Thrown when an image can not be created or encoded.
 */
public class ImageException extends Exception {

	/**
	 * Creates the exception.
	 *
	 * @param message what went wrong
	 */
	public ImageException(String message) {
		super(message);
	}

	/**
	 * Creates the exception from its cause.
	 *
	 * @param cause what went wrong
	 */
	public ImageException(Throwable cause) {
		super(cause);
	}
}
