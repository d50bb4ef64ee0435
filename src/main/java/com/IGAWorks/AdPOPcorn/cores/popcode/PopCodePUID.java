/*
 * Derives a device identifier from the telephony device id, falling back to the Wi-Fi MAC address
 * when that id is null. getPUID returns an MD5 hex digest, while getAESPuid passes the raw device
 * id, or the MAC's MD5 digest, through APAESGetPuid.encrypt. Both return "" when no identifier is
 * available, and getAESPuid also returns "" when encryption throws.
 */
package com.IGAWorks.AdPOPcorn.cores.popcode;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.IGAWorks.AdPOPcorn.cores.common.APAESGetPuid;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PopCodePUID
{
	private Context context;
	public PopCodePUID(){
		
	}
	
	public String getPUID(Context ctx){
		this.context   = ctx;
		TelephonyManager tm = (TelephonyManager)this.context.getSystemService(Context.TELEPHONY_SERVICE);
		String puid = null;
		
		if(tm.getDeviceId() == null) {		
			puid = getAnotherPUID();
			
			if(puid == null) { 
				puid = "";
			}else{				
				Log.d("CHECK",puid);	
			}				
		}else{
			// Here the device id is hashed; getAESPuid below encrypts it unhashed.
			puid =  getMd5Value(tm.getDeviceId());	
			Log.d("CHECK",puid);
		}
		
		return puid;
	}
	
	public String getAESPuid(Context ctx) {
		this.context   = ctx;
		TelephonyManager tm = (TelephonyManager)this.context.getSystemService(Context.TELEPHONY_SERVICE);
		String AES_Puid = null;
		
		if(tm.getDeviceId() == null) {
			AES_Puid = getAnotherPUID();
			
			if(AES_Puid == null) {
				AES_Puid = "";
			} else {
				try {
					AES_Puid = APAESGetPuid.encrypt(AES_Puid);
				} catch(Exception e) {
					Log.d("[ADPOPCORN]","get AES puid ERROR");
					e.printStackTrace();
					AES_Puid = "";
				}
			}	
		} else {
			try {
				AES_Puid = APAESGetPuid.encrypt(tm.getDeviceId());
			} catch(Exception e) {
				Log.d("[ADPOPCORN]","get AES puid ERROR");
				e.printStackTrace();
				AES_Puid = "";
			}
		}
		
		return AES_Puid;
	}
	
	public String getAnotherPUID(){
		// Uses the context stored by getPUID or getAESPuid, so one of them must run first.
		WifiManager wm = (WifiManager)this.context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info  = wm.getConnectionInfo();
		
		if(info.getMacAddress() == null) 
			return null;
		
		return getMd5Value(info.getMacAddress());
	}
	
	
	public String getMd5Value(String value){
		try {
			//MD5 encoding
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] messageDigest = md.digest(value.getBytes());
			// Signum 1 makes the digest a positive number, so no minus sign appears in the hex
			// text.
			BigInteger		number = new BigInteger(1, messageDigest);
			String md5 = number.toString(16);
			// toString(16) drops leading zeros: a digest starting with byte 0x0f gives 31
			// characters, padded back to 32 as "0f...".
			while (md5.length() < 32)
				md5 = "0" + md5;
			return md5;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// Reached only when MD5 is unavailable.
		return null;		
	}
	
}
