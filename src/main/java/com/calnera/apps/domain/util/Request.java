package com.calnera.apps.domain.util;

import com.calnera.servlet.FileUploadMultipartRequest;
import com.calnera.servlet.MultipartRequest;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.awt.Point;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import matrix.db.Context;

/**
 * Stores the contents of a server request in the session.
 */
public class Request implements Serializable
{

    /**
     * Holds one entry per parameter name: a String for a single value, a String[] for several, and
     * a File for an upload. It is null until process() runs and again after clear(), and every
     * accessor below reads it directly.
     */
    private Map       _elements          = null;
    /**
     * Session attribute name under which _elements is stored. Null means the map has been neither
     * saved to nor loaded from the session.
     */
    private String    _key               = null;
    /** String Object Type */
    public static final String ELEMENT_TYPE_STRING           = "String";
    /** String Array Object Type */
    public static final String ELEMENT_TYPE_STRING_ARRAY     = "StringArray";
    /** File Object Type */
    public static final String ELEMENT_TYPE_FILE             = "File";

    /**
     * Static, so one set of patterns applies to every instance and thread. Holds the lower-cased
     * patterns from setFilterPattern and starts empty.
     */
    private static String[]    _filters           = new String[] {};

    /**
	 * Get the Element Key
	 * @return _key - Request elements key.
	 */
    public String getKey()
    {   	     
        return this._key;
    }

    /**
	 * Get the Element Names
	 * @return elementsNames - elements keys.
	 */
    public Iterator getElementNames()
    {
           
        return this._elements.keySet().iterator();
    }

    /**
	 * Get the Element Type
	 * @return rtnType - element Type.
	 */
    public String getElementType(String elementName)
    {
        // Null for an unknown name and for a value of any other type, so callers cannot tell these
        // two cases apart from this result.
        Object element = this._elements.get(elementName);          
        String rtnType = null;
                
        if(element instanceof String){ 
        	
        	rtnType = ELEMENT_TYPE_STRING;
        }
        else if(element instanceof String[]){ 
        	
        	rtnType = ELEMENT_TYPE_STRING_ARRAY;
        } 
        else if(element instanceof File){             
        	
        	rtnType = ELEMENT_TYPE_FILE;
        }

        return rtnType;

    }

    /**
	 * Get the Element Value.
	 * @param  elementName
	 * @return The Element Value.
	 */
    public Object getElement(String elementName)
    {      
        return this._elements.get(elementName);
    }

    /**
	 * Get the Element String Value.
	 * @param  elementName
	 * @return The Element value.
	 */
    public String getStringElement(String elementName)
    {
        String element = null;
        Object requestElement = this._elements.get(elementName);
        
        // A name sent more than once is held as String[], so this returns null for it; read such
        // names with getStringsElement.
        if(requestElement != null && requestElement instanceof String)
        {
        	element = (String)requestElement;
        }
        
        
        return element;
    }

    /**
	 * Get the Element String Array Value.
	 * @param  elementName
	 * @return The Element value.
	 */
    public String[] getStringsElement(String elementName)
    {
        String[] element = null;
        Object requestElement = this._elements.get(elementName);
        
        // A name sent exactly once is held as a plain String, so this returns null for it rather
        // than a one-element array.
        if(requestElement != null && requestElement instanceof String[]){
            element = (String[])requestElement;          
        }   
        
        return element;
    }

    /**
	 * Get the Element File Value.
	 * @param  elementName
	 * @return The Element value.
	 */
    public File getFileElement(String elementName)
    {
        File element = null;
        Object requestElement = this._elements.get(elementName);

        if(requestElement != null && requestElement instanceof File)
        {
        	element = (File)requestElement;           
        }
        
       
        return element;
    }

    /**
	 * Set the Element Value.
	 * @param  elementName
	 * @param  element
	 */
    public void setElement(String elementName, Object element)
    {
    	this._elements.put(elementName, element);
    }

    /**
	 * Remove the Element.
	 * @param  elementName
	 * @return The true if the element is removed, false otherwise.
     * 
	 */
    public boolean removeElement(String elementName) {
    	
    	return this._elements.remove(elementName) != null;
    }

    /**
	 * Save the Request.
	 * @param session
	 * @return The newly request key.
	 */
    public String saveElements(HttpSession session)
    {
        // The key is taken from the clock once and then reused, so later saves overwrite the same
        // session attribute.
        if(this._key == null){   
            this._key = String.valueOf(System.currentTimeMillis());
        }
        
        session.setAttribute(this._key, this._elements);        

        return this._key;
    }

    /**
	 * Get the Element List
	 * @param  session
	 * @return The presviews request Map.
	 */
    protected Map getElements(HttpSession session)
    {
    	// Null both when no key is held and when the session holds no map under that key.
    	Object stored = this._key == null ? null : session.getAttribute(this._key);
    	return stored instanceof Map ? (Map)stored : null;
    }
    
    /**
	 * Process the HTTP request,
     * 
	 * @param session - HttpSession
	 * @param request - HttpServletRequest.
	 * 
	 */
    public void process(HttpSession session, HttpServletRequest request)
    {
        process(session, request, null, null);
    }

    /**
	 * Process the HTTP request,
     * 
	 * @param session - HttpSession
	 * @param request - HttpServletRequest.
	 * @param the reserved keyword used to get request from session.
	 * 
	 */
    public void process(HttpSession session, HttpServletRequest request, String reservedKeyword)
    {
        process(session, request, reservedKeyword, null);
    }

    /**
	 * Process the HTTP request,
     * 
	 * @param session - HttpSession
	 * @param request - HttpServletRequest.
	 * @param the reserved keyword used to get request from session.
	 * @param the prefix of parameter names that are not stored.
	 * 
	 */
    public void process(HttpSession session, HttpServletRequest request, String reservedKeyword, String prefix)
    {
        MultipartRequest mpreq = null;       
        Enumeration e = null;
        String element = null;
        String[] values = null;
        boolean isMultipart = false;
        
        // Matches only when the content type starts with this lower-case text; anything after it,
        // such as the boundary, is allowed.
        if(request.getContentType() != null && request.getContentType().indexOf("multipart/form-data") == 0)
        {
            isMultipart = true;            
        }

        // The named parameter carries the key of a map saved earlier. When that map is still in
        // the session, this request's parameters are merged into it and replace entries of the
        // same name.
        if(reservedKeyword != null)
        {
            // the multipart request is only parsed further below
            this._key = request.getParameter(reservedKeyword);
            if(this._key != null && !this._key.matches("\\d+"))
            {
                this._key = null;
            }
            this._elements = getElements(session);
        }
        else
        {
            this._key = null;
            this._elements = null;
        }
        
        // No keyword, no key parameter, or nothing left in the session under the key all lead to a
        // fresh empty map.
        if(this._elements == null)
        {
        	this._elements = new HashMap();
        }
        
        if(isMultipart)
        {
            // Uploaded files go into _elements before the loop below, so a form field with the
            // same name as a file field replaces the File.
            mpreq = processMultipartRequest(session, request);
            e = mpreq.getParameterNames();
        }
        else
        {
            e = request.getParameterNames();
        }

        
        while(e.hasMoreElements()) 
        {
            element = (String)e.nextElement();            
            if(prefix != null && element.startsWith(prefix)){
               // parameters with the given prefix are skipped
            }
            else
            {
               values = isMultipart ? mpreq.getParameterValues(element) : request.getParameterValues(element);
            
               // Single values are unwrapped: a=1 stores "1", while a=1&a=2 stores {"1","2"}.
               if(values.length == 1) {
                  this._elements.put(element, values[0]);
               }
               else {
                  this._elements.put(element, values);
               }
            }
        }
    }


    /**
	 * Parses a multipart HTTP request, storing the uploaded files
     * in a temporary upload directory and as request elements.
     * 
	 * @param session - HttpSession
	 * @param request - HttpServletRequest.
	 * @return the parsed multipart request.
	 * 
	 */
    protected MultipartRequest processMultipartRequest(HttpSession session, HttpServletRequest request)
    {
        MultipartRequest mpreq = null; 
        File saveFile = null;   
        String upload_dir = null;
        
        try
        {
            // The temporary file only supplies a unique name. It is deleted below and the name is
            // reused for a directory, e.g. <tmp>/pmc123.tmp gives <tmp>/upload/pmc123.tmp.
            saveFile = File.createTempFile("pmc", null);
        }
        catch(Exception e)
        {
            // If no temporary file can be made, the root directory is used instead. Its parent is
            // null and its name is empty, so the upload directory becomes the separator, "upload"
            // and a trailing separator.
            saveFile = new File(File.separator);
        }        
         
        upload_dir =  (saveFile.getParent() == null ? "" : saveFile.getParent()) + File.separator + "upload" + File.separator +  saveFile.getName() ;

        if(saveFile != null)
        {
            // Only the name is needed, so the empty temporary file itself is removed.
            saveFile.delete();
        }
        
        
        // Creates "upload" and the per-request directory beneath it; removeFiles later deletes
        // that directory once it is empty.
        new java.io.File(upload_dir).mkdirs();

        try
        {
             mpreq = new MultipartRequest(request, upload_dir, -1);
        }
        catch(IOException e)
        {
            throw new UncheckedIOException(e);
       }
       
         String fileName = null;
         Enumeration e = mpreq.getFileNames();                      
          
         while (e.hasMoreElements())
         {
            fileName = (String) e.nextElement();
              
            File uploadfile = mpreq.getFile(fileName);    
            // Each file is stored under its form field name, which is how removeFiles finds it
            // later.
            this._elements.put(fileName, uploadfile);
         }
        
       
         return mpreq;
    }
    
     /**
	 * remove all tempory files store in Temp Directory only.
     * 
	 */ 
   public void removeFiles()
   {
       File uploadfile = null;
       File parentFile = null;
       
       Iterator eleNames = getElementNames();
       
       while(eleNames.hasNext())
       {
           // getFileElement yields null for String and String[] entries, so only uploaded files
           // are deleted.
           uploadfile = this.getFileElement((String)eleNames.next());
           
            if(uploadfile != null)
            {
              parentFile = uploadfile.getParentFile();
                
                uploadfile.delete();     
                // File.delete on a directory succeeds only when the directory is empty, so the
                // per-request upload directory goes with its last file and otherwise stays.
                parentFile.delete();
            }
       } 
   }
   
    /**
	 * Clear all elment store in session.
     * 
     * @param session - HttpSession
     * 
	 */     
    public void clear(HttpSession session)
    {
        // Uploaded files and the session entry are removed only when a key is held; otherwise the
        // map is simply dropped.
        if(this._key != null)
        {
            removeFiles();
            
            session.removeAttribute(this._key);
        }
        
        this._key = null;
        this._elements = null;        
    }
     
     /**
	 * Upload a file to the temporary directory.
     * 
     * @param context - the ENOVIA <code>Context</code> object.
     * @param request - the <code>HttpServletRequest</code> object.
     * 
     * @return Extended <code>MultipartRequest</code> object.
     * 
	 */     
    public FileUploadMultipartRequest uploadFile(Context context, HttpServletRequest request)
      throws Exception
   {
      return new FileUploadMultipartRequest(request, -1, context);
   }
    
   /**
    * Upload a file to the temporary directory.
    * 
    * @param context - the ENOVIA <code>Context</code> object.
    * @param request - the <code>HttpServletRequest</code> object.
    * @param boolean - check file type allowed.
    * @param boolean - check if is a Big Request file.
    * 
    * @return Extended <code>MultipartRequest</code> object.
    * 
	 */
   public FileUploadMultipartRequest uploadFile(Context context, HttpServletRequest request, boolean checkTypes, boolean checkBigRequest)
     throws Exception
  {
     return new FileUploadMultipartRequest(request, -1, context, "", checkTypes, checkBigRequest);
  }
    
   /**
    * Upload a file to the temporary directory.
    * 
    * @param context - the ENOVIA <code>Context</code> object.
    * @param request - the <code>HttpServletRequest</code> object.
    * @param directory - the directory the uploaded file will be placed in the
    *    servers temporary directory.
    * @param boolean - check file type allowed.
    * @param boolean - check if is a Big Request file.
    * 
    * @return Extended <code>MultipartRequest</code> object.
    * 
	 */
   public FileUploadMultipartRequest uploadFile(Context context,
                                                HttpServletRequest request, 
                                                String directory,
                                                boolean checkTypes, 
                                                boolean checkBigRequest)
     throws Exception
  {         
     // A null directory is treated like the empty directory that the four-argument overload
     // passes.
     if (directory == null)
     {
        directory = "";
     }

     return new FileUploadMultipartRequest(request, -1, context, directory, checkTypes, checkBigRequest);
  }
 
   /**
    * Filter a string parameter value using the filter patterns
    * set with <code>setFilterPattern</code>.
    * @param parameterName - the parameter value to filter
    * @return - the filtered value
    */
   private static String filterParameterValue(String parameterName)
   {
      if(parameterName != null)
      {
         try
         {
            // Filters run only on non-blank values, in the order they were set; the value is
            // trimmed in either case.
            if(_filters.length > 0 && parameterName.trim().length() > 0)
            {
               for(int i = 0; i < _filters.length; i++)
               {
                  // Filters are lower-case and remove() matches against a lower-cased copy, so
                  // removal ignores case.
                  parameterName = remove(parameterName, _filters[i]);
               }
            }
            
            parameterName = parameterName.trim();
         }
         catch(Exception ex)
         {
            // On failure the value is returned as far as it had been filtered, possibly untrimmed.
            System.out.println("TEST EXCEPTION IN Request.filterParameterValue()");
         }
      }

      return parameterName;
   }
 
    /**
	 * Retrieves the parameter value for the servlet.  Uses the request attribute
     * of the same name if the parameter is not found.
     * 
	 * @param request The HTTP request object.
     * @param name The name of the parameter.
     * 
     * @return The trimmed parameter value, null if not found.
	 */ 
    public static String getParameter(HttpServletRequest request, String name)
    {
        String val = request.getParameter(name);
        // The literal text "null" counts as missing, and the request attribute of the same name is
        // tried next. That attribute must be a String.
        if (val == null || "null".equals(val)) {
            val = (String) request.getAttribute(name);
        }
        // An attribute holding "null" also yields null.
        if ("null".equals(val)) {
            val = null;
        }

        if(val != null)
        {
            val = val.trim();
        }

        return val;
    }

    /**
	 * Retrieves the parameter value for the servlet, reading the request
     * with UTF-8 character encoding and restoring the original encoding afterwards.
     * 
	 * @param request The HTTP request object.
     * @param name The name of the parameter.
     * @param filter - not used
     * 
     * @return The trimmed parameter value, null if not found.
	 */
    public static String getParameter(HttpServletRequest request, String name, String filter)
      throws Exception
    {
       try {
          String originalEncoding = request.getCharacterEncoding();

          // setCharacterEncoding is called through reflection. Any failure, including one during
          // the restore below, falls back to a plain read with the current encoding.
          Method method = request.getClass().getMethod("setCharacterEncoding", new Class[] { String.class });
          // Under the servlet API the new encoding applies only if the request body has not been
          // read yet.
          method.invoke(request, new Object[] { "UTF-8" });
          String val = Request.getParameter(request, name);

          // With no original encoding, UTF-8 stays set on the request after this call.
          if (originalEncoding != null) {
              method.invoke(request, new Object[] { originalEncoding });
          }
          return val;
       } catch (Exception e) {
          return Request.getParameter(request, name);
       }
    }

    /**
	 * Retrieves the parameter values for the servlet.
     * 
	 * @param request The HTTP request object.
     * @param name The name of the parameter.
     * 
     * @return The parameter values, null if not found.
	 */ 
    public static String[] getParameterValues(HttpServletRequest request, String name)
    {
       return request.getParameterValues(name);
    }

    // The same three readers for a javax.servlet request (pages and servlets run in the javax
    // container as well as the jakarta one).
    /**
     * Method to get the Parameter Name from the HTTP Servlet Request
     * 
     * @param req the request
     * @param name the parameter name
     * @return String parameter
     */
    
    public static String getParameter(javax.servlet.http.HttpServletRequest req, String name) {
        String parameter = req.getParameter(name);

        if (parameter == null || "null".equals(parameter)) {
            // Obtain parameter from request attributes instead
            parameter = (String) req.getAttribute(name);
        }

        // a "null" string is treated as no value
        if ("null".equals(parameter)) {
            parameter = null;
        }

        try {
            parameter = filterParameterValue(parameter);
        } catch (Exception exc) {
        	System.out.println("TEST EXCEPTION IN Request.getParameter()");
        }

        return parameter;
    }

    /**
     * Method to get the Parameter getParameter from the HTTP Servlet Request
     * after setting the Character Encoding to UTF-8. Since the request object
     * is reused, the character set is set back to the original state
     * afterwards. Reflection is used to invoke
     * request.setCharacterEncoding(enc).
     * 
     * @param req the request
     * @param name the parameter name
     * @param enc not used
     * @return String parameter
     */
    public static String getParameter(javax.servlet.http.HttpServletRequest req, String name,
            String enc) throws Exception {
        String parameter = null;

        try {
            String charSet = req.getCharacterEncoding();

            Method setCharacterEncoding = req.getClass().getMethod(
                    "setCharacterEncoding", new Class[] { String.class });

            setCharacterEncoding.invoke(req, new Object[] { new String("UTF-8") });

            parameter = Request.getParameter(req, name);

            if (charSet != null) {
                setCharacterEncoding.invoke(req, new Object[] { new String(
                        charSet) });
            }
        } catch (Exception e) {
            parameter = Request.getParameter(req, name);
        }

        return parameter;
    }

    /**
     * Get the values of a request parameter  
     * @param req the request
     * @param name the parameter name
     * @return String array of values 
     */
    public static String[] getParameterValues(javax.servlet.http.HttpServletRequest req, String name) {
        String[] parameters = req.getParameterValues(name);

        try {
            if (parameters != null && parameters.length > 0
                    && (_filters.length > 0)) {
                for (int i = 0; i < parameters.length; i++) {
                    parameters[i] = filterParameterValue(parameters[i]);
                }
            }
        } catch (Exception exc) {
        	System.out.println("TEST EXCEPTION IN Request.getParameterValues()");
        }

        return parameters;
    }

   /**
    * Sets the filter pattern to be used by <code>filterParameterValue</code>.
    * <p>The filter pattern is a string containing one filter, or
    * a comma delimited set of filter patterns (common
    * filter wildcards, such as '*' and '?' can be used).
    * 
    * @param filterPattern - filter pattern,
    */
   public static void setFilterPattern(String filterPattern)
   {
      // filterPattern must be non-null. StringTokenizer skips empty tokens between commas, so
      // "A*B,,c?d" gives two filters.
      StringTokenizer stk = new StringTokenizer(filterPattern, ",");

      _filters = new String[stk.countTokens()];

      int i = 0;

      while(stk.hasMoreTokens())
      {
         // Each token is trimmed and lower-cased, e.g. " A*B , C?d" gives {"a*b","c?d"}.
         String filterTxt = stk.nextToken().trim().toLowerCase();

         _filters[i] = filterTxt;

         i++;
      }
   }
    
    /**
	 * Removes the designated wildcarded pattern from the specified
     * buffer/text, with '*' and '?' as wildcards.
     * 
	 * @param text The text to search.
     * @param pattern The patterns to search for (wildcards supported).
     * 
     * @return the text with all occurrences of the pattern removed.
	 */    
    private static String remove(String text, String pattern)
    {
       int index = 0;
 
       String buffer = text;
       // Matching runs on a lower-cased copy while text is cut from the original, so characters
       // outside matches keep their case. For example, removing "x" from "aXbXc" gives "abc".
       String sourceText = text.toLowerCase();
       
       Point ret = null;
 
       if((ret = findPattern(sourceText, pattern, index)) != null)
       {
          StringBuffer out = new StringBuffer(text.length());

          do 
          {
             // Keeps the text between the end of the previous match and the start of this one.
             out.append(text.substring(index, ret.x));

             index = ret.x + ret.y;
          } while((ret = findPattern(sourceText, pattern, index)) != null && ret.y > 0);
             
          if(index > 0)
          {
             out.append(text.substring(index));
             
             buffer = out.toString();
          }
       }

       return buffer;
    }
    
    /**
	 * Finds the next instance of the wildcarded pattern, with '*'
     * and '?' as wildcards.
     * 
	 * @param buffer The buffer.
     * @param pattern The wildcarded pattern.
     * @param index The starting index.
     * 
     * @return <code>Point.x=index, Point.y=match length</code>, null if not found.
	 */     
    private static Point findPattern(String buffer, String pattern, int index)
    {
       if(buffer != null && pattern != null)
       {
          if(pattern.equals("*"))
          {
             // A lone "*" matches from index to the end of the buffer.
             return new Point(index, buffer.length() - index);
          }
          
          int keyIndex = 0;
          int resultIndex = index;
          
          while(keyIndex < pattern.length() &&
                resultIndex < buffer.length())
          {
             Point ret = null;
     
             switch(pattern.charAt(keyIndex))
             {
                // After a '*', the rest of the pattern is searched from the current position, and
                // the match runs from the start to the end of that inner match. For example, "a*c"
                // in "xabbc" gives Point(1,4), i.e. "abbc".
                case '*':
                   //
                   // The wildcard may appear without any following charactar.
                   // In this case, the pattern position can never go beyond its length,
                   // so don't try to compare it with any 'next' charactar.
                   //
                   if(keyIndex + 1 < pattern.length())
                   {
                      //
                      // Wildcard found, check for next pattern
                      //
                      if(resultIndex < buffer.length())
                      {
                         //
                         // Start recursive call
                         //
                         if((ret = findPattern(buffer, pattern.substring(keyIndex + 1), resultIndex)) != null)
                         {
                            return new Point(index, ret.x - index + ret.y);
                         }
                         else
                         {
                            //
                            // Next pattern not found, return null
                            //
                            return null;
                         }
                      }
                      else
                      {
                         //
                         // No more characters to continue search !!
                         //
                         return null;
                      }
                   }
                   else
                   {
                      //
                      // Wildcard is the last charactar to match. Everything else matched !!
                      //
                      return new Point(index, buffer.length() - index);
                   }
     
                // Consumes exactly one buffer character of any value.
                case '?':
                   //
                   // Simple wildcard found, it will match 1 charactar
                   //
                   keyIndex++;
                   resultIndex++;
                break;
     
                default:
                   if(resultIndex < buffer.length())
                   {
                      //
                      // We are not in a wildcard case, just a true comparison
                      //
                      if(pattern.charAt(keyIndex) != buffer.charAt(resultIndex))
                      {
                         //
                         // Exact match failed. Move to next buffer charactar and re-process pattern from scratch
                         //
                         keyIndex = 0;
                         // The search restarts one past the previous start, not past the mismatch,
                         // so "ab" is still found in "aab".
                         index++; // Start from next charactar
                         resultIndex = index;
                      }
                      else
                      {
                         //
                         // Exact match succeed, keep processing
                         //
                         keyIndex++;
                         resultIndex++;
                      }
                   }
                   else
                   {
                      //
                      // Exact match is not completed, but there is no more element to compare in result buffer
                      //
                      return null;
                   }
                break;
             }
          }
          
          // Pattern and buffer ran out together, so the match runs to the end of the buffer.
          if(keyIndex >= pattern.length() &&
             resultIndex >= buffer.length())
          {
             //
             // Complete match, return found index and the length of the buffer
             //
             return new Point(index, buffer.length() - index);
          }

          // A pattern left unfinished when the buffer ends yields null, even if only a trailing
          // '*' remains; e.g. "ab*" finds nothing in "ab".
          if(resultIndex >= buffer.length())
          {
             //
             // Pattern not completed, but the buffer is exhausted
             //
             return null;
          }

          //
          // Pattern matched inside the buffer, return found index and the matched String length
          //
          return new Point(index, resultIndex - index);
       }
       
       return null;
    }

    /**
	 * Get system language for a given request object.
     * 
     * @param request - HttpServletRequest object receive by Server.
     * 
     * @return the Accept-Language header of the request, "en" if missing.
	 */
     public static String getLanguage(HttpServletRequest request)
     {
        // The whole header is returned, e.g. "fr-FR,fr;q=0.9", not just the first language tag.
        String language = request.getHeader("Accept-Language");
       
        if(language == null || "null".equals(language))
        {
            language = "en";
        }
        
        return language;  
     }
}
