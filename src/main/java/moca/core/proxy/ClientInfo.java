package moca.core.proxy;

import moca.service.cis.util.DeviceContext;

/**
 * Information about a client of the proxy.
 */
public class ClientInfo {

	/** Identifier of the client. */
	private String clientId;

	/** Current context of the client's device. */
	private DeviceContext currentContext;

	/**
	 * Creates the information of a client.
	 *
	 * @param clientId identifier of the client
	 * @param currentContext context of its device, <code>null</code> when
	 *	 nothing is known of it
	 */
	public ClientInfo(String clientId, DeviceContext currentContext) {
		this.clientId = clientId;
		this.currentContext = currentContext;
	}

	/**
	 * @return the identifier of the client
	 */
	public String getClientId() {
		return clientId;
	}

	/**
	 * @return the context of the client's device, <code>null</code> when
	 *	 nothing is known of it
	 */
	public DeviceContext getCurrentContext() {
		return currentContext;
	}
}
