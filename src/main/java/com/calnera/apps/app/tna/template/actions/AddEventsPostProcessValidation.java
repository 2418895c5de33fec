/*
 * Table validation that rejects the edit when an edited row has the working-day lookup checked
 * while its event definition is set to match the closing day. Rows are scanned in order and the
 * scan stops at the first conflict, so at most one error is merged into the result.
 */
package com.calnera.apps.app.tna.template.actions;

import com.calnera.apps.app.core.actions.process.TableValidation;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.validation.Result;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.events.TnAEventDefinition;

public class AddEventsPostProcessValidation extends TableValidation {
  private static final String COLUMN_NAME_LOOKUP_WORKING_DAY = "LookupWorkingDay";
  
  public Result execute() {
    Result result = new Result();
    checkLookupWorkingDayChecked(result);
    return result;
  }
  
  private boolean checkLookupWorkingDayChecked(Result result){
    int count = getEditObjectListCount();
    for(int i = 0; i < count; i++){
      String isChecked =getColumnValue(COLUMN_NAME_LOOKUP_WORKING_DAY,i);
      // Boolean.parseBoolean accepts only "true", ignoring case; any other text counts as
      // unchecked.
      if(isChecked!=null && Boolean.parseBoolean(isChecked)==true){
        String objectId = getRowObjectId(i);
        TnAEventDefinition definition = new TnAEventDefinition(objectId);
        String isMatchWithClosingDay = definition.getAttributeValue(TnAConsts.ATTR_MATCH_WITH_CLOSING_DAY);
        if(Boolean.parseBoolean(isMatchWithClosingDay)){
          Message message = createLookupWorkingDayCheckedErrorMessage();
          // The key carries the zero-based row index, for example ending in "line2" for the third
          // row.
          result.merge("LookUpWorkingDay is checked in line" + i, false,message);
          return true;
        }
      }
    }
    // The returned flag tells whether a conflict was found; execute ignores it and relies on the
    // result.
    return false;
  }
  
  private Message createLookupWorkingDayCheckedErrorMessage(){
    // Error E0013 takes three parameters filled from resource keys: the event label, the
    // working-day label and the closing-day label.
    Message message = new Message("E0013",Message.MessageType.ERROR);
    Message workingDayMessage = new Message("emxSourcingAccelerator.TnA.LookupWorkingDay");
    Message closingDayMessage = new Message("emxSourcingAccelerator.TnA.LookupClosingDay");
    Message eventMessage = new Message("emxSourcingAccelerator.TnA.TnAEvent");
    message.setParameter(0, eventMessage.toString());
    message.setParameter(1, workingDayMessage.toString());
    message.setParameter(2, closingDayMessage.toString());
    return message;
  }
}
