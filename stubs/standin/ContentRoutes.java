// Stand-in for the app's backend (see Backend): the requests of one area of the app.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

class ContentRoutes {

	/** Size of the update package that /download/ serves. */
	static final int DOWNLOAD_SIZE = 48 * 1024;

	static void register(final Backend b) {
		/* ---------------- web pages ---------------- */
		b.java.put("/page/*", r -> {
			String page = b.data.getJSONObject("pages").getString(r.path.substring(6));
			return page == null ? null : page.getBytes(StandardCharsets.UTF_8);
		});

		/* ---------------- version update ---------------- */
		b.java.put("/download/*", r -> {
			byte[] apk = new byte[DOWNLOAD_SIZE];
			Arrays.fill(apk, (byte) 'x');
			return apk;
		});
	}
}
