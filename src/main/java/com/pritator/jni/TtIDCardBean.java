/*
 * Carries an identity card read as raw byte fields filled in by the native reader, and turns them
 * into values. Most text is decoded as UTF-16LE and trimmed, sex and nation codes become labels,
 * and the wlt bytes are decoded into a photo through WLTService. Each getter checks retcode first:
 * most reject only negative codes, while English name, nation, address, agency number and
 * sign-issue count each need particular codes, so a field can be null even after a successful
 * read.
 */
package com.pritator.jni;

import android.graphics.Bitmap;

import com.zkteco.android.IDReader.WLTService;

import java.io.UnsupportedEncodingException;

public class TtIDCardBean {
	int retcode;
	byte[] errmsg;
	byte[] name;
	byte[] englishname;
	byte[] sex;
	byte[] nation;
	byte[] birthday;
	byte[] address;
	byte[] idcardno;
	byte[] grantdept;
	byte[] userlifebegin;
	byte[] userlifeend;
	byte[] appAgencyNo;
	byte[] signissuecount;
	/**
	 * Undecoded photo data: getWlt returns it as it is, and getPhoto decodes it.
	 */
	byte[] wlt;
	
	public int getRetCode() {
		return retcode;
	}
	
	/**
	 * The error text is decoded as GB2312 rather than UTF-16LE like the data fields, and it is
	 * decoded whatever retcode holds.
	 */
	public String getErrMsg() {
		try {
			return new String(errmsg, "GB2312");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return e.toString();
		}
	}
	
	public String getName() {
		if (retcode < 0)
			return null;
		try {
			return new String(name, "UTF-16LE").trim();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public String getEnglishName() {
		if (retcode != 1)
			return null;
		try {
			return new String(englishname, "UTF-16LE").trim();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public String getSex() {
		if (retcode < 0)
			return null;
		try {
			// The code is compared without trimming, so padding around the digit gives the unknown
			// label; only an exact 1 or 2 maps to the two fixed labels.
			String strSex = new String(sex, "UTF-16LE");
			if ("1".equalsIgnoreCase(strSex))
				return "男";
			else if ("2".equalsIgnoreCase(strSex))
				return "女";
			else
				return "未知";
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public String getNationCode() {
		if (retcode < 0)
			return null;
		try {
			return new String(nation, "UTF-16LE").trim();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public String getNation() {
		// This is stricter than getNationCode: only a retcode of 0 yields a name, so for codes 1
		// and 2 the raw code can still be read while this returns null.
		if (retcode != 0)
			return null;
		try {
			String nations[] = {"解码错", "汉", "蒙古", "回", "藏", "维吾尔", "苗", "彝",
					"壮", "布依", "朝鲜", "满", "侗", "瑶", "白", "土家", "哈尼", "哈萨克"
					, "傣", "黎", "傈僳", "佤", "畲", "高山", "拉祜", "水", "东乡", "纳西",
					"景颇", "柯尔克孜", "土", "达斡尔", "仫佬", "羌", "布朗", "撒拉", "毛南",
					"仡佬", "锡伯", "阿昌", "普米", "塔吉克", "怒", "乌孜别克", "俄罗斯",
					"鄂温克", "德昂", "保安", "裕固", "京", "塔塔尔", "独龙", "鄂伦春",
					"赫哲", "门巴", "珞巴", "基诺", "编码错", "其他", "外国血统"};// 1为汉族
			String strNation = new String(nation, "UTF-16LE");
			if ("".equals(strNation.trim())) // 民族代码为空
				return null;
			// Codes 1 to 56 index the table directly because entry 0 is a placeholder, so code 3
			// returns nations[3]. Codes 97 and 98 return fixed labels, and any other number gives
			// null.
			int nationcode = Integer.parseInt(strNation);
			if (nationcode >= 1 && nationcode <= 56){
				return nations[nationcode];
			} else if (nationcode == 97) {
				return "其他";
			} else if (nationcode == 98) {
				return "外国血统";
			}
			return null;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public String getBirthday() {
		if (retcode < 0)
			return null;
		try {
			return new String(birthday, "UTF-16LE").trim();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public String getAddress() {
		if (retcode != 0 && retcode != 2)
			return null;
		try {
			return new String(address, "UTF-16LE").trim();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public String getIdCardNo() {
		if (retcode < 0)
			return null;
		try {
			return new String(idcardno, "UTF-16LE").trim();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public String getGrantdept() {
		if (retcode < 0)
			return null;
		try {
			return new String(grantdept, "UTF-16LE").trim();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public String getUserlifeBegin() {
		if (retcode < 0)
			return null;
		try {
			return new String(userlifebegin, "UTF-16LE").trim();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public String getAgencyNo() {
		if (retcode != 2)
			return null;
		try {
			return new String(appAgencyNo, "UTF-16LE").trim();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public String getUserlifeEnd() {
		if (retcode < 0)
			return null;
		try {
			return new String(userlifeend, "UTF-16LE").trim();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public String getSignissuecount() {
		if (retcode != 2)
			return null;
		try {
			return new String(signissuecount, "UTF-16LE").trim();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public byte[] getWlt() {
		return wlt;
	}
	
	public Bitmap getPhoto() {
		if (retcode < 0)
			return null;
		// The buffer size comes from WLTService. Only a decoder result of 1 produces a bitmap; any
		// other result gives null.
		byte[] imgbuf = new byte[WLTService.imgLength];//wlt解码出来的imgbuf
	    if (1 == WLTService.wlt2Bmp(this.wlt, imgbuf)) {
	        return Bgr2Bitmap(imgbuf);
	    }
		return null;
	}
	
	private Bitmap Bgr2Bitmap(byte[] bgrbuf) {
		int width = WLTService.imgWidth;
		int height = WLTService.imgHeight;
		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		// Walks the BGR buffer backwards, filling each row from right to left
		for (int i = 0, col = width - 1, row = 0, color = 0; i <= bgrbuf.length - 3; i+=3) {
			color  = bgrbuf[bgrbuf.length - i - 1] & 0xff;
			color += (bgrbuf[bgrbuf.length - i - 2] <<  8) & 0xff00;
			color += (bgrbuf[bgrbuf.length - i - 3] << 16) & 0xff0000;
			bmp.setPixel(col--, row, color);
			if(col < 0) {
				col = width - 1;
				row++;
			}
		}
		return bmp;
	}
}
