/*
 * Builds, caches and restores connected database contexts for clients that hold an encrypted
 * session key, and also answers a few lookups on types, suites, preferences and roles.
 * generateContextKey writes a key as ten |-separated fields and encrypts it with encrypt.
 * getPlmContextProperties reads that key back in full, while createContext and cleanCache read
 * only its leading session id. Contexts are kept with a timestamp in the shared static map under
 * their session id. updateContextCacheMap writes entries, createContext reads them, and cleanCache
 * drops entries idle longer than the expiry time that the static block reads once.
 */
package com.calnera.apps.plmprovider;

import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.framework.ui.UIExpression;
import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.jsystem.util.MxLinkedHashMap;
import com.calnera.jsystem.util.StringUtils;
import com.calnera.util.Security;

import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import matrix.db.Context;
import matrix.util.Mime64;
import matrix.util.StringList;

public class PlmProviderUtil
{
	/**
	 * Field separator in the decrypted key. It is passed to StringTokenizer with returnDelims
	 * true, so each separator comes back as its own token.
	 */
	private static  String	KEY_SEPARATOR = "|";
	
	//   key : sessionId , value : ContextTimeStamp
    private static  Map _ctxCacheMap = Collections.synchronizedMap(new MxLinkedHashMap());
    /**
     * Monitor for the double-checked initialisation of _sessionExpiryTime in the static block.
     */
    private static final Object _lock = new Object();
	/**
	 * Property holding the idle time, in minutes, after which cleanCache drops a cached context.
	 */
	private static final String PROPERTY_3DLIVE_SESSION_EXPIRY_TIME = "3DLive.Session.ExpiryTimeInMins";
	/**
	 * Custom-data name under which a context stores its encrypted key whenever one is generated
	 * for it.
	 */
	public static final String PROPERTY_3DLIVE_ENCRYPTED_KEY = "3DLive.EncryptedKey";
	/**
	 * Returned by getApplication when the role gives no solution name.
	 */
	public static final String APPLICATION_DEFAULT = "DEFAULT";
	/**
	 * Expiry in minutes. It is set only by the static block and is never below 60.
	 */
	private static Integer _sessionExpiryTime = null;
	static
	{
		if (_sessionExpiryTime == null)
		{
			synchronized (_lock)
			{
				if (_sessionExpiryTime == null)
				{
					// A missing or non-numeric property value falls back to 240 minutes, and
					// anything below 60 is raised to 60. For example "30" becomes 60, while "300"
					// stays 300.
					try
					{
						_sessionExpiryTime = new Integer(FrameworkProperties.getProperty(PROPERTY_3DLIVE_SESSION_EXPIRY_TIME));
						if (_sessionExpiryTime == null)
						{
							_sessionExpiryTime = new Integer(240);
						}
					}
					catch (Exception e)
					{
						_sessionExpiryTime = new Integer(240);
					}
					
					if (_sessionExpiryTime.intValue() < 60)
					{
						_sessionExpiryTime = new Integer(60);
					}
				}
			}
		}
	}
   
    public static String substituteValues(Context ctx,String strValue) throws FrameworkException
    {
        
        return  UIExpression.substituteValues(ctx,null,strValue,null);
    }

	/**
	 * Spaces become underscores and the result is cut to at most 40 characters. For example "Part
	 * Family Name" becomes "Part_Family_Name", and a 50-character name keeps only its first 40.
	 */
	public static String getHashName( String name ) throws Exception
    {
        String target = name;
        String replace = "_";
        name = StringUtils.replace(name, " ", replace);

		if (name.length() > 40)
		{
			name    =   name.substring(0, 40);
		}
        return name;
    }
	
	/**
	 * Encrypts the platform-default bytes of the text, encodes them with Mime64 and swaps + and /
	 * through urlSafeEncode. decrypt runs the same steps in reverse order.
	 */
	private static String encrypt( String strValue ) throws Exception
	{
	    return urlSafeEncode( Mime64.encode( Security.encrypt(strValue.getBytes()) ) );
	}

	private static String decrypt( String decodeString )throws Exception
	{
       return new String(Security.deCrypt(Mime64.decode( urlSafeDecode( decodeString ))));
	}
	
	/**
	 * Maps + to - and / to _. The input comes back unchanged when neither character occurs, and
	 * null stays null.
	 */
	private static String urlSafeEncode( String strValue ) throws Exception
	{
	    if( strValue == null )
            return null;
        
        if( ((strValue.indexOf('+') > -1) || (strValue.indexOf('/') > -1)) == false )
	        return strValue;
	    
	    StringBuffer buffer = new StringBuffer();
	    for( int i=0; i < strValue.length(); i++ )
        {
	        if( strValue.charAt(i) == '+' )
            {
                buffer.append('-');
            }
            else if( strValue.charAt(i) == '/' )
            {
                buffer.append('_');
            }
            else
            {
                buffer.append( strValue.charAt(i) );
            }
        }
        return buffer.toString();
	}
	
	/**
	 * Inverse of urlSafeEncode. Every - and _ is converted, so the result matches the encoded text
	 * only for input produced by urlSafeEncode.
	 */
	private static String urlSafeDecode( String strValue ) throws Exception
	{
	    if( strValue == null )
            return null;
        
        if( ((strValue.indexOf('-') > -1) || (strValue.indexOf('_') > -1)) == false )
            return strValue;
        
        StringBuffer buffer = new StringBuffer();
        for( int i=0; i < strValue.length(); i++ )
        {
            if( strValue.charAt(i) == '-' )
            {
                buffer.append('+');
            }
            else if( strValue.charAt(i) == '_' )
            {
                buffer.append('/');
            }
            else
            {
                buffer.append( strValue.charAt(i) );
            }
        }
        return buffer.toString();
	}
	
	/**
	 * Builds properties and a key from an already connected context, stores the key on that
	 * context, trims the cache when it is large, and then caches the context. The cache key is the
	 * session id from the properties, or the context's own session id when that is empty.
	 */
	public static  String generateCBPKey(Context context) throws Exception
	{
		PlmContextProperties ctxProp = new PlmContextProperties(context);
		String keyStr = generateContextKey(ctxProp);
		context.setCustomData(PROPERTY_3DLIVE_ENCRYPTED_KEY, keyStr);
		// The trim runs before the new entry is added, so it is tried once 101 entries exist. It
		// removes only expired entries, so the map can stay above 100.
		if ((_ctxCacheMap != null) && (_ctxCacheMap.size() > 100))
		{
			cleanCache();
		}
		
		updateContextCacheMap(context, ctxProp);
		return keyStr;

	}
	
    /**
     * Walks entries oldest first and collects the keys idle past the expiry, stopping at the first
     * fresh entry. This relies on updateContextCacheMap keeping entries in order of last write.
     * With the default 240 minutes the cutoff is 240*60*1000 = 14,400,000 ms.
     */
    public static  void cleanCache() throws Exception 
    {
		long now = (new Date()).getTime();
		long lastUsed = 0;

		String timeseed = null;
		Context ctx = null;
		String key = null;
		StringList keysToDelete = new StringList();

		synchronized (_ctxCacheMap)
		{
			for (Iterator it = _ctxCacheMap.keySet().iterator(); it.hasNext();)
			{
				key = (String) it.next();

				// A value that is not a ContextTimeStamp, or any failed read, counts as last used
				// at time 0 and is therefore always expired.
				try
				{
					lastUsed = ((ContextTimeStamp) _ctxCacheMap.get(key)).getTimeStamp();
				}
				catch (Exception e)
				{
					lastUsed = 0;
				}

				if ((now - lastUsed) > _sessionExpiryTime.intValue() * 60 * 1000)
				{
					keysToDelete.add(key);
				}
				else
				{
					break;
				}
			}
		}

		
		// Removal happens after the synchronized walk, so the map is not changed while its key-set
		// iterator is open. Each remove is still synchronized by the wrapper map.
		for (Iterator keysToDeleteItr = keysToDelete.iterator(); keysToDeleteItr.hasNext();)
		{
			key = (String) keysToDeleteItr.next();
			_ctxCacheMap.remove(key);
		}
    }
    
    /**
     * Drops the cache entry whose session id leads the decrypted key. A key with no | throws from
     * substring because indexOf returns -1. An unknown session id changes nothing.
     */
    public static  void cleanCache(String encryptedKey) throws Exception
    {

		String decryptedKey = decrypt(encryptedKey);
		String cacheKey = decryptedKey.substring(0,decryptedKey.indexOf(KEY_SEPARATOR));
		
		if (_ctxCacheMap.containsKey(cacheKey))
		{
			_ctxCacheMap.remove(cacheKey);
		}
    }
    
    /**
     * Restores a connected context from an encrypted key. It looks up the leading session id in
     * the cache, and only on a miss parses the full key, connects anew and updates the cache. Both
     * paths return the context's frame context.
     */
    public static  Context createContext( String encryptedKey ) throws Exception 
    {   
		Context ctx = null;

		String cacheKey = null;

		String decryptedKey = decrypt(encryptedKey);

		PlmContextProperties tmp = null;
		
		StringTokenizer st = new StringTokenizer(decryptedKey, KEY_SEPARATOR, true);
		if (st.hasMoreElements())
		{
			cacheKey = st.nextToken();
			// Because separators are returned as tokens, a key that begins with | yields | as its
			// first token. That means an empty session id, which skips the cache lookup.
			if (cacheKey.equals(KEY_SEPARATOR))
				cacheKey = "";
			else
			{
				if (st.hasMoreElements())
					st.nextToken();
			}
		}
	
		if (cacheKey != null && !"".equals(cacheKey) && _ctxCacheMap.containsKey(cacheKey))
		{
			ctx = ((ContextTimeStamp) _ctxCacheMap.get(cacheKey)).getContext();
		}

		// A miss, or a cached entry holding a null context, leads to a fresh connection.
		if (ctx == null)
		{
			tmp = getPlmContextProperties(encryptedKey);
			ctx = createContext(tmp);
			updateContextCacheMap(ctx, tmp);
		}

    	return ctx.getFrameContext("3DLive Connector");
	}
    
    /**
     * When password is null neither branch runs and null is returned. A non-empty role replaces
     * the role carried in the key, in both the cached path and the new-connection path.
     */
    public static  Context createContext(String userName, String password, String role)
            throws Exception
    {
        Context ctx = null;

        try
        {
            // Without a user name the password argument carries an encrypted key
            if (UIUtil.isNullOrEmpty(userName) && password != null)
            {
                String encryptedKey = password;

                PlmContextProperties tmp = null;
                String cacheKey = null;

                tmp = getPlmContextProperties(encryptedKey);
                cacheKey = tmp.getSessionId();

                if (UIUtil.isNullOrEmpty(cacheKey) == false && _ctxCacheMap.containsKey(cacheKey))
                {
                    ctx = ((ContextTimeStamp) _ctxCacheMap.get(cacheKey)).getContext();
                    
                    // On a cache hit with a role given, the key is regenerated with that role and
                    // stored on the cached context. updateContextCacheMap also resets the
                    // context's role to it.
                    if(UIUtil.isNullOrEmpty(role)==false)
                    {
						tmp.setRole(role);
						String encryptedKeyStr = generateContextKey(tmp);
                        ctx.setCustomData(PROPERTY_3DLIVE_ENCRYPTED_KEY, encryptedKeyStr);
                        updateContextCacheMap(ctx, tmp);
                    }
                }

                // On a miss, the key stored on the new context is the one passed in. When a role
                // is given, it is first regenerated to carry that role.
                if (ctx == null)
                {
					if(UIUtil.isNullOrEmpty(role)==false)
					{
						tmp.setRole(role);
						encryptedKey = generateContextKey(tmp);
					}
                    ctx = createContext(tmp);
					ctx.setCustomData(PROPERTY_3DLIVE_ENCRYPTED_KEY, encryptedKey);
                    updateContextCacheMap(ctx, tmp);
                }

                // Only this branch returns the frame context; the login branch returns the
                // connected context itself.
                ctx = ctx.getFrameContext("3DLive Connector");
            }
            else if (password != null)
            {
				PlmContextProperties ctxProp = new PlmContextProperties(userName, password,role);
                ctx = createContext(ctxProp);
				// The session id exists only after connect(). It is set before the key is built so
				// that the key's first field matches the cache key used below.
				ctxProp.setSessionId(ctx.getSession().getSessionId());
				
                String encryptedKeyStr = generateContextKey(ctxProp);
                ctx.setCustomData(PROPERTY_3DLIVE_ENCRYPTED_KEY, encryptedKeyStr);
                updateContextCacheMap(ctx, ctxProp);
            }
        }
        catch (Exception e)
        {
            throw e;
        }

        return ctx;
    }
    
    /**
     * Builds and connects a context from parsed properties without touching the cache. A role
     * without the ctx:: prefix gets it, so "Designer" is reset as "ctx::Designer". Language and
     * time zone are set only when non-empty, and every setting is applied before connect().
     */
    private  static  Context createContext( PlmContextProperties ctxlProp ) throws Exception 
    {
        Context ctx = new Context("");
    	try{
	        
        ctx.setUser(ctxlProp.getUserName());
        ctx.setPassword(ctxlProp.getPassWord());
        
        String rolesStr = ctxlProp.getRole();
        if (UIUtil.isNullOrEmpty(rolesStr) == false)
        {
            if( rolesStr.startsWith("ctx::") == false )
                rolesStr = "ctx::" + rolesStr ;
            
            ctx.resetRole(rolesStr);
        }
        
        // Set the Language of the Context
        if (UIUtil.isNullOrEmpty(ctxlProp.getLanguage()) == false)
        {
            ctx.setLanguage(ctxlProp.getLanguage());
        }
           
        // Set the TimeZone of the Context
        if (UIUtil.isNullOrEmpty(ctxlProp.getTimezoneId()) == false)
        {
            ctx.setTimezone(ctxlProp.getTimezoneId());
        }
           
        ctx.connect();
        
        } catch(Exception e )
        {
        	throw e;
        }
        return ctx;
    }
    
    /**
     * Stores the context with the current time under the session id from the properties, falling
     * back to the context's own session id when that is empty. It also resets the role from the
     * properties on the context, adding the ctx:: prefix the same way createContext does.
     */
    private static  void updateContextCacheMap(Context ctx, PlmContextProperties ctxProp) throws Exception
    {
        try
        {
           
			String cacheKey = ctxProp.getSessionId();
            if (UIUtil.isNullOrEmpty(cacheKey))
                cacheKey = ctx.getSession().getSessionId();
           
            String rolesStr = ctxProp.getRole();
            if (UIUtil.isNullOrEmpty(rolesStr) == false)
            {
                if( rolesStr.startsWith("ctx::") == false )
                    rolesStr = "ctx::" + rolesStr ;
                
                ctx.resetRole(rolesStr);
            }
            
            ContextTimeStamp ctxTime = new ContextTimeStamp(new Long((new Date()).getTime()), ctx);
            
            // Removing before putting places a refreshed key last in insertion order, which the
            // early stop in cleanCache depends on. In a linked map, a plain put on an existing key
            // would leave it in its old place.
            _ctxCacheMap.remove(cacheKey);
            _ctxCacheMap.put(cacheKey, ctxTime);

        }
        catch (Exception e)
        {
            throw e;
        }
    }
	
	/**
	 * Joins ten fields with |: session id, user name, encrypted password, an empty field, role,
	 * timeout 0, then four empty fields. The whole string is then encrypted again. For session S1,
	 * user u and role R the text before the outer encryption is "S1|u|<cipher>||R|0||||".
	 */
	private static String generateContextKey(PlmContextProperties ctxProp) throws Exception
    {
        StringBuffer sb = new StringBuffer();

        String userName = null;

        String password = ctxProp.getPassWord();
        String cacheKey = ctxProp.getSessionId();
       

		// A null session id is appended as the text "null", and a null role as an empty field.
		sb.append(cacheKey);
		sb.append(KEY_SEPARATOR);

		// A | inside the user name or role would add a field and shift every later field when the
		// key is parsed.
		sb.append(ctxProp.getUserName());
		sb.append(KEY_SEPARATOR);

		if (password == null)
		{
			password = "";
		}

		// The local named userName holds the encrypted password here.
		userName = encrypt(password);
		sb.append(userName);
		sb.append(KEY_SEPARATOR);

		String IOR = "";
		sb.append(IOR);
		sb.append(KEY_SEPARATOR);

		String role = ctxProp.getRole();
		sb.append(role == null ? "" : role);
		sb.append(KEY_SEPARATOR);

		// Always written as 0. getPlmContextProperties parses this field with parseInt, so it must
		// stay numeric.
		int timeout = 0;
		sb.append(timeout);
		sb.append(KEY_SEPARATOR);

		String thickClient = "";
		sb.append(thickClient);
		sb.append(KEY_SEPARATOR);
		
		String props = "";
		sb.append(props);
		sb.append(KEY_SEPARATOR);

		String reserved = "";
		sb.append(reserved);
		sb.append(KEY_SEPARATOR);

		String dsIdToConnect = "";
		sb.append(dsIdToConnect);
		
		String creds = sb.toString();

		creds = encrypt(creds);

		return creds;
    }
	
	/**
	 * Parses a key from generateContextKey back into properties, field by field. An empty field
	 * shows up as a lone |, which already consumes its separator. A non-empty field is followed by
	 * its separator, which the extra nextToken() skips.
	 */
	private static PlmContextProperties getPlmContextProperties(String cipher) throws Exception
    {
        String token = null;
		String userName = null;
        String role = null;
		String timeZone = null; 
		String language = null; 
		String sessionId = null;
        String passWord =null;

		token = decrypt(cipher);	

		StringTokenizer st = new StringTokenizer(token, KEY_SEPARATOR, true);
		if (st.hasMoreElements())
		{
			sessionId = st.nextToken();
			if (sessionId.equals(KEY_SEPARATOR))
				sessionId = "";
			else
			{
				if (st.hasMoreElements())
					st.nextToken();
			}
		}

		if (st.hasMoreElements())
		{
			userName = st.nextToken();
			if (userName.equals(KEY_SEPARATOR))
				userName = "";
			else
			{
				if (st.hasMoreElements())
					st.nextToken();
			}
		}

		if (st.hasMoreElements())
		{
			passWord = st.nextToken();
			if (passWord.equals(KEY_SEPARATOR))
			{
				passWord = "";
			}
			else
			{
				// The password field carries its own encrypted text, so it is decrypted separately
				// from the outer key.
				passWord = decrypt(passWord);
				if (st.hasMoreElements())
					st.nextToken();
			}
		}
		
		// The fourth field is read and discarded.
		if (st.hasMoreElements())
		{
			String tempStr = st.nextToken();
			if (tempStr.equals(KEY_SEPARATOR))
				tempStr = "";
			else
			{
				if (st.hasMoreElements())
					st.nextToken();
			}
		}
		
		if (st.hasMoreElements())
		{
			role = st.nextToken();
			if (role.equals(KEY_SEPARATOR))
				role = "";
			else
			{
				if (st.hasMoreElements())
					st.nextToken();
			}
		}

		// An empty field here would reach parseInt as | and throw NumberFormatException.
		if (st.hasMoreElements())
		{
			int timeOut = Integer.parseInt(st.nextToken());
			if (st.hasMoreElements())
				st.nextToken();
		}

		// The seventh field becomes the language, and an empty field gives "en". Keys from
		// generateContextKey leave this field empty, so they parse to "en".
		if (st.hasMoreElements())
		{
			language = st.nextToken();
			if (language.equals(KEY_SEPARATOR))
			{
				language = "en";
			}
			else
			{
				if (st.hasMoreElements())
					st.nextToken();
			}
		}
		
		// The eighth and ninth fields are read and discarded.
		if (st.hasMoreElements())
		{
			String tempStr = st.nextToken();
			if (tempStr.equals(KEY_SEPARATOR))
				tempStr = "";
			else
			{
				if (st.hasMoreElements())
					st.nextToken();
			}
		}

		if (st.hasMoreElements())
		{
			String tempStr = st.nextToken();
			if (tempStr.equals(KEY_SEPARATOR))
				tempStr = "";
			else
			{
				if (st.hasMoreElements())
					st.nextToken();
			}
		}

		// The tenth field has no trailing separator. When it is empty no token remains, so
		// timeZone stays null.
		if (st.hasMoreElements())
		{
			timeZone = st.nextToken();
			if (timeZone.equals(KEY_SEPARATOR))
			{
				timeZone = "";
			}
		}
		PlmContextProperties ctxProps = new PlmContextProperties(userName, passWord,role);
		ctxProps.setSessionId(sessionId);
		ctxProps.setLanguage(language);
		ctxProps.setTimezoneId(timeZone);
		return ctxProps;
    }
	
	/**
	 * Runs an MQL print with kindof[admin_kind] as the select. It returns true only when the
	 * dumped answer is TRUE in any letter case, and returns false without a query when either
	 * argument is null.
	 */
	public static  boolean isKindof(Context context,String name, String admin_kind) throws FrameworkException
    {
		if( name != null && admin_kind != null)
        {
			String isKindOf = MqlUtil.mqlCommand(context,   "print type $1 select $2 dump",  
                    new String[]{name , "kindof[" + admin_kind + "]"} );
							
			if("TRUE".equalsIgnoreCase( isKindOf ))
            	return true;
            else
                return false;
        }
		return false;
    }

	/**
	 * True when any of the three named suites is registered; the || chain stops at the first
	 * match.
	 */
	public static Boolean checkForDECorVPMInstallation(Context context) throws FrameworkException{
		return FrameworkUtil.isSuiteRegistered(context, "appVersionENOVIA VPM Multi-discipline Collaboration Platform", false, null, null) ||
						FrameworkUtil.isSuiteRegistered(context, "appVersionENOVIA VPM Team Multi-discipline Collaboration Platform", false, null, null) ||
							FrameworkUtil.isSuiteRegistered(context, "appVersionDesignerCentral", false, null, null);
	}
	
	/**
	 * Requires a registered suite and the current user's preference property set exactly to
	 * "Show". Any other value, including a missing one, gives false.
	 */
	public static boolean showCrossHighlight(Context context) throws Exception {
		if(!checkForDECorVPMInstallation(context)) return false;
		return "Show".equals(PropertyUtil.getAdminProperty(context, "Person", context.getUser(), "preference_3DLiveExamineToggle")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Reads the SOLUTION property value on the parent of the context's current role, splits it at
	 * commas and returns the first entry. An empty role or an empty split leaves DEFAULT.
	 */
	public static String getApplication(Context context) throws FrameworkException {
		String applicationName = APPLICATION_DEFAULT;
		try{
		String role = context.getRole();
		if(!UIUtil.isNullOrEmpty(role)){
			String strSolution = MqlUtil.mqlCommand(context, "print role $1 select $2 dump",  
                    new String[]{role, "parent.property[SOLUTION].value"});
			StringList slSolution = FrameworkUtil.split(strSolution, ","); 
			if(slSolution.size()>0){
				applicationName = (String)slSolution.get(0);
			}
		}
		}catch(FrameworkException e){
			throw e;
		}
		return applicationName;
	}
}
