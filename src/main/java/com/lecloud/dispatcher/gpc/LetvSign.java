/*
 * Builds signed request parameters for the play service. init stores caller identifiers in static
 * fields, commonParams turns them into a new parameter map, and signForParams or getMd5Sign hashes
 * six of its entries plus a fixed key into an MD5 sign. All state is static and shared, so init
 * must run before commonParams or the uu and vu entries are null.
 */
package com.lecloud.dispatcher.gpc;

import android.text.TextUtils;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LetvSign {
    
    /**
     * Appended last to the hashed string in both signing methods and never sent as a parameter
     * itself.
     */
    private static final String secretkey = "YOUR_SECRET_KEY";
    /**
     * One-shot override for ran: the next commonParams call uses it and then resets it to empty.
     */
    public static String mServerTimestemp = "";
    
	protected static  String userKey = null;
    
    protected static  String userUnique = null;
    
    protected static  String videoUnique = null;
    
    protected static  String payer_name="";
    
    protected static  String check_code="";
    public static void init(String userKey, String useUnique, String videoUnique, String payer_name,String check_code){
    	 LetvSign.userKey = userKey;
    	 LetvSign.userUnique = useUnique;
    	 LetvSign.videoUnique = videoUnique;
    	 LetvSign.payer_name = payer_name;
    	 LetvSign.check_code = check_code;

    }
    
    
	public static Map<String, String> commonParams(){
		Map<String, String> params = new HashMap<String, String>();
		 params.put("cf", "android");
	     params.put("format", "json");
	     // With no pending server time, ran is the device clock in whole seconds, e.g. 12345 ms
	     // gives "12".
	     if(!TextUtils.isEmpty(mServerTimestemp)){
	    	 params.put("ran", mServerTimestemp);
	    	 mServerTimestemp = "";
	     }else{
	    	 params.put("ran", (System.currentTimeMillis() / 1000) +"");
	     }
	     params.put("uu", userUnique);
	     params.put("vu", videoUnique);
	     params.put("ver", "2.1");

		 params.put("pver", "android_1.0.1");

		 params.put("payer_name", payer_name);
		 params.put("check_code", check_code);

		 params.put("plat", "android2.1");
	     return params;
	}
	/**
	 * Returns every entry as key=value& in sorted key order with UTF-8 URL-encoded values, then
	 * sign=<md5>. Only cf, format, ran, uu, ver and vu feed the hash, as raw key+value in that
	 * sorted order, e.g. "cfandroidformatjsonran12uu..." then the secret key. A null value makes
	 * encoding throw; the catch ends the loop, so later keys are dropped but sign is still
	 * appended.
	 */
	public static String signForParams(Map<String, String> params){
		StringBuffer buffer = new StringBuffer();
		List<String> keys = new ArrayList<String>(params.keySet());
		Collections.sort(keys);
		StringBuffer md5Buffer = new StringBuffer();
		
		try {
			for(String key : keys){
				String v =  params.get(key);
				if(key.equals("cf") || key.equals("format") || key.equals("ran") || key.equals("uu") || key.equals("vu") || key.equals("ver") ){
					md5Buffer.append(key + v);
				}
					v = URLEncoder.encode(v, "utf-8");
				buffer.append(key +"="+ v + "&");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		md5Buffer.append(secretkey);
		String md5 = md5(md5Buffer.toString());
		buffer.append("sign"+"="+md5);
		return buffer.toString();
	}
	/**
	 * Computes the same sign as signForParams without building the query string.
	 */
	public static String getMd5Sign(Map<String, String> params){
		List<String> keys = new ArrayList<String>(params.keySet());
		Collections.sort(keys);
		StringBuffer buffer = new StringBuffer();
		try {
			for(String key : keys){
				String v =  params.get(key);
				if (key.equals("cf") || key.equals("format")
						|| key.equals("ran") || key.equals("uu")
						|| key.equals("vu") || key.equals("ver")) {
					buffer.append(key + v);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		buffer.append(secretkey);
		return md5(buffer.toString());
	}
	 /**
	  * Lowercase hex of the MD5 of the default-charset bytes; the zero padding keeps it at 32
	  * characters.
	  */
	 public static String md5(String string) {  
        byte[] hash;  
        try {  
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes());  
        } catch (NoSuchAlgorithmException e) {  
            throw new RuntimeException("Huh, MD5 should be supported?", e);  
        }  
     
        StringBuilder hex = new StringBuilder(hash.length * 2);  
        for (byte b : hash) {  
            if ((b & 0xFF) < 0x10)  
                hex.append("0");  
            hex.append(Integer.toHexString(b & 0xFF));  
        }  
        return hex.toString();  
    }  
}
