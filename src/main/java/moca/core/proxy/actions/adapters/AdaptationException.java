package moca.core.proxy.actions.adapters;

/**
 * Thrown when an adapter can not adapt a message.
 */
public class AdaptationException extends Exception {

	/**
	 * Creates the exception.
	 *
	 * @param message what went wrong
	 */
	public AdaptationException(String message) {
		super(message);
	}
}
