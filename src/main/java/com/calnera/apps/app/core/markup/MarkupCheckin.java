package com.calnera.apps.app.core.markup;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateObjectFactory;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.jdom.Document;
import com.calnera.jdom.Element;
import com.calnera.jdom.input.SAXBuilder;
import com.calnera.jdom.output.XMLOutputter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * Class to facilitate in checking-in markups on businessobject
 * 
 */
public class MarkupCheckin extends AbstractMarkup {

/**
 * DATETIME_FORMATTER_PATTERN Datetime formatter pattern for the current date and time.
 */
private static final String DATETIME_FORMATTER_PATTERN = "yyyy-MM-dd'T'HH:mm:ss";

/**
 * INITIAL_REVISION is the first revisioning scheme.
 */
private static final String INITIAL_REVISION = "1";

/**
 * UNLOCK indicates an unlocked document,
 */
private static final boolean UNLOCK = false;

/**
 * APPEND indicates not to append the checkin file.
 */
private static final boolean APPEND  = false;

/**
 * LOCK indicates an unlocked document.
 */
private static final boolean LOCK  = false;

/**
 * STORE_STORE is the store the markup files are checked into.
 */
private static final String STORE_STORE  = PropertyUtil.getSchemaProperty("store_STORE");

/**
 * APPLIED_CHANGES is xml tag applied changes.
 */
private static final String APPLIED_CHANGES  = "appliedchanges";

/**
 * TIMESTAMP is xml attribute timeStamp.
 */
private static final String TIMESTAMP  = "timeStamp";

/**
 * busElements to hold list of BusElements get from different service
 */
private List<BusElement> busElements = null;

/**
 * Parent (SurrogateObject) to hold the object id of which markup has to been done
 */
private SurrogateObject parent = null;

/**
 * parentId id of the parent for whom markup has to be done
 */
private String parentId = null;

/**
 * Relationship name used to connect smarkup with parent
 */
private String relMarkup = null;

/**
 * symbolic name for the type to create the markup
 */
private String symTypeMarkup = null;

/**
 * symbolic name for the policy to create the markup
 */
private String symPolicyMarkup = null;

/**
 * indicates if the markup object is from relationship or to relationship
 */
private boolean isFromRel = true;

/**
 * list of business selectables to fetch markup id
 */
private List<String> selectBusMarkup = null;

/**
 * list of relationship selectables to fetch markup id
 */
private List<String> selectRelMarkup = null;

/**
 * Marup file format
 */
private String markupFormat = null;

/**
 * Workspace path for checkin to happen
 */
private String workspacePath = null;

/**
 * Calculated markup date
 */
private String markupDate = null;

/**
 * Markup date attribute on connection name
 */
private String markupDateName = null;

/**
 * Zeroth markup flag set to true if zeroth markup need to be created else 
 * skipped (default behaviour is to create the zeroth markup)
 */
private boolean needZerothMarkup = true;

/**
 * List of markup ids newly created by this instance
 */
private List<String> newMarkupIds = new ArrayList<String>();

/**
 * Constructor
 * 
 * @param parentId
 *            Older markup id will be fetched from parent object passed here
 */
public MarkupCheckin(String parentId) {
	// set parent
	this.parentId = parentId;
	// Built once here; hasMarkup and createMarkup both read the parent's markup relationship
	// through this object.
	this.parent = new SurrogateObject(this.parentId);

	// temp work space path
	this.getTempWorkspacePath();

	// getRelatedObject selects "id" on the markup object and "id[connection]" on the relationship;
	// createMarkup reads the "id" entry from the returned map.
	this.selectBusMarkup = new ArrayList<String>();
	this.selectRelMarkup = new ArrayList<String>();
	this.selectBusMarkup.add("id");
	this.selectRelMarkup.add("id[connection]");
}

/**
 * Set the markup date for the connection
 * 
 * @param markupDate
 *            date to set on connection
 */
public void setMarkupDate(String markupDate) {
	this.markupDate = markupDate;
}

/**
 * Setter method to set the relationship name for markup creation
 * 
 * @param relMarkup
 *            symbolic name of the relationship
 */
public void setRelMarkup(String relMarkup) {
	this.relMarkup = relMarkup;
}

/**
 * Setter method to set the markup type 
 * 
 * @param symTypeMarkup
 *            symbolic name of the markup object's type eg: type_Markup
 */
public void setSymTypeMarkup(String symTypeMarkup) {
	this.symTypeMarkup = symTypeMarkup;
}

/**
 * Setter method to set the markup policy 
 * 
 * @param symPolicyMarkup
 *            symbolic name of the markup object's policy
 */
public void setSymPolicyMarkup(String symPolicyMarkup) {
	this.symPolicyMarkup = symPolicyMarkup;
}

/**
 * Setter method to indicates if connection should be from or to while creating the markup
 * 
 * @param isFromRel
 *            indicates whether markup connection should be to or from
 */
public void setFromRel(boolean isFromRel) {
	this.isFromRel = isFromRel;
}

/**
 * Indicates if the zeroth markup has to be created or not. If this method not called then
 * zeroth markup creation is executed. If called with value "true" then also it will create
 * the zeroth markup. If called with value as "false" then zeroth markup will not be created.
 * 
 * @param needZerothMarkup
 *            Indicates if zeroth markup has to be created or not. Default behaviour is to create 
 */
public void setZerothMarkupFlow(boolean needZerothMarkup) {
	this.needZerothMarkup = needZerothMarkup;
}

/**
 * Setter method to set the markup file format
 * 
 * @param markupFormat
 *            markup format
 */
public void setMarkupFormat(String markupFormat) {
	this.markupFormat = markupFormat;
}

/**
 * Markup date attribute name on the connection
 * @param markupDateName Name of the attribute on connection
 */
public void setMarkupDateName(String markupDateName) {
	this.markupDateName = markupDateName;
}

/**
 * Update markup date on the connection with the given value
 * @param bo Business object on which markup is connected
 * @param modifiedDate Value of the markup to be set
 */
private void updateMarkupDate(SurrogateObject bo, String modifiedDate) {
	// Nothing is written unless setMarkupDateName was called, so callers that never name the
	// attribute leave connections untouched.
	if (this.markupDateName != null) {
		// createMarkup connects parent to markup when isFromRel is true, so from the markup's side
		// the connection is reached through "to[...]". Otherwise it is reached through
		// "from[...]".
		String dir = "to";
		if (isFromRel == false) {
			dir = "from";
		}
		
		// update with modified date
		String mDate = modifiedDate;
		// A null date means nothing to write; unlike the one-argument overload, there is no
		// fallback to "originated".
		if (mDate != null) {
			// we have modified date so only update
			String relId = bo.getData(dir + "[" + relMarkup + "].id");
			SurrogateRelationship rel = new SurrogateRelationship(relId);
			// Writes only when reading the attribute yields a value, so a connection that returns
			// nothing for it is skipped rather than written.
			if(rel.getData("attribute[" + this.markupDateName + "]")!=null){
				rel.setAttributeValue(this.markupDateName, mDate);
			}
		}
	}
}

/**
 * Update markup date on the connection 
 * @param bo Business object on which markup is connected
 */
private void updateMarkupDate(SurrogateObject bo) {
	if (this.markupDateName != null) {
		String dir = "to";
		if (isFromRel == false) {
			dir = "from";
		}
		
		// update with modified date
		String mDate = this.markupDate;
		// Without a date from setMarkupDate, the markup object's own originated value is used.
		if (mDate == null) {
			mDate = bo.getData("originated");
		}
		if (mDate != null) {
			// we have modified date so only update
			String relId = bo.getData(dir + "[" + relMarkup + "].id");
			// Same lookup and guard as the two-argument overload; see there.
			SurrogateRelationship rel = new SurrogateRelationship(relId);
			if(rel.getData("attribute[" + this.markupDateName + "]")!=null){
				rel.setAttributeValue(this.markupDateName, mDate);
			}
		}
	}
}

/**
 * To checkin the latest markup <br>
 * <br>
 * If there are Business Object elements created it will be added to
 * to the Document. Then persist document in work space and checkin to
 * the Markup object. The latest markup will be given new revision and<br>
 * the previous will have old revision <br>
 * <br>
 * ex: 1, 2, 3 . . ., n
 */
public void createLatestMarkup(){
	
	// first create a last markup get the id
	String markupId = createMarkup();
	
	// create a temp file for the markup to be persisted
	File markupXMLFile = getTempFile(markupId);
	
	// create the dom to persist
	Document domTrackChanges = createTrackChangesXmlDom();
	
	// append to existing Business Object Element
	List<BusElement> busElementsClone = new ArrayList<BusElement>();
    // JDOM will not add an element that already has a parent. The originals are therefore moved
    // into this document, and detached clones are kept so a later call can add them to another
    // markup.
    if (this.busElements != null && !this.busElements.isEmpty()) {
        for (BusElement elementObj : this.busElements) {
            // Null entries are skipped and do not appear in the cloned list either.
            if (elementObj != null) {
            	BusElement elementObjClone = new BusElement((Element)elementObj.getElement().clone());
                busElementsClone.add(elementObjClone);
                domTrackChanges.getRootElement().addContent(elementObj.getElement());
            	
            }
        }
    }

    // make list equal (since same operation might get invoked for multiple times)
    this.busElements = busElementsClone;
	
	// persist to work space
	try {
		// FrameworkException is thrown here without a throws clause, so the IOException is wrapped
		// into an unchecked exception.
		this.persistToFile(markupXMLFile, domTrackChanges);

	} catch (IOException e) {
		throw new FrameworkException(e);
	}
	
	// checkin xml as markup
	this.checkinMarkup(markupXMLFile, markupId);
}

/**
 * To create the markup and checkin object to it. This method create <br>
 * new markup for the object only if there are no markup object connected<br>
 * to it. <br>
 * <br>
 * When time stamp come then than markup will be created after that.<br>
 * If business objects are created then those object id will be added<br>
 * to the markup xml and saved to markup object file.
 */
public void create() {
	
	// On the first call for a parent this yields two markups: an empty zeroth one, then one
	// carrying the business elements. With the flag cleared, only the latter is created.
	if (!this.hasMarkup() && this.needZerothMarkup) {
		// no markup so create zeroth markup
		createZerothMarkup();
	}
	
	// next markup creation
	createLatestMarkup();
}

/**
 * Copy entire markup XML from source to destination
 * @param srcMarkupId source markup id
 * @param markupDate date to set on the new markup connection
 * @throws FrameworkException in case of any error
 */
public void copy(String srcMarkupId, String markupDate) {
	// create markup
	String markupId = createMarkup();
	
	// checkout the file to copy
	String tempFileName = getTempFileName(srcMarkupId);

	// The source markup's file is read from here; the new markup receives a rewritten copy of it.
	SurrogateObject srcMarkup = new SurrogateObject(srcMarkupId);

	// createMarkup already set the date through the one-argument overload; this call overwrites it
	// with the date given to copy, unless that date is null.
	SurrogateObject tmpMarkup = new SurrogateObject(markupId);
	// set markup date on the new markup connection
	this.updateMarkupDate(tmpMarkup, markupDate);

	// The file is checked out under a name derived from the source id into this instance's
	// workspace, which is where the build below reads it from.
	srcMarkup.checkoutFile(UNLOCK, this.markupFormat, tempFileName,
			this.workspacePath);

	try {
		// load the document
		SAXBuilder builder = new SAXBuilder();
		// External general and parameter entities are turned off, so parsing the checked-out file
		// does not resolve outside content.
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Document domDoc = builder
				.build(this.workspacePath + tempFileName);

		// set trackchanges to new wbom
		Element trackChanges = domDoc.getRootElement();
		// The root keeps all of the source markup's content but is pointed at this instance's
		// parent.
		trackChanges.setAttribute("objectId", this.parentId);

		// create new markup xml file
		File newMarkupFile = getTempFile(markupId);
		persistToFile(newMarkupFile, domDoc);

		// checkin xml as markup
		this.checkinMarkup(newMarkupFile, markupId);

	} catch (Exception e) {
		// Checkout, parse, write and checkin failures all surface as FrameworkException.
		throw new FrameworkException(e);
	}
}

/**
 * To get a temp work space path for storing files temporarily if work space path
 * is passed then it will return that path. In case there is no work space then
 * create a new one and return the path.
 * 
 * @return String path of work space
 */
private String getTempWorkspacePath() {
    // The workspace is created once per instance and reused. Backslashes become "/" and a trailing
    // "/" is added so file names can be appended directly, e.g. "C:\ws\a" becomes "C:/ws/a/".
    if (this.workspacePath == null) {
        Context context = RunningState.getContext();
        try {
            String wsPath = context.createWorkspace();
            this.workspacePath = wsPath.replace("\\", "/") + "/";
        } catch (MatrixException e) {
            throw new FrameworkException(e);
        }
    }
    return this.workspacePath;
}

/**
 * Check if a markup need to be created for the parent object
 * 
 * @return boolean true if markup object connection already exists
 */
private boolean hasMarkup() {
    // check if markup exists
    String conn = null;
    if (this.isFromRel) {
        conn = this.parent.getData("from[" + this.relMarkup + "]");
    } else {
        conn = this.parent.getData("to[" + this.relMarkup + "]");
    }
    // parseBoolean ignores case and returns false for null or any other text, so a missing or
    // unexpected value counts as no markup.
    Boolean hasSmarkup = Boolean.parseBoolean(conn);
    return hasSmarkup;
}

/**
 * Create 0th markup for the parent object. Create a new markup object and checkin<br>
 * empty track changes xml file to it with zeroth revision. <br>
 * <br>
 * Business objects created earlier to this markup creation will not be added.<br>
 * <br>
 * Connect the 0th markup to parent object.
 */
public void createZerothMarkup() {
	
	// first create a zeroth markup get the id
	String markupId = this.createMarkup();
	
	// create a temp file for the markup to be persisted
	File markupXMLFile = this.getTempFile(markupId);
	
	// create the dom to persist
	Document domTrackChanges = this.createTrackChangesXmlDom();
	
	// persist the dom just empty markup
	try {
		this.persistToFile(markupXMLFile, domTrackChanges);
	} catch (IOException e) {
		throw new FrameworkException(e);
	}
	
	// checkin to markup object
	this.checkinMarkup(markupXMLFile, markupId);

}

/**
 * Create new markup object and connect it to the causing object
 * 
 * @return markup object id
 */
private String createMarkup() {
	
	//check if markup present
	Map objConn = parent
			.getRelatedObject(relMarkup, isFromRel,
					selectBusMarkup, selectRelMarkup);
	SurrogateObject markupObj = null;

	// A null map means no markup is related yet, so a new object is created at revision "1".
	// Otherwise the related markup is revised and the new revision is connected.
	if (objConn == null) {
		
		// get revision of markup
		String rev = INITIAL_REVISION;

		// create new object
		markupObj = SurrogateObjectFactory.getInstance().create(
				symTypeMarkup, symPolicyMarkup, rev, null,
				parent.getObjectId(), "", null);

	} else {

		// revise the existing markup
		String objId = (String) objConn.get("id");
		markupObj = new SurrogateObject(objId).revise(false);
	}

	// create connection to parent object
	if (isFromRel) {
		// isFromRel true puts the parent on the from end; false puts the markup on the from end.
		// updateMarkupDate relies on this direction.
		parent.connectTo(relMarkup, markupObj);
	} else {
		markupObj.connectTo(relMarkup, parent);
	}
	
	// update modified date attribute on connection
	this.updateMarkupDate(markupObj);

	// get the latest markup id
	String markupId = markupObj.getObjectId();
	
	// Add the markup ids to the new markup list
	this.newMarkupIds.add(markupId);

	// Every id created is also recorded in newMarkupIds, including the zeroth markup and copies.
	return markupId;
}

/**
 * Create a temp file with the name derived from the markup object id
 * 
 * @param markupId
 * @return
 */
private File getTempFile(String markupId) {
	// create a temp file name for the markup id
	String markupXMLFileName = this.getTempFileName(markupId);

	// create file under work space with that name
	String markupFilePath = String.format("%1$s%2$s", this.workspacePath,
			markupXMLFileName);
	// workspacePath already ends with "/", so plain concatenation places the file inside the
	// workspace.
	File markupXMLFile = new File(markupFilePath);
	return markupXMLFile;
}

/**
 * Create a dom using track changes file is created always zeroth - in
 * case only there are no changed objects. Next onwards add the XML elements
 * and persist
 *  
 * @return
 */
private Document createTrackChangesXmlDom() {
	// create track changes xml dom
	Element appliedChangesElement = new Element(APPLIED_CHANGES);
	// The result is <trackchanges objectId=parentId> holding one <appliedchanges timeStamp=...>
	// element. The zeroth markup is checked in with exactly this content.
	String currentTime = getTimeStampString();
	appliedChangesElement.setAttribute(TIMESTAMP, currentTime);

	Element trackChangesElement = new Element("trackchanges");
	trackChangesElement.setAttribute("objectId", this.parentId);

	trackChangesElement.addContent(appliedChangesElement);
	Document domTrackChanges = new Document(trackChangesElement);
	return domTrackChanges;
}

/**
 * Time stamp
 * @return
 */
private static String getTimeStampString() {
    // A new formatter is made per call because SimpleDateFormat is not thread-safe. Locale.US
    // keeps the digits ASCII, and the time is local time with no zone in the text.
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
            DATETIME_FORMATTER_PATTERN, Locale.US);
    return simpleDateFormat.format(new Date());
}

/**
 * Setter method for changed business object elements 
 * @param busEleList
 */
public void setBusElement(List<BusElement> busEleList){
	// The caller's list is not altered later, but its elements become children of the next markup
	// document that createLatestMarkup builds.
	this.busElements  = busEleList;
}

/**
 * Persist xml dom to the given file
 * @param file file to write to
 * @param dom xml dom document 
 * @throws IOException
 */
private void persistToFile(File file, Document dom) throws IOException {
    FileWriter filewriter = null;
    BufferedWriter bufwriter = null;
    try {
        filewriter = new FileWriter(file);
        bufwriter = new BufferedWriter(filewriter);
        new XMLOutputter().output(dom, bufwriter);
    } finally {
        // Closing the BufferedWriter flushes it and closes the FileWriter; the second close is
        // then a no-op.
        if (bufwriter != null) {
            bufwriter.close();
        }
        if (filewriter != null) {
            filewriter.close();
        }
    }
}

/**
 * Checkin the file into markup object
 * 
 * @param markupId ID of the markup object
 * @param markupXMLFile xml file to upload
 */
private void checkinMarkup(File markupXMLFile, String markupId) {
	// The object is opened for the checkin and closed in finally, even when the checkin throws.
	SurrogateObject markupObj = new SurrogateObject(markupId);
	try {
		markupObj.open();

		// check-in the xml file (just created)
		ArrayList<String> checkinFile = new ArrayList<String>();
		// Only the bare name is passed; the file was written under workspacePath.
		checkinFile.add(markupXMLFile.getName());
		markupObj.checkinFile(UNLOCK, APPEND, this.markupFormat, STORE_STORE,
				checkinFile);
	} finally {
		markupObj.close();
	}
}

/**
 * Return the list of new markup ids created
 * @return
 */
public List<String> getNewMarkupIds(){
	// This is the live list; ids accumulate across calls in creation order.
	return this.newMarkupIds;
}

}
