package com.calnera.apps.common.util;

import com.calnera.apps.domain.util.Request;
import com.calnera.servlet.FileUploadMultipartRequest;
import com.calnera.servlet.Framework;
import com.calnera.servlet.MultipartRequest;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;

/********************************************************************************
 * A JavaBean/Object class to hold a form.  It synchronizes with the parameters 
 * used with HTML when a form is submitted to a servlet.
 *
 */
    public class FormBean implements Serializable {

  // The Map which holds the elements
  // The keys are Strings.
  // The values are either String, String[], or File objects.
  private Map _formElements = null;

  // The key used to identify this form bean in the user's session
  private String _keyValue = null;  

  /**
   * Type names returned by getElementType; callers compare against these constants.
   */
  public static final String STRING_ELEMENT_TYPE = "String";
  public static final String STRING_ARRAY_ELEMENT_TYPE = "StringArray";
  public static final String FILE_ELEMENT_TYPE = "File";
  public static final String UNKNOWN_TYPE = "Unknown";

  /**
   * Get the key of this form
   * @return A String containing the key.  If <>null</>, then this was not setup.
   */
  public String getFormKey() {
    return _keyValue;
  } // getFormKey

  /**
   * Get an iterator for the elements in this form.
   * @return An iterator over the element names (which are Strings) in this form.
   */
  public Iterator getElementNames() {
    // The iterator runs over the live key set, so removing elements while it is in use can throw
    // ConcurrentModificationException; clear() copies the names first for this reason.
    return _formElements.keySet().iterator();
  } // getElementNames

  /**
   * Returns the type of this element
   * @param name The element name.
   * @return A String containing one of the following:
   * <UL>
   *   <LI><I>STRING_ELEMENT_TYPE</I>:  The element exists and it's value is a String.
   *   <LI><I>STRING_ARRAY_ELEMENT_TYPE</I>:  The element exists and it's value is a String[].
   *   <LI><I>FILE_ELEMENT_TYPE</I>:  The element exists and its value is a File object.
   *   <LI><I>UNKNOWN_TYPE</I>:  The element does not exist, or it's value is an unknown type.
   * </UL>
   */
  public String getElementType(String name) {
    // A missing name makes get return null, which fails every instanceof test and yields
    // UNKNOWN_TYPE.
    if (_formElements.get(name) instanceof String) {
      return STRING_ELEMENT_TYPE;
    } else if (_formElements.get(name) instanceof String[]) {
      return STRING_ARRAY_ELEMENT_TYPE;
    } else if (_formElements.get(name) instanceof File) {
      return FILE_ELEMENT_TYPE;
    } else {
      return UNKNOWN_TYPE;
    }
  } // getElementType

  /**
   * Get an element value.  If the value is a combo-box, then
   * the first value in the list is returned.
   * @param name The element name.
   * @return An object containing the value.  If <B>>null</B>, then the element
   * does not exist.
   * Use <I>getElementType</I> to determine the type of the object.
   */
  public Object getElementValue(String name) {
    Object returnValue = _formElements.get(name);
    // Multi-valued elements give only their first value here; use getElementValues for all of
    // them.
    if ((returnValue != null) && (returnValue instanceof String[])) {
      returnValue = ((String[]) returnValue)[0];
    }
       
    return returnValue;
  } // getElementValue
  
   /**
   * gets the values which are associated with this name
   * @param name The element name
   * @return String[] values associated with the name
   */
  public String[] getElementValues(String name) {
    String[] values = null;

    Object obj = _formElements.get(name);
    if(obj != null) {
        // A single stored String is wrapped in a one-element array, so callers always get an array
        // or null.
        if(!(obj  instanceof String[])) {
            values = new String[1];
            values[0] = (String) obj;
        } else {
            values = (String[]) obj;
        }
    }
    return values;
  }
   
  /**
   * gets the first value associated which this name
   * @param name The element name
   * @return String value associated with the name
   */
  public static String getParameter(HttpServletRequest request,String name)
  {
    return(Request.getParameter(request,name));
  }

  /**
   * Return a form element that was saved in the current session.
   * @param session The session object.
   * @return A Map containing the form elements.
   */
  protected Map getSavedMap(HttpSession session) {
    // Null when no key is set, and also when the session holds nothing under the key.
    Map rtnValue = null;
    if (_keyValue != null ) {
      rtnValue = (Map) session.getAttribute(_keyValue);
    }
    
    return rtnValue;
  } // getSavedMap


  /**
   *  Creates a new key and the map to hold the parameters of this form.
   * @param session The session object of the current session.
   * @return The key that is used to save this form in this session.
   */
  public String newFormKey(HttpSession session) {
    // The key is the current time in milliseconds, so two keys made in the same millisecond are
    // equal and the second setAttribute replaces the first.
    _keyValue = String.valueOf(System.currentTimeMillis());
    session.setAttribute(_keyValue, _formElements);

    return _keyValue;
  } // newFormKey

  /** 
   * Processes the HTML form data that matches a previous form.  
   * If the form was not previously posted, then processing is similar to
   * the other <I>processForm</I> methods.
   * @param session The session object.
   * @param request The request object.
   * @see #processForm(HttpSession,HttpServletRequest)
   */
  public void processForm(HttpSession session, HttpServletRequest request) {
    // With no key name and no prefix, a fresh map is always used and every parameter is stored.
    processForm(session, request, null, null);
  } // processForm

  /** 
   * Processes the HTML form data that matches a previous form based upon the
   * value of a request parameter.
   * If the <i>formKeyName</i> parameter is specified and a key exists upon
   * loading the form, then this becomes the current form (and not new). 
   * If <i>formKeyName</i> is specified when processing an uploaded form, 
   * then it <b>must</b> be the first name in the form.
   * @param session The session object.
   * @param request The request object.
   * @param formKeyName Use the string as a form key name and find a previously posted
   * <i>processForm</i> in the current HTTP session that was tagged with the same form
   * key name.  A <I>null</I> parameter indicates that this method
   * should behave like the no-argument <I>processForm</I> method.
   */
  public void processForm(HttpSession session, HttpServletRequest request, String formKeyName) {
    processForm(session, request, formKeyName, null);
  } // processForm 

  /** 
   * Processes the HTML form data that matches a previous form based upon the
   * value of a request parameter.
   * If the <i>formKeyName</i> parameter is specified and a key exists upon
   * loading the form, then this becomes the current form (and not new). 
   * If <i>formKeyName</i> is specified when processing an uploaded form, 
   * then it <b>must</b> be the first name in the form.
   * @param session The session object.
   * @param request The request object.
   * @param formKeyName Use the string as a form key name and find a previously posted
   * <i>processForm</i> in the current HTTP session that was tagged with the same form
   * key name.  A <I>null</I> parameter indicates that this method
   * should behave like the no-argument <I>processForm</I> method.
   * @param skipPrefix A <I>String</I> containing a prefix to not store.
   */
  public void processForm(HttpSession session, HttpServletRequest request, 
                          String formKeyName, String skipPrefix) { 
    MultipartRequest multi = null;
    Context context = null;
    String strUploadPath = null;
    boolean isMultipart = false;
    String contentType = null;
 
    // Only a content type starting exactly with "multipart/form-data" takes the upload path; any
    // other value, or none, is read as ordinary parameters.
    if ((request.getContentType() != null) &&
        (request.getContentType().indexOf("multipart/form-data") == 0)) {
      isMultipart = true;
    } 
    // The key and map are reset first, so a reused bean never carries elements from an earlier
    // request into a new form.
    _keyValue = null;
    _formElements = null;


    if (isMultipart) {
        try {
            
            // The frame context is needed only to create the workspace directory for uploaded
            // files; it is shut down in finally whether or not that succeeds.
            context = Framework.getFrameContext(session);
            
            strUploadPath = context.createWorkspace();
            
        } catch(Exception e) {
        } finally {
            try {
                if(context != null)
                    context.shutdown();
            } catch (MatrixException e) {
                // A failed shutdown is rethrown unchecked, keeping only the message.
                throw new RuntimeException(e.getMessage());
            }
        }
      
      try {
        multi = new MultipartRequest(request, strUploadPath, -1);
      } catch(IOException e) {
        throw new RuntimeException(e);
      } 
      // With a key name, the saved map for that key becomes the current map, so new parameters are
      // merged into the earlier form and overwrite same-named entries; an unknown key falls
      // through to a fresh map.
      if (formKeyName != null) {
        _keyValue = multi.getParameter(formKeyName);
        _formElements = getSavedMap(session);
      }

      if (_formElements == null) {
         _formElements = new HashMap();
      }

    } else {
    
      if (formKeyName != null) {
        _keyValue = Request.getParameter(request,formKeyName);
        _formElements = getSavedMap(session);
      }

      if (_formElements == null) {
        _formElements = new HashMap();
      }
    }

    Enumeration enumValue = null;

    if(isMultipart)
      enumValue = multi.getParameterNames();
    else 
      enumValue = request.getParameterNames();


    while (enumValue.hasMoreElements()) {
      String name = (String) enumValue.nextElement();
      // Names starting with skipPrefix are not stored; a null prefix stores every name.
      if ((skipPrefix == null) ||
          (name.startsWith(skipPrefix) == false)) {
        
        String value[] = null;

        if(isMultipart) {
          value = multi.getParameterValues(name);
        } else {
          value = Request.getParameterValues(request,name);
        }
        
        // One value is stored as a String and several as a String[]. A name saved earlier as an
        // array becomes a String when it is resubmitted with one value.
        if (value.length == 1) {
          _formElements.put(name,value[0]);
        } else {
          _formElements.put(name,value);
        }
      }
    } 

    // Files are added after the parameters, so a file field sharing a parameter's name replaces
    // that value with the File.
    if(isMultipart) {
      Enumeration fileEnum = multi.getFileNames();
      while (fileEnum.hasMoreElements()) {
        String element = (String) fileEnum.nextElement();
        File file = multi.getFile(element);
        _formElements.put(element,file);
      } 
    } 

  } // processForm


  /**
   *  Processes the form using the specified request.
   *   @param cntx The context object.
   *   @param session The session object.
   *   @param request The request object.
   *   @param formKeyName The key name of the previous form.  If <B>>null</B>, then 
   *     a new FormBean will be created.
   *   @param skipPrefix A <I>String</I> containing a prefix to not store.
   */
  public void processForm(Context cntx, HttpSession session, HttpServletRequest request,
                          String formKeyName, String skipPrefix) {
    // Same flow as the four-argument processForm, but the upload is parsed with the caller's
    // context; no workspace is created and no context is shut down here.
    FileUploadMultipartRequest multi = null;
    boolean isMultipart = false;
    String contentType = null;

    if ((request.getContentType() != null) &&
        (request.getContentType().indexOf("multipart/form-data") == 0)) {
      isMultipart = true;
    }

    _keyValue = null;
    _formElements = null;

    if (isMultipart) {
      try {
          multi = new FileUploadMultipartRequest(request, -1, cntx);
      } catch(IOException e) {
        throw new RuntimeException(e);
      }
      if (formKeyName != null) {
        _keyValue = multi.getParameter(formKeyName);
        _formElements = getSavedMap(session);
      }

      if (_formElements == null) {
        _formElements = new HashMap();
      }
    } else {

      if (formKeyName != null) {
        _keyValue = Request.getParameter(request,formKeyName);
        _formElements = getSavedMap(session);
      }

      if (_formElements == null) {
        _formElements = new HashMap();
      }
    }

    Enumeration enumValue = null;

    if(isMultipart)
      enumValue = multi.getParameterNames();
    else
      enumValue = request.getParameterNames();

    while (enumValue.hasMoreElements()) {
      String name = (String) enumValue.nextElement();
      if ((skipPrefix == null) ||
          (name.startsWith(skipPrefix) == false)) {

        String value[] = null;

        if(isMultipart)
          value = multi.getParameterValues(name);
        else
          value = Request.getParameterValues(request,name);

        if (value.length == 1) {
          _formElements.put(name,value[0]);
        } else {
          _formElements.put(name,value);
        }
      }
    }

    if(isMultipart) {
      Enumeration fileEnum = multi.getFileNames();
      while (fileEnum.hasMoreElements()) {
        String element = (String) fileEnum.nextElement();
        File file = multi.getFile(element);
        _formElements.put(element,file);
      }
    }

  } // processForm


  /**
   * Remove an element from the form.
   * @param name The name of the element to lookup.
   */
  public void removeElement(String name) {
    _formElements.remove(name);
  } // removeElement

  /**
   * Remove files that were uploaded as part of this form.
   * @param session The session object.
   * @param request The request object.
   */
  public void removeFiles(HttpSession session, HttpServletRequest request) {
    // Each uploaded file is deleted, then its parent directory. File.delete leaves a non-empty
    // directory in place, so a shared directory goes only with its last file.
    Iterator iterator = getElementNames();
    while (iterator.hasNext()) {
      String name = (String) iterator.next();
      if (getElementType(name).equals(FILE_ELEMENT_TYPE)) {

        // Remove this file element

        // first get the parent directory and then delete both the
        // file and the directory

        File f = (File) getElementValue(name);
        File workDir = f.getParentFile();
        f.delete();
        workDir.delete();
      }
    }
  } // removeFiles

  /**
   * This method is used to destroy this instance of the form.
   * <ul>
   *   <li>All files that were uploaded as part of this form are removed.
   *   <li>The key name that was associated with the form is removed.
   *   <li>The FormBean has <I>null</I> element values in it.
   * </ul>
   * @param session The session object.
   * @param request The request object.
   */
  public void removeFormInstance(HttpSession session, HttpServletRequest request) {
    // Files and the session entry are removed only when a key exists. Afterwards the map is null,
    // so element methods fail until processForm runs again.
    if (_keyValue != null) {
      removeFiles(session,request);
       session.removeAttribute(_keyValue);
    }
    _formElements = null;
    _keyValue = null;
  } // removeFormInstance

  /**
   * Set an element value.
   * @param name The name of the element.
   * @param value The object which to use for the value.
   */
  public void setElementValue(String name, Object value) {
    _formElements.put(name,value);
  } // setElementValue

  /**
   * Stores the form elements in the session under the current key.
   * @param session The session object.
   */
  public void setFormValues(HttpSession session) {
    // Without a key nothing is stored; call newFormKey or processForm with a key name first.
    if (_keyValue != null) {
        session.setAttribute(_keyValue, _formElements);
    } // if
  }

  /*
  removes all the elements from the map
  */

  public void clear()
  {
    try
    {
     // Names are copied before removal so the map is not changed while its key iterator is in use.
     ArrayList al = new ArrayList();
     Iterator itr = getElementNames();
     while(itr.hasNext())
     {
      al.add((String)itr.next());
     }
     for(int i=0;i<al.size();i++)
     {
      removeElement((String)al.get(i));
     }
    }//end of try
    catch(Exception ex)
     {

     } //end of catch

  }

} // FormBean
