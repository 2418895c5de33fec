/*
 * Answers whether a request comes from a given browser family or operating system by looking for
 * lowercase substrings in its User-Agent header. Each enum constant carries the substring it
 * needs, and is() switches on the constant to decide how that substring is matched.
 */
package com.calnera.apps.domain.util;

import jakarta.servlet.http.HttpServletRequest;

public class EnoviaBrowserUtility {

	/**
	 * Each constant holds the lowercase text that is() looks for; IE holds two alternatives
	 * separated by '|', while MOZILLAFAMILY holds an empty one that is() never reads.
	 */
	public static enum Browsers {
	    IE ("trident|msie"),
	    FIREFOX ("firefox"),
	    SAFARI ("safari"),
	    CHROME ("chrome"),
		MOZILLAFAMILY (""),
		MAC_OS ("mac os"), 
		EDGE ("edge");
		
		private String name;
			
		Browsers(String name) {
			this.name = name;
		}
		
		public String getName() {
			return this.name;
		}
	}
	
	public static boolean is(HttpServletRequest request, Browsers browser) {
		String userAgent = request.getHeader("User-Agent").toLowerCase();
		boolean result = false;
		switch(browser) {
			case IE:
				// Splits "trident|msie" into two alternatives, and a match on either one is
				// enough.
				String browserName [] = browser.getName().split("\\|");			
				for (int i =0; i<browserName.length; i++) {
					if(userAgent.contains(browserName[i])) {
						result = true;						
						break;
					}	
				}
				break;
	
			case EDGE:
			case FIREFOX:
				if(userAgent.contains(browser.getName())) {
					result = true;
				}
				break;
			case SAFARI:
				if(userAgent.contains(browser.getName())) {
					// Chrome user agents also contain "safari", so Safari counts only when
					// "chrome" is absent.
					if(!userAgent.contains(Browsers.CHROME.getName())) {
						result = true;					
					}
				}				
				break;
			case CHROME:
				if(userAgent.contains(browser.getName())) {
					// An agent that contains both "chrome" and "safari" matches CHROME but not
					// SAFARI.
					if(userAgent.contains(Browsers.SAFARI.getName())) {
						result = true;					
					}
				}	
				break;
			case MOZILLAFAMILY:
				// Matches when any one of the Firefox, Chrome or Safari substrings appears.
				if(userAgent.contains(Browsers.FIREFOX.getName())||
					userAgent.contains(Browsers.CHROME.getName())||
					userAgent.contains(Browsers.SAFARI.getName())) {
					result = true;				
				}
				break;
			case MAC_OS:
				if(userAgent.contains(Browsers.MAC_OS.getName())) {
					result = true;					
				}
				break;
		}	
		return result;
	}

}
