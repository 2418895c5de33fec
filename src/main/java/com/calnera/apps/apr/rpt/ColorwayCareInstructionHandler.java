/*
 * Builds, for one table row, an XML fragment that lists the row object's care instructions in the
 * active state, with one CI element for each. prepareEvaluation must run first: it requests the id
 * select and stores the transaction context in mxContext, which populateCell and
 * getCareInstructions then use. Care instructions are fetched only when the row entry asks for
 * them. Each CI element may also carry a sort number, read from an application property tied to
 * the instruction's standard organization. Any exception is printed, and the cell then gets no
 * value.
 */
package com.calnera.apps.apr.rpt;

import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.apr.util.UIHandler;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.technia.tvc.core.db.table.evaluator.DataHandler;
import com.technia.tvc.core.db.table.evaluator.EvaluatedData;
import com.technia.tvc.core.db.table.evaluator.EvaluationInput;
import com.technia.tvc.core.db.table.evaluator.SelectedData;
import com.technia.tvc.core.db.transaction.TxException;
import com.technia.tvc.core.db.transaction.TxManager;
import com.technia.tvc.core.gui.table.Cell;
import com.technia.tvc.core.gui.table.Column;
import com.technia.tvc.core.gui.table.impl.StringCell;
import com.technia.tvc.core.html.io.XMLWriter;
import com.technia.tvc.core.html.io.XMLWriterFactory;

import java.io.StringWriter;
import java.util.Iterator;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

public class ColorwayCareInstructionHandler implements DataHandler, SchemaConstants {

	/**
	 * Shared between the two evaluation phases; it stays null if prepareEvaluation hit a
	 * TxException, and every later query in populateCell then runs with a null context.
	 */
	Context mxContext = null;

	/**
	 * These follow the image-holder relationship back to the object at its from end, giving that
	 * holder's id and its primary-image attribute.
	 */
	public static final String  IH_OID			      = "to[" + ApparelDomainConstants.RELATIONSHIP_IMAGE_HOLDER + "].from.id";
	public static final String  IH_ATTR_PRIMARY_IMG   = "to[" + ApparelDomainConstants.RELATIONSHIP_IMAGE_HOLDER + "].from.attribute[" + ApparelDomainConstants.ATTRIBUTE_PRIMARY_IMAGE + "]";
	/**
	 * The full property key is this prefix, a dot, then the organization name as it appears in the
	 * attribute's ranges.
	 */
	private static final String PREFIX_CAREINSTRUCTION_SEQ = "emxApparel.CareInstructions.Sequence";

	@Override
	public void prepareEvaluation(Column column , EvaluationInput input) {
		try {
			input.addSelectBus("id");
			// The context is taken once per evaluation and kept in the field, not fetched again
			// for each cell.
			mxContext = TxManager.getLocalTxContext().getContext();
		} catch (TxException e) {
			e.printStackTrace();
		}
	}

	@Override
	public Cell createCell(Column column , EvaluatedData data) {
		return new StringCell(column);
	}

	@Override
	public void populateCell(Cell cell , EvaluatedData data) {

		try {
			StringBuffer sbWhereExp = new StringBuffer();
			sbWhereExp.append( "[");
			sbWhereExp.append( "current == " + ApparelDomainConstants.STATE_CARE_INSTRUCTION_ACTIVE );
			sbWhereExp.append( "]");

			String strWhereExp = sbWhereExp.toString();

			StringList strListSelectables = new StringList(7);
			strListSelectables.addElement( "id" );
			strListSelectables.addElement( "name" );
			strListSelectables.addElement( "type" );
			strListSelectables.addElement( ApparelDomainConstants.SELECT_STANDARD_ORGANIZATION );
			strListSelectables.addElement( IH_OID );
			strListSelectables.addElement( IH_ATTR_PRIMARY_IMG );
			strListSelectables.addElement( "description" );

			SelectedData sdObject = data.getObjectData();
			String strImportAlong = (String)data.getEntry().get("id[connection]");

			String strObjectId = (String)sdObject.getSelectValue("id");

			String strIncludeCCCareInst = (String)data.getEntry().get("includeCCCareInst");
			MapList objectList = new MapList();
			// Only the exact string "true" triggers the query; a missing or different flag leaves
			// the list empty, so no CI elements are written.
			if("true".equals(strIncludeCCCareInst)) {
				objectList = getCareInstructions( mxContext,strObjectId, strWhereExp, strListSelectables );
			}
			// The allowed values of the standard-organization attribute decide which organizations
			// may have a sequence property looked up.
			StringList lstRanges = FrameworkUtil.getRanges(mxContext, ApparelDomainConstants.ATTRIBUTE_STANDARD_ORGANIZATION);
			StringWriter stringWriter = new StringWriter();
			XMLWriter xmlWriter = XMLWriterFactory.newWriter(stringWriter);
			for (Iterator iterator = objectList.iterator(); iterator.hasNext();) {
				Map objectMap = (Map) iterator.next();
				String strStandardOrganization = (String)objectMap.get(ApparelDomainConstants.SELECT_STANDARD_ORGANIZATION);
				String strType = (String)objectMap.get( "type" );
				
				xmlWriter.startElement("CI");
				RPTUtil.addText(xmlWriter, "StandardOrg", strStandardOrganization);
				// The key joins the row's connection id, the object id and the organization with
				// underscores, so "C1", "O1" and "ISO" give "C1_O1_ISO"; a missing connection id
				// is concatenated as the text "null".
				RPTUtil.addText(xmlWriter, "GroupKey", strImportAlong + "_" + strObjectId+"_"+(String)objectMap.get(ApparelDomainConstants.SELECT_STANDARD_ORGANIZATION));
				RPTUtil.addText(xmlWriter, "Type", strType);
				RPTUtil.addText(xmlWriter, "Name",(String)objectMap.get( "name" ));
				RPTUtil.addText(xmlWriter, "Description",(String)objectMap.get( "description" ));
				RPTUtil.addText(xmlWriter, "ImageObjectId",(String)objectMap.get( IH_OID ));
				RPTUtil.addText(xmlWriter, "PrimaryImage",(String)objectMap.get( IH_ATTR_PRIMARY_IMG ));
				// The sequence lookup runs only when the instruction's organization matches one of
				// the attribute ranges; otherwise the CI element has no SortNumber.
				for (Iterator itrRanges = lstRanges.iterator(); itrRanges.hasNext();) {
					String strRange = (String)itrRanges.next();
					if(strStandardOrganization.equals(strRange)) {
						// The sort number is the 1-based position of the type in the organization's configured sequence
						String strSequence = UIHandler.getApplicationProperty("emxApparelAccelerator", PREFIX_CAREINSTRUCTION_SEQ+"."+strRange);
						Iterator strListItr = FrameworkUtil.split(strSequence, "|").iterator();
						int sortNumber = 1;
						while(strListItr.hasNext())
						{

							String strNext = (String)strListItr.next();	
							// Each sequence entry is resolved to a schema name before it is
							// compared. If the second of three entries resolves to the row's type,
							// SortNumber is 2. If none match, no SortNumber is written.
							if(strType.equals(PropertyUtil.getSchemaProperty( mxContext, strNext)))
							{

								RPTUtil.addText(xmlWriter, "SortNumber",Integer.toString(sortNumber));
								break;
							}
							sortNumber ++;
						}
						// Ranges are expected to be unique, so scanning stops after the first
						// matching organization.
						break;
					}
				}
				xmlWriter.endElement();
			}
			// All CI elements for the row go into a single cell value.
			cell.addValue(stringWriter.toString());
		} catch( Exception e ) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns the care instructions related to the given object that match the where expression.
	 */
	private static MapList getCareInstructions ( Context context, String strObjectId, String strWhereExp , StringList strListSelectables) throws Exception {

		// The relationship and type constants limit the query to care instructions, and the
		// active-state where expression filters which objects are returned.
		return DomainObject.newInstance(context, strObjectId).getRelatedObjects( context,
			    ApparelDomainConstants.RELATIONSHIP_AVAILABLE_CARE_INSTRUCTIONS,
			    ApparelDomainConstants.TYPE_CARE_INSTRUCTION, 
			    strListSelectables,
			    null,
			    true,
			    false,
			    (short)1,
			    strWhereExp,""
			    , 0);
	}
}
