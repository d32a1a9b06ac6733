import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import moca.core.proxy.ClientInfo;
import moca.core.proxy.actions.adapters.AdaptationException;
import moca.core.proxy.actions.adapters.Adapter;
import moca.core.proxy.message.Message;
import moca.service.cis.context.ContextInformation;
import moca.service.cis.util.DeviceContext;

/**
 * Does the proxy's part for one message: runs one adapter on an image file.
 * Arguments: adapter class name, input file, its MIME type, output file, then
 * name=value pairs; DeviceProfile.* pairs go into the device profile, the
 * others are the adapter's parameters.
 */
public class AdaptImage {

	/**
	 * Runs the adapter and writes its result.
	 *
	 * @param args the arguments above
	 */
	public static void main(String[] args) throws Exception {
		Map params = new HashMap();
		ContextInformation profile = null;

		for (int i = 4; i < args.length; i++) {
			String name = args[i].substring(0, args[i].indexOf('='));
			String value = args[i].substring(name.length() + 1);

			if (!name.startsWith("DeviceProfile.")) {
				params.put(name, value);
				continue;
			}
			if (profile == null) {
				profile = new ContextInformation();
			}
			if (value.equals("true") || value.equals("false")) {
				profile.setAttribute(name, Boolean.valueOf(value));
			} else {
				profile.setAttribute(name, Integer.valueOf(value));
			}
		}

		DeviceContext context = null;
		if (profile != null) {
			context = new DeviceContext();
			context.setContextAttribute("DeviceProfile", profile);
		}

		Adapter adapter =
			(Adapter) Class.forName("moca.core.proxy.actions.adapters." + args[0])
				.getDeclaredConstructor().newInstance();
		adapter.init(params);

		Message msg = new Message();
		msg.setData(Files.readAllBytes(Paths.get(args[1])));
		msg.setDataType(args[2]);

		try {
			msg = adapter.execute(new ClientInfo("example", context), msg);
		} catch (AdaptationException e) {
			System.err.println(e.getMessage());
			System.exit(1);
		}

		byte[] data = (byte[]) msg.getData();
		Files.write(Paths.get(args[3]), data);
		System.out.println(msg.getDataType() + " " + data.length + " bytes");
	}
}
