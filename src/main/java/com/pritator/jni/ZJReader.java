/*
 * Declares the static native entry points of a USB card reader. Both libraries load in order when
 * the class initializes, and the read calls take beans to fill.
 */
package com.pritator.jni;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

public class ZJReader {

	static {
		System.loadLibrary("F4_MDS");
		System.loadLibrary("ZJReader");
	}
	
	public native static int iInitReader(UsbDeviceConnection connection, UsbEndpoint epIN, UsbEndpoint epOUT);
	public native static int iCloseReader();
	public native static SSCardBean iReadSSCard(int readText, SSCardBean bean);
	public native static TtIDCardBean iReadSFZ(TtIDCardBean bean);
	public native static String GetLibVer();
}
