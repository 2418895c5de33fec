/*
 * Collects the parameters of an HTTP form post, and for multipart uploads also the uploaded files,
 * into one map that can be kept in the HTTP session under a generated key, so a form spread over
 * several requests can build up its values. A processForm call first clears the key and the map.
 * If a key parameter name is given, it reads the key from the request and reloads the map saved
 * under it, then writes the new parameters over it. Single values are stored as String, repeated
 * values as String[] and uploads as File. newFormKey or setFormValues puts the map into the
 * session, and removeFormInstance deletes the uploaded files and drops the session entry.
 */
package com.calnera.apps.common.util;

import com.calnera.apps.domain.util.Request;
import com.calnera.servlet.FileUploadMultipartRequest;
import com.calnera.servlet.Framework;
import com.calnera.servlet.MultipartRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import matrix.db.Context;
import matrix.util.MatrixException;

public  class FormBean implements java.io.Serializable {
  
  /**
   * Maps each element name to a String, a String[] or a File. It is null until processForm runs
   * and again after removeFormInstance, so the accessors that read it need processForm to be
   * called first.
   */
  private Map _formElements = null;
  /**
   * Name of the session attribute that holds the saved map; while it is null, the form is not
   * linked to any session entry.
   */
  private String _keyValue = null;
  
  public static final String STRING_ELEMENT_TYPE       = "String";
  public static final String STRING_ARRAY_ELEMENT_TYPE = "StringArray";
  public static final String FILE_ELEMENT_TYPE         = "File";
  public static final String UNKNOWN_TYPE              = "Unknown";
  
  
  
  public String getFormKey() {
    return _keyValue;
  }
  
  
  public Iterator getElementNames() {
    return _formElements.keySet().iterator();
  }
  
  
  /**
   * The type is chosen from the runtime class of the stored value, so a name that is not present
   * (null value) falls through every instanceof test and gives Unknown.
   */
  public String getElementType(String elementName) {
    String elementType = FormBean.UNKNOWN_TYPE;
    
    if (_formElements.get(elementName) instanceof String) {
      elementType = FormBean.STRING_ELEMENT_TYPE;
    }
    else if (_formElements.get(elementName) instanceof String[]) {
      elementType = FormBean.STRING_ARRAY_ELEMENT_TYPE;
    }
    else if (_formElements.get(elementName) instanceof File) {
      elementType = FormBean.FILE_ELEMENT_TYPE;
    }
    
    return elementType;
  }
  
  /**
   * A multi-valued entry is reduced to its first element, so a field posted as {"a","b"} returns
   * "a". A String or File is returned as it is, and a missing name returns null.
   */
  public Object getElementValue(String elementName) {
    Object elementValue = null;

    elementValue = _formElements.get(elementName);
    if(elementValue != null){
      if (elementValue instanceof String[]) {
        elementValue = ((String[]) elementValue)[0];
      }
    }
    
    return elementValue;
  }
  
  
  
  /**
   * Works the other way round from getElementValue: a single stored String is wrapped into a
   * one-element array, an array is returned as it is, and a missing name gives null.
   */
  public String[] getElementValues(String elementName) {
    String[] elementValues = null;
    Object arrayRep = null;
    
    arrayRep = _formElements.get(elementName);

    if (arrayRep != null) {
      if (!(arrayRep instanceof String[])) {
        elementValues = new String[1];
        elementValues[0] = (String) arrayRep;
      }
      else {
        elementValues = (String[]) arrayRep;
      }
    }
    
    return elementValues;
  }
  
  
  public static String getParameter(HttpServletRequest request, String elementName) {
    return Request.getParameter(request, elementName);
  }
  
  
  /**
   * Returns null when no key is set or when the session holds nothing under the key.
   */
  protected Map getSavedMap(HttpSession session) {
    Map prevForm = null;
    
    if (_keyValue != null) {
      prevForm = (java.util.Map) session.getAttribute(_keyValue);
    }
    
    return prevForm;
  }
  
  
  /**
   * The key is the current millisecond count turned into a string, and the map is registered in
   * the session under it right away.
   */
  public String newFormKey(HttpSession session) {
    _keyValue = String.valueOf(System.currentTimeMillis());

    session.setAttribute(_keyValue, _formElements);
    
    return _keyValue;
  }
  
  
  /**
   * Delegates with no key name and no prefix, so nothing is reloaded from the session and no
   * parameter is skipped.
   */
  public void processForm(HttpSession session, HttpServletRequest request) {
    processForm(session, request, null, null);
  }
  
  
  /**
   * Delegates with no prefix, so every parameter is kept.
   */
  public void processForm(HttpSession session, HttpServletRequest request, String formKeyName) {
    processForm(session, request, formKeyName, null);
  }
  
  
  /**
   * Rebuilds the form state from one request. It reloads the saved map when formKeyName names a
   * key that exists in the session, merges the parameters over it, skips names that start with
   * parmPrefix, and adds uploaded files last.
   */
  public void processForm(HttpSession session, HttpServletRequest request, String formKeyName, String parmPrefix) {
    MultipartRequest   multiPartParser = null;
    Context            context         = null;
    String             workspacePath   = null;
    boolean            multiPart       = false;
    Enumeration        paramNames      = null;
    
    // A request counts as multipart only when its content type begins with multipart/form-data; a
    // null content type means a plain form.
    if ((request.getContentType() != null) &&
        (request.getContentType().indexOf("multipart/form-data") == 0)) {
      multiPart = true;
    }
    
    // Resets the state so that values from an earlier form never mix into this one when no saved
    // map is found.
    _keyValue     = null;
    _formElements = null;

    if (multiPart) {
      try {
        // A session context is obtained only to create a workspace directory for the uploaded
        // files. Any failure here is ignored and leaves workspacePath null, and the finally block
        // shuts the context down whether or not the workspace was created.
        context       = Framework.getFrameContext(session);
        workspacePath = context.createWorkspace();
      }
      catch (Exception e) {
        // Do nothing
      }
      finally {
        try {
          if (context != null) {
            context.shutdown();
          }
        }
        catch (MatrixException e) {
          throw new java.lang.RuntimeException(e.getMessage());
        }
      }
      
      try {
        // Parses the multipart body and writes the files under workspacePath; an IOException is
        // rethrown as an unchecked exception.
        multiPartParser = new MultipartRequest(request, workspacePath, -1);
      }
      catch (java.io.IOException e) {
        throw new java.lang.RuntimeException(e);
      }
      
      
      // For a multipart body the key is taken from the parser, not from the request, because the
      // fields sit inside the parsed body.
      if (formKeyName != null) {
        _keyValue = multiPartParser.getParameter(formKeyName);
        _formElements = getSavedMap(session);
      }
      // Starts an empty map when there is no key or nothing was saved under it.
      if (_formElements == null) {
        _formElements = new java.util.HashMap();
      }
      
      paramNames = multiPartParser.getParameterNames();
    }
    else {
      if (formKeyName != null) {
        _keyValue = Request.getParameter(request, formKeyName);
        _formElements = getSavedMap(session);
      }
      if (_formElements == null) {
        _formElements = new java.util.HashMap();
      }
      
      paramNames = request.getParameterNames();
    }
    
    
    // Each parameter replaces any saved value of the same name. For example, with prefix "tmp_"
    // the name "tmp_row" is skipped and "name" is kept.
    while (paramNames.hasMoreElements()) {
      String oneElementName     = (String)paramNames.nextElement();
      String[] oneElementValues = null;
      
      if ((parmPrefix == null) || (!oneElementName.startsWith(parmPrefix))) {
        if (multiPart) {
          oneElementValues = (String[]) multiPartParser.getParameterValues(oneElementName);
        }
        else {
          oneElementValues = (String[]) Request.getParameterValues(request, oneElementName);
        }
        
        // One value is stored as a plain String and several as the whole array, so two ticked
        // checkboxes with the same name store an array of two.
        if (oneElementValues.length == 1) {
          _formElements.put(oneElementName, oneElementValues[0]);
        }
        else {
          _formElements.put(oneElementName, oneElementValues);
        }
      }
    }
    
    
    // Files are added after the text parameters, so a file field replaces a text field that has
    // the same name.
    if (multiPart) {
      Enumeration theFileNames = multiPartParser.getFileNames();
      
      while (theFileNames.hasMoreElements()) {
        String oneFileParm = (String) theFileNames.nextElement();
        File   oneFile     = multiPartParser.getFile(oneFileParm);
        
        _formElements.put(oneFileParm, oneFile);
      }
    }
  }
  
  /**
   * Same flow as the four-argument processForm, but it uses the caller's context with
   * FileUploadMultipartRequest and creates no workspace, and it does not shut the context down, so
   * the caller keeps ownership of it.
   */
  public void processForm(Context context, HttpSession session, HttpServletRequest request, String formKeyName, String parmPrefix) {
    FileUploadMultipartRequest   multiPartParser = null;
    boolean            multiPart       = false;
    Enumeration        paramNames      = null;
    
    if ((request.getContentType() != null) &&
        (request.getContentType().indexOf("multipart/form-data") == 0)) {
      multiPart = true;
    }
    
    _keyValue     = null;
    _formElements = null;

    if (multiPart) {
      
      try {
        multiPartParser = new FileUploadMultipartRequest(request, -1, context);
      }
      catch(java.io.IOException e){
        throw new java.lang.RuntimeException(e);
      }
      
      if (formKeyName != null) {
        _keyValue = multiPartParser.getParameter(formKeyName);
        _formElements = getSavedMap(session);
      }
      
      if (_formElements == null) {
        _formElements = new java.util.HashMap();
      }
      
      paramNames = multiPartParser.getParameterNames();
    }
    else {
      if (formKeyName != null) {
        _keyValue = Request.getParameter(request, formKeyName);
        _formElements = getSavedMap(session);
      }
      
      if (_formElements == null) {
        _formElements = new java.util.HashMap();
      }
      
      paramNames = request.getParameterNames();
    }
    
    
    while (paramNames.hasMoreElements()) {
      String oneElementName     = (String)paramNames.nextElement();
      String[] oneElementValues = null;
      
      if ((parmPrefix == null) || (!oneElementName.startsWith(parmPrefix))) {
        if (multiPart) {
          oneElementValues = (String[]) multiPartParser.getParameterValues(oneElementName);
        }
        else {
          oneElementValues = (String[]) Request.getParameterValues(request, oneElementName);
        }
        
        if (oneElementValues.length == 1) {
          _formElements.put(oneElementName, oneElementValues[0]);
        }
        else {
          _formElements.put(oneElementName, oneElementValues);
        }
      }
    }
    
    if (multiPart) {
      Enumeration theFileNames = multiPartParser.getFileNames();
      
      while (theFileNames.hasMoreElements()) {
        String oneFileParm = (String) theFileNames.nextElement();
        File   oneFile     = multiPartParser.getFile(oneFileParm);
        
        _formElements.put(oneFileParm, oneFile);
      }
    }
  }
  
  public void removeElement(String elementName) {
    _formElements.remove(elementName);
  }
  
  
  /**
   * Deletes every File value and then its parent directory. java.io.File.delete removes a
   * directory only when it is empty. The map entries themselves stay in place.
   */
  public void removeFiles(HttpSession session, HttpServletRequest request) {
    Iterator elementNames = getElementNames();
    
    while (elementNames.hasNext()) {
      String elementName = (String) elementNames.next();
      
      if (getElementType(elementName).equals(FormBean.FILE_ELEMENT_TYPE)) {
        File theFile      = (File) getElementValue(elementName);
        File theDirectory = (File) theFile.getParentFile();
        
        theFile.delete();
        theDirectory.delete();
      }
    }
  }
  
  /**
   * The files and the session entry are removed only when a key is set, but the map and the key
   * are always cleared, so processForm must run again before any accessor is used.
   */
  public void removeFormInstance(HttpSession session, HttpServletRequest request) {
    if (_keyValue != null) {
      removeFiles(session, request);
      session.removeAttribute(_keyValue);
    }
    
    _formElements = null;
    _keyValue     = null;
  }
  
  public void setElementValue(String elementName, Object elementValue) {
    _formElements.put(elementName, elementValue);
  }
  
  
  /**
   * Stores the current map in the session again under the existing key; without a key it does
   * nothing.
   */
  public void setFormValues(HttpSession session) {
    if (_keyValue != null) {
      session.setAttribute(_keyValue, _formElements);
    }
  }
  
  /**
   * The keys are copied into a list first, so entries are not removed while the key-set iterator
   * is still running. Any exception, such as the one raised when the map is still null, is
   * ignored, so clear on an unprocessed bean does nothing.
   */
  public void clear()
  {
    try 
  	{      
      ArrayList keyList = new ArrayList();
      Iterator elementNames = getElementNames();
      while (elementNames.hasNext()) {
        keyList.add((String) elementNames.next());
      }
    
      for (int i = 0; i < keyList.size(); i++) {
        removeElement((String) keyList.get(i));
      }
      
  	} 
  	catch (Exception Ex) 
  	{
  	} 
  } 
}
