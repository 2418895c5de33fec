/*
 * Builds a Message from a resource key and suite, filling parameter i from the i-th appended
 * provider. The rule-aware createMessage lets providers that implement CustomizedParameterProvider
 * see the rule. createMessages wraps one message in a map keyed by the checked object. The class
 * is a parameter provider itself, so one message can be nested as a parameter of another.
 */
package com.calnera.apps.app.core.validation;

import com.calnera.apps.app.core.text.Message;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SimpleMessageProvider implements SoftMessageProvider, CustomizedParameterProvider {
	private List<ParameterProvider> params = null;
	
	private String resourceKey = null;
	private String resourceSuite = null;
	
	public SimpleMessageProvider(String resourceKey, String resourceSuite) {
		params = new ArrayList<ParameterProvider>();
		this.resourceKey = resourceKey;
		this.resourceSuite = resourceSuite;
	}
	
	public SimpleMessageProvider(String resourceKey) {
		// With only a key, a fixed default resource suite is used.
		this(resourceKey, "emxSourcingAcceleratorStringResource");
	}
	
	public void appendParameterProvider(ParameterProvider providerArg) {
		params.add(providerArg);
	}
	
	public void appendParameterProviders(Collection<ParameterProvider> providerArg) {
		params.addAll(providerArg);
	}

	/**
	 * Parameters are filled in append order, so the first provider gives index 0 and the second
	 * index 1; providers here never see the rule, even customized ones.
	 */
	public Message createMessage(Result result, Checkee theObject) {
		Message message = new Message(resourceKey, resourceSuite);
		int paramIndex = 0;
		for (ParameterProvider provider : params) {
			message.setParameter(paramIndex, provider.createParameter(message, paramIndex, result, theObject));
			paramIndex++;
		}
		
		return message;
	}

	public Map<Checkee, List<Message>> createMessages(Result result,
			Checkee theObject) {
		Message theMessage = createMessage(result, theObject);
		Map<Checkee, List<Message>> messages = new HashMap<Checkee, List<Message>>();
		// Arrays.asList gives a fixed-size list, so callers cannot add to this entry's list and
		// must copy it first.
		messages.put(theObject, Arrays.asList(theMessage));
		return messages;
	}

	public Message createMessage(Rule rule, Result result, Checkee theObject) {
		Message message = new Message(resourceKey, resourceSuite);
		int paramIndex = 0;
		for (ParameterProvider provider : params) {
			if (provider instanceof CustomizedParameterProvider) {
				message.setParameter(paramIndex, ((CustomizedParameterProvider)provider).createParameter(rule, message, paramIndex, result, theObject));
			} else {
				message.setParameter(paramIndex, provider.createParameter(message, paramIndex, result, theObject));
			}
			paramIndex++;
		}
		
		return message;
	}
	
	public Object createParameter(Message message, int paramIndex,
			Result result, Checkee theObject) {
		return createMessage(result, theObject);
	}

	public Object createParameter(Rule rule, Message message, int paramIndex,
			Result result, Checkee theObject) {
		return createMessage(rule, result, theObject);
	}
}
