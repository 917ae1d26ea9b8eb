/*
 * Runs the reader end to end and prints what it reads: it opens the reader on a USB connection
 * with a bulk IN and OUT endpoint, reads an ID card and saves its photo, reads a social security
 * card, then closes the reader. The reads come after iInitReader and before iCloseReader, because
 * ZJReaderTest shows that reads on a reader that is not open fail with -1.
 */
package com.pritator.jni;

import android.graphics.Bitmap;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Reads the cards on the reader; the README shows how to run it. */
@RunWith(RobolectricTestRunner.class)
public class ReadCardsExample {

	@Test
	public void readCards() throws Exception {
		UsbDeviceConnection connection = new UsbDeviceConnection(null); // as UsbManager.openDevice gives it
		UsbEndpoint epIN = new UsbEndpoint(0x81, 2, 64, 0); // bulk, as the reader's UsbInterface gives them
		UsbEndpoint epOUT = new UsbEndpoint(0x01, 2, 64, 0);
		System.out.println("GetLibVer: " + ZJReader.GetLibVer());
		System.out.println("iInitReader: " + ZJReader.iInitReader(connection, epIN, epOUT));

		TtIDCardBean id = ZJReader.iReadSFZ(new TtIDCardBean());
		System.out.println("ID card: " + id.getRetCode() + " " + id.getErrMsg() + "\nname: " + id.getName()
				+ "\nEnglish name: " + id.getEnglishName() + "\nsex: " + id.getSex() + "\nnation: "
				+ id.getNationCode() + " " + id.getNation() + "\nbirthday: " + id.getBirthday() + "\naddress: "
				+ id.getAddress() + "\nID number: " + id.getIdCardNo() + "\ngrant dept: " + id.getGrantdept()
				+ "\nvalid: " + id.getUserlifeBegin() + " - " + id.getUserlifeEnd() + "\nagency number: "
				+ id.getAgencyNo() + "\nsign-issue count: " + id.getSignissuecount());
		// getPhoto gives null when the card's photo bytes are not a photo the decoder takes, so
		// the save is skipped.
		Bitmap photo = id.getPhoto();
		if (photo != null) {
			// Android shows the RGB_565 photo opaque; Robolectric keeps the alpha of 0 that Bgr2Bitmap leaves
			int width = photo.getWidth(), height = photo.getHeight();
			int[] pixels = new int[width * height];
			photo.getPixels(pixels, 0, width, 0, 0, width, height);
			// Setting the top byte makes every pixel fully opaque, so the PNG does not come out
			// transparent.
			for (int i = 0; i < pixels.length; i++)
				pixels[i] |= 0xff000000;
			// The path is relative to the working directory, and FileOutputStream throws if the
			// target folder is missing.
			try (FileOutputStream out = new FileOutputStream("target/photo.png")) {
				// The photo is copied into an ARGB_8888 bitmap, because the original RGB_565
				// config has no alpha channel to carry the fix above; PNG is lossless, so the
				// quality of 100 has no effect.
				Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("photo: target/photo.png");
		}

		SSCardBean ss = ZJReader.iReadSSCard(0, new SSCardBean());
		System.out.println("SS card: " + ss.getRetCode() + " " + ss.getErrMsg() + "\nname: " + ss.getCardName()
				+ "\ncard ID: " + ss.getCardId() + "\nsex: " + ss.getSex());
		// This prints 0 on the first close; ZJReaderTest shows that a second close gives -1.
		System.out.println("iCloseReader: " + ZJReader.iCloseReader());
	}
}
