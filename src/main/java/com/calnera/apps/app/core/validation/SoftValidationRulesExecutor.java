/*
 * Runs a rule set as soft validation. It clears the message boxes tied to the object, runs the
 * rules, and groups the resulting messages by object id. It then creates one error message box per
 * id, each linked back to the checked object. Rules run either locally, from executors that
 * getRules takes from the validation config factory, or through a JPO when the resource property
 * read at construction is true. The returned Result holds each rule's pass or fail outcome.
 */
package com.calnera.apps.app.core.validation;

import com.calnera.apps.app.core.JPOInvoker;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.conversion.Convert;
import com.calnera.apps.app.core.msgbox.data.CreateMessageBox;
import com.calnera.apps.app.core.msgbox.data.DeleteConnectedMessageBox;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.validation.config.ValidationConfigFactory;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SoftValidationRulesExecutor extends ValidationRulesExecutor {
    protected boolean transformJPO = false;

    public SoftValidationRulesExecutor(String module, String validation) {
        super(module, validation);
        // This is decided once per executor. An override of CheckValidationConfig runs during this
        // constructor, before the subclass's own fields are set.
        transformJPO = CheckValidationConfig();
    }

    protected boolean CheckValidationConfig() {
    	String jpoConfig = null;
        try {
            jpoConfig = EnoviaResourceBundle.getProperty(RunningState.getContext(), "emxSourcingAccelerator.validation.jpo");
    	} catch (FrameworkException fwEx) {
    		throw new RuntimeException(fwEx);
    	}
    	
    	// A missing property selects the local rule path.
    	if (jpoConfig == null) {
    		jpoConfig = "false";
    	}

        return Convert.toBoolean(jpoConfig);
    }

    @SuppressWarnings("unchecked")
    protected Collection<RuleExecutor> getRules(String id) {
    	ValidationConfigFactory factory = ValidationConfigFactory.getInstance();
    	// Rules are looked up by the module and validation names given at construction.
    	Collection<RuleExecutor> rules = (Collection<RuleExecutor>)factory.getObject(getModule(), getValidation());
    	return rules;
    }

    @SuppressWarnings("unchecked")
    public Result softValidate(Checkee theObject) {
    	// Existing boxes for the object are removed first, so a rerun replaces its messages
    	// instead of adding to them; this happens even when no rule fails.
    	new DeleteConnectedMessageBox(theObject.getId()).execute();
    	
        Result result = new Result();
        Map<String, List<Message>> validationResult = new HashMap<String, List<Message>>();
        if (transformJPO) {
        	// For example, module "Quote" and validation "Check Price.v2" call function
        	// "runRulesForCheck_Price_v2" on "zymQuoteValidations", because each dot or whitespace
        	// character becomes an underscore.
        	String jpoName = String.format("zym%1$sValidations", module);
        	String functionName = "runRulesFor" + validation.replaceAll("[\\.\\s]", "_");
        	JPOInvoker jpo = new JPOInvoker(jpoName, functionName);
        	Map paramMap = new HashMap();
        	paramMap.put(Checkee.class, theObject);
        	// An empty map is passed under the Map.class key and read back after the call, so
        	// messages come from whatever the invoked function places in it.
        	paramMap.put(Map.class, new HashMap<Checkee, List<Message>>());

        	result = (Result)jpo.invoke(paramMap);
        	Map<Checkee, List<Message>> jpoMessages = (Map<Checkee, List<Message>>)paramMap.get(Map.class);
        	for (Map.Entry<Checkee, List<Message>> entry : jpoMessages.entrySet()) {
        		String oid = entry.getKey().getId();
        		List<Message> messageList = validationResult.get(oid);
        		if (messageList == null) {
        			messageList = new ArrayList<Message>();
        			validationResult.put(oid, messageList);
        		}
        		messageList.addAll(entry.getValue());
        	}
        } else {
        	Collection<RuleExecutor> rules = getRules(theObject.getId());
        	Map<Checkee, List<Message>> messages = new HashMap<Checkee, List<Message>>();
        	for (RuleExecutor runner : rules) {
        		// The map is cleared after each rule, so the loop below sees only this rule's
        		// messages and appends them to each object's list in rule order.
        		runner.runRule(result, theObject, messages);
        		// Group the messages of this rule by object id
        		Iterator<Checkee> itr = messages.keySet().iterator();
        		while (itr.hasNext()) {
        			Checkee checkee = itr.next();
        			String oid = checkee.getId();
        			// The cast holds because this branch stores only ArrayList instances in
        			// validationResult.
        			ArrayList<Message> messageList = (ArrayList<Message>)validationResult.get(oid);
        			if (messageList == null) {
        				messageList = new ArrayList<Message>();
        				validationResult.put(oid, messageList);
        			}
        			
        			for (Message message : messages.get(checkee)) {
        				messageList.add(message);
        			}
        		}
        		
        		messages.clear();
        	}
        }
        
        // Each box links the checked object, as recheck id, to the id the messages concern, which
        // may be a different object.
        String recheckID = theObject.getId();
        Iterator<String> itr = validationResult.keySet().iterator();
        while (itr.hasNext()) {
        	String id = itr.next();
        	List<Message> messageList = validationResult.get(id);
        	Message[] messages = new Message[messageList.size()];
        	messageList.toArray(messages);
        	CreateMessageBox msgBox = new CreateMessageBox(recheckID, id, Message.MessageType.ERROR, messages);
        	msgBox.execute();
        }

        return result;
    }
}
