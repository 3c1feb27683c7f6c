/*
 * Reads fields from a token whose values are separated by '|', picking one field by its zero-based
 * position. Each getter wraps getValueByToken with a fixed position.
 */
package com.tortavo.classcommonlib.utils;

/** 
* @Description:token解析工具
*/
public class TokenParse {
    
	public static final int KEY_KEY = 0;
	public static final int KEY_TS = 2;
	public static final int KEY_USERID = 3;
	public static final int KEY_GROUPID = 4;
	public static final int KEY_CHANNEL = 5;
	/**
	 * Same position as KEY_CHANNEL, so getLiveId and getChannel return the same field.
	 */
	public static final int KEY_LIVEID = 5;
    public static final int KEY_LIVETYPE = 6;
    
    /**
     * @Param [token]
     * @return java.lang.String 
     * @description  token中获取liveid
     */
    public static String getLiveId(String token) {
    	return getValueByToken(token, KEY_LIVEID);
    }
    
    public static String getGroupId(String token) {
    	return getValueByToken(token, KEY_GROUPID);
    }
    /**
     * @Param [token]
     * @return java.lang.String 
     * @description  token中获取userid
     */
    public static String getUserId(String token) {
    	return getValueByToken(token, KEY_USERID);
    }
    
    /**
     * @Param [token]
     * @return java.lang.String 
     * @description  token中获取channel
     */
    public static String getChannel(String token) {
    	return getValueByToken(token, KEY_CHANNEL);
    }
    
    public static int getLiveType(String token){
    	String liveType = getValueByToken(token,KEY_LIVETYPE);

    	// parseInt throws NumberFormatException when the field is absent (null) or is not a
    	// number.
    	return Integer.parseInt(liveType);
    }
    
    /**
     * @Param [token, key]
     * @return java.lang.String 
     * @description  token中获取特定值
     */
    public static String getValueByToken(String token, int key) {
    	String ret = null;

    	if (token == null || token.trim().equals("")) {
    		return ret;
    	}

    	// The bar is escaped because split takes a regex. Example: "k|x|100|u1" with key 3 gives
    	// "u1", while key 4 gives null because the length of 4 is not greater than 4.
    	String strArr[] = token.split("\\|");
    	if (strArr.length <= key) {
    		return ret;
    	}

    	ret = strArr[key];

    	return ret;
    }
}
