// Stand-in for the app's backend (see Backend): the requests of one area of the app.
package standin;

import java.util.Arrays;

class ContentRoutes {

	/** Size of the update package that /download/ serves. */
	static final int DOWNLOAD_SIZE = 48 * 1024;

	static void register(final Backend b) {
		/* ---------------- version update ---------------- */
		b.java.put("/download/*", r -> {
			byte[] apk = new byte[DOWNLOAD_SIZE];
			Arrays.fill(apk, (byte) 'x');
			return apk;
		});
	}
}
