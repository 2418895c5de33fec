package com.calnera.apps.app.common.util;

import com.calnera.apps.app.core.text.Message;

public class MessgeConstructor {
	
	public static final String REGISTER_KEY_PREFIX = "emx";
	
	/**
	 * This method is used to construct the error message.
	 * Parameters starting with the register key prefix are themselves message keys.
	 * 
	 * @param messageKey
	 * @param params
	 * @return - error message.
	 */
	public static Message constructErrorMessage(String messageKey, String... params) {
		Message message = new Message(messageKey,  Message.MessageType.ERROR);
		Object value = null;
		
		for (int i=0; i<params.length; i++) {
			// Parameters starting with "emx" become nested messages, so they are resolved as keys.
			// Other parameters are used as literal text. A null parameter throws
			// NullPointerException here.
			if (params[i].startsWith(REGISTER_KEY_PREFIX)) {
				message.setParameter(i, new Message(params[i]));
			} else {
				message.setParameter(i, params[i]);
			}
		}
		
		return message;
	}

}
