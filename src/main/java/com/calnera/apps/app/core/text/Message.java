package com.calnera.apps.app.core.text;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.domain.util.EnoviaResourceBundle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import matrix.db.Context;

/**
 * The Message Class captures a confirmation, notification or error message 
 * in string resource ready to be formatted with provided parameters 
 */

public class Message  extends ResourceString {
	
	public static final String CONFIRMATIONMESSAGE = "ConfirmationMessage";
	public static final String ERRORMESSAGE = "ErrorMessage";
	public static final String NOTIFICATIONMESSAGE = "NotificationMessage";
	public static final String DEFAULT_STRINGRESOURCE = "emxSourcingAcceleratorStringResource";
	/**
	 * Builds typed keys: key "Saved" with ERROR becomes
	 * "emxSourcingAccelerator.ErrorMessage.Saved".
	 */
	public static final String MESSAGEPATTERN = "emxSourcingAccelerator.%1$s.%2$s";
	
	public enum MessageType{
		CONFIRMATION(CONFIRMATIONMESSAGE),
		ERROR(ERRORMESSAGE),
		NOTIFICATION(NOTIFICATIONMESSAGE);
		
		String msgType = null;
		private MessageType(String msgType){
			this.msgType = msgType;
		}
		public String getResourceStringPrefix(){
			return msgType;
		}
	}
	
	private List<Object> params = null;
	private String resourceKey = null;
	private String resourceSuite = null;
	
    /**
     * Constructor Message used to form the message object by passing resource key 
     * and resource suite name
     * @param resourceKey- Key of the resource to be fetched 
     * @param resourceSuite - RBD name
     */

	public Message (String resourceKey, String resourceSuite) {
		this.resourceKey = resourceKey;
		this.resourceSuite = resourceSuite;
		this.params = new ArrayList<Object>();
	}
	
    /**
     * Constructor Message used to form the message object by passing resource key in Default RBD name 
     * - i.e., emxSourcingAcceleratorStringResource
     * @param resourceKey- Key of the resource to be fetched 
     */
	public Message (String resourceKey) {
		this(resourceKey, DEFAULT_STRINGRESOURCE);
	}
	
	/**
     * Constructor Message used to form the message object by passing resource key and message type,
     * using the default resource suite.
     * Used only for error,confirmation or notification messages
     * @param resourceKey- Key of the resource to be fetched
     * @param messageType - Message type plays a role in fetching the respective prefix
     */
	public Message (String resourceKey, MessageType messageType) {
		// The resource key is expanded through MESSAGEPATTERN; the suite is always the default
		// one.
		this(String.format(MESSAGEPATTERN, messageType.getResourceStringPrefix(), resourceKey),DEFAULT_STRINGRESOURCE);
	}
	
	/**
     * Method to set the parameter collection to the message.
     * @param params - Object Collection.
     */
	public void setParameters(Collection<Object> params){
		// Replaces, rather than appends to, the existing parameters.
		this.params.clear();
		this.params.addAll(params);
	}
	
	/**
     * Method to set a single parameter of the message.
     * @param index - Index refers to the parameter number position
     * @param param - Object that will be placed in particular position
     */
	public void setParameter(int index,Object param){
		// Overwrites an existing slot, or appends when index equals size; a larger index makes the
		// list throw IndexOutOfBoundsException.
		if(this.params.size() > index)
			this.params.set(index, param);
		else
			this.params.add(index, param);
	}
	
	/**
     * Method that returns the string in the provided language
     * @param language 
     * @return String with language specific information
     */
	@Override
	public String toString(String language) {
		return toString(language, this.params.toArray());
	}
	
	/**
     * Method that returns the string in the provided language with List of provided parameters
     * @param language
     * @param parameters List of parameters Message Connector provides where required
     * @return  String with language specific information
     */
	public String toString(String language, Object...parameters) {
		try {
			Context context = RunningState.getContext();
			// The text is looked up in the requested language, as are nested
			// ResourceString parameters.
			String value = EnoviaResourceBundle.getProperty(context, resourceSuite, new Locale(language), resourceKey);
			Object[] resolved = new Object[parameters.length];
			for (int i = 0; i < resolved.length; i++) {
				// Nested resource strings are rendered in the same language before they fill the
				// placeholders.
				if (parameters[i] instanceof ResourceString) {
					resolved[i] = ((ResourceString)parameters[i]).toString(language);
				} else {
					resolved[i] = parameters[i];
				}
			}
			// Parameters fill the format specifiers in order; extra ones are ignored, missing ones
			// surface as a FrameworkException.
			return String.format(value, resolved);
		} catch (Exception ex) { throw new FrameworkException(ex); }
	}
	
	/**
     * Method that returns the string in the corresponding locale.
     * @param locale 
     * @return String with localized text
     */
	public String toString(Locale locale, Object...parameters) {
		return toString(locale.getLanguage(), parameters);
	}
	
	/**
     * Method that returns the key used by the message instance.
     * @return resourceKey
     */
	public String getKey(){
		return this.resourceKey;
	}
	
	/**
     * Method that returns the resource suite used by the message instance.
     * @return resourcesuite
     */
	public String getResouceSuite(){
		return this.resourceSuite;
	}
	
	/**
     * Method that returns the parameteres specified in the message.
     * @return parameter objects
     */
    public List<Object> getParam(){
    	// Returns the internal list, so changes to it alter this message's parameters.
    	return this.params;
    }
}
