/*
 * Collects the parameters of an HTTP request, and the files uploaded with a multipart request,
 * into a map of named elements, each a String, String[] or File. The map can be kept in the HTTP
 * session under a numeric key and restored on a later request that sends that key back. process is
 * the entry point: it reloads a saved map when the key parameter names one, then merges the
 * current parameters over it. saveElements stores the map in the session, and clear deletes the
 * uploaded files and the session attribute. Static helpers read one or several parameter values,
 * fall back to request attributes, and strip the configured wildcard filter patterns through
 * remove and findPattern.
 */
package com.calnera.apps.domain.util;

import com.calnera.servlet.FileUploadMultipartRequest;
import com.calnera.servlet.MultipartRequest;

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

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import matrix.db.Context;

/**
 * Holds one form's values between requests; an instance is usable only after process has filled
 * _elements, and clear returns it to the unfilled state.
 */
public class Request implements Serializable {
    /**
     * Maps element names to values, each a String, String[] or File; it is null until process runs
     * and again after clear, and every accessor below dereferences it.
     */
    private Map _elements = null;
    /**
     * Name of the session attribute that holds _elements; process sets it from the request when
     * the value is all digits, and saveElements sets it from the clock.
     */
    private String _key = null;

    public final static String ELEMENT_TYPE_STRING = "String";

    public final static String ELEMENT_TYPE_STRING_ARRAY = "StringArray";

    public final static String ELEMENT_TYPE_FILE = "File";

    /**
     * Lower-cased wildcard patterns shared by every caller of the static parameter helpers; the
     * empty default turns filtering off. setFilterPattern replaces the whole array.
     */
    private static String[] _filters = new String[0];

    public String getKey() {
        return _key;
    }

    public Iterator getElementNames() {
        return _elements.keySet().iterator();
    }

    /**
     * Classifies the stored value by its runtime class; returns null both for an absent name and
     * for a value of any other class put there through setElement.
     */
    public String getElementType(String name) {
        Object obj = _elements.get(name);
        String type = null;

        if (obj instanceof String) {
            type = ELEMENT_TYPE_STRING;
        } else if (obj instanceof String[]) {
            type = ELEMENT_TYPE_STRING_ARRAY;
        } else if (obj instanceof File) {
            type = ELEMENT_TYPE_FILE;
        }

        return type;
    }

    public Object getElement(String name) {
        return _elements.get(name);
    }

    /**
     * Returns null unless the value is a single String, so a parameter that arrived with two
     * values (stored as String[]) yields null here and must be read with getStringsElement.
     */
    public String getStringElement(String name) {
        String str = null;
        Object obj = _elements.get(name);

        if (obj != null && obj instanceof String) {
            str = (String) obj;
        }

        return str;
    }

    public String[] getStringsElement(String name) {
        String[] strs = null;
        Object obj = _elements.get(name);

        if (obj != null && obj instanceof String[]) {
            strs = (String[]) obj;
        }

        return strs;
    }

    /**
     * File values come only from processMultipartRequest or from setElement.
     */
    public File getFileElement(String name) {
        File file = null;
        Object obj = _elements.get(name);

        if (obj != null && obj instanceof File) {
            file = (File) obj;
        }

        return file;
    }

    /**
     * Overwrites any existing value; the map accepts any object, but only String, String[] and
     * File are recognised by getElementType and the typed getters.
     */
    public void setElement(String name, Object obj) {
        _elements.put(name, obj);
    }

    /**
     * Returns false when the name was absent or was mapped to null.
     */
    public boolean removeElement(String name) {
        return (_elements.remove(name) != null);
    }

    /**
     * The key is generated once and then reused, so later saves overwrite the same session
     * attribute, and the map reference itself is stored. For example, a clock reading of
     * 1234567890123 gives the key "1234567890123", which passes the digit check in process when it
     * is sent back.
     */
    public String saveElements(HttpSession session) {
        if (_key == null) {
            _key = String.valueOf(System.currentTimeMillis());
        }

        session.setAttribute(_key, _elements);

        return _key;
    }

    /**
     * Yields null when there is no key, no attribute under it, or an attribute that is not a Map;
     * process then starts a new empty map.
     */
    protected Map getElements(HttpSession session) {
        Object stored = (_key == null) ? null : session.getAttribute(_key);
        return (stored instanceof Map) ? (Map) stored : null;
    }

    public void process(HttpSession session, HttpServletRequest req) {
        process(session, req, null, null);
    }

    public void process(HttpSession session, HttpServletRequest req,
            String keyName) {
        process(session, req, keyName, null);
    }

    /**
     * keyName is the request parameter that carries a saved key; when it is null, or the lookup
     * finds nothing, earlier values are dropped and the map starts empty. Current parameters are
     * then merged over the restored map, replacing entries with the same name and keeping the
     * rest.
     */
    public void process(HttpSession session, HttpServletRequest req,
            String keyName, String keysPrefix) {
        MultipartRequest mpReq = null;
        String[] paramValues = null;
        Enumeration en = null;
        boolean multiPart = false;

        // Detection is a case-sensitive prefix test, so "multipart/form-data; boundary=..."
        // counts, but a content type that only contains that text further on does not.
        if (req.getContentType() != null
                && req.getContentType().indexOf("multipart/form-data") == 0) {
            multiPart = true;
        }

        // Check to see if we are in an existing session
        if (keyName != null) {
            _key = req.getParameter(keyName);
            // Only digit-only keys, the form saveElements produces, are looked up in the session;
            // any other value is treated as no key.
            if (_key != null && !_key.matches("\\d+")) {
                _key = null;
            }
            _elements = getElements(session);
        } else {
            _key = null;
            _elements = null;
        }

        // The map must be non-null before processMultipartRequest runs, because that method writes
        // the uploaded files straight into _elements.
        if (_elements == null) {
            _elements = new HashMap();
        }

        if (multiPart) {
            // The body is parsed here, so the parameter names of a multipart request must come
            // from mpReq rather than from req.
            mpReq = processMultipartRequest(session, req);
            en = mpReq.getParameterNames();
        } else {
            en = req.getParameterNames();
        }

        String name;

        while (en.hasMoreElements()) {
            name = (String) en.nextElement();

            // Names starting with keysPrefix are not stored; for example, keysPrefix "key" skips
            // both "key" and "keyName".
            if (keysPrefix != null && name.startsWith(keysPrefix)) {
                continue;
            }

            paramValues = (multiPart) ? mpReq.getParameterValues(name) : req
                    .getParameterValues(name);

            // A single value is stored as a String and several as a String[], so the type stored
            // under one name can change between requests. These values are not run through
            // filterParameterValue.
            if (paramValues.length == 1) {
                _elements.put(name, paramValues[0]);
            } else {
                _elements.put(name, paramValues);
            }
        }
    }

    /**
     * createTempFile serves only to get a unique name: for a temp file /tmp/pmc123.tmp the upload
     * directory becomes /tmp/upload/pmc123.tmp, created after the temp file is deleted. If
     * createTempFile fails, the root file has no parent and an empty name, so with "/" as
     * separator the directory becomes "/upload/".
     */
    protected MultipartRequest processMultipartRequest(HttpSession session,
            HttpServletRequest req) {
        MultipartRequest mpReq = null;
        File tempFile = null;
        String saveDirectory = null;

        try {
            tempFile = File.createTempFile("pmc", null);
        } catch (Exception exc) {
            tempFile = new File(File.separator);
        }

        saveDirectory = (tempFile.getParent() == null) ? "" : tempFile
                .getParent();
        saveDirectory += File.separator + "upload" + File.separator
                + tempFile.getName();
        tempFile.delete();
        (new File(saveDirectory)).mkdirs();

        try {
            // The IOException is rethrown unchecked, so process need not declare it.
            mpReq = new MultipartRequest(req, saveDirectory, -1);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }

        Enumeration en = mpReq.getFileNames();
        String name = null;

        // Each uploaded file is stored under its form field name, replacing any restored value of
        // that name.
        while (en.hasMoreElements()) {
            name = (String) en.nextElement();
            tempFile = mpReq.getFile(name);
            _elements.put(name, tempFile);
        }

        return mpReq;
    }

    /**
     * Deletes each File element and then its parent, the per-upload directory made in
     * processMultipartRequest; File.delete removes a directory only when it is empty. The map
     * entries themselves remain.
     */
    public void removeFiles() {
        Iterator it = getElementNames();
        String name = null;
        File file = null;

        while (it.hasNext()) {
            name = (String) it.next();
            file = getFileElement(name);

            if (file != null) {
                File temp = file.getParentFile();
                file.delete();
                temp.delete();
            }
        }
    }

    /**
     * Files are removed only when a key exists, that is after saveElements or after a key was
     * restored; afterwards process must run again before any accessor is used.
     */
    public void clear(HttpSession session) {
        if (_key != null) {
            removeFiles();
            session.removeAttribute(_key);
        }

        _key = null;
        _elements = null;
    }

    /*******************************************************************
     * The routines below take care of the file uploading; the encode flag is
     * passed on to the upload request to control the encoding of the file name.
     */
    public FileUploadMultipartRequest uploadFile(Context context,
            HttpServletRequest req) throws Exception {
        return new FileUploadMultipartRequest(req, -1, context);
    }

    public FileUploadMultipartRequest uploadFile(Context context,
            HttpServletRequest req, boolean trigger, boolean encode)
            throws Exception {
        return new FileUploadMultipartRequest(req, -1, context, "", trigger,
                encode);
    }

    /**
     * A null createApp becomes "", the same value the four-argument overload passes.
     */
    public FileUploadMultipartRequest uploadFile(Context context,
            HttpServletRequest req, String createApp, boolean trigger,
            boolean encode) throws Exception {
        if (createApp == null) {
            createApp = "";
        }
        return new FileUploadMultipartRequest(req, -1, context, createApp,
                trigger, encode);
    }

    /**
     * Removes the matches of every filter in turn and then trims; a blank value skips the filters
     * but is still trimmed, and null comes back unchanged. Example: the filter "ab?" on "xABcy"
     * matches "ABc" regardless of case and leaves "xy".
     */
    private static String filterParameterValue(String value) {
        if (value != null) {
            try {
                if (_filters.length > 0 && (value.trim().length() > 0)) {
                    for (int i = 0; i < _filters.length; i++) {
                        value = remove(value, _filters[i]);
                    }
                }

                value = value.trim();
            } catch (Exception exc) {
            	System.out.println("TEST EXCEPTION IN Request.filterParameterValue()");
            }
        }

        return value;
    }

    /**
     * Method to get the Parameter Name from the HTTP Servlet Request
     * 
     * @param req the request
     * @param name the parameter name
     * @return String parameter
     */
    
    public static String getParameter(HttpServletRequest req, String name) {
        String parameter = req.getParameter(name);

        // The literal string "null" counts as missing, so the request attribute of the same name
        // is consulted; that attribute must be a String or null, since it is cast.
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
    public static String getParameter(HttpServletRequest req, String name,
            String enc) throws Exception {
        // The previous encoding is put back only when it was non-null; if the method lookup or an
        // invoke throws, the value is read again with the request left as it was.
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
    public static String[] getParameterValues(HttpServletRequest req, String name) {
        // Unlike getParameter there is no attribute fallback and no "null" handling, and while
        // _filters is empty values are neither filtered nor trimmed; otherwise each element of the
        // returned array is replaced by its filtered, trimmed form.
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
     * Tokens are trimmed and lower-cased to suit the lower-cased input that remove matches
     * against; for example "Foo, BAR" gives {"foo", "bar"}. StringTokenizer skips empty tokens
     * between adjacent commas.
     */
    public static void setFilterPattern(String pattern) {
        StringTokenizer setTokens = new StringTokenizer(pattern, ",");
        int i = 0;

        _filters = new String[setTokens.countTokens()];

        while (setTokens.hasMoreTokens()) {
            _filters[i] = setTokens.nextToken().trim().toLowerCase();
            i++;
        }
    }

    /**
     * Take an input string, search in the input for pattern(s) that match some
     * wildcard, replace all matched patterns with blanks
     * 
     * @param str
     *            input string
     * @param pat
     *            wildcard pattern
     * @return original "str" with all "pat" in it replace to ""
     */
    private static String remove(String str, String pat) {
        Point p;
        int startIndex = 0;
        String temp = str;
        // Matching runs on a lower-cased copy while text is copied from the original, so the kept
        // text keeps its case.
        String trans = str.toLowerCase();

        if ((p = findPattern(trans, pat, startIndex)) != null) {
            StringBuffer buffer = new StringBuffer(str.length());

            do {
                buffer.append(str.substring(startIndex, p.x));
                // Copying resumes after the match; the loop also stops on a zero-length match,
                // which would not advance startIndex.
                startIndex = p.x + p.y;
            } while ((p = findPattern(trans, pat, startIndex)) != null && p.y > 0);

            // startIndex stays 0 only when the first match was empty and at position 0, in which
            // case the input is returned unchanged.
            if (startIndex > 0) {
                buffer.append(str.substring(startIndex));
                temp = buffer.toString();
            }
        }

        return temp;
    }

    /**
     * Find a pattern in wildcard syntax inside of a string, and return
     * the range (Point.x, Point.x + Point.y).
     * 
     * @param str
     *            input string
     * @param pat
     *            wildcard pattern
     * @param startIndex
     *            start index
     * @return point objects with positive x & y value if pattern is found,
     *         otherwise return null
     */
    private static Point findPattern(String str, String pat, int startIndex) {
        // Case 42 is '*', which spans any run of characters, and case 63 is '?', which takes any
        // one character; all other characters must match exactly. In the result, x is the start
        // and y the length of the first match at or after startIndex.
        int i, j;

        if (str == null || pat == null) {
            return null;
        }

        int plen = pat.length();
        int len = str.length();

        // A bare "*" matches the whole remainder, even when that is empty.
        if (pat.equals("*")) {
            return new Point(startIndex, len - startIndex);
        }

        for (i = startIndex, j = 0; j < plen && i < len;) {
            switch (pat.charAt(j)) {
            case 42:
                if (j + 1 < plen) {
                    if (i < len) {
                        // The rest of the pattern is matched recursively from here, and the span
                        // reaches to the end of that match. Example: "a*c" in "xabcd" finds "a" at
                        // 1 and then "c" at 3, giving Point(1, 3), the text "abc".
                        Point match = findPattern(str, pat.substring(j + 1), i);

                        if (match == null) {
                            return null;
                        } else {
                            return new Point(startIndex, match.x - startIndex
                                    + match.y);
                        }
                    } else {
                        return null;
                    }
                } else {
                    // A trailing '*' extends the match to the end of the string.
                    return new Point(startIndex, len - startIndex);
                }

            case 63:
                i++;
                j++;

                break;

            default:
                if (i < len) {
                    if (pat.charAt(j) == str.charAt(i)) {
                        i++;
                        j++;
                    } else {
                        // On a mismatch the search restarts one position later with the pattern
                        // reset, a plain left-to-right scan.
                        i = ++startIndex;
                        j = 0;
                    }
                } else {
                    return null;
                }

                break;
            }
        }

        // If the pattern is used up exactly at the string's end, the match runs to the end; if the
        // string ran out first, there is no match; otherwise the match ends at i.
        if (j >= plen && i >= len) {
            return new Point(startIndex, len - startIndex);
        } else if (i >= len) {
            return null;
        } else {
            return new Point(startIndex, i - startIndex);
        }
    }
   
}
