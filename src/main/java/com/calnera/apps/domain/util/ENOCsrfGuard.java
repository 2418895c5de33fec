package com.calnera.apps.domain.util;

import com.calnera.apps.framework.ui.UIUtil;

import jakarta.json.Json;
import jakarta.json.JsonObject;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;
import jakarta.ws.rs.WebApplicationException;
import jakarta.ws.rs.core.Response;

import java.net.HttpURLConnection;
import java.security.SecureRandom;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;

/**
 * Utility used for CSRF Guard
 */
public final class ENOCsrfGuard {

    /**
     * The 26 upper-case letters and 10 digits, 36 characters in all; each token character is drawn
     * uniformly from them.
     */
    private static final char[] CHARSET = {
        'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N',
        'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '0', '1',
        '2', '3', '4', '5', '6', '7', '8', '9'
    };

    public static final String CSRF_TOKEN_NAME = "csrfTokenName";
    private static final String ENO_CSRF_TOKEN = "ENO_CSRF_TOKEN";

    /**
     * Generate a random token ID.
     * Here CSRF TOKEN is generated using the given SecureRandom algorithm,
     * with a '-' after every fourth character.
     *
     * @param algorithm SecureRnadom Algorithm type
     * @param stringSize number of random characters
     * @return String ID value from the SecureRandom PRNG algorithm
     * @throws Exception when any Exception
     */
    private static String generateRandomId(String algorithm, int stringSize) throws Exception {
        // A new generator is obtained on every call; an unknown algorithm name throws
        // NoSuchAlgorithmException.
        final SecureRandom sr = SecureRandom.getInstance(algorithm);
        final StringBuilder sb = new StringBuilder();

        // A dash follows every fourth character except the last. Example: size 32 gives eight
        // groups of four joined by seven dashes, 39 characters in all.
        for (int i = 1; i < stringSize + 1; i++) {
            final int randInt = sr.nextInt(CHARSET.length);
            sb.append(CHARSET[randInt]);
            if (( i % 4 == 0) && (i != 0)  && (i < stringSize))
                sb.append('-');
        }
        return sb.toString();
    }

	/**
	 * Returns if page token enabled property is true in system.
	 *
	 * @param context
	 * @return
	 */
	public static boolean isPageTokenEnabled(Context context) {
		boolean isTokenEnabled = false;
		try {
			String sIsPageTokenEnable = EnoviaResourceBundle.getProperty(context, "emxFramework.PAGE_TOKEN_ENABLED");
			// Only a value equal to "true", ignoring case, enables page tokens; a missing or
			// unreadable property counts as disabled.
			isTokenEnabled = Boolean.parseBoolean(sIsPageTokenEnable) ? true : false;
		} catch (Exception ignore) {
			return false;
		}
		return isTokenEnabled;
	}

	/**
	 * Returns if CSRF enabled property is true in system.
	 *
	 * @param context
	 *            is Context class object
	 * @return true when property is true, otherwise false
	 */
	public static boolean isCSRFEnabled(Context context) {
		boolean isCSRFEnabled = false;
		try {
			String sIsCSRFEnable = EnoviaResourceBundle.getProperty(context, "emxFramework.CSRF_GUARD_ENABLED");
			// Same rule as isPageTokenEnabled: only "true", ignoring case, enables the guard.
			isCSRFEnabled = Boolean.parseBoolean(sIsCSRFEnable) ? true : false;
		} catch (Exception ignore) {
			return false;
		}
		return isCSRFEnabled;
	}

	/**
	 * Returns time interval in milliseconds for page token eviction from session.
	 *
	 * @param context
	 *            is Context class object
	 * @return time interval in milliseconds for page token eviction from session
	 */
	private static long getPageTokenExpirationTime(Context context) {
		// Defaults to 30000 ms, i.e. 30 seconds, when the property is empty, missing or not a
		// number.
		final long TOKEN_DEFAULT_EXPIRATION_TIME = 30000L;
		long expirationTime = TOKEN_DEFAULT_EXPIRATION_TIME;
		try {
			String sExpirationTime = EnoviaResourceBundle.getProperty(context, "emxFramework.PAGE_TOKEN_EXPIRATION_IN_MILLISECONDS");
			if (sExpirationTime != null && !"".equals(sExpirationTime)) {
				expirationTime = new Long(sExpirationTime);
			}
		} catch (Exception ignore) {
		}
		return expirationTime;
	}

	/**
	 * Get CSRF Token map based on tokenName and tokenValue
	 *
	 * @param context
	 *            is Context Object
	 * @param session
	 *            is current session
	 * @return Map having CSRF Token details (tokenName and tokenValue)
	 * @throws Exception
	 *             if tokenValue generation failed
	 */
	public static Map<String, String> getCSRFTokenMap(Context context, HttpSession session) throws Exception {
		String tokenName = getCSRFTokenName(context);
		String tokenValue = getCSRFTokenValue(context, session, tokenName);

		Map<String, String> tokenMap = new HashMap<String, String>();
		tokenMap.put(CSRF_TOKEN_NAME, tokenName);
		// CSRF_TOKEN_NAME maps to the token name and that name maps to the value, so a client
		// looks up the name first. With the guard disabled, both the name and the value are "".
		tokenMap.put(tokenName, tokenValue);
		return tokenMap;
	}

	// fetches the tokenname and tokenvalue as a JSON object
	public static JsonObject getCSRFTokenJson_New(Context context, HttpSession session) throws Exception {
		String tokenName = getCSRFTokenName(context);
		String tokenValue = getCSRFTokenValue(context, session, tokenName);

		return Json.createObjectBuilder()
				.add(ENOCsrfGuard.CSRF_TOKEN_NAME, tokenName)
				.add(tokenName, tokenValue)
				.build();
	}
	
	/**
	 * @param context
	 * @return returns CSRF token name
	 */
	private static String getCSRFTokenName(Context context) {

		// if CSRF guard is not enabled, return blank value
		if (!isCSRFEnabled(context)) {
			return "";
		}

		String tokenName = "";
		// Page-token names carry their creation time, e.g. "ENO_CSRF_TOKEN_12345", and the
		// eviction loop parses that suffix later. Two calls in the same millisecond get the same
		// name.
		String timestamp = (new Long(System.currentTimeMillis()).toString());
		// modify tokenName if PAGE_TOKEN is enabled
		if (isPageTokenEnabled(context)) {
			tokenName = ENO_CSRF_TOKEN + '_' + timestamp;
		} else {
			tokenName = ENO_CSRF_TOKEN;
		}
		return tokenName;
	}

	/**
	 * @param context
	 * @param session
	 * @param tokenName
	 * @return
	 * @throws Exception
	 */
	private static String getCSRFTokenValue(Context context, HttpSession session, String tokenName) throws Exception {
		String tokenValue = "";
		// if CSRF guard is not enabled, return blank value
		if (!isCSRFEnabled(context)) {
			return tokenValue;
		}
		// if PAGE_TOKEN is enabled, create new token name and store in session
		if (isPageTokenEnabled(context)) {

			/*
			 * when page token enabled, generate a new page token for each request. Evict
			 * session properties releated to page token.
			 */
			long tokenExpTime = getPageTokenExpirationTime(context);

			final String SHA1PRNG = "SHA1PRNG";
			tokenValue = generateRandomId(SHA1PRNG, 32);
			// The new token is stored before the sweep; its age is near 0, so eviction keeps it.
			session.setAttribute(tokenName, tokenValue);
			long currentTime = System.currentTimeMillis();
			Enumeration sessionEnum = session.getAttributeNames();
			while (sessionEnum.hasMoreElements()) {
				String name = (String) sessionEnum.nextElement();
				if (name.startsWith(ENO_CSRF_TOKEN)) {
					// timestamp is embedded as tokenName_timestamp, evict those which are greater
					// than expiration time
					Long timestamp = new Long(name.substring(ENO_CSRF_TOKEN.length() + 1, name.length()));
					if (currentTime - timestamp.longValue() > tokenExpTime) {
						session.removeAttribute(name);
					}
				}
			}
		} else {

			/*
			 * if PAGE_TOKEN not enabled, then follow the standard behavior of CSRF GUARD
			 */
			tokenValue = (String) session.getAttribute(tokenName);
			// Without page tokens one token serves the whole session; a new one is made only when
			// none is stored or the stored one is empty.
			if (tokenValue == null || "".equals(tokenValue)) {
				tokenValue = generateRandomId("SHA1PRNG", 32);
				session.setAttribute(tokenName, tokenValue);
			}
		}
		return tokenValue;
	}

	/**
	 * Validation for FCS/Web service request based on tokenName and tokenVlue
	 *
	 * @param context
	 * @param session
	 * @param tokenName
	 * @param tokenValue
	 * @throws Exception
	 *             throws Exception if validation fails
	 */
	public static void validateRequest(Context context, HttpSession session, String tokenName, String tokenValue)
			throws Exception {
		if (isCSRFEnabled(context)) {
			boolean validName = !isPageTokenEnabled(context) || (tokenName != null && tokenName.startsWith(ENO_CSRF_TOKEN + '_'));
			if (!validName || !validate(context, session, tokenName, tokenValue)) {
				Response.ResponseBuilder builder = Response.status(Response.Status.UNAUTHORIZED);
				// Answers 401; nothing is checked when the guard is disabled.
				throw new WebApplicationException(builder.build());
			}
		}
	}

	/**
	 * Validation to check CSRF token for Session, based on tokenName, tokenName and
	 * resp
	 *
	 * @param context
	 * @param session
	 * @param request
	 * @param resp
	 * @throws Exception
	 */
	public static void validateRequest(Context context, HttpSession session, HttpServletRequest request,
			HttpServletResponse resp) throws Exception {
		if (isCSRFEnabled(context)) {
			// get the CSRF token name,value and then validate it
			String tokenName = ENO_CSRF_TOKEN;
			boolean validName = true;
			// if PAGE_TOKEN is enabled, get token name from request
			if (isPageTokenEnabled(context)) {
				// With page tokens, the token name comes from the request parameter and then the
				// header; otherwise the fixed ENO_CSRF_TOKEN name is used.
				tokenName = request.getParameter(CSRF_TOKEN_NAME);
				if (UIUtil.isNullOrEmpty(tokenName)) {
					tokenName = request.getHeader(CSRF_TOKEN_NAME);
				}
				validName = tokenName != null && tokenName.startsWith(ENO_CSRF_TOKEN + '_');
			}
			String tokenValue = request.getParameter(tokenName);
			if (UIUtil.isNullOrEmpty(tokenValue)) {
				tokenValue = request.getHeader(tokenName);
			}

			if (!validName || !validate(context, session, tokenName, tokenValue)) {

				// The 401 error is written before the throw, so the exception only stops the
				// caller.
				resp.sendError(HttpURLConnection.HTTP_UNAUTHORIZED, EnoviaResourceBundle.getFrameworkStringResourceProperty(context,
						"emxFramework.ValidationError.CSRFError", request.getLocale()));
				throw new Exception("CsrfGuard expects the token to exist in session at this point");
			}
		}
	}

	/**
	 * @param context
	 * @param session
	 * @param tokenName
	 * @param tokenValue
	 * @return
	 * @throws Exception
	 */
	private static boolean validate(Context context, HttpSession session, String tokenName, String tokenValue)
			throws Exception {
		boolean valid = true;
		String sessionTokenValue = (String) session.getAttribute(tokenName);
		// With page tokens, the stored token is removed before the comparison, so each page token
		// works once whether or not it matches.
		if (isPageTokenEnabled(context)) {
			// when page token enabled, clear associated session token after match
			session.removeAttribute(tokenName);
		}
		// A null request value or no stored token always fails.
		if (tokenValue == null || sessionTokenValue == null || !sessionTokenValue.equals(tokenValue)) {
			// Without page tokens, a mismatch rotates the session token so the old value stops
			// working; a match keeps it.
			if (!isPageTokenEnabled(context)) {
				// if Page Token is disabled, follow standard behavior of CSRF
				// clearing session data and creating new tokens and assign in session
				session.removeAttribute(tokenName);
				getCSRFTokenValue(context, session, tokenName);
			}
			valid = false;
		}
		return valid;
	}

}
