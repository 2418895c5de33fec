package com.calnera.apps.sourcing;
import com.calnera.apps.common.DocumentHolder;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.Job;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.sourcing.util.SourcingConstants;
import java.io.File;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;
import matrix.util.Pattern;
import matrix.util.StringList;

/**
 * This is a Request To Supplier domain object. It queues sourcing import and export jobs, turns
 * EBOM parts into line items, and lists the folders attached to it.
 */
public class RequestToSupplier extends DomainObject implements DocumentHolder, SourcingConstants {

	/** The constant for unit of measure attribute select */
	public static final String SELECT_UNIT_OF_MEASURE = getAttributeSelect(ATTRIBUTE_UNIT_OF_MEASURE);

	/**
	 * Asynchronously exports Quotation Responses for the RTS
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param exportScope
	 *            the scope of the export, selected, all or a range.
	 * @param exportFormat
	 *            the format of the export, single/multiple, CSV
	 * @param exportOption
	 *            the option for the export, decimalFormatUSA/decimalFormatNonUSA
	 * @return String the JobName of the created Job Object
	 * @throws FrameworkException
	 */
	public String asyncExportQuotations(Context context, String exportScope, String exportFormat, String exportOption)
			throws FrameworkException {

		try {

			String jpoMethodName = "aSyncExportQuotations";
			// The job method reads these positionally: id, scope, option, format.
			// asyncExportLineItems passes format before option, so each order must match its own
			// receiving method.
			String[] args = new String[4];
			args[0] = this.getId();
			args[1] = exportScope;
			args[2] = exportOption;
			args[3] = exportFormat;

			Job job = new Job("SourcingJob", jpoMethodName, args, true);
			job.setAllowreexecute("No");
			job.create(context);

			Locale locale = new Locale(context.getSession().getLanguage());
			String message = EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource", locale,
					"emxSourcing.Job.Award.ExportInitMsg");
			job.setAttributeValue(context, DomainConstants.ATTRIBUTE_TITLE, message);

			// This builds "connect bus $1 relationship '$2' to $3 '$4' $5;". The values are bound
			// by mqlCommand. $4 and $5 set the Sourcing Job Type attribute on the new connection,
			// here "ExportQuotation".
			StringBuffer buffer = new StringBuffer();
			buffer.append("connect bus ").append("$1");
			buffer.append(" relationship '").append("$2");
			buffer.append("' to ").append("$3");
			buffer.append(" '").append("$4");
			buffer.append("' ").append("$5");
			buffer.append(";");
			String command = buffer.toString();

			String[] strArgs = new String[5];
			strArgs[0] = this.getObjectId();
			strArgs[1] = RELATIONSHIP_SOURCING_JOBS;
			strArgs[2] = job.getId();
			strArgs[3] = ATTRIBUTE_SOURCING_JOB_TYPE;
			strArgs[4] = "ExportQuotation";

			MqlUtil.mqlCommand(context, true, command, true, strArgs);
			// Submit the job to the job queue
			job.submit(context);
			return job.getInfo(context, "name");
		}

		catch (Exception e) {
			e.printStackTrace();
			throw new FrameworkException(e);
		}
	}

	/**
	 * Asynchronously import the LineItems to the supplied RFQ, using the
	 * supplied input file.
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param inputFile
	 *            the list of lineitems to be imported
	 * @param importFormat
	 *            the format of the import, Multiple/Single Line, CSV
	 * @param importOption
	 *            the option for the import, decimalFormatUSA/decimalFormatNonUSA
	 * @param partChoice
	 *            the option to price part/manufacturer, true/false
	 * @return String the JobName of the created Job Object
	 * @throws FrameworkException
	 */
	public String asyncImportLineItems(Context context, File inputFile, String importFormat, String importOption,
			String partChoice) throws FrameworkException {
		Job job = null;
		try {

			String fileName = inputFile.getName();
			// This is the text after the last dot, so "items.csv" gives "csv". A name with no dot
			// gives the whole name, because lastIndexOf returns -1.
			String fileSuffix = fileName.substring(fileName.lastIndexOf(".") + 1);
			String jpoMethodName = "aSyncImport";
			String[] args = { this.getId(), inputFile.getName(), fileSuffix, importFormat, importOption, partChoice, };

			job = new Job("SourcingJob", jpoMethodName, args, false);
			job.create(context);
			job.setAllowreexecute("No");

			Locale locale = new Locale(context.getSession().getLanguage());
			String message = EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource", locale,
					"emxSourcing.Job.LineItem.ImportInitMsg");
			job.setAttributeValue(context, "Title", message);

			StringList objectSelects = new StringList();
			objectSelects.addElement(inputFile.getName());
			// The input file is checked into the job under the "Input" format before submit, so
			// the background method can read it from the job.
			job.checkinFromServer(context, true, true, "Input", null, objectSelects);

			StringBuffer buffer = new StringBuffer();
			buffer.append("connect bus ").append("$1");
			buffer.append(" relationship '").append("$2");
			buffer.append("' to ").append("$3");
			buffer.append(" '").append("$4");
			buffer.append("' ").append("$5");
			buffer.append(";");
			String command = buffer.toString();

			String[] strArgs = new String[5];
			strArgs[0] = this.getObjectId();
			strArgs[1] = RELATIONSHIP_SOURCING_JOBS;
			strArgs[2] = job.getId();
			strArgs[3] = ATTRIBUTE_SOURCING_JOB_TYPE;
			strArgs[4] = "ImportLineItems";

			MqlUtil.mqlCommand(context, true, command, true, strArgs);

			// Submit the job to the job queue
			job.submit(context);

			return job.getInfo(context, "name");
		} catch (Exception e) {
			e.printStackTrace();
			throw new FrameworkException(e);
		}
	}

	/**
	 * Asynchronously exports LineItems from the RFQ, using the specified
	 * Format.
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param exportScope
	 *            the scope of the export, selected, all or a range.
	 * @param exportFormat
	 *            the format of the export, single/multiple, CSV
	 * @param exportOption
	 *            the option for the export, decimalFormatUSA/decimalFormatNonUSA
	 * @return String the JobName of the created Job Object
	 * @throws FrameworkException
	 */
	public String asyncExportLineItems(Context context, String exportScope, String exportFormat, String exportOption,
			String suppliersCount) throws FrameworkException {

		try {
			// Unlike the other async methods, creation, connection and submit here run in one
			// transaction. A failure at any step aborts all of them.
			ContextUtil.startTransaction(context, true);

			String jpoMethodName = "aSyncExport";
			String[] args = new String[4];
			args[0] = this.getId();
			args[1] = exportScope;
			args[2] = exportFormat;
			args[3] = exportOption;

			Job job = new Job("SourcingJob", jpoMethodName, args, true);
			job.setAllowreexecute("No");
			job.create(context);

			Locale locale = new Locale(context.getSession().getLanguage());
			String message = EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource", locale,
					"emxSourcing.Job.LineItem.ExportInitMsg");
			job.setAttributeValue(context, DomainConstants.ATTRIBUTE_TITLE, message);

			StringBuffer buffer = new StringBuffer();
			buffer.append("connect bus ").append("$1");
			buffer.append(" relationship '").append("$2");
			buffer.append("' to ").append("$3");
			buffer.append(" '").append("$4");
			buffer.append("' ").append("$5");
			buffer.append(";");
			String command = buffer.toString();

			String[] strArgs = new String[5];
			strArgs[0] = this.getObjectId();
			strArgs[1] = RELATIONSHIP_SOURCING_JOBS;
			strArgs[2] = job.getId();
			strArgs[3] = ATTRIBUTE_SOURCING_JOB_TYPE;
			strArgs[4] = "ExportLineItems";

			MqlUtil.mqlCommand(context, true, command, true, strArgs);

			// Submit the job to the job queue
			job.submit(context);
			// The name is read inside the transaction, before the commit.
			String jobName = job.getInfo(context, "name");
			
			ContextUtil.commitTransaction(context);
			return jobName;
		}

		catch (Exception e) {
			e.printStackTrace();
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(e);
		}
	}

	/**
	 * Adds the Parts from the EBOM as LineItem
	 * 
	 * @param context
	 * @param partId
	 * @param levelchoice
	 * @param hierarchyDepth
	 * @param partRev
	 * @return
	 */
	public StringList addPartsfromEBOM(Context context, String partId, String levelchoice, String hierarchyDepth,
			String partRev) throws FrameworkException, Exception {
		StringList errorMessages = new StringList();
		DomainObject thisObj = null;

		try {
			ContextUtil.startTransaction(context, true);
			int levels = 0;
			DebugUtil.debug("Inside the addPartsfromEBOM:" + partId);
			DebugUtil.debug("Inside the addPartsfromEBOM:rtsId " + partRev);

			thisObj = new DomainObject(partId);
			// The RTS to add line items to is the object whose id arrives in partRev. partId is
			// only the EBOM root that gets expanded.
			RequestToSupplier rfq = (RequestToSupplier) DomainObject.newInstance(context, partRev, "Sourcing");
			StringList busSelects = new StringList(1);
			busSelects.addElement(DomainConstants.SELECT_ID);
			busSelects.addElement(DomainConstants.SELECT_REVISION);
			busSelects.addElement(DomainConstants.SELECT_TYPE);
			busSelects.addElement(DomainConstants.SELECT_NAME);
			busSelects.addElement(DomainConstants.SELECT_DESCRIPTION);
			busSelects.addElement(SELECT_UNIT_OF_MEASURE);

			// Existing line items are matched by their Entered Name attribute, which has the same
			// "name revision" form that is built below.
			String poPartSelect = "from[" + RELATIONSHIP_LINE_ITEM + "].to.attribute["
					+ ATTRIBUTE_ENTERED_NAME + "]";
			StringList lineItems = rfq.getInfoList(context, poPartSelect);
			StringList relSelects = new StringList(6);
			relSelects.addElement(DomainConstants.SELECT_ATTRIBUTE_QUANTITY);

			// "level1" expands one level and "levelleaf" passes -1. "manual", or any other value,
			// leaves the recursion level at 0.
			if (levelchoice.equals("level1")) {
				levels = 1;
			}
			if (levelchoice.equals("levelleaf")) {
				levels = -1;
			} else if (levelchoice.equals("manual")) {
				levels = 0;
			}
			MapList mapLIst = thisObj.getRelatedObjects(context,
					// relationship pattern
					DomainConstants.RELATIONSHIP_EBOM,
					// object pattern
					DomainConstants.TYPE_PART,
					// object selects
					busSelects,
					// relationship selects
					relSelects,
					// to direction
					false,
					// from direction
					true,
					// recursion level
					(short) levels,
					// object where clause
					null,
					// relationship where clause
					null);
			DebugUtil.debug("Inside the addParts: mapLIst " + mapLIst);
			DebugUtil.debug("Inside the addParts: mapLIst size " + mapLIst.size());
			// An EBOM with no child parts is an error, not an empty result. The catch below aborts
			// the transaction.
			if (mapLIst.size() == 0) {
				Locale locale = new Locale(context.getSession().getLanguage());
				throw new FrameworkException(EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource",
						locale, "emxSourcing.BOMImport.NoSubComponents"));
			}

			Map lineItemNameTypeMap = new HashMap();
			int quantityMultiplier;

			for (int i = 0; i < mapLIst.size(); i++) {
				Hashtable partHash = (Hashtable) mapLIst.get(i);
				String partName = (String) partHash.get(DomainConstants.SELECT_NAME);
				String revisedPartId = (String) partHash.get(DomainConstants.SELECT_ID);
				String partRevision = (String) partHash.get(DomainConstants.SELECT_REVISION);
				String partNamerev = partName + " " + partRevision;

				// A part whose "name revision" already matches the Entered Name of a line item on
				// the RTS is skipped. It is reported back through the returned list instead.
				if (lineItems.contains(partNamerev)) {
					errorMessages.add(partNamerev);
					continue;
				} else {
					DebugUtil.debug("The parthash: " + partHash);
					String interfaceQuotationId = "";
					String quoteQuantity = "";
					Map quantityMap = new HashMap();
					Map uomMap = new HashMap();
					DebugUtil.debug("SELECT_ATTRIBUTE_QUANTITY:"
							+ (String) partHash.get(DomainConstants.SELECT_ATTRIBUTE_QUANTITY));
					DebugUtil.debug("quantity:" + hierarchyDepth);
					// Each factor is truncated to an int before multiplying, so quantity "2.5" at
					// depth "3" gives 2 * 3 = 6, not 7.5. A missing quantity makes parseDouble
					// throw, which aborts the whole import.
					quantityMultiplier = ((int) (Double
							.parseDouble((String) partHash.get(DomainConstants.SELECT_ATTRIBUTE_QUANTITY)))
							* (int) (Double.parseDouble(hierarchyDepth)));
					// A product of zero or less, such as quantity "0.5" truncated to 0, is
					// rejected with the same localized message as an oversized value, with the
					// part's name and revision appended.
					if ((quantityMultiplier >= Integer.MAX_VALUE) || (quantityMultiplier <= 0)) {
						Locale locale = new Locale(context.getSession().getLanguage());
						throw new FrameworkException(EnoviaResourceBundle.getProperty(context,
								"emxSourcingStringResource", locale,
								"emxSourcing.BOMImport.ComputedQtyExceedMaxLimit") + partNamerev);
					}
					DebugUtil.debug("The multipled: finalQ" + quantityMultiplier);
					quantityMap.put(ATTRIBUTE_ANNUAL_QUANTITY, String.valueOf(quantityMultiplier));
					quantityMap.put(ATTRIBUTE_UNIT_OF_MEASURE,
							partHash.get(DomainConstants.SELECT_ATTRIBUTE_UNITOFMEASURE));
					boolean bExistingLineItem = false;

					// Check if this line item already exists in the current
					// request to suppliers
					if ((interfaceQuotationId = (String) lineItemNameTypeMap.get(partNamerev)) == null)

					{
						interfaceQuotationId = rfq.createLineItem(context, partNamerev, revisedPartId, partRev,
								uomMap, quantityMap, true);
					} else {
						bExistingLineItem = true;
					}

					// this object is pointed at the line item and updated through it
					setId(interfaceQuotationId);
					lineItemNameTypeMap.put(partNamerev, interfaceQuotationId);
					setDescription(context, (String) partHash.get("description"));
					if (bExistingLineItem) {
						quoteQuantity = getInfo(context, ATTRIBUTE_ANNUAL_QUANTITY);
						if (quoteQuantity != null && !quoteQuantity.equals("")) {
							int newQuoteQuantity = 0;
							try {
								// An existing Annual Quantity that does not parse counts as 0. An
								// existing 6 plus a new 4 is stored as 10.
								newQuoteQuantity = Integer.parseInt(quoteQuantity);
							} catch (Exception e) {
							}

							quantityMultiplier = newQuoteQuantity + quantityMultiplier;

							if (quantityMultiplier >= Integer.MAX_VALUE) {
								Locale locale = new Locale(context.getSession().getLanguage());
								throw new FrameworkException(EnoviaResourceBundle.getProperty(context,
										"emxSourcingStringResource", locale,
										"emxSourcing.BOMImport.ComputedQtyExceedMaxLimit")
										+ partNamerev);
							}

							setAttributeValue(context, ATTRIBUTE_ANNUAL_QUANTITY,
									String.valueOf(quantityMultiplier));
						}
					}
					continue;
				}
			}

			// Commit happens only after every part is processed. Any exception aborts all line
			// items created in this call and is rethrown unchanged.
			ContextUtil.commitTransaction(context);
		} catch (Exception e) {
			ContextUtil.abortTransaction(context);
			throw e;
		}
		// Holds the "name revision" of each part that was already on the RTS. An empty list means
		// every expanded part was added or merged.
		return errorMessages;
	}

	/**
	 * Exports the Parts from the ParentPart
	 * 
	 * @param context
	 * @param partId
	 * @param levelchoice
	 * @param hierarchyDepth
	 * @param nameRevMap
	 * @param quantityMap
	 * @param descriptionMap
	 * @throws FrameworkException
	 * @throws Exception
	 */
	public static void exportPartsfromEBOM(Context context, String partId, String levelchoice, String hierarchyDepth,
			Map nameRevMap, Map quantityMap, Map descriptionMap) throws FrameworkException, Exception {

		// This fills the three caller-supplied maps, keyed by part id, with "name revision",
		// "quantity_UOM" and description. Nothing is written to the database.
		int levels = 0;
		DebugUtil.debug("Inside the exportPartsfromEBOM:" + partId);
		DebugUtil.debug("Inside the exportPartsfromEBOM:quantity " + hierarchyDepth);
		DomainObject thisObj = new DomainObject(partId);
		StringList busSelects = new StringList(1);
		busSelects.addElement(DomainConstants.SELECT_ID);
		busSelects.addElement(DomainConstants.SELECT_TYPE);
		busSelects.addElement(DomainConstants.SELECT_NAME);
		busSelects.addElement(DomainConstants.SELECT_REVISION);
		busSelects.addElement(DomainConstants.SELECT_DESCRIPTION);
		busSelects.addElement(LineItem.SELECT_UNIT_OF_MEASURE);

		StringList relSelects = new StringList(6);
		relSelects.addElement(DomainConstants.SELECT_ATTRIBUTE_QUANTITY);

		if (levelchoice.equals("level1")) {
			levels = 1;
		}
		if (levelchoice.equals("levelleaf")) {
			levels = -1;
		} else if (levelchoice.equals("manual")) {
			levels = 0;
		}
		MapList mapLIst = thisObj.getRelatedObjects(context,
				// relationship pattern
				DomainConstants.RELATIONSHIP_EBOM,
				// object pattern
				DomainConstants.TYPE_PART,
				// object selects
				busSelects,
				// relationship selects
				relSelects,
				// to direction
				false,
				// from direction
				true,
				// recursion level
				(short) levels,
				// object where clause
				null,
				// relationship where clause
				null);
		DebugUtil.debug("Inside the addParts: mapLIst " + mapLIst);

		if (mapLIst.size() == 0) {
			Locale locale = new Locale(context.getSession().getLanguage());
			throw new FrameworkException(EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource", locale,
					"emxSourcing.BOMImport.NoSubComponents"));
		}

		@SuppressWarnings("rawtypes")
		Iterator arrIterator = mapLIst.iterator();
		Map nameQuantityMap = new HashMap();
		int quantityMultiplier;
		int quantityVal = 0;
		int existingQuantityVal = 0;

		for (int i = 0; i < mapLIst.size(); i++) {
			Hashtable partHash = (Hashtable) mapLIst.get(i);
			DebugUtil.debug("The parthash: " + partHash);
			// The multiplication is done in float and truncated only afterwards, so quantity "2.5"
			// at depth "3" gives 7. For the same input, addPartsfromEBOM gives 6. Zero or negative
			// results are not rejected here.
			quantityMultiplier = (int) (Float
					.parseFloat((String) partHash.get(DomainConstants.SELECT_ATTRIBUTE_QUANTITY)) * Float
							.parseFloat(hierarchyDepth));
			quantityVal = quantityMultiplier;
			// Quantities add up per part id within this call only. A part reached twice with 7 and
			// then 4 ends at 11. Entries left in the caller's maps by earlier calls are
			// overwritten, not added to.
			Integer val = (Integer) nameQuantityMap.get(partHash.get(DomainConstants.SELECT_ID));
			if (val != null) {
				existingQuantityVal = val.intValue();
				quantityVal += existingQuantityVal;
			}
			if ((quantityVal >= Integer.MAX_VALUE)) {
				Locale locale = new Locale(context.getSession().getLanguage());
				throw new FrameworkException(EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource",
						locale, "emxSourcing.BOMImport.ComputedQtyExceedMaxLimit")
						+ partHash.get(DomainConstants.SELECT_NAME));
			}

			nameRevMap.put(partHash.get(DomainConstants.SELECT_ID),
					partHash.get(DomainConstants.SELECT_NAME) + " " + partHash.get(DomainConstants.SELECT_REVISION));
			// The value is the quantity and the unit of measure joined by an underscore, for
			// example "7_" followed by the UOM value.
			quantityMap.put(partHash.get(DomainConstants.SELECT_ID),
					quantityVal + "_" + partHash.get(DomainConstants.SELECT_ATTRIBUTE_UNITOFMEASURE));

			nameQuantityMap.put(partHash.get(DomainConstants.SELECT_ID), new Integer(quantityVal));
			descriptionMap.put(partHash.get(DomainConstants.SELECT_ID), partHash.get(DomainConstants.SELECT_DESCRIPTION));

			
			DebugUtil.debug("The nameRevMap: " + nameRevMap);
			DebugUtil.debug("The quantityUOMMap: " + quantityMap);
			
		}

		
		DebugUtil.debug("The final nameRevMap: " + nameRevMap);
		DebugUtil.debug("The final quantityUOMMap: " + quantityMap);
	}

	/**
	 * Imports Awards from CSV/XML, either directly or in the background as
	 * a job.
	 * 
	 * @param context
	 *            eMatrix <code>Context</code> object
	 * @param file
	 *            - File object containing Supplier information
	 * @param cloak
	 *            - the encoding of the supplied file
	 * @param bisSequential
	 *            - false to import directly, true to import through a job
	 * @return String - the job name for awards imported via async import,
	 *         null otherwise.
	 * @throws FrameworkException
	 */
	public String importOfflineAward(Context context, File file, String cloak, boolean bisSequential)
			throws FrameworkException {
		String sAnnotationAssetName = null;
		// When false, the award file is imported synchronously through the SourcingRFQ JPO and
		// null is returned. When true, a job is queued and its name is returned.
		if (!bisSequential) {
			try {
				Map mapOfParams = new HashMap();
				mapOfParams.put("objectID", getId());
				mapOfParams.put("awardFile", file);
				mapOfParams.put("fileEncoding", cloak);

				JPO.invoke(context, "SourcingRFQ", null, "importOfflineAward", JPO.packArgs(mapOfParams), null);
			}

			catch (FrameworkException frameExp) {
				frameExp.printStackTrace();
				throw frameExp;
			} catch (MatrixException matrixExp) {
				matrixExp.printStackTrace();
				throw new FrameworkException(matrixExp);
			} catch (Exception e) {
				e.printStackTrace();
				throw new FrameworkException(e);
			}

		}

		else {
			Job job = null;
			try {
				String fileName = file.getName();
				String fileSuffix = fileName.substring(fileName.lastIndexOf(".") + 1);
				String jpoMethodName = "aSyncImportAward";
				// The job method reads these positionally: id, file name, suffix, encoding.
				String[] args = { this.getId(), file.getName(), fileSuffix, cloak };

				job = new Job("SourcingJob", jpoMethodName, args, false);
				job.create(context);
				job.setAllowreexecute("No");

				Locale locale = new Locale(context.getSession().getLanguage());
				String message = EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource", locale,
						"emxSourcing.Job.Award.ImportInitMsg");
				job.setAttributeValue(context, "Title", message);

				StringList objectSelects = new StringList();
				objectSelects.addElement(file.getName());
				job.checkinFromServer(context, true, true, "Input", null, objectSelects);

				StringBuffer buffer = new StringBuffer();
				buffer.append("connect bus ").append("$1");
				buffer.append(" relationship '").append("$2");
				buffer.append("' to ").append("$3");
				buffer.append(" '").append("$4");
				buffer.append("' ").append("$5");
				buffer.append(";");
				String command = buffer.toString();

				String[] strArgs = new String[5];
				strArgs[0] = this.getObjectId();
				strArgs[1] = RELATIONSHIP_SOURCING_JOBS;
				strArgs[2] = job.getId();
				strArgs[3] = ATTRIBUTE_SOURCING_JOB_TYPE;
				strArgs[4] = "ImportAwards";

				MqlUtil.mqlCommand(context, true, command, true, strArgs);
				// Submit the job to the job queue
				job.submit(context);
				return job.getInfo(context, "name");
			} catch (Exception e) {
				e.printStackTrace();
				throw new FrameworkException(e);
			}
		}
		return sAnnotationAssetName;
	}

	/**
	 * Deletes all PassThrough RTS's when a PTRFQ is deleted and all interface
	 * objects where the ptrfq is present.
	 * 
	 * @param context
	 *            eMatrix <code>Context</code> object
	 * @throws FrameworkException
	 */
	public void deletePassThroughRFQ(Context context) throws FrameworkException {
		try {
			// If a previous revision exists, the object on the from side of Pass Through RFQ is
			// reconnected to it before this object is deleted. Deleting removes this object's own
			// connections.
			DomainObject thisObject = getPreviousRevision(context);
			String prevRevision = thisObject.getObjectId(context);

			// A null or empty id means there is no previous revision, and only the delete happens.
			if (prevRevision != null && !"".equals(prevRevision)) {
				DomainRelationship
						.connect(
								context,
								(RTSQuotation) DomainObject.newInstance(
										context,
										this.getInfo(context, "to[" + RELATIONSHIP_PASS_THROUGH_RFQ + "].from.id"),
										"Sourcing"),
								RELATIONSHIP_PASS_THROUGH_RFQ, new DomainObject(prevRevision));
			}
			this.deleteObject(context);
		} catch (Exception e) {
			e.printStackTrace();
			throw new FrameworkException(e);
		}
	}

	/**
	 * Utility method to check if a given RFQ is bid to all lineitems in itself
	 * or if all LineItems have an interface object from at least one Supplier.
	 * 
	 * @param context
	 *            eMatrix <code>Context</code> object
	 * @return boolean - true/false if all bid/not
	 * @throws FrameworkException
	 */
	public boolean isSupplierConnectedToAllLineItems(Context context) throws FrameworkException {
		boolean bReturnValue = false;

		StringList objectSelects = new StringList();
		objectSelects.add(getAttributeSelect(ATTRIBUTE_INCLUDE_ALL_LINEITEM));
		// Include All LineItem is read from the RTS Supplier relationship, not from the supplier
		// object. Only Active suppliers are considered.
		MapList suppliers = this.getRelatedObjects(context, // context
				RELATIONSHIP_RTS_SUPPLIER, // pattern to match relationships
				DomainConstants.QUERY_WILDCARD, // pattern to match types
				null, // the eMatrix StringList object that holds the list of
						// select statements pertaining to Business Objects.
				objectSelects, // the eMatrix StringList object that holds the
						// list of select statements pertaining to
						// Relationships.
				false, // get To relationships
				true, // get From relationships
				(short) 1, // the number of levels to expand, 0 equals expand
							// all.
				"current==Active", // where clause
				null);
		String sIncludeAll = "";

		for (Iterator iterator = suppliers.iterator(); iterator.hasNext();) {
			Map supplier = (Map) iterator.next();
			// The map key is the same select string that was requested.
			sIncludeAll = (String) supplier.get(objectSelects.get(0));
			// One supplier marked "yes" is enough to return true without checking line items.
			if ("yes".equalsIgnoreCase(sIncludeAll)) {
				bReturnValue = true;
				break;
			} else {
				bReturnValue = false;
			}

		}

		// Otherwise every line item needs at least one supplier. The first line item without one
		// gives false, and an RTS with no line items also gives false.
		if (!bReturnValue) {
			// If no RTS is marked IncludeAllLineItem, then we need to
			// check all LI to see
			// if we have bid for all lineitems
			StringList objectSlct = new StringList();
			objectSlct.add(DomainConstants.SELECT_ID);

			MapList mlLineItems = getLineItems(context, objectSlct, // object
					// selects
					null,
					null,
					null,
					true);

			// if there are no LineItems, then we return false, else run
			// the below part.
			if (mlLineItems != null && mlLineItems.size() > 0) {
				String lineItemId = null;
				MapList mlSuppliers = null;
				LineItem item = null;
				Hashtable hashTable;

				for (Iterator iterator = mlLineItems.iterator(); iterator.hasNext();) {
					hashTable = (Hashtable) iterator.next();
					lineItemId = (String) hashTable.get(DomainConstants.SELECT_ID);
					item = (LineItem) DomainObject.newInstance(context, DomainObject.TYPE_LINE_ITEM, "Sourcing");
					item.setId(lineItemId);
					mlSuppliers = item.getSuppliers(context);

					// if there are no suppliers, then return false, else
					// continue
					if (mlSuppliers != null && mlSuppliers.size() > 0) {
						bReturnValue = true;
					} else {
						bReturnValue = false;
						break;
					}
				}
			} else {
				bReturnValue = false;
			}

		}

		return bReturnValue;
	}

	/**
	 * Check to see if a folder with a specified name already exists under this
	 * object
	 * 
	 * @param context
	 *            The eMatrix Context object
	 * @param folderName
	 *            The name of the folder to check against
	 * @return True if folder exists, else false
	 */
	public boolean isFolderExists(Context context, String folderName) throws FrameworkException {
		try {
			// The lookup runs under a pushed context. The null-name check comes after the push, so
			// the pop in finally still balances on that path.
			ContextUtil.pushContext(context);
			if (folderName == null)
				throw new IllegalArgumentException(" Folder Name is null");
			boolean bTransaction = false;
			StringList folderSelects = new StringList(1);
			folderSelects.addElement(SELECT_NAME);
			MapList folderList = getRelatedObjects(context,            // context
					RELATIONSHIP_WORKSPACE_VAULTS,      // pattern to match relationships
					TYPE_WORKSPACE_VAULT,               // pattern to match types
					folderSelects,         // the eMatrix StringList object that holds the list of select 
					// statements pertaining to Business Objects.
					null,      // the eMatrix StringList object that holds the list of
					// select statements pertaining to Relationships.
					false,                     // get To relationships
					true,                     // get From relationships
					(short)1,                     // the number of levels to expand, 0 equals expand all.
					null,                              // where clause 
					"");
			
			if(folderList !=null && folderList.size() > 0){
				for (Iterator iterator = folderList.iterator(); iterator.hasNext();) {
					Map folder = (Map) iterator.next();
					// The match is exact and case-sensitive, and only on folders directly under
					// this object.
					if (folderName.equals(folder.get(SELECT_NAME))) {
						bTransaction = true ;
						break;
					}
				}
			}
			return bTransaction;
		} catch (Exception e) {
			DebugUtil.debug("isFolderExists:Exception: " + e);
			throw new FrameworkException(e);
		} finally {
			ContextUtil.popContext(context);
		}

	}
	
	/**
	 * Get all the RFQ Vaulted folders for the Summary View
	 * Just folders by themselves.
	 *  
	 * @param context - The eMatrix Context
	 * @param objectSelects - the object selects to retrieve
	 * @return - MapList with information.
	 */
	public MapList getRFQFoldersForSummary(Context context, StringList objectSelects) throws FrameworkException{
		MapList returnMapList = new MapList();
		try{
			// A null select list is rejected, and the error reaches the caller wrapped in a
			// FrameworkException.
			if(objectSelects == null )throw new IllegalArgumentException(" objectSelects is null");
			returnMapList = this.getRelatedObjects(context, 
					DomainObject.RELATIONSHIP_WORKSPACE_VAULTS, // pattern to match relationships
					DomainObject.TYPE_WORKSPACE_VAULT, // pattern to match types
					objectSelects, // attribs
					new StringList(), // empty objects because not worried
					// about rels when just want to see the list of Vaults and
					// Folders on an object
					false, // to direction
					true, // from direction
					(short) 1, // recursion level
					null, // object where clause
					null); // relationship where clause
		}
		catch(Exception e){
			DebugUtil.debug("isFolderExists:Exception: " + e);
			throw new FrameworkException(e);
		}
		return returnMapList;
	}
	
	/**
	 * Method to get all the RFQ Vaulted folders and sub folders' 
	 * 
	 * @param context
	 * @param objectSelects
	 * @return
	 * @throws FrameworkException
	 */
	public MapList getAllRFQFolders(Context context, StringList objectSelects) throws FrameworkException{
		MapList returnMapList = new MapList();
		try{
			if(objectSelects == null )throw new IllegalArgumentException(" objectSelects is null");
			Pattern relationshipPattern = new Pattern(DomainObject.RELATIONSHIP_WORKSPACE_VAULTS);
			relationshipPattern.addPattern(DomainObject.RELATIONSHIP_SUBVAULTS);
			// Recursion level 0 follows Sub Vaults down to every depth.
			returnMapList = this.getRelatedObjects(context, 
					relationshipPattern.getPattern(), // pattern to match relationships
					DomainObject.TYPE_WORKSPACE_VAULT, // pattern to match types
					objectSelects, // attribs
					new StringList(), // empty objects because not worried
					// about rels when just want to see the list of Vaults and
					// Folders on an object
					false, // to direction
					true, // from direction
					(short) 0, // recursion level
					null, // object where clause
					null); // relationship where clause
		}
		catch(Exception e){
			DebugUtil.debug("getAllRFQFolders:Exception: " + e);
			throw new FrameworkException(e);
		}
		return returnMapList;
	}
	
	/**
	 * This API finds all the RFQ Folders and their contents for the given RFQ 
	 * Pass in all the relevant fields to retrieve.
	 * 
	 * @param context - ematrix context
	 * @param objectSelects - the object selects to retrieve
	 * @return MapList of the folders and documents
	 * @throws FrameworkException
	 */
	public MapList getAllRFQFoldersAndContents(Context context, StringList objectSelects) throws FrameworkException {
		MapList returnList = new MapList();
		try {
			// Prepare the folder Relationship Pattern
			Pattern relationshipPattern = new Pattern(DomainObject.RELATIONSHIP_WORKSPACE_VAULTS);
			relationshipPattern.addPattern(DomainObject.RELATIONSHIP_SUBVAULTS);
			relationshipPattern.addPattern(DomainObject.RELATIONSHIP_VAULTED_DOCUMENTS);

			// Prepare the other type Pattern
			Pattern objectPattern = new Pattern(DomainObject.TYPE_WORKSPACE_VAULT);
			objectPattern.addPattern(DomainConstants.TYPE_DOCUMENT);

			// The type wildcard lets the expansion pass through any type. objectPattern limits
			// what is returned to folders and documents.
			returnList = this.getRelatedObjects(context, 
					relationshipPattern.getPattern(), // pattern to match relationships
					DomainConstants.QUERY_WILDCARD, // pattern to match types
					objectSelects, // object selects
					null, // rel selects
					false, // to direction
					true, // from direction
					(short) 0, // recursion level
					"",
					"",
					objectPattern, null, null);
		} 
		catch (Exception e) {
			e.printStackTrace();
			DebugUtil.debug("getAllRFQFoldersAndContents:Exception: " + e);
			throw new FrameworkException(e);
		}
		return returnList;
	}
	/**
	 * Does nothing.
	 * 
	 * @param 			context
	 * @param 			strArrCoOwners A String Array of cowoners
	 * @throws 			FrameworkException
	 */
	public void updateCoownerAccessToAllFolders(Context context, String[] strArrCoOwners) throws FrameworkException{
	}

	 
	
}
