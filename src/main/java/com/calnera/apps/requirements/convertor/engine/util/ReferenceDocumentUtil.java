/*
 * Creates a Document object linked to a given object, then uploads a string to it as a file
 * through a multipart HTTP POST to the action URL of a checkin ticket. checkInDocument must run in
 * order: createVersion, CheckinStart, the POST, then CheckinEnd with the server's reply.
 * createTemporaryFile separately writes a string to a new temporary file.
 */
package com.calnera.apps.requirements.convertor.engine.util;

import com.calnera.apps.common.CommonDocument;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.fcs.mcs.CheckinEnd;
import com.calnera.fcs.mcs.CheckinStart;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import matrix.db.BusinessObjectProxy;
import matrix.db.Context;
import matrix.db.TicketWrapper;

public class ReferenceDocumentUtil {
    /**
     * Fixed revision, vault, language and relationship name used for every document created here.
     */
    private final String DOC_REV = "0";
    private final String DOC_VAULT = "eService Production";
    private final String DOC_LANG = "English";
    private final String DOC_RS = "Reference Document";

    public ReferenceDocumentUtil() {
    }

    public CommonDocument createAndConnectRefDocument(Context context, String objectId, String docName,
                                                        String subType, String policy) throws Exception {
        // Loads the parent object so the new document can be connected to it through the DOC_RS
        // relationship.
        DomainObject dObj = DomainObject.newInstance(context, objectId);
        CommonDocument doc = (CommonDocument) DomainObject.newInstance(context, CommonDocument.TYPE_DOCUMENTS);
        // Type and policy names are resolved from schema properties, while the caller's policy and
        // subType are passed alongside them.
        return doc.createAndConnect(context, PropertyUtil.getSchemaProperty(context, "type_Document"),
                                      docName, DOC_REV,
                                      PropertyUtil.getSchemaProperty(context, "policy_Document"), policy, DOC_VAULT,
                                      subType, DOC_LANG, dObj, DOC_RS, "true", null, "");
    }
    
    /**
     * The doc must already exist, since its id is read for the proxy, and text is handed unchanged
     * to CheckinStart.
     */
    public void checkInDocument(Context context,String text,CommonDocument doc,String fileName,String fileContents) throws Exception{
        HashMap m=new HashMap();
        m.put("Checkin Reason","");
        m.put("Title",fileName);
        doc.createVersion(context,fileName,fileName,m);

        // The format "generic" here must match the format0 field sent in the form below.
        BusinessObjectProxy bop=new BusinessObjectProxy(doc.getId(context),"generic",fileName,true,false);
        ArrayList list2=new ArrayList();
        list2.add(bop);

        TicketWrapper t= CheckinStart.doIt(context,text,list2);

        // multipart form body posted to the checkin action URL
        String crlf="\r\n";
        // The boundary line is "--" plus the boundary AaB03x declared in the Content-Type header,
        // so changing one requires changing the other.
        String boundary = "--AaB03x";
        String part1=boundary+crlf;
                part1+="Content-Disposition: form-data; name=\"__fcs__jobTicket\""+crlf+crlf;
                // The job ticket's export string is the first form field.
                part1+=t.getExportString() + crlf; 
                part1+=boundary+crlf;
                part1+="Content-Disposition: form-data; name=\"fileName0\""+crlf+crlf;
                part1+=fileName + crlf;
                part1+=boundary+crlf;
                part1+="Content-Disposition: form-data; name=\"format0\""+crlf+crlf;
                part1+="generic" + crlf;
                part1+=boundary+crlf;
                part1+="Content-Disposition: form-data; name=\"bfile0\"; filename=\""+fileName+"\""+crlf;
                // The blank line ending these part headers means the file bytes follow immediately
                // after part1.
                part1+="Content-Type: application/octet-stream" + crlf+crlf;
        
        byte[] part1Bytes=part1.getBytes("UTF8");

        // The closing delimiter is the boundary followed by "--".
        String part3=("\r\n--AaB03x--\r\n");
        byte[] part3Bytes=part3.getBytes("UTF8");
        
        URL url=new URL(t.getActionURL());

        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=AaB03x");
            // The length is counted in UTF-8 bytes rather than characters; for example, a 300-byte
            // part1, 10 bytes of content and a 14-byte trailer give 324.
            conn.setRequestProperty("Content-Length", Integer.valueOf(fileContents.getBytes("UTF8").length +
                                                                  part1Bytes.length + part3Bytes.length).toString());

        DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
            wr.write(part1Bytes);
            wr.write(fileContents.getBytes("UTF8"));
            wr.write(part3Bytes);

            wr.flush();
            wr.close();


       // HttpURLConnection throws an IOException here on an error status, so CheckinEnd is then
       // never reached.
       InputStream in=conn.getInputStream();

       BufferedReader reader=new BufferedReader(new InputStreamReader(in));

       String s;

       StringBuffer buff=new StringBuffer();

       // readLine strips line terminators, so each line is rejoined with '\r' before the whole
       // reply goes to CheckinEnd.
       while ((s = reader.readLine()) != null) {
                buff.append(s);
                buff.append('\r');
            }
        reader.close();
        String outputString=buff.toString();
        CheckinEnd.doIt(context,outputString);
    
    }
    public static String createTemporaryFile(String fileString) throws IOException{
        // The file goes to the default temporary directory and is not deleted here.
        File f=File.createTempFile("RMTTempFile","RCU");
        FileOutputStream fs=new FileOutputStream(f);

        // getBytes() uses the platform default charset, not UTF-8 as in the upload.
        fs.write(fileString.getBytes());
        fs.close();

        return f.getAbsolutePath();
    }
}
