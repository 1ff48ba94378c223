/*
 * Checks formats by regular expression or by prefix; blank input is always rejected.
 */
package com.dalvinor.android.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GB_VerificationUtils {
	public static boolean isMobilePhoneNumber(String mobiles) {  
		boolean isSuccess = false;
		
		if (GB_StringUtils.isNotBlank(mobiles)) {
			//以1开头的11位数字
		    Pattern p = Pattern.compile("[1]\\d{10}");  
		    Matcher m = p.matcher(mobiles);  
		    isSuccess = m.matches(); 
		}
		
	    return isSuccess;  
	}  
	
	public static boolean isEmailAddress(String email) {
		boolean isSuccess = false;
		
		if (GB_StringUtils.isNotBlank(email)) {
			Pattern p = Pattern.compile("[\\w-]+(\\.[\\w-]+)*@[\\w-]+(\\.[\\w-]+)+");
			Matcher m = p.matcher(email);
			isSuccess = m.matches();
		}
		
	    return isSuccess;  
	}
	
	public static boolean isUrl(String url) {
		boolean isUrl = false;
		
		if (GB_StringUtils.isNotBlank(url))
			isUrl = url.startsWith("http");
			
		return isUrl;
	}
}
