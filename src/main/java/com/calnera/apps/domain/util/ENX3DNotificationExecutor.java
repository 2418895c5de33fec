/*
 * Sends committed notifications on a shared fixed-size thread pool, so the committing thread does
 * not wait for HTTP calls. Each call to send3DNotifications submits one task that sends its list
 * in order. When a response carries status 411 or 470, or contains "notification.receive.error",
 * the task re-sends the app's registration settings and then the message once more. The pool is
 * created on first use with a thread count read from the
 * "emxFramework.3DNotificationExecutor.NumberOfThreads" property.
 */
package com.calnera.apps.domain.util;

import com.lanvebex.i3dx.client.notifications.NotificationClientUtil;
import com.calnera.apps.framework.ui.UIUtil;

import jakarta.json.Json;
import jakarta.json.JsonObject;
import jakarta.json.JsonReader;

import java.io.StringReader;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class ENX3DNotificationExecutor {
	
	/**
	 * Created lazily by getThreadPool and shared by every instance for the life of the class.
	 */
	private static ExecutorService _notificationThreadPool;
	private static int numOfThreads = 10;
    /**
     * Logs under the ENX3DNotification class, the same logger the other notification classes use.
     */
    protected static final XLogger _logger = XLoggerFactory.getXLogger(ENX3DNotification.class);

    /**
     * Returns as soon as the task is queued; the caller gets no result or error back.
     */
    public void send3DNotifications(Context context, final List<ENX3DNotification> notifications) {
        ExecutorService executor = getThreadPool(context);
        executor.execute(new Runnable() {
            @Override
            public void run() {
            	long startTime = System.nanoTime();
            	// An exception from any notification ends the whole loop, so the rest of that
            	// batch is not sent; it is only printed and logged.
            	try{
            		for(ENX3DNotification notificationInstance:notifications) {
		        		String strNotificationMessage = notificationInstance.getNotificationMessage();
		        		_logger.trace("Sending 3DNotifictaion message. Notification Message : "+strNotificationMessage);
		        		String strResponse = NotificationClientUtil.sendNotification(strNotificationMessage,notificationInstance.getstrNotificationWSURL(),notificationInstance.getHttpTimeout());
		                _logger.trace("Response Code from sendNotification() API : "+strResponse);
		                int statusCode = getStatusCode(strResponse);
		                if (statusCode == 411 || statusCode == 470 || (UIUtil.isNotNullAndNotEmpty(strResponse) && strResponse.contains("notification.receive.error"))) {
		                	String strAppNotificationSettings = notificationInstance.getstrAppNotificationSettings();
		                	// Without registration settings, a failed notification is not retried.
		                	if(UIUtil.isNotNullAndNotEmpty(strAppNotificationSettings)){
		                		_logger.trace("Error while sending Notifictaion related to "+notificationInstance.getAppId()+" App and trying to register app again");
		                		NotificationClientUtil.sendNotification(strAppNotificationSettings,notificationInstance.getstrNotificationWSURL(),notificationInstance.getHttpTimeout());
								_logger.trace("App registered succesfully with settings :: "+ strAppNotificationSettings);

		                		// The results of the registration call and of this retry are not
		                		// checked, so a second failure goes unreported.
		                		NotificationClientUtil.sendNotification(strNotificationMessage,notificationInstance.getstrNotificationWSURL(),notificationInstance.getHttpTimeout());
								_logger.trace("Notification sent succesfully with settings :: "+ strAppNotificationSettings);
		                	}
		                }
		        	}
            	}catch(Exception ex){
					System.out.println("Error while sending Notifictaion : "+ex.getMessage());
					_logger.trace("Error while sending Notifictaion : message - "+ex.getMessage());
				}finally{
					long stopTime = System.nanoTime();
					// Nanoseconds to whole milliseconds, truncated; for example, 2 500 000 ns logs
					// as 2 ms.
					long executionTime = (stopTime - startTime)/1000000l;
					_logger.trace("Time taken to send Notification : "+executionTime+" ms");
				}
            }
        });
    }
    
    /**
     * Synchronized so concurrent first callers create only one pool.
     */
    private static synchronized ExecutorService getThreadPool(Context context) {
    	if (_notificationThreadPool == null) {
    		try {
    			String property = EnoviaResourceBundle.getProperty(context, "emxFramework.3DNotificationExecutor.NumberOfThreads");
    		if (property == null || "".equals(property))
    			property = "10";
    		
    		// A non-numeric property throws here, the catch keeps the earlier value (10 at first),
    		// and the pool is still created below.
    		numOfThreads = new Integer(property);
    		}
    		catch (Exception ex) {
    			System.out.println("WARNING - Could not get to default number of runnable thread(s). 10 will be used instead");
    		}
    		
    		// The size is fixed once the pool exists; later property changes have no effect on it.
    		_notificationThreadPool = Executors.newFixedThreadPool(numOfThreads);
    	}
    	
    	return _notificationThreadPool;
    }
    /**
     * Returns 0 for an empty response, for JSON that cannot be parsed and for a missing
     * "statusCode". One enclosing pair of brackets is stripped first, so "[{\"statusCode\":470}]"
     * gives 470.
     */
    private static int getStatusCode(String result) {
        int statusCode = 0;
        if(UIUtil.isNullOrEmpty(result)){
            return statusCode;
        }
        try {
            if (result.charAt(0) == '[') {
                result = result.substring(1, result.length() - 1);
            }
            JsonReader jsonReader = Json.createReader(new StringReader(result));
            JsonObject json = jsonReader.readObject();
            jsonReader.close();
            
            statusCode = json.getInt("statusCode");
        }catch(Exception e){
            statusCode = 0; 
        }
        return statusCode;
    }
}
