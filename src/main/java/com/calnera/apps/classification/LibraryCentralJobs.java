package com.calnera.apps.classification;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.Job;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.library.LibraryCentralConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import matrix.db.Context;
import matrix.util.StringList;

import org.w3c.dom.Document;

/**
 * The <code>LibraryCentralJobs</code> class represents the 
 * JPO invoked during the Import/Export  
 *
 */
public class LibraryCentralJobs extends Job{
	// Cache of log files (LogHandle objects) that need to be uploaded to the server
	private HashMap _logFiles = new HashMap();
	
	/**
	 * Default Constructor.
	 */
	public LibraryCentralJobs()
	{
		super();
	}
	
	/**
	 * Constructs a new JPO object.
	 * @param programName the JPO program name
	 * @param methodName the JPO method name
	 * @param args the method arguments
	 */
	public LibraryCentralJobs(String programName,String methodName,String[] args)
	{
		super(programName, methodName, args);
	}

    /**
     * Constructor.
     *
     * @param id the object Id
     * @throws Exception if the operation fails
     */
    public LibraryCentralJobs(String id) throws Exception
    {
        super(id);
    }
    
	/**
	 * Constructs a new JPO object.
	 * @param programName the JPO program name
	 * @param methodName the JPO method name
	 * @param args the method arguments
	 * @param getValues This is a boolean.
	 */
	public LibraryCentralJobs(String programName,String methodName,String[] args,boolean getValues)
	{
		super(programName, methodName, args, getValues);
	}
	
	/**
	 * One handle per log file name, held in _logFiles until finish(Context, String). The file sits
	 * in the job's work directory and is opened in append mode, so reopening the same name never
	 * truncates earlier lines.
	 */
	private class LogHandle
	{
		File _logFile = null;
		PrintWriter _writer = null;
		FileOutputStream _logStream = null;
		
		public LogHandle(Context context, String logFile) throws Exception
		{
			File logDir = new File(getWorkDir(context));
			_logFile = new File(logDir, logFile);
			// createNewFile returns false when the file already exists. That is harmless here
			// because the stream below appends.
			_logFile.createNewFile();
			_logStream = new FileOutputStream(_logFile, true);
			// The autoflush flag flushes on every println, so lines reach disk even if the job
			// stops before finish.
			_writer = new PrintWriter(_logStream, true);
		}
		
		public PrintWriter getWriter()
		{
			return _writer;
		}
		
		/**
		 * The writer is closed before check-in so the checked-in file holds every line written.
		 */
		public void finish(Context context) throws Exception
		{
			if (_writer != null)
			{
				_writer.flush();
				_writer.close(); 				
			}
			
			// Determine the local log file name
			String logFileLocalName = getWorkDir(context, true) + File.separator + _logFile.getName();
			
			// Check in the file to the server
			String user = context.getUser();
			// An RPE logged-in user name, when set and not empty or the literal "null", replaces
			// the context user when choosing whose store receives the log.
			String loggedInUser = PropertyUtil.getGlobalRPEValue(context,"MX_LOGGED_IN_USER_NAME");
			if(loggedInUser != null && !"".equals(loggedInUser) && !"null".equals(loggedInUser))
			{
				user = loggedInUser;
			}
			// This id belongs to the person object of that user, and the company store is read
			// from that person.
			String strCompanyId = PersonUtil.getPersonObjectID(context, user);
			DomainObject dobUser = new DomainObject(strCompanyId);
			String companyStore = dobUser.getInfo(context, DomainConstants.SELECT_COMPANY_STORE);
			// Only a non-blank store name is mapped through the schema property; a null or blank
			// value is passed on as is.
			if (companyStore != null && !companyStore.trim().equals(""))
			{
				companyStore = PropertyUtil.getSchemaProperty(context, companyStore);
			}
			
			StringList logFiles = new StringList(logFileLocalName);
			String logFileFormat = PropertyUtil.getSchemaProperty(context,"format_Log");
			
			LibraryCentralJobs.this.checkinFromServer(context, true, true, logFileFormat, companyStore, logFiles);
		}
	}
	
	/**
	 * Repeated calls with the same name share one handle and one open file, so finish checks in
	 * each log file once.
	 */
	private LogHandle getLogPrinter(Context context, String logfileName) throws Exception 
	{ 
		LogHandle lHandle = null; 
		if (_logFiles.containsKey(logfileName)) 
			lHandle = ((LogHandle) _logFiles.get(logfileName)); 
		else 
		{ 
			lHandle = new LogHandle(context, logfileName);
			_logFiles.put(logfileName, lHandle); 
		} 
		return lHandle; 
	} 
	
	/** 
	 * Write a message to the log.
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param logfileName the name of the log file
	 * @param logfileLabel the current activity of the job
	 * @param message a String to write to the log 
	 * @throws Exception if the operation fails 
	 */ 
	public void logEntry(Context context, String logfileName, String logfileLabel, String message) throws Exception 
	{ 
		setCurrentActivity(logfileLabel); 

		// Line breaks become <br> so each message stays on one log line, e.g. "a\r\nb" is written
		// as "a<br>b".
		String logMessage = message.replaceAll("\r?\n", "<br>"); 
		PrintWriter writer = getLogPrinter(context, logfileName).getWriter();	
		writer.println(logMessage);
		writer.flush();
	} 
	
	/** 
	 * Formats a stack trace for the log.
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param ex a Throwable object to parse the stack trace data off the top.
	 * @throws Exception if the operation fails 
	 */ 
	public void logStackTrace(Context context, String fileName, Throwable ex) throws Exception 
	{ 
		StringWriter sWriter = new StringWriter();
		PrintWriter pWriter = new PrintWriter(sWriter);
		ex.printStackTrace(pWriter);
		pWriter.close();
				
		String strMsg = "";
		if (sWriter != null) 
			strMsg = sWriter.toString();
		
		// Replace the new line characters and tabs
		strMsg = strMsg.replaceAll("\r?\n", "<br>").replaceAll("\t", "    "); 
		PrintWriter writer = getLogPrinter(context, fileName).getWriter();
		writer.println(strMsg);
		writer.flush();
	} 
	
	/**
	 * The base job finishes first, then every cached log is closed and checked in. The first
	 * failing log stops the loop and is rethrown as FrameworkException.
	 */
	public void finish(Context context, String resultMessage) throws FrameworkException 
	{ 
		super.finish(context, resultMessage);
		try 
		{ 
			Iterator it = _logFiles.keySet().iterator(); 
			while (it.hasNext()) 
			{ 
				String logName = (String) it.next(); 
				LogHandle handle = (LogHandle) _logFiles.get(logName); 
				handle.finish(context);
			} 
		} 
		catch (Exception ex) 
		{ 
			throw new FrameworkException(ex); 
		} 
	} 
	
	/**
	 * Method to Export library Asynch .
	 *
	 * @param context - an eMatrix <code>Context</code> object.
	 * @param librid - String denoting the Library Id of the files to be exported.
	 * @return - String is jobName denoting job is created
	 * @throws - Exception if there is a failure in the exportLibraryASync operation.
	 */
	public String exportLibraryASync(Context context,String librid) throws Exception{

		// Any failure aborts the transaction and is only printed, so callers get null instead of
		// an exception.
		String jobName = null;
		Job job = null; 

		try {
			ContextUtil.startTransaction(context, true);

			String args[] = new String[1];
			args[0] = librid; 

			job = new Job("emxLibraryCentralJobs","exportLibraryASync",args,true);
			job.setAllowreexecute("No");
			job.create(context);

			DomainObject libObj = new DomainObject(librid);
			String type = libObj.getInfo(context, "type");

			String title = null;
			// The heading depends on the library type; a type other than the three known ones gets
			// the general library heading.
			if (type.equals(LibraryCentralConstants.TYPE_GENERAL_LIBRARY))
				title = EnoviaResourceBundle.getProperty (context, "emxLibraryCentralStringResource", new Locale(context.getSession().getLanguage()), "emxMultipleClassification.Command.ExportHeadingLibrary");
			else if (type.equals(LibraryCentralConstants.TYPE_PART_LIBRARY))
				title = EnoviaResourceBundle.getProperty (context, "emxLibraryCentralStringResource", new Locale(context.getSession().getLanguage()), "emxMultipleClassification.Command.ExportHeadingPartLibrary");
			else if (type.equals(LibraryCentralConstants.TYPE_DOCUMENT_LIBRARY))
				title = EnoviaResourceBundle.getProperty (context, "emxLibraryCentralStringResource", new Locale(context.getSession().getLanguage()), "emxMultipleClassification.Command.ExportHeadingDocumentLibrary");			
			else 
				title = EnoviaResourceBundle.getProperty (context, "emxLibraryCentralStringResource", new Locale(context.getSession().getLanguage()), "emxMultipleClassification.Command.ExportHeadingLibrary");


			job.setAttributeValue(context, ATTRIBUTE_TITLE, title);
			
			// Document libraries are connected to the job under a pushed context, other library
			// types under the caller's own context.
			if (type.equals(LibraryCentralConstants.TYPE_DOCUMENT_LIBRARY)) {
				ContextUtil.pushContext(context);
				try {
					DomainRelationship.connect(context, new DomainObject(librid), LibraryCentralConstants.RELATIONSHIP_JOBS, new DomainObject(job.getId(context)));
				} finally {
					ContextUtil.popContext(context);
				}
			} else {
				DomainRelationship.connect(context, new DomainObject(librid), LibraryCentralConstants.RELATIONSHIP_JOBS, new DomainObject(job.getId(context)));				
			}

			// Submit runs after the job is connected, so the link exists before the job is
			// submitted.
			job.submit(context);
		jobName = job.getInfo(context, "name");

		ContextUtil.commitTransaction(context);
		}catch(Exception e){
			ContextUtil.abortTransaction(context);
			e.printStackTrace();
		}

		return jobName;
	}
	
	/**
	 * Method to creates Job object to Asynch export of Attribute Group in to XML file.
	 *
	 * @param context - an eMatrix <code>Context</code> object.
	 * @param agidStr - the Attribute Group object ids
	 * @return - String jobName of the created job
	 * @throws - Exception if there is a failure in the exportAttributeGroupASync operation.
	 */
	public String exportAttributeGroupASync(Context context,String[] agidStr)throws FrameworkException{
		
		String jobName  = null;
		String agID = "";
		Job job = null; 
		
		try {
			
			ContextUtil.startTransaction(context, true);
			//Create a job
			job = new Job("emxLibraryCentralJobs","exportAttributeGroupASync",agidStr,true);
			job.setAllowreexecute("No");
			job.create(context);
						
			String title = EnoviaResourceBundle.getProperty (context, "emxLibraryCentralStringResource", new Locale(context.getSession().getLanguage()), "emxMultipleClassification.Command.ExportHeading");
			job.setAttributeValue(context, ATTRIBUTE_TITLE, title);
			
			// Several ids are joined with a leading separator, e.g. {"a","b"} gives "|a|b". A
			// single id is stored unchanged, and an empty array fails on index 0, so null is
			// returned.
			if (agidStr.length>1)
			{
				for(int i =0 ; i<agidStr.length;i++)
				{
					agID = agID+"|"+agidStr[i];
				} 
			}
			else 
				agID = agidStr[0];
			
			//Set Job description
			job.setDescription(context, agID);
			
			// The name is read before submit, inside the same transaction.
			jobName = job.getInfo(context,"name");
			
			job.submit(context); 
			
			ContextUtil.commitTransaction(context);
		}catch(Exception e){
			
			ContextUtil.abortTransaction(context);
			e.printStackTrace();
		}

		return jobName;
	}
	
	/**
	 * Method to Import Attribute Group Asynch.
	 *
	 * @param context - an eMatrix <code>Context</code> object.
	 * @param fileName - Name of the file to be imported.
	 * @param overWrite - boolean
	 * @param synchFlag - boolean
	 * @return - String denoting job name is returned
	 * @throws - Exception if there is a failure in the importAttributeGroupASync operation.
	 */
	public String importAttributeGroupASync(Context context, String fileName, boolean overWrite,boolean synchFlag) throws FrameworkException, Exception
	{
		String jobName = null;
		Job job = null; 	
		Document xmlDocument = null;
		String nodeName = "";
		String agInfo = null;		
			try{	

				ContextUtil.startTransaction(context, true);
				File file = new File(fileName);
				
				DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
				//Secure XML Parsing
				documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
				
				documentBuilderFactory.setNamespaceAware(true);
				
				xmlDocument = documentBuilder.parse(new FileInputStream( new File(fileName)));

				nodeName = xmlDocument.getDocumentElement().getNodeName();

				XPathFactory factory = XPathFactory.newInstance(); 
				XPath xpath = factory.newXPath();
				
				// The root element selects single or multiple group parsing; any other root leaves
				// agInfo null.
				if(nodeName.equals("AttributeGroup")){
					agInfo = ClassificationUtil.parseSingleAGXMLandCreateAG(context, xmlDocument,overWrite,synchFlag);
				}
				else if(nodeName.equals("AttributeGroups")){
					agInfo = ClassificationUtil.parseMultipleAGXMLandCreateAG(context, xmlDocument,overWrite,synchFlag);
				}
				
				String argValues[] = new String[2];
				// Everything up to and including the first "|" is dropped, e.g. "x|y|z" becomes
				// "y|z". Without a "|", indexOf returns -1 and the whole string is kept.
				argValues[0] = agInfo.substring(agInfo.indexOf("|")+1,agInfo.length());
				// Only the file's base name goes into the job arguments, not its directory.
				argValues[1] = file.getName();

				job = new Job("emxLibraryCentralJobs","importAttributeGroupASync",argValues,true);
				job.setAllowreexecute("No");
				job.create(context);

				String title = EnoviaResourceBundle.getProperty (context, "emxLibraryCentralStringResource", new Locale(context.getSession().getLanguage()), "emxMultipleClassification.Command.ImportHeading");
				job.setAttributeValue(context, ATTRIBUTE_TITLE, title);

				if(agInfo != null)
					job.setDescription(context, agInfo.substring(agInfo.indexOf("|")+1,agInfo.length()));

				jobName = job.getInfo(context,"name");				
				
				job.submit(context);

				ContextUtil.commitTransaction(context);
		}catch(Exception e){
			ContextUtil.abortTransaction(context);
			e.printStackTrace();
		}

		return jobName;

	}
	
	/**
	 * Method to Import library Asynch.
	 *
	 * @param context - an eMatrix <code>Context</code> object.
	 * @param fileName - Name of the file to be imported.
	 * @param synchFlag - boolean
	 * @return - String denoting job name is returned
	 * @throws - Exception if there is a failure in the importLibraryASync operation.
	 */
	public String importLibraryASync(Context context, String fileName,boolean synchFlag) throws FrameworkException, Exception {
		String jobName = null;
		Job job = null;
		String XPathExpression = null;
		String libraryName = null;
		String libraryType = null;

		try{			
			File file = new File(fileName);
						
			DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
			//Secure XML Parsing
			documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
			
										
			documentBuilderFactory.setNamespaceAware(true);		

			Document xmlDocument = documentBuilder.parse(new FileInputStream(new File(fileName)));
			String nodeName = xmlDocument.getDocumentElement().getNodeName();

			// Use XPath to pull nodes
			XPathFactory factory = XPathFactory.newInstance(); 
			XPath xpath = factory.newXPath();

			// The root element fixes both the library type and the XPath for its Name attribute;
			// any other root leaves both null.
			if(nodeName.equals("GeneralLibrary")) {
				XPathExpression = "/GeneralLibrary/@Name";
				libraryName = xpath.evaluate(XPathExpression,xmlDocument);
				libraryType = LibraryCentralConstants.TYPE_GENERAL_LIBRARY;
			}
			else if(nodeName.equals("PartLibrary")) {
				XPathExpression = "/PartLibrary/@Name";
				libraryName = xpath.evaluate(XPathExpression,xmlDocument);
				libraryType = LibraryCentralConstants.TYPE_PART_LIBRARY;
			}
			else if(nodeName.equals("DocumentLibrary")) {
				XPathExpression = "/DocumentLibrary/@Name";
				libraryName = xpath.evaluate(XPathExpression,xmlDocument);
				libraryType = LibraryCentralConstants.TYPE_DOCUMENT_LIBRARY;
			}

			// The imported library is looked up by type and name so the job can be linked to it.
			String libraryorClassId = ClassificationUtil.getLibraryorClassObjectId(context, libraryType, libraryName,"*");

			String argValues[] = new String[2];
			argValues[0] = libraryName;
			argValues[1] = file.getName();

			job = new Job("emxLibraryCentralJobs","importLibraryASync",argValues,true);
			job.setAllowreexecute("No");
			job.create(context);

			String title = EnoviaResourceBundle.getProperty (context, "emxLibraryCentralStringResource", new Locale(context.getSession().getLanguage()), "emxMultipleClassification.Command.ImportHeadingLibrary");
			job.setAttributeValue(context, ATTRIBUTE_TITLE, title);
			// The connect runs under a pushed context, and the pop sits in finally so the context
			// is restored whether or not the connect throws.
			try{
				ContextUtil.pushContext(context);
			DomainRelationship.connect(context, new DomainObject(libraryorClassId), LibraryCentralConstants.RELATIONSHIP_JOBS, new DomainObject(job.getId(context)));
			}catch(Exception e) {
				// a failed connection does not stop the job submission
			}
			finally{
				ContextUtil.popContext(context);
			
			}

			jobName = job.getInfo(context,"name");

			job.submit(context);
		}catch(Exception e) {
			e.printStackTrace();
		}
		return jobName;
	}
	
}
