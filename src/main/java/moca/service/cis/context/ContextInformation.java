package moca.service.cis.context;

import java.util.HashMap;
import java.util.Map;

/**
 * A piece of context information, such as a device profile: its attributes
 * by name.
 */
public class ContextInformation {

	/** Attributes of the information, by name. */
	private Map attributes = new HashMap();

	/**
	 * @param name name of the attribute
	 * @return its value, <code>null</code> when it is not set
	 */
	public Object getAttribute(String name) {
		return attributes.get(name);
	}

	/**
	 * @param name name of the attribute
	 * @param value its value
	 */
	public void setAttribute(String name, Object value) {
		attributes.put(name, value);
	}
}
