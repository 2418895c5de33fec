/*
 * Reads the names of the certification attribute groups already connected to the factory, then
 * walks the table rows and creates one attribute group per new, non-empty name. Each group is
 * connected from the factory. The status defaults to "Preliminary", and the date is converted with
 * the request's timeZone. Once a name is used, by an existing group or an earlier row, later rows
 * with that name are skipped and flagged. After the loop, any skipped duplicate returns a CONTINUE
 * response with E0172. A run that created nothing returns STOP with E0173. Groups already created
 * in the loop stay connected in both cases.
 */
package com.calnera.apps.app.vc.actions;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.common.util.ArgsExtractHelper;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateObjectFactory;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.actions.process.TableBusinessProcess;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.app.vc.VCConstants;
import com.calnera.apps.app.vc.VCConsts;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <code>AddCertificationPostProcess</code> connects new certification attribute
 * groups to the factory for the rows entered in the table.
 * 
 */

public class AddCertificationPostProcess extends TableBusinessProcess {
  
  private static final String COLUMN_NAME_NAME = "Name";
  private static final String COLUMN_NAME_STATUS = ApparelSourcingDomainConstants.ATTR_STATUS;
  private static final String COLUMN_NAME_DATE = ApparelSourcingDomainConstants.ATTR_DATE ;
 
  public Response execute() {                                                   
    Response response = new Response();

    boolean isSuccess = true;
    String factoryId = getObjectId();                                         
    SurrogateObject factory = new SurrogateObject(factoryId);    
    // Holds both the names already connected and the names created in this run, so a name repeated
    // within the table also counts as a duplicate.
    List existedCertifications = new ArrayList();                               

    // Collect the names of the certifications already connected
    ExpressionBuilder certNameBuilder = new ExpressionBuilder();
    List<String> selectList = new ArrayList<String>();
    selectList.add("id");
    selectList.add("type");
    selectList.add(certNameBuilder.attribute(VCConstants.ATTR_CERTIFICATION_NAME));
    // Result maps are keyed by the select expressions themselves, which is why the name is read
    // below through selectList.get(2) rather than a plain key.
    List<Map<String, String>> relatedObjects = (List)factory.getRelatedObjects( 
    		VCConsts.REL_VENDOR_CERTIFICATION, 
    		VCConsts.TYPE_VENDOR_CERTIFICATION_ATTRIBUTE_GROUP,
    		false, 
    		true, 
    		1, 
    		selectList, 
    		null, 
    		null, 
    		null);
    for (Map<String, String> relatedObjMap : relatedObjects){
		existedCertifications.add(((String) relatedObjMap.get(selectList.get(2))));
	}

    // Extracting data for new determined certification to connect
    String certificationName = null;
    String status = null;
    String date = null;
    MatrixDateFormat mdf = new MatrixDateFormat();
    int count = getObjectListCount();                                            
    int countAdded = 0;
    for (int i = 0; i < count; ++i) {                                            
      certificationName = getColumnValue(COLUMN_NAME_NAME, i);
      status = getColumnValue(COLUMN_NAME_STATUS, i);
      date = getColumnValue(COLUMN_NAME_DATE, i);  

      // A row with no name is skipped silently: it neither flags an error nor counts as added.
      if (certificationName == null || certificationName.length() == 0) {
        continue;
      }
      
      // Example: "ISO" is already connected and the rows are "ISO", "Fair", "Fair". Row 0 is
      // flagged, "Fair" is created once, and row 2 is flagged.
      if (existedCertifications.contains(certificationName)) {
        isSuccess = false;
        continue;
      } else {
        existedCertifications.add(certificationName);
      }

      Map attributesMap = new HashMap();
      attributesMap.put(VCConstants.ATTR_CERTIFICATION_NAME, certificationName);
      if (status != null && status.length() > 0) {
        attributesMap.put(VCConstants.ATTR_QUALIFYING_STATUS, status);
      } else {
    	  // An empty status cell falls back to "Preliminary" rather than leaving the attribute
    	  // unset.
    	  attributesMap.put(VCConstants.ATTR_QUALIFYING_STATUS, "Preliminary");
      }
      
      if (date != null && date.length() > 0) {
    	  try {
    		  // The timeZone request value is parsed as a double offset. If parsing or conversion
    		  // throws, the error is logged and the row keeps the date string exactly as entered.
    		  Date convertedDate = MatrixDateFormat.getFormattedInputDate(date, Double.parseDouble(ArgsExtractHelper.getRequestValue(getProgramMap(), "timeZone")));
    		  date = mdf.format(convertedDate);
    	  } catch (Exception ex) {
    		  LogUtil.error(VCConstants.PACKAGE_NAME, ex.toString(), ex);
    	  }
      	attributesMap.put(VCConstants.ATTR_QUALIFYING_DATE, date);
      }
      
      SurrogateObject certification =
        SurrogateObjectFactory.getInstance().create("type_VendorCertificationAttributeGroup", "policy_AttributeGroup", null, null, null, null, attributesMap);
      certification.connectFrom(VCConstants.REL_VENDOR_CERTIFICATION,new String [] { factoryId });
      // Set to 1 rather than incremented, so it only records whether at least one group was
      // created.
      countAdded = 1;              
    }
          
    // This is checked before countAdded, so a table holding only duplicates gets CONTINUE with
    // E0172, not STOP with E0173. Parameters 0 and 2 both carry the certification label, and
    // parameter 1 carries the factory name.
    if (!isSuccess) {
    	Message message = new Message("E0172", Message.MessageType.ERROR);        
        message.setParameter(0, new Message("emxSourcingAccelerator.VC.Certification"));
        message.setParameter(1, new Message(factory.getName()));
        message.setParameter(2, new Message("emxSourcingAccelerator.VC.Certification"));
    	ArrayList messages = new ArrayList();                                     
        messages.add(message);  
        return(new Response(Response.Status.CONTINUE, messages)); 
    }
    
    // Reached only when no duplicates were seen; with every row blank, processing stops with
    // E0173.
    if (countAdded == 0) {
    	Message message = new Message("E0173", Message.MessageType.ERROR);                    
        ArrayList messages = new ArrayList();                                     
        messages.add(message);  
        return(new Response(Response.Status.STOP, messages));        
    }
    
    return response;
  } 
}
