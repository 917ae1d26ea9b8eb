package com.pritator.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TtIDCardBeanTest {

	@Test
	public void photoIsDrawnFromTheBufferBackwardsRightToLeft() {
		TtIDCardBean bean = new TtIDCardBean();
		int length = 102 * 126 * 3;
		bean.wlt = new byte[length];
		bean.wlt[length - 3] = (byte) 0xff; // last triple, first byte: red, drawn first at the top right
		bean.wlt[length - 4] = (byte) 0xff; // the triple before it, last byte: blue, drawn to its left
		bean.wlt[length - 3 * 102 - 2] = (byte) 0xff; // 103rd triple from the end, middle byte: green, next row
		bean.wlt[0] = bean.wlt[1] = bean.wlt[2] = (byte) 0xff; // first triple: white, drawn last at the bottom left
		Bitmap photo = bean.getPhoto();
		assertEquals(102, photo.getWidth());
		assertEquals(126, photo.getHeight());
		assertEquals(0xff0000, photo.getPixel(101, 0) & 0xffffff);
		assertEquals(0x0000ff, photo.getPixel(100, 0) & 0xffffff);
		assertEquals(0x00ff00, photo.getPixel(101, 1) & 0xffffff);
		assertEquals(0xffffff, photo.getPixel(0, 125) & 0xffffff);
		assertEquals(0, photo.getPixel(50, 60) & 0xffffff);

		bean.wlt = new byte[length - 1];
		assertNull(bean.getPhoto());
	}
}
