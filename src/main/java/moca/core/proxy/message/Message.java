package moca.core.proxy.message;

/**
 * A message handed through the proxy: its data and the MIME type of the data.
 */
public class Message {

	/** Data of the message. */
	private Object data;

	/** MIME type of the data. */
	private String dataType;

	/**
	 * @return the data of the message
	 */
	public Object getData() {
		return data;
	}

	/**
	 * @param data the data of the message
	 */
	public void setData(Object data) {
		this.data = data;
	}

	/**
	 * @return the MIME type of the data
	 */
	public String getDataType() {
		return dataType;
	}

	/**
	 * @param dataType the MIME type of the data
	 */
	public void setDataType(String dataType) {
		this.dataType = dataType;
	}
}
