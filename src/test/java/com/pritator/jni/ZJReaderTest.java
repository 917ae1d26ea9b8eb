/*
 * Tests ZJReader against cards described in text files, whose paths putCard places in the
 * zjreader.idcard and zjreader.sscard system properties. Each test starts with the reader open.
 * The properties are not cleared between tests, so each reading test sets its own card before it
 * reads.
 */
package com.pritator.jni;

import static org.junit.Assert.*;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

import java.io.File;
import java.nio.file.Files;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZJReaderTest {
	/**
	 * key=value lines with no retcode line; the tests append a retcode line or a wlt line to this.
	 */
	static final String ID_CARD = "name=张三\nenglishname=Z\nnation=01\naddress=北京\nappAgencyNo=11\nsignissuecount=2\n";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Each call makes a new temporary file, so earlier cards stay intact until the rule deletes
	 * the folder.
	 */
	private void putCard(String property, String text) throws Exception {
		File card = folder.newFile();
		Files.writeString(card.toPath(), text);
		System.setProperty(property, card.getPath());
	}

	@Before
	public void open() {
		// Opening must return 0 for the tests to run.
		assertEquals(0, ZJReader.iInitReader(new UsbDeviceConnection(null), new UsbEndpoint(0x81, 2, 64, 0),
				new UsbEndpoint(0x01, 2, 64, 0)));
	}

	@Test
	public void closesOnce() {
		assertEquals(0, ZJReader.iCloseReader());
		// Only the first close succeeds; a close on a reader that is already closed returns -1.
		assertEquals(-1, ZJReader.iCloseReader());
	}

	@Test
	public void reportsVersion() {
		assertFalse(ZJReader.GetLibVer().isEmpty());
	}

	@Test
	public void readsIdCard() throws Exception {
		File photo = folder.newFile();
		// An all-zero buffer of the exact photo length, so the decoder accepts it.
		Files.write(photo.toPath(), new byte[102 * 126 * 3]);
		// The wlt value is a path to the raw photo file.
		putCard("zjreader.idcard", ID_CARD + "wlt=" + photo);
		TtIDCardBean id = ZJReader.iReadSFZ(new TtIDCardBean());
		assertEquals("张三", id.getName());
		assertEquals("北京", id.getAddress());
		assertEquals(126, id.getPhoto().getHeight());
	}

	@Test
	public void readsSocialSecurityCard() throws Exception {
		// The name is the 09 value followed by the 4E value, so "张" and "三丰" give "张三丰"; the ID is
		// the 08 value.
		putCard("zjreader.sscard", "08=D123\n09=张\n4E=三丰\n");
		SSCardBean ss = ZJReader.iReadSSCard(0, new SSCardBean());
		assertEquals("张三丰", ss.getCardName());
		assertEquals("D123", ss.getCardId());
	}

	@Test
	public void retcodeGatesIdCardFields() throws Exception {
		// With retcode=1, the English name is filled but the nation and address are not. With
		// retcode=2, the reverse holds for the English name, while the agency number, sign-issue
		// count and address are filled.
		putCard("zjreader.idcard", ID_CARD + "retcode=1");
		TtIDCardBean id = ZJReader.iReadSFZ(new TtIDCardBean());
		assertEquals("Z", id.getEnglishName());
		assertNull(id.getNation());
		assertNull(id.getAddress());

		putCard("zjreader.idcard", ID_CARD + "retcode=2");
		id = ZJReader.iReadSFZ(new TtIDCardBean());
		assertEquals("11", id.getAgencyNo());
		assertEquals("2", id.getSignissuecount());
		assertEquals("北京", id.getAddress());
		assertNull(id.getEnglishName());
	}

	@Test
	public void readingBeforeOpenOrWithNoCardFails() throws Exception {
		putCard("zjreader.idcard", ID_CARD);
		// When the reader is closed, a read returns -1 with every text field null, for both card
		// types.
		ZJReader.iCloseReader();
		TtIDCardBean id = ZJReader.iReadSFZ(new TtIDCardBean());
		assertEquals(-1, id.getRetCode());
		assertEquals("读卡器未打开", id.getErrMsg());
		for (String text : new String[] {id.getName(), id.getEnglishName(), id.getSex(), id.getNationCode(),
				id.getNation(), id.getBirthday(), id.getAddress(), id.getIdCardNo(), id.getGrantdept(),
				id.getUserlifeBegin(), id.getUserlifeEnd(), id.getAgencyNo(), id.getSignissuecount()})
			assertNull(text);
		assertEquals("读卡器未打开", ZJReader.iReadSSCard(0, new SSCardBean()).getErrMsg());

		// Reopens the reader directly, because @Before has already run for this test.
		open();
		// A card file that does not exist and a property that is not set both read as no card,
		// with -2.
		System.setProperty("zjreader.idcard", "none.txt");
		System.clearProperty("zjreader.sscard");
		assertEquals("无卡", ZJReader.iReadSFZ(id).getErrMsg());
		assertEquals(-2, id.getRetCode());
		assertEquals("无卡", ZJReader.iReadSSCard(0, new SSCardBean()).getErrMsg());
	}
}
