/*
 * Works with EBOM markup. saveMarkup parses markup XML from the UI, groups its object elements by
 * the part each one belongs to, keeps only parts in the selected list, and passes each group to
 * the emxPartMarkup JPO. The connect and disconnect methods check licenses, choosing the set by
 * the parent policy's classification, before changing EBOM relationships. getMarkup builds pending
 * "add" markup XML for selected items, giving them find numbers that rise by a configured
 * increment.
 */
package com.calnera.apps.engineering;

import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.jdom.Attribute;
import com.calnera.jdom.Document;
import com.calnera.jdom.Element;
import com.calnera.jdom.input.SAXBuilder;
import com.calnera.jdom.output.XMLOutputter;

import java.io.CharArrayReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

/**
 * The <code>EBOMMarkup</code> class provides methods related to EBOM Markup details.
 */

public class EBOMMarkup extends DomainObject
{
	private static final long serialVersionUID = 1L;
	/**
	 * Constructor.
	 * @exclude
	 */
	public EBOMMarkup()
	{
	   // empty constructor
	}

	public EBOMMarkup(String objectId) throws Exception {
		super(objectId);
	}

	public EBOMMarkup(BusinessObject object) throws Exception {
		super(object);
	}
	/**
	 * Gets the ECR-EBOMMarkUp relationship name.
	 * @exclude
	 *
	 * @return String Contains the ECR-EBOMMarkUp relationship name.
	 */
	public String getECRRelationshipType()
	{
		return RELATIONSHIP_ECR_SUPPORTING_DOCUMENT;
	}

	/**
	 * Saves the EBOM markups of the selected parts
	 * @exclude
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param jpoArgsMap Map containing arguments which was passed by the UI
	 * @throws Exception if the operation fails
	 */
	public void saveMarkup(Context context, HashMap jpoArgsMap)
	throws Exception
	{
		// The license check runs before any argument is read. A failure is rethrown as a
		// FrameworkException that carries only the message.
		try
		{
			ComponentsUtil.checkLicenseReserved(context,new String[]{"ENO_PRT_TP"});
		}
		catch(Exception e){
			throw new FrameworkException(e.getMessage());
		}

		try
		{
			String partsList		= (String)jpoArgsMap.get("objectIds");
			String markupXML		= (String)jpoArgsMap.get("markupXML");
			String commandType		= (String)jpoArgsMap.get("commandType");
			String context_ChangeOID	= (String)jpoArgsMap.get("changeOID");
			String context_name	= (String)jpoArgsMap.get("strName");
			String context_description	= (String)jpoArgsMap.get("strDescription");
			String vault = context.getVault().getName();

			// objectIds is a pipe-separated list of part ids. Markup elements whose owning part is
			// not in this list are dropped.
			StringList preSelectedObjectIdsList = FrameworkUtil.split(partsList, "|");

			// Convert the markup string into XML
			CharArrayReader charReader = new CharArrayReader(markupXML.toCharArray());
			// The parser does not validate, rejects doctype declarations and disables external
			// entities. Markup that contains a DTD therefore fails in build and ends in the final
			// catch.
			SAXBuilder sax=new SAXBuilder(false);
			sax.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			sax.setFeature("http://xml.org/sax/features/external-general-entities", false);
			sax.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			sax.setValidation(false);
			Document doc = sax.build(charReader);
			Element root = doc.getRootElement();

			//Fetch the objects
			List rows = root.getChildren("object");
			Iterator iterator = rows.iterator();
			Element childrenElement = null;
			StringBuffer partsListInXMLFormat = null;
			XMLOutputter outputter = new XMLOutputter();
			ArrayList arr = null;
			String parentId = "";
			HashMap markNode = new HashMap();
			while(iterator.hasNext()) {

				Attribute attr = null;
				Element obj = (Element)iterator.next();

				attr = obj.getAttribute("markup");
				parentId = "";
				childrenElement = null;

				// An element marked "changed" is filed under the part named in its parentId
				// attribute. Any other element is filed under its own objectId.
				if (attr != null && "changed".equals(attr.getValue()))
				{
					parentId = obj.getAttribute("parentId").getValue();

				} else {
					parentId = obj.getAttribute("objectId").getValue();
				}

				// Builds a list of elements per part, in document order. For example, two elements
				// whose owning part is P1 end up in one list under P1. Lists are never stored
				// empty, so the else branch runs for the first element of each part.
				if(preSelectedObjectIdsList.contains(parentId)){
					arr = (ArrayList)markNode.get(parentId);

					if(arr != null && !arr.isEmpty()){
						arr.add(obj);
					}
					else{
						arr = new ArrayList();
						arr.add(obj);
					}

					markNode.put(parentId,arr);
				}
			}

			// Parts are visited in HashMap order, not in the order they appear in the XML or the
			// selection.
			Set set = markNode.entrySet();

			Iterator setItr = set.iterator();
			while(setItr.hasNext()){

				Map.Entry me = (Map.Entry)setItr.next();
				String key = (String)me.getKey();

				Iterator keyItr = ((ArrayList)me.getValue()).iterator();
				// Each part's elements are wrapped in their own mxRoot. Every part gets the same
				// change id, name, description, vault and command type.
				partsListInXMLFormat = new StringBuffer("<mxRoot>");

				while(keyItr.hasNext()){

					childrenElement = (Element)keyItr.next();
					partsListInXMLFormat.append(outputter.outputString(childrenElement));

				}

				partsListInXMLFormat.append("</mxRoot>");

				HashMap jpoArgsMap1 = new HashMap();
				jpoArgsMap1.put("partId", key);
				jpoArgsMap1.put("markupXML", partsListInXMLFormat.toString());
				jpoArgsMap1.put("ChangeOID", context_ChangeOID);
				jpoArgsMap1.put("name", context_name);
				jpoArgsMap1.put("vault", vault);
				jpoArgsMap1.put("description", context_description);
				jpoArgsMap1.put("commandType", commandType);

				// One createMarkup call is made per part, and this method starts no transaction of
				// its own. If a later call throws, the remaining parts are skipped.
				JPO.invoke(context, "emxPartMarkup", null, "createMarkup", JPO.packArgs(jpoArgsMap1), Void.TYPE);
			}

		} catch (Exception ex) {
			throw new FrameworkException(ex.getMessage());
		}
	}

	/**
	 * Pops the context so the license check runs on the previously pushed context, then pushes it
	 * back in finally even when the check fails. It therefore expects a context that was pushed
	 * beforehand.
	 */
	private void checkLicense(Context context) throws Exception
	{
		ContextUtil.popContext(context);
		try {
			ComponentsUtil.checkLicenseReserved(context,new String[]{"ENO_PRT_TP","ENO_AVX_TP","ENO_MCC_TP"});
		}
		catch(Exception e){
			throw new FrameworkException(e);
		}
		finally{
			ContextUtil.pushContext(context);
		}
	}
        /**
         * disconnectChildPart
         * This takes the parameters through Hashmap, and then invoke the DomainRelationship disconnect method
         * @param context
        * @param paramsMap HashMap
        * @throws Exception if the operation fails
         */
	public void disconnectChildPart(Context context, HashMap paramsMap) throws Exception
	{
	    DomainObject dmoParentObject = (DomainObject)paramsMap.get("parentObj");
            // The parent policy's PolicyClassification property picks the license set.
            // "Development", in any letter case, is checked directly on the current context; every
            // other value goes through checkLicense.
            String sParentObjPolicyClassValue = dmoParentObject.getInfo(context, "policy.property[PolicyClassification].value");

            if("Development".equalsIgnoreCase(sParentObjPolicyClassValue))
				ComponentsUtil.checkLicenseReserved(context,new String[]{"ENO_TBE_TP","ENO_LIB_TP","ENO_LBC_TP"});
			else
				checkLicense(context);

			// The relationship is removed only after the license check passes.
			DomainRelationship.disconnect(context,(String)paramsMap.get("relId"));
	}
	/**
	 * connectToChildPart
         * This takes the parameters through Hashmap, and invokes the DomainRelationship
	 * @param context
	 * @param paramsMap HashMap
	 * @throws Exception if the operation fails
	 */
	public DomainRelationship connectToChildPart(Context context,HashMap paramsMap) throws Exception
	{
            DomainRelationship newRelationShip = null;
            DomainObject objectTo = null;
            DomainObject dmoParentObject = (DomainObject)paramsMap.get("parentObj");
            DomainObject dmoChildObject = (DomainObject)paramsMap.get("childObj");
            String sParentObjPolicyClassValue = dmoParentObject.getInfo(context, "policy.property[PolicyClassification].value");

            if("Development".equalsIgnoreCase(sParentObjPolicyClassValue))
			ComponentsUtil.checkLicenseReserved(context,new String[]{"ENO_TBE_TP","ENO_LIB_TP","ENO_LBC_TP"});
			else
				checkLicense(context);

            // When param3 is "replace", the existing relationship in param1 is re-pointed to the
            // child and returned with the same id. Otherwise a new relationship of type strRelType
            // is created from parent to child.
            if("replace".equals((String)paramsMap.get("param3")))
            {
                String relId = (String)paramsMap.get("param1");
                DomainRelationship.setToObject(context, relId, dmoChildObject);
                newRelationShip = new DomainRelationship(relId);
            }
            else
            {
                newRelationShip = DomainRelationship.connect(context,dmoParentObject,(String)paramsMap.get("strRelType"),dmoChildObject);
            }


       return newRelationShip;
    }
	/**
	 * Builds the markup XML for adding the selected items below the selected part.
	 *
	 * @param context
	 * @param programMap
	 * @return
	 * @throws FrameworkException
	 * @throws Exception
	 *
	 */
	public String getMarkup(Context context, HashMap programMap) throws FrameworkException, Exception
	{
		try
		{
			ComponentsUtil.checkLicenseReserved(context,new String[]{"ENO_PRT_TP","ENO_AVX_TP"});
		}
		catch(Exception e){
			throw new FrameworkException(e.getMessage());
		}
		StringBuffer markupStr = new StringBuffer(512);
		String sOutput = "";
		try
		{
			// The transaction is committed after the XML is built and aborted if building fails. A
			// failure in the commit itself propagates without being wrapped.
			ContextUtil.startTransaction(context, true);
			String partObjectId = (String)programMap.get("selPartObjectId");
			String[] selectedObjIds = (String[])programMap.get("selectedItems");
			String sHighestFN = (String)programMap.get("highestFN");
			int increment = 1;
			// A non-numeric or negative increment falls back to 1. Zero is kept, which gives every
			// item the same find number.
			String FNincrement = EnoviaResourceBundle.getProperty(context,"emxEngineeringCentral.StructureBrowser.FNIncrement");
			try{
				increment = Integer.parseInt(FNincrement);
			}
			catch(Exception e){
				increment = 1;
			}
			if(increment < 0)
				increment = 1;

			// A null or "0" highest find number starts numbering at 1; otherwise numbering starts
			// at the highest value plus the increment. For example, highestFN "30" with increment
			// 10 gives 40, 50 and 60 to three items. A non-numeric value throws and is wrapped.
			int currentFindNumberInt = 1;
			if(sHighestFN != null && !"0".equals(sHighestFN))
				currentFindNumberInt = Integer.parseInt(sHighestFN) + increment;

			markupStr.append("<mxRoot>")
			.append("<action>add</action>")
			.append("<data status=\"pending\">");
			String selectedElement = "";
			String objID = "";
			for(int i=0; i<selectedObjIds.length; i++)
			{
				objID = selectedObjIds[i];
				selectedElement = selectedObjIds[i];
				// Keeps only the trimmed text before the first pipe. An entry with no pipe is used
				// whole, and an empty entry yields no token, so it stays empty.
				StringTokenizer strTokens = new StringTokenizer(selectedObjIds[i], "|");
				if (strTokens.hasMoreTokens())
				{
					objID = strTokens.nextToken().trim();
				}

				// Each item points at the selected part as parent and gets defaults: the current
				// find number, an empty reference designator, quantity 1.0 and usage Standard.
				markupStr.append("<item oid=\"")
				.append(objID)
				.append("\" pid=\"")
				.append(partObjectId)
				.append("\" relType=\"relationship_EBOM\">");

					markupStr.append("<column name=\"Find Number\" edited=\"true\">"+currentFindNumberInt+"</column>");
					markupStr.append("<column name=\"Reference Designator\" edited=\"true\"></column>");
					markupStr.append("<column name=\"Quantity\" edited=\"true\">1.0</column>");
					markupStr.append("<column name=\"Usage\">Standard</column>");

				markupStr.append("</item>");
				currentFindNumberInt = currentFindNumberInt + increment;
			}

			markupStr.append("</data>");
			markupStr.append("</mxRoot>");
			sOutput = markupStr.toString();

		}
		catch(Exception ex){
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(ex);
		}
		ContextUtil.commitTransaction(context);
		return sOutput;
	}
}
