package com.calnera.apps.domain.util;

import com.calnera.servlet.FileUploadMultipartRequest;
import com.calnera.servlet.MultipartRequest;

import java.awt.Point;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.io.UncheckedIOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import matrix.db.Context;

/**
 * Request is a class that represents the request object that can be stored in
 * the session.  Its elements can be strings, string arrays or files.  This
 * allows the processing servlet to save all the information sent to the servlet.
 */
public class Request implements Serializable {

    // variable
    /** 
     * Holds a map of element contained in this request 
     */
    private Map _elements = null;

    /** 
     * Holds the key to retrieve its map of element saved in the session
     */
    private String _key = null;

    // static
    public static final String ELEMENT_TYPE_STRING = "String";          /* String */
    public static final String ELEMENT_TYPE_STRING_ARRAY = "StringArray";   /* StringArray */
    public static final String ELEMENT_TYPE_FILE = "File";            /* File */
    /**
     * Filter patterns set by setFilterPattern, already lowercased. While this is empty, parameter
     * values are only trimmed. The array is static, so one call to setFilterPattern changes
     * filtering for every caller.
     */
    private static String[] _filters = new String[0] ;

    /**
     * Returns the key that provides access to retrieve the elements saved in the
     * session of this request object.
     * @return the key represents the elements saved in the session for this
     * request object one of the element name is the key.  
     */
    public String getKey() {
        return _key;
    }

    /**
     * Returns an iterator of all the elements name in this request object.
     * @return an iterator of all the elements name in this request.
     */
    public Iterator getElementNames() {
        // _elements is null until process has run and again after clear, so call this only between
        // the two. The iterator runs over the live key set.
        return _elements.keySet().iterator();
    }

    /**
     * Returns the type of an element in this request object
     * @param a String represents the name of an element to get the type for
     * @return the type of the specified element 
     */
    public String getElementType(String name) {
        // Returns null both for a missing name and for a value that is not a String, String[] or
        // File, since setElement accepts any Object.
        Object element = _elements.get(name);
        String type = null;
        if(element instanceof String)
            type = ELEMENT_TYPE_STRING;
        else if(element instanceof String[]) {
            type = ELEMENT_TYPE_STRING_ARRAY;
        } else if(element instanceof File) {
            type = ELEMENT_TYPE_FILE;
        } 
        return type;
    }

    /**
     * Returns the object as the element
     * @param a String represents the name of the requested element
     * @return an Object as the requested element
     */
    public Object getElement(String name) {
        return _elements.get(name);
    }

    /**
     * Returns the String element
     * @param a String name of the requested element
     * @return the requested String element, null if it is not a String element
     */
    public String getStringElement(String name) {
        String element = null;
        Object objElement = _elements.get(name);
        if( objElement != null && objElement instanceof String) {
            element = (String)objElement;
        }

        return element;
    }

    /**
     * Returns the String[] element
     * @param a String name of the requested element
     * @return the requested String[] element, null if it is not a String[]
     *  element
     */
    public String[] getStringsElement(String name) {
        String[] elements = null;
        Object objElements = _elements.get(name);
        if( objElements != null && objElements instanceof String[]) {
            elements = (String[])objElements;
        }
        return elements;
    }

    /**
     * Returns the File element
     * @param a String name of the requested element
     * @return the requested File element, null if it is not a File
     *  element
     */
    public File getFileElement(String name) {
        File element = null;
        Object objElement = _elements.get(name);
        if( objElement != null && objElement instanceof File) {
            element = (File)objElement;
        }
        return element;
    }

    /**
     * Sets the element name to the specified value
     * @param a String represents the new name of the element
     * @param the value to be set for the specified element
     */
    public void setElement(String name, Object value) {
        // Writes into the same map that saveElements put in the session. Saving again replaces
        // that session entry under the same key.
        _elements.put(name, value);
    }

    /**
     * Removes an element from his request object
     * @param a String represents the name of the element to be removed
     * @return true if it has been removed, otherwise it will return false
     */

    public boolean removeElement(String name) {
        // Also returns false when the name was mapped to a null value, because HashMap.remove
        // returns the old value.
        return(_elements.remove(name) != null);
    }

    /**
     * Saves this request objects' elements to the session for later retrieval
     * @param the session object to save the elements to
     *  element
     * @return a String key to the elements, one of the elements name would
     *  be the key to save the elements for this request object
     */
    public String saveElements(HttpSession session) {
        // The key is kept once it is set, so repeated saves overwrite one session entry instead of
        // adding new ones. The generated key is the current millisecond count as a decimal string.
        if(_key==null) {
            // if the key is not available for this request, generate one
			_key = String.valueOf( System.currentTimeMillis() );
        }
        session.putValue(_key, _elements);
        return _key;
    }

    /**
     * Gets the elements for this object from the specified session
     */
    protected Map getElements(HttpSession session) {
        // Null when there is no key, or when the session holds nothing under it.
        Object stored = (_key==null)? null : session.getValue(_key);
        return (stored instanceof Map)? (Map)stored : null;
    }

    /**
     * Processes the request's parameters and files to be saved in the session
     * @param session represents the session to store the request for later
     * retrieval
     * @param request represents the servlet request to get the parameters and
     * the files from the servlet
     */
    public void process(HttpSession session, HttpServletRequest request) {
        process(session, request, null, null);
    }

    /**
     * Processes the request's parameters and files to be saved in the session
     * @param session represents the session to store the request for later
     *  retrieval
     * @param request represents the servlet request to get the parameters and
     *  the files from the servlet
     * @param keyElement if specified, it represents the key for the request,
     *  otherwise the request key will be generated.  If there are elements 
     *  passed within the request where this element name is specified, it will
     *  be assumed that this request is the same as the previous one and the 
     *  elements for this request will be retrieved from the session object
     */
    public void process(HttpSession session, HttpServletRequest request, String keyElement) {
        process(session, request, keyElement, null);
    }

    /**
     * Processes the request's parameters and files to be saved in the session.  
     * The filterPrefix will discard any elements that has the prefix specified.  
     * @param session represents the session to store the request for later
     *  retrieval
     * @param request represents the servlet request to get the parameters and
     *  the files from the servlet
     * @param keyElement if specified, it represents the key for the request,
     *  otherwise the request key will be generated.  If there are elements 
     *  passed within the request where this element name is specified, it will
     *  be assumed that this request is the same as the previous one and the 
     *  elements for this request will be retrieved from the session object
     * @param filterPrefix if this prefix is specified, the element having this
     *  prefix will be discarded
     */
    public void process(HttpSession session, HttpServletRequest request, String keyElement, String filterPrefix) {

        MultipartRequest multiRequest = null;
        String[] elementValues = null;

        // check if we have multipart request
        boolean isMultipart = !(request.getContentType()==null)
            && (request.getContentType().indexOf("multipart/form-data")==0);

        // check if the keyElement is specified, use this to figure out if there is a
        // previous elements saved in the session
        if(keyElement!=null) {
            // the multipart request is only parsed below, so the key is read from the servlet request
            _key = request.getParameter(keyElement);
            if(_key!=null && !_key.matches("\\d+")) {
                _key = null;
            }

            // get the elements from session base on this specified session key
            _elements = getElements(session);
        } else {
            // Without keyElement, every call starts with a fresh map and drops the old key, so
            // saveElements will generate a new one.
            _key = null;
            _elements = null;
        }

        // if there is no elements in the session for this request, create a new
        // one to save the elements
        if(_elements == null) {
            // No stored map was found. If the key parameter was present, _key still holds its
            // value, so saveElements stores the new map under that value.
            _elements = new HashMap();
        }

        // get the enumeration of all the elements in the request
        Enumeration e = null;
        if(isMultipart) {
            // This must come after _elements is set, because processMultipartRequest puts the
            // uploaded File entries straight into _elements.
            multiRequest = processMultipartRequest(session, request);
            e = multiRequest.getParameterNames();
        } else {
            e = request.getParameterNames();
        }

        while(e.hasMoreElements()) {
            String attribName = (String) e.nextElement();
            // filterPrefix applies to parameter names only. File entries were already added by
            // processMultipartRequest without this check.
            if(filterPrefix!=null && attribName.startsWith(filterPrefix))
                continue;
            // One value is stored as a String and several as a String[], so the same field can
            // change element type between requests. Values overwrite same-named entries in a
            // restored map, including a File stored under that name.
            if(isMultipart)
                elementValues = (String[])multiRequest.getParameterValues(attribName);
            else
                elementValues = (String[])request.getParameterValues(attribName);

            // assumed that, if there is one element values, it is a string
            if(elementValues.length==1)
                // set this element as a string element
                _elements.put(attribName, elementValues[0]);
            else 
                // set this attribName as a string array element
                _elements.put(attribName, elementValues);
        }
        return;
    }

    /**
     * Processes multipart request elements to be saved in the session, if any file, it
     * transfers it to the work area and saved it in the request object
     * @param session represents the session to store the request for later
     * retrieval
     * @param request represents the servlet request to get the parameters and
     * the files from the servlet
     * @return the MultipartRequest for this current request
     */
    protected MultipartRequest processMultipartRequest(HttpSession session, HttpServletRequest request) {
        MultipartRequest multiRequest = null;
        // initialize a default saving directory for the files
        String uploadDirectory = null;

        // create the temporary file to get the upload directory
        File tempFile = null;
        try { 
            // The temp file is created only to learn the temp directory and to get a unique name.
            // For example, /tmp/pmc123.tmp gives the upload directory /tmp/upload/pmc123.tmp.
            tempFile = File.createTempFile("pmc", null); 
        } catch (Exception e) { 
            // The fallback File(separator) has no parent and an empty name, so the directory
            // becomes separator + "upload" + separator.
            tempFile = new File(File.separator); 
        } finally {
            uploadDirectory = ((tempFile.getParent() == null)? "" : tempFile.getParent())+File.separator+"upload"+File.separator+tempFile.getName() ;
        }

        // Only the probe file's name is kept, as the per-request subdirectory, so the probe itself
        // is removed.
        if(tempFile != null)
            tempFile.delete();

        File outputDirFile = new File(uploadDirectory);
        outputDirFile.mkdirs();

        // try to create the MultipartRequest
        try {
            multiRequest = new MultipartRequest(request, uploadDirectory, -1);    // -1 so that everything goes in
        } catch (IOException ioe) {
            throw new UncheckedIOException(ioe);
        }

        // check if we have any file
        Enumeration fileNames = multiRequest.getFileNames();
        while (fileNames.hasMoreElements()) {
            String fieldName = (String) fileNames.nextElement();
            File f = multiRequest.getFile(fieldName);
            // Each upload is stored under its form field name. removeFiles later deletes the file
            // and then this per-request directory.
            _elements.put(fieldName, f);
        }
        return multiRequest;
    }

    /**
     * Removes the files and its directory for all the files element contained
     * in this request object
     */
    public void removeFiles() {
        // remove all the files for this request's elements
        Iterator iter = getElementNames();
        File elementFile = null;

        while(iter.hasNext()) {
            // The file is deleted before its parent, because File.delete on a directory succeeds
            // only when it is empty. With several files in one directory, that directory goes only
            // with the last one.
            elementFile = (File)getFileElement((String)iter.next()); 
            if(elementFile!=null) {
                File parentDir = elementFile.getParentFile();
                elementFile.delete();
                parentDir.delete();
            }
        }
    }

    /**
     * Clears all the elements saved in the session of this request object.
     * Also, it clears this request object.
     * @param session represents the session to remove this object from.  If
     * the key for this request object exists, this request
     * will remove the elements in the session and it also will remove all
     * the files for this request object
     */
    public void clear(HttpSession session) {
        if(_key!=null) {
            // Files are removed only when the request has a key, that is, after saveElements or
            // after process found a key parameter.
            removeFiles();
            // remove this elements form the session
            session.removeValue(_key);
        }
        // After this, the element accessors need process to be called again.
        _key = null;
        _elements = null;
    }

    /**
     * Processes the file upload for this request.  It will handle the file upload.
     * @param context represents the user 
     * @param request represents the request for this servlet
     * @return the MultipartRequest for this file uploading request
     */
    public FileUploadMultipartRequest uploadFile(Context context, HttpServletRequest request) throws Exception {
        return new FileUploadMultipartRequest(request, -1, context);
    }

    public FileUploadMultipartRequest uploadFile(Context context, HttpServletRequest request, boolean writePermission, boolean readPermission) throws Exception {
        return new FileUploadMultipartRequest(request, -1, context, "", writePermission, readPermission);
    }

    public FileUploadMultipartRequest uploadFile(Context context, HttpServletRequest request, String targetDir, boolean
            writePermission, boolean readPermission) throws Exception {
        // A null targetDir is treated like the "" passed by the overload without a directory.
        if (targetDir == null) {
            targetDir = "";
        }
        return new FileUploadMultipartRequest(request, -1, context, targetDir, writePermission, readPermission);
    }

    /**
     * Every filter removes all its case-insensitive matches. Filtering is skipped for blank
     * values. Trimming always happens afterwards, and null stays null.
     */
    private static String filterParameterValue(String val) {
        if (val != null){
            try {
                if( _filters.length > 0 && val.trim().length() > 0){
                    for (int i=0; i<_filters.length; i++){
                        val =  remove(val, _filters[i]);
                    }
                }
                val = val.trim();
            }catch (Exception ex){
                System.out.println("TEST EXCEPTION IN Request.filterParameterValue()");
            }
        }
        return val;
    }

    public static String getParameter(HttpServletRequest request, String name) {

        String param = request.getParameter(name);

        // Falls back to the request attribute when the parameter is missing or is the literal text
        // "null". The attribute must be a String, because the cast is outside the try.
        if (param == null || "null".equals(param))
        {

            param = (String)request.getAttribute(name);
        }
        // The literal text "null" from either source ends up as null.
        if ( "null".equals( param ))
        {
            param = null;
        }

        try
        {
            param = filterParameterValue(param);
        }
        catch(Exception ex)
        {
            System.out.println("TEST EXCEPTION IN Request.getParameter()");
        }
        return param;
    }
    public static String[] getParameterValues(HttpServletRequest request, String name) {
        // Filters the array returned by the request in place. Unlike getParameter, values are
        // trimmed only when at least one filter is set.
        String[] params = request.getParameterValues(name);

        try {
            if ( params != null && params.length > 0 && _filters.length > 0){
                for (int i = 0; i< params.length; i++){
                    params[i] = filterParameterValue(params[i]);
                }
            }
        }catch(Exception ex){
            System.out.println("TEST EXCEPTION IN Request.getParameterValues()");
        }
        return params;
    }

    /**
     * Takes a comma-separated list and replaces all earlier filters. Each token is trimmed and
     * lowercased, so " Foo ,b*r" gives {"foo", "b*r"}. filterPattern must not be null.
     */
    public static void setFilterPattern (String filterPattern){
        StringTokenizer st = new StringTokenizer(filterPattern, ",");
        int nTokens = st.countTokens();
        _filters            = new String[nTokens];
        int i = 0;
        while (st.hasMoreTokens()){
            String tToken = st.nextToken().trim().toLowerCase();
            _filters[i] = tToken;
            i++;
        }
    }
    /**
     * Matching runs on a lowercased copy, but the kept text is copied from the original, so its
     * case is preserved. For example, "ABcab" with pattern "ab" matches (0,2) and (3,2) and leaves
     * "c".
     */
    private static String remove( String sSource, String sPattern) {
        int startIdx = 0;

        String result = sSource;
        String lowerSource = sSource.toLowerCase();
        Point match = null;
        if( (match = findPattern( lowerSource, sPattern, startIdx)) != null) {
            StringBuffer tBuffer = new StringBuffer(sSource.length());
            do {
                tBuffer.append( sSource.substring(startIdx, match.x) );
                startIdx = match.x + match.y;
            } while ( ( match = findPattern(lowerSource, sPattern, startIdx)) != null && match.y > 0) ;
            if(startIdx > 0) {
                tBuffer.append(sSource.substring(startIdx));
                result = tBuffer.toString();
            }
        }

        return result;
    }
    /**
     * Returns Point(x = start of the match, y = its length) for the first match at or after
     * startIdx, or null. '*' matches any run of characters, '?' any one character, and every other
     * character only itself. For example, "b*r" in "abxr" gives (1,3), which is "bxr".
     */
    private static Point findPattern( String source, String pattern, int startIdx) {
        Point match = null;
        if(source == null || pattern == null)
            return match;
        else
        {
            // A lone '*' matches everything from startIdx to the end.
            if ( pattern.equals("*"))
            {
                match = new Point(startIdx, source.length() - startIdx);
            }
            else
            {
                int pi = 0;
                int si = startIdx;
                while( pi < pattern.length() && si < source.length()) {
                    char topC = pattern.charAt(pi);
                    switch(topC) {
                    case '*' :
                        // A trailing '*' extends the match to the end of the source.
                        if ( pi+1 >= pattern.length()){
                            return new Point(startIdx, source.length() - startIdx);
                        }
                        else {
                            if(si < source.length()){
                                // The rest of the pattern is searched from here. The result is
                                // widened back to the original start, so y covers the text before
                                // the '*' as well.
                                Point temp = findPattern(source, pattern.substring(pi+1), si);
                                if(temp == null)
                                    return null;
                                else{
                                    return new Point( startIdx,
                                            temp.x-startIdx + temp.y);
                                }
                            }
                            else
                                return null;
                        }
                    // '?' consumes one character without comparing. The loop guard ensures one is
                    // there.
                    case '?' :
                        pi++;
                        si++;
                        break;
                    default:
                        if(si >= source.length())
                            return null;
                        // On a mismatch the whole pattern restarts one position after the previous
                        // start. There is no backtracking inside the pattern.
                        if(pattern.charAt(pi) != source.charAt(si)) {
                            pi = 0;
                            si = ++startIdx;
                        }
                        else {
                            pi++;
                            si++;
                        }
                    }

                }
                // If both are used up, the match runs to the end. If only the source ran out, the
                // pattern cannot finish. If only the pattern ran out, the match ends at si.
                if(pi >= pattern.length() && si >= source.length())
                    match = new Point(startIdx, source.length() - startIdx);
                else if (si >= source.length())
                    return null;
                else
                    match = new Point(startIdx, si - startIdx);
            }
        }
        return match;
    }

}
