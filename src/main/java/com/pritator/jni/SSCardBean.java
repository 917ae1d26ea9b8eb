/*
 * Holds the raw byte records that the native reader fills in after a card read, and decodes some
 * of them as GB18030 text. Each data getter returns null unless retcode is 0, while the error
 * message is decoded whatever the code.
 */
package com.pritator.jni;

import java.io.UnsupportedEncodingException;

public class SSCardBean {
	// Fields are filled in by the native library, which looks them up by name
	int retcode;
	byte[] errmsg;
	int[] rno = {8, 9, 0x4e, 0xa};
	byte[] br01;
	byte[] br02;
	byte[] br03;
	byte[] br04;
	byte[] br05;
	byte[] br06;
	byte[] br07;
	byte[] br08;
	byte[] br09;
	byte[] br4E;
	byte[] br0A;
	byte[] br0B;
	byte[] br0C;
	byte[] br0D;
	byte[] brFE;
	byte[] brFF;
	
	public int getRetCode() {
		return retcode;
	}
	
	public String getErrMsg() {
		try {
			return new String(errmsg, "GB18030");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return e.toString();
		}
	}
	
	public String getCardName() {
		if (retcode != 0)
			return null;
		try {
			// The name is the two records joined directly, with no separator and no trimming.
			return new String(br09, "GB18030") + new String(br4E, "GB18030");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public String getCardId() {
		if (retcode != 0)
			return null;
		try {
			return new String(br08, "GB18030");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public String getSex() {
		if (retcode != 0)
			return null;
		try {
			return new String(br0A, "GB18030");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}
}
