/*
 * Stand-in for the card reader maker's photo decoder. The card's compressed photo format can't be
 * decoded here, so only a photo stored uncompressed (imgLength bytes, BGR) is taken, as it is.
 */
package com.zkteco.android.IDReader;

public class WLTService {
	public static final int imgWidth = 102;
	public static final int imgHeight = 126;
	public static final int imgLength = imgWidth * imgHeight * 3;

	/** Returns 1 with the photo in bmp, or -1 when wlt is no photo that this stand-in can take. */
	public static int wlt2Bmp(byte[] wlt, byte[] bmp) {
		if (wlt == null || wlt.length != imgLength)
			return -1;
		System.arraycopy(wlt, 0, bmp, 0, imgLength);
		return 1;
	}
}
