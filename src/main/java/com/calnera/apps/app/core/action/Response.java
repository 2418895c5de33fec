package com.calnera.apps.app.core.action;

import com.calnera.apps.app.core.text.Message;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * This class represents a response from an action. This is now 
 * used in place of the boolean value in the underlying code.
 *
 */
public class Response {
	
	/**
	 * This class represents the status of response. Basically 
	 * there might be a few different behaviour possible for 
	 * running actions, these are more of the business process
	 * state and will need to be captured here.
	 *
	 */
	public enum Status {
		/**
		 * All four statuses pass true, so mightPromptMessage never tells them apart.
		 */
		STOP(true,"Stop"),
		CONTINUE(true,"Continue"),
		REFRESH(true,"refresh"),
		ABORT(true,"Abort");
		
		private boolean promptMessage = false;
		
		private String statusText = null;
		
		private Status(boolean promptMessage,String statusText) {
			this.promptMessage = promptMessage;
			this.statusText = statusText; 
		}
		
		public boolean mightPromptMessage() {
			return promptMessage;
		}
		
		public String getMessageText() {
			return statusText;
		}
	};
	
	private Status res = null;
	
	private List<Message> msgs = null;
	
	/**
	 * Shared instance; its messages cannot be changed through getMessages.
	 */
	public static final Response SUCCESS = new Response(Status.CONTINUE);
	
	public Response() {
		this(Status.CONTINUE);
	}
	
	public Response(Status res) {
		this.res = res;
		this.msgs = new ArrayList<Message>();
	}
	
	public Response(Status res, Collection<Message> msgs) {
		this.res = res;
		// Copies the messages; a null collection throws NullPointerException.
		this.msgs = new ArrayList<Message>(msgs);
	}
	
	public Status getStatus() {
		return res;
	}
	
	/**
	 * Read-only view of the live list, so it reflects the stored messages.
	 */
	public Collection<Message> getMessages() {
		return Collections.unmodifiableCollection(msgs);
	}

}
