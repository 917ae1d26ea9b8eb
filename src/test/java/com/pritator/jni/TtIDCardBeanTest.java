/*
 * Checks how TtIDCardBean turns its raw fields into values: the photo buffer into a 102×126
 * bitmap, the UTF-16LE nation code into a name at the ends of its table, and an unknown sex code.
 */
package com.pritator.jni;

import static java.nio.charset.StandardCharsets.UTF_16LE;
import static org.junit.Assert.*;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TtIDCardBeanTest {

	@Test
	public void photoIsDrawnFromTheBufferBackwardsRightToLeft() {
		TtIDCardBean bean = new TtIDCardBean();
		// A buffer of 102×126×3 = 38556 bytes is the only length the photo decoder takes.
		bean.wlt = new byte[102 * 126 * 3];
		// The buffer is read from its end, one byte at a time, as blue, green, red. Index length-3
		// is read third and is taken as red, and the pixel is placed from the right of the top
		// row, at (101, 0).
		bean.wlt[bean.wlt.length - 3] = (byte) 0xff; // red, drawn first
		bean.wlt[bean.wlt.length - 4] = (byte) 0xff; // blue, drawn second
		bean.wlt[0] = bean.wlt[1] = bean.wlt[2] = (byte) 0xff; // white, drawn last
		Bitmap photo = bean.getPhoto();
		assertEquals(102, photo.getWidth());
		assertEquals(126, photo.getHeight());
		// The masks drop alpha, which Robolectric leaves at 0.
		assertEquals(0xff0000, photo.getPixel(101, 0) & 0xffffff);
		assertEquals(0x0000ff, photo.getPixel(100, 0) & 0xffffff);
		assertEquals(0xffffff, photo.getPixel(0, 125) & 0xffffff);

		// A 10-byte buffer is not the required length, so the decoder refuses it and getPhoto
		// returns null.
		bean.wlt = new byte[10];
		assertNull(bean.getPhoto());
	}

	@Test
	public void nationAndSexEdges() {
		TtIDCardBean bean = new TtIDCardBean();
		// Codes 46 and 56 and the special codes 97 and 98 have names; 57 and an empty code give
		// null.
		String[][] cases = {{"46", "德昂"}, {"56", "基诺"}, {"97", "其他"}, {"98", "外国血统"}, {"57", null}, {"", null}};
		for (String[] nation : cases) {
			bean.nation = nation[0].getBytes(UTF_16LE);
			assertEquals(nation[0], nation[1], bean.getNation());
		}
		bean.sex = "3".getBytes(UTF_16LE);
		assertEquals("未知", bean.getSex());
	}
}
