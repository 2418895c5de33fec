/*
 * Logs a user in to a CAS-style login service over HTTP, and supports a JSON re-authentication
 * step and a follow-up TOTP code check. Each instance owns one HTTP client on a pooling connection
 * manager and one HttpContext bound to a single cookie store. Cookies that responses set
 * (JSESSIONID, SERVERID, CASTGC) therefore stay visible to later calls on the same instance.
 * authenticate logs in and then logs out. reauthenticate fetches auth params, copies sessionId and
 * SERVERID into the caller's map, and posts to login/reauth. validate2FAcode takes those values
 * back as a JSON string and posts the code with explicit Cookie and CSRF headers.
 */
package com.calnera.apps.domain.util;

import com.calnera.apps.framework.ui.UIUtil;

import jakarta.json.Json;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;
import jakarta.json.JsonReader;

import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

public class CASAuthentication {
    private DefaultHttpClient httpClient;

    private HttpContext httpContext;

    /**
     * Shared with httpContext through its COOKIE_STORE attribute; getCookieValue and
     * printAllCookies read it to see what responses have set.
     */
    private CookieStore cookieStore;

    private String passportRootUrl;
    /**
     * An empty value means no tenant parameter is added to any URL or form.
     */
    private String tenantName = "";

    /**
     * Binding the cookie store into httpContext makes every execute call that passes httpContext
     * read and write the same cookies. The login ticket step and the CASTGC check depend on that.
     */
    public CASAuthentication(String passportRootUrl) {
        this.passportRootUrl = passportRootUrl;
        PoolingClientConnectionManager connectionManager = new PoolingClientConnectionManager();
        this.httpClient = new DefaultHttpClient(connectionManager);
        this.httpContext = new BasicHttpContext();
        this.cookieStore = new BasicCookieStore();
        httpContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
    }

    public CASAuthentication(String passportRootUrl, String tenantName) {
    	this(passportRootUrl);
    	this.tenantName = tenantName;
    }
    
    /**
     * Returns the body of the credential POST. Logout runs only if doAuthenticate returned without
     * throwing, and it goes through the same context, so it carries the cookies that login set.
     */
    public String authenticate(String username, String password) throws Exception {
        String response = doAuthenticate(username, password);
        doLogout();
        return response;
    }

    private String doLogout() throws Exception {
        return doGetRequest(passportRootUrl + "/" + "logout", false);
    }

    /**
     * Two-step login: a GET for the form yields the ticket, then a POST sends the credentials.
     * Success is judged only by whether a CASTGC cookie is now in the store, not by the HTTP
     * status. A null body from the first GET throws "Failed to get login ticket".
     */
    private String doAuthenticate(String username, String password) throws Exception {
        List<NameValuePair> nvps;
        String response = doGetRequest(passportRootUrl + "/" + "login?type=1", false);
        String string = null;
        if (response != null) {
            String pattern = "\"";
            // Takes the text between the first and second double quote; for a body x"ABC"y the
            // split gives [x, ABC, y] and index 1 is ABC. A body with no double quote yields a
            // one-element array, so this index throws ArrayIndexOutOfBoundsException.
            String ticketVal = response.split(pattern)[1];

            String loginUrl = passportRootUrl + "/" + "login";

            nvps = new ArrayList<NameValuePair>();
            nvps.add(new BasicNameValuePair("username", username));
            nvps.add(new BasicNameValuePair("password", password));
            nvps.add(new BasicNameValuePair("lt", ticketVal));
            nvps.add(new BasicNameValuePair("_eventId", "submit"));
            String codeVal = doPostRequest(loginUrl, nvps);

            if (getCookieValue("CASTGC") == null) {
                System.out.println("Failed to authenticate user. " + username);
                printAllCookies();
                throw new Exception("Failed to authenticate user. Response=" + codeVal);
            } else {
                string = codeVal;
            }
        } else {
            throw new Exception("Failed to get login ticket");
        }
        return string;
    }

    /**
     * Prints cookie names only, never their values, between two marker lines.
     */
    private void printAllCookies() {
        // List the names of the stored cookies
        List<Cookie> cookies = cookieStore.getCookies();
        System.out.println("#### Cookies // ");
        for (int i = 0; i < cookies.size(); i++) {
            System.out.println(cookies.get(i).getName());
        }
        System.out.println("#### // Cookies ");
    }

    /**
     * Returns the value of the first stored cookie whose name matches exactly (case-sensitive), or
     * null if none does.
     */
    private String getCookieValue(String cookieName) {
        List<Cookie> cookies = cookieStore.getCookies();
        String cookieValue = null;
        for (Cookie cookie : cookies) {
            if (cookie.getName().equals(cookieName)) {
                cookieValue = cookie.getValue();
                break;
            }
        }
        return cookieValue;
    }

    /**
     * Form-encodes params as UTF-8 and turns off redirect handling, so a redirect response's own
     * body is returned instead of being followed. Returns the trimmed body, or null when the
     * response has no entity; the status code is only printed.
     */
    private String doPostRequest(String url, List<NameValuePair> params)
    throws Exception {
        UrlEncodedFormEntity reqEntity = new UrlEncodedFormEntity(params, "UTF-8");
        HttpPost httppost = new HttpPost(url);
        HttpParams httpParams = httppost.getParams();
        httpParams.setParameter(ClientPNames.HANDLE_REDIRECTS, false);
        httppost.setParams(httpParams);
        httppost.setEntity(reqEntity);
        HttpResponse responsePost = httpClient.execute(httppost, httpContext);
        StatusLine statusLine = responsePost.getStatusLine();
        HttpEntity resEntity = responsePost.getEntity();
        if (resEntity != null) {
            InputStream responseStream = resEntity.getContent();
            String responseString = IOUtils.toString(responseStream).trim();

            int statusCode = statusLine.getStatusCode();
            System.out.println("Status POST= " + statusCode);

            responseStream.close();
            return responseString;
        }
        return null;
    }

    /**
     * With getRedirectURL true, returns the URI of the request recorded in the context, prefixed
     * with the target host when that URI is relative. Otherwise it returns the trimmed body. A
     * response without an entity gives null either way. Every caller here passes false.
     */
    private String doGetRequest(String url, boolean getRedirectURL) throws Exception {
        HttpGet httpGet = new HttpGet(url);
        HttpParams httpParams = httpGet.getParams();
        httpParams.setParameter(ClientPNames.HANDLE_REDIRECTS, false);
        httpGet.setParams(httpParams);

        HttpResponse responseHttpRsp = httpClient.execute(httpGet, httpContext);
        HttpEntity entity = responseHttpRsp.getEntity();
        StatusLine statusLine = responseHttpRsp.getStatusLine();
        if (entity != null) {
            InputStream responseStream = entity.getContent();
            String responseString = IOUtils.toString(responseStream).trim();
            responseStream.close();
            if (getRedirectURL) {
                HttpUriRequest currentReq = (HttpUriRequest) httpContext.getAttribute(ExecutionContext.HTTP_REQUEST);
                HttpHost currentHost = (HttpHost) httpContext.getAttribute(ExecutionContext.HTTP_TARGET_HOST);
                String redirectURI = currentReq.getURI().isAbsolute() ? currentReq.getURI().toString() : (currentHost.toURI() + currentReq.getURI());
                return redirectURI;
            } else {
                return responseString;
            }
        }
        return null;
    }
    
    /**
     * params must be a mutable map; it receives sessionId and SERVERID for the later
     * validate2FAcode call. Returns the trimmed body of the reauth POST, or null if that response
     * has no entity.
     */
    public String reauthenticate(String username, String password, Map params) throws Exception {
        List<NameValuePair> nvps;
        
        String response = null;
        
        //first get tokens
        String loginGetParamsURL = "";
        // Avoids a doubled separator; for a root R without a trailing slash the URL becomes
        // R/login?action=get_auth_params, and with tenant t1 the next step appends &tenant=t1.
        if (passportRootUrl.endsWith("/") || passportRootUrl.endsWith("\\")) {
        	loginGetParamsURL = passportRootUrl + "login?action=get_auth_params"; 
    	} else {
    		loginGetParamsURL = passportRootUrl + "/" + "login?action=get_auth_params";	
    	}
        if(UIUtil.isNotNullAndNotEmpty(tenantName)){
        	loginGetParamsURL = loginGetParamsURL + "&tenant=" + tenantName;
        }
        response = doGetRequest(loginGetParamsURL, false);
        // The GET must have left a non-empty JSESSIONID cookie; otherwise this throws before the
        // body is even parsed.
        String sessionId = this.getCookieValue("JSESSIONID");
        if(UIUtil.isNotNullAndNotEmpty(sessionId)){
        	params.put("sessionId", sessionId);
        }
        else {
        	throw new Exception("Failed to get login ticket");
        }
        String codeVal = null;
        if (response != null) {
        	
        	//now reLogin

        	JsonReader jsonReader = Json.createReader(new StringReader(response));
        	// The body must be a JSON object with a string field "lt"; getString throws if it is
        	// missing or not a string.
        	JsonObject json = jsonReader.readObject();
        	jsonReader.close();
        	String ticketVal = json.getString("lt");
        	String loginUrl = "";
        	if (passportRootUrl.endsWith("/") || passportRootUrl.endsWith("\\")) {
        		loginUrl = passportRootUrl + "login/reauth";
        	} else {
        		loginUrl = passportRootUrl + "/" + "login/reauth";	
        	}
        	 nvps = new ArrayList<NameValuePair>();
        	nvps.add(new BasicNameValuePair("username", username));
        	nvps.add(new BasicNameValuePair("password", password));
        	nvps.add(new BasicNameValuePair("lt", ticketVal));
        	if(UIUtil.isNotNullAndNotEmpty(tenantName)){
        		nvps.add(new BasicNameValuePair("tenant", tenantName));
        	}
            UrlEncodedFormEntity reqEntity = new UrlEncodedFormEntity(nvps, "UTF-8");
            HttpPost httppost = new HttpPost(loginUrl);
            HttpParams httpParams = httppost.getParams();
            httppost.setEntity(reqEntity);
            httppost.setHeader("Accept", "application/json");
            httppost.setHeader("X-Requested-With", "xmlhttprequest");
            // Unlike doPostRequest, this POST does not switch off redirect handling, and it asks
            // for JSON with an XMLHttpRequest-style header.
            HttpResponse responsePost = httpClient.execute(httppost, httpContext);
            printAllCookies();
            StatusLine statusLine = responsePost.getStatusLine();
            HttpEntity resEntity = responsePost.getEntity();
            // Read after the POST, so it reflects any SERVERID set by this response or earlier
            // ones. An empty string is stored when none exists, so the key is always present
            // afterwards.
            String hostString = this.getCookieValue("SERVERID");
            if(UIUtil.isNotNullAndNotEmpty(hostString)){
            	params.put("SERVERID", hostString);
            }
            else {
            	params.put("SERVERID", "");
            }
            if (resEntity != null) {
                InputStream responseStream = resEntity.getContent();
                String responseString = IOUtils.toString(responseStream).trim();
                responseStream.close();
                codeVal = responseString;
                return codeVal;
            }
                   
        } else {
            throw new Exception("Failed to get login ticket");
        }
        return codeVal;        
    }
    
    /**
     * A non-empty cookiesStr is sent as given. Otherwise every stored cookie is joined as
     * name=value, each followed by "; ", e.g. "JSESSIONID=a; SERVERID=b; ".
     */
    public String makeGetCall(String url, String cookiesStr) throws Exception {
    	// Redirects are off and JSON is requested, as in the reauth POST. Returns the trimmed
    	// body, or null when the response has no entity.
    	HttpGet httpGet = new HttpGet(url);
        HttpParams httpParams = httpGet.getParams();
        httpParams.setParameter(ClientPNames.HANDLE_REDIRECTS, false);
        httpGet.setParams(httpParams);
        httpGet.setHeader("Accept", "application/json");
        httpGet.setHeader("X-Requested-With", "xmlhttprequest");

        StringBuilder sb = new StringBuilder();
        if (UIUtil.isNotNullAndNotEmpty(cookiesStr))
        {
        	sb.append(cookiesStr);
        }
        else
        {
        	List<Cookie> cookies = cookieStore.getCookies();
            for (Cookie cookie : cookies) {
            	sb.append(cookie.getName()+"="+cookie.getValue());
            	sb.append("; ");
            }
            System.out.println("cookies count " + cookies.size());
        }
        httpGet.setHeader("Cookie", sb.toString());
        
        HttpResponse responseHttpRsp = httpClient.execute(httpGet, httpContext);
        HttpEntity entity = responseHttpRsp.getEntity();
        StatusLine statusLine = responseHttpRsp.getStatusLine();
        System.out.println("service call status" + statusLine);
            
        if (entity != null) {
            InputStream responseStream = entity.getContent();
            String responseString = IOUtils.toString(responseStream).trim();
            responseStream.close();
                return responseString;
             } else {
                return null;
              }
        
    }
    
    /**
     * params is a JSON string that must hold string fields code, reauthsessionid, csrfToken and
     * SERVERID; getString throws for any that is missing. The code is posted to passportRootUrl
     * itself.
     */
    public String validate2FAcode(String params) throws Exception{
    	 
    	 String response = null;
    	 
    	JsonObjectBuilder builder = Json.createObjectBuilder();
    	JsonReader jsonReader = Json.createReader(new StringReader(params));
    	JsonObject json = jsonReader.readObject();
    	jsonReader.close();
    	
    	String code = json.getString("code");
    	String reauthsessionid = json.getString("reauthsessionid");
    	String csrfToken = json.getString("csrfToken");
    	String hostname = json.getString("SERVERID");
    	
    	// E.g. reauthsessionid "abc" and SERVERID "s1" give "JSESSIONID=abc; SERVERID=s1". The
    	// pairs are separated by a semicolon and a space.
    	String cookieStr = "JSESSIONID="+reauthsessionid;
    	if(UIUtil.isNotNullAndNotEmpty(hostname))
    	{
    		cookieStr = cookieStr + "; SERVERID=" + hostname;
    	}
    
    	List<NameValuePair> nvps = new ArrayList<NameValuePair>();
    	nvps.add(new BasicNameValuePair("totp_code", code));
    	// The tenant is sent only when set, matching the reauth form.
    	if(UIUtil.isNotNullAndNotEmpty(tenantName)){
    		nvps.add(new BasicNameValuePair("tenant", tenantName));
    	}
    
    	UrlEncodedFormEntity reqEntity = new UrlEncodedFormEntity(nvps, "UTF-8");
    	HttpPost httppost = new HttpPost(passportRootUrl);
    	HttpParams httpParams = httppost.getParams();
    	httppost.setEntity(reqEntity);
    	httppost.setHeader("Accept", "application/json");    		
    	httppost.setHeader("X-Requested-With", "xmlhttprequest");
    	// The CSRF token and Cookie header come from the caller's JSON, not from this instance's
    	// cookie store.
    	httppost.setHeader("X-DS-IAM-CSRFTOKEN", csrfToken);
    	httppost.setHeader("Cookie", cookieStr);
    	printAllCookies();
    	// An exception from execute propagates to the caller. Only failures while reading the
    	// response below are caught, printed, and turned into a null return.
    	HttpResponse responsePost = httpClient.execute(httppost, httpContext);
    	try
    	{
    		StatusLine statusLine = responsePost.getStatusLine();
    		HttpEntity resEntity = responsePost.getEntity();
    		if (resEntity != null) {
    			InputStream responseStream = resEntity.getContent();
	    		String responseString = IOUtils.toString(responseStream).trim();
	    		responseStream.close();
	    		response = responseString;
	    	}else{
	    		response = null;
	    	}
	    	}catch(Exception e){
	    		e.printStackTrace();
	    		response = null;
	    	}
	    	return response;
	}
    
}
