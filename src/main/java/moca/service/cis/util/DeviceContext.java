package moca.service.cis.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Context of a client's device: its attributes by name, such as
 * &quot;DeviceProfile&quot;.
 */
public class DeviceContext {

	/** Attributes of the context, by name. */
	private Map attributes = new HashMap();

	/**
	 * @param name name of the attribute
	 * @return its value, <code>null</code> when it is not set
	 */
	public Object getContextAttribute(String name) {
		return attributes.get(name);
	}

	/**
	 * @param name name of the attribute
	 * @param value its value
	 */
	public void setContextAttribute(String name, Object value) {
		attributes.put(name, value);
	}
}
