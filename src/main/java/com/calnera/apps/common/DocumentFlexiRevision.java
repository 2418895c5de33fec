/*
 * Creates a new version of a document through a versioning service that is reached entirely by
 * reflection, so this class holds no compile-time reference to it. reviseDocument resolves the
 * parent's physical id and obtains the service from a factory. It then builds an options object
 * from string constants and picks a semantic relation constant by name. Next it asks the service
 * which intents are authorized, builds an add-version request and runs addVersions, and finally
 * reads the new version id off that request. A transaction is opened only when none is active, and
 * only a transaction opened here is committed or aborted, so a caller's own transaction stays
 * under the caller's control.
 */
package com.calnera.apps.common;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.framework.ui.UIUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

public class DocumentFlexiRevision {
    public class DocInvocationHandler implements InvocationHandler {

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            Object result = null;

            result = method.invoke(proxy,args);
            return result;
        }
    }
    
    
    
    public String reviseDocument(Context context,String parentId,boolean canCopyFiles) throws Exception {
        
    
        Object proxyVSObject=null;
        boolean startedTransaction = false;
        try{
        
            // startedTransaction records whether this call opened the transaction; the commit,
            // catch and finally steps act only when it is true.
            if(!ContextUtil.isTransactionActive(context)) {
                ContextUtil.startTransaction(context, true);
                startedTransaction = true;
            }
        // A non-empty parentId is replaced by the object's physicalid, which becomes the key of
        // every map passed to the service. A null or empty parentId is passed on unchanged.
        if(!UIUtil.isNullOrEmpty(parentId) ) {
            
            DomainObject parentObject=DomainObject.newInstance(context, parentId);
            
            parentId =parentObject.getInfo(context,"physicalid");
        }

     
            
            // Every versioning type is loaded by its fully qualified name. A missing class throws
            // ClassNotFoundException, which reaches the catch block and propagates to the caller.
            Class VSClass =Class.forName("com.lanvebex.enovia.versioning.services.VersioningServices");
            
            Class VS_LiteralsClass =Class.forName("com.lanvebex.enovia.versioning.core.services.Literals");
            
            Class VS_InterfaceClass =Class.forName("com.lanvebex.enovia.versioning.interfaces.IVersioningServices");
                
            Class requestVS_InterfaceClass =Class.forName("com.lanvebex.enovia.versioning.interfaces.IRequestAddVersion");
            Class iVersioningClass =Class.forName("com.lanvebex.enovia.versioning.factory.VersioningFactory");
            
            
            Class SRTypeEnumClass  =Class.forName("com.lanvebex.enovia.versioning.util.ENOVersioningSemanticRelationType");
            Class VersioningOptionsClass   =Class.forName("com.lanvebex.enovia.versioning.util.ENOVersioningOptions");
            
            
            
            Class vsClass=Class.forName("com.lanvebex.enovia.versioning.interfaces.IVersioningServices");
            Class[] interfaceArray={vsClass};
            ClassLoader loader =vsClass.getClassLoader();
            DocInvocationHandler wrapperHandler =new DocInvocationHandler();
            Object wrapper =Proxy.newProxyInstance(loader, interfaceArray, wrapperHandler);
            
            
                        
            Method vWrapperGetVS =iVersioningClass.getMethod("getVersioningServices");
            Object iVObject =  iVersioningClass.newInstance();
            
            Class requestVSClass =Class.forName("com.lanvebex.enovia.versioning.interfaces.IRequestAddVersion");
            Class[] requestInterfaceArray={requestVSClass};
            loader =requestVSClass.getClassLoader();
            wrapperHandler =new DocInvocationHandler();
            Object requestVS =Proxy.newProxyInstance(loader, requestInterfaceArray, wrapperHandler);
            
            
            // Calls getVersioningServices on a factory built with its no-argument constructor. The
            // object returned here receives all later service calls.
            proxyVSObject = vWrapperGetVS.invoke(iVObject);
            
            // Enum constants of the semantic relation type, which the loop below scans for LAST
            // and EVOLUTION.
            Object[] EnumArray = SRTypeEnumClass.getEnumConstants();
            
            
            Object requestSR = new Object();
            Object requestPF = new Object();
             
            Object VS_LiteralsObject = VS_LiteralsClass.newInstance();
          
            Object VS_Instance = VSClass.newInstance();
            
            
            
            // Option values are read as fields of instances made with no-argument constructors.
            // Most options use VALUE_FALSE. The duplicate-files option becomes VALUE_TRUE only
            // when canCopyFiles is set, the IO state is VALUE_ALL, the postfix is
            // DEFAULT_DUP_PREFIX, and primary files is VALUE_TRUE.
            String sLatestVersion = (String)VSClass.getField("VALUE_FALSE").get(VS_Instance);
            String sLatestWorkingVersion = (String)VSClass.getField("VALUE_FALSE").get(VS_Instance);
            String sLockRevision = (String)VSClass.getField("VALUE_FALSE").get(VS_Instance);
            String sDeep = (String)VSClass.getField("VALUE_FALSE").get(VS_Instance);
            String sCompleteStructure = (String)VSClass.getField("VALUE_FALSE").get(VS_Instance);
            String sStopAtCandidateStructure = (String)VSClass.getField("VALUE_FALSE").get(VS_Instance);            
            String sProductedRevisionOnly = (String)VSClass.getField("VALUE_FALSE").get(VS_Instance);
            String sStopAtWIPBoundary = (String)VSClass.getField("VALUE_FALSE").get(VS_Instance);
            String sPropagateToWIPEdges = (String)VSClass.getField("VALUE_FALSE").get(VS_Instance);
            String sTemplateModeMask = (String)VSClass.getField("VALUE_FALSE").get(VS_Instance);
            String sDuplicateFiles = (String)VSClass.getField("VALUE_FALSE").get(VS_Instance);
            if(canCopyFiles){
            	sDuplicateFiles = (String)VSClass.getField("VALUE_TRUE").get(VS_Instance);
            }
            String sIOState = (String)VSClass.getField("VALUE_ALL").get(VS_Instance);
            String sPostfix =(String) VS_LiteralsClass.getField("DEFAULT_DUP_PREFIX").get(VS_LiteralsObject);
            
            
            
            String sPrimaryFiles = (String)VSClass.getField("VALUE_TRUE").get(VS_Instance);
            
            // The options constructor is looked up by fourteen String parameters. Values must be
            // passed in exactly the order below, because a reordering would silently swap flags
            // that all share one type.
            Class[] vs_constructorCLass ={String.class, 
                                           String.class,                                                                    
                                           String.class,                                     
                                           String.class,                                    
                                           String.class,                                    
                                           String.class,                                  
                                           String.class,                                    
                                           String.class,                                    
                                           String.class,                                    
                                           String.class,                                    
                                           String.class,                                    
                                           String.class,                                    
                                           String.class,                                    
                                           String.class};
                        
            Object VersioningOptions_Object = VersioningOptionsClass.getConstructor(vs_constructorCLass).newInstance(  sLatestVersion, 
                    sLatestWorkingVersion,                                         
                    sLockRevision,                                                        
                    sDeep,                                                    
                    sCompleteStructure,
                    sStopAtCandidateStructure,                                     
                    sProductedRevisionOnly, 
                    sStopAtWIPBoundary,
                    sPropagateToWIPEdges,
                    sTemplateModeMask,
                    sDuplicateFiles,
                    sIOState,
                    sPostfix,
                     sPrimaryFiles); 
            
          
            
         
            
            
            // Picks constants by their toString text. EVOLUTION becomes the default request kind,
            // and LAST is held back for the authorization check.
            for(Object obj : EnumArray) {
                if(obj.toString().equals("LAST")) {
                    requestSR=obj;
                }
                if(obj.toString().equals("EVOLUTION")) {
                    requestPF=obj;
                }
                
            }
            
            // resolve the versioning service methods reflectively
            
            Method MAuthSemVerIntent=VS_InterfaceClass.getMethod("getAuthorizedSemanticVersionIntent", new Class[]{Context.class,Map.class});
            Method MRequestAddVersions=VS_InterfaceClass.getMethod("newRequestAddVersion", new Class[]{String.class,Map.class});
            Method MAddVersions=VS_InterfaceClass.getMethod("addVersions", new Class[]{Context.class,VersioningOptionsClass,Map.class});
                                                    
            Method MGetId=requestVS_InterfaceClass.getMethod("getNewVersionId", new Class[]{});
            
            
            // The authorization call receives a map from parentId to an empty list, and the list
            // is read back from the same key afterwards. Intents that the call adds to it decide
            // the request kind.
            Map myInputParam = new HashMap();
            myInputParam.put(parentId, new ArrayList<String>());
            
            MAuthSemVerIntent.invoke(proxyVSObject,context, myInputParam);
            List lsSVI =(List) myInputParam.get(parentId);
            
            // If LAST is among the authorized intents, it replaces EVOLUTION as the request kind.
            if(lsSVI.contains("LAST")) {
                requestPF = requestSR ;   
            }
            
            
        
            // Builds the request with a null first argument and a single-entry map from parentId
            // to the chosen relation constant.
            Object ovRequest =MRequestAddVersions.invoke(proxyVSObject, null,Collections.singletonMap(parentId, requestPF));
           
            // addVersions takes a map from parentId to the request. The new version id is read
            // from that same request object afterwards, so addVersions must run before
            // getNewVersionId.
            Map myMapinput =new HashMap();
            myMapinput.put(parentId, ovRequest);
            
            
            
            MAddVersions.invoke(proxyVSObject,context,VersioningOptions_Object,myMapinput);
            
            String newVersionId = (String) MGetId.invoke(myMapinput.get(parentId));
            // Commits only a transaction this call opened; otherwise the caller's transaction
            // remains active.
            if(startedTransaction) {
                ContextUtil.commitTransaction(context);
            }
           return newVersionId;
        
       
            
        }
        
            
      
        catch(Exception e) {
            // On failure, a transaction opened here is aborted, the stack trace is printed, and
            // the original exception is rethrown unchanged.
            if(startedTransaction && ContextUtil.isTransactionActive(context)) {
                ContextUtil.abortTransaction(context);
            }
            e.printStackTrace();
            throw e;
        }
        finally {
            // After the commit, isTransactionActive is no longer true, so this abort runs only
            // when the method leaves its own transaction open.
            if(startedTransaction && ContextUtil.isTransactionActive(context)) {
                ContextUtil.abortTransaction(context);
            }
        }

        
    }
    
    
    
}
