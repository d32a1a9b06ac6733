package moca.core.proxy.actions.adapters;

import java.util.Map;

import moca.core.proxy.ClientInfo;
import moca.core.proxy.message.Message;

/**
 * Super class to all adapters. Keeps the parameters the adapter is
 * initialized with and adapts the messages the proxy hands it.
 */
public abstract class Adapter {

	/** Parameters of this adapter, by name. */
	private Map parameters;

	/**
	 * Keeps the parameters of this adapter.
	 *
	 * @param map the parameters, by name
	 */
	public void init(Map map) {
		parameters = map;
	}

	/**
	 * Returns the value of a parameter given to init.
	 *
	 * @param name name of the parameter
	 * @return its value, <code>null</code> when it was not given
	 */
	public Object getParameter(String name) {
		return parameters.get(name);
	}

	/**
	 * Adapts a message for a client.
	 *
	 * @param clientInfo the client the message is for
	 * @param msg the message to adapt
	 * @return the adapted message
	 */
	public abstract Message execute(ClientInfo clientInfo, Message msg)
		throws AdaptationException;
}
