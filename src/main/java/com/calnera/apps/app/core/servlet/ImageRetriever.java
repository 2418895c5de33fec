/*
 * Renders an object's image by resolving its primary image URL and forwarding the request there.
 * The lookup runs inside a Runnable handed to an ImpersonatedExecutor. doView then reads the URL
 * the Runnable stored and forwards to it.
 */
package com.calnera.apps.app.core.servlet;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.ImageHolder;
import com.calnera.apps.app.core.ImpersonatedExecutor;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ImageRetriever 
  implements ViewProvider {
	
	private String objId;

	public ImageRetriever(String objId) {
		this.objId = objId;
	}

	@Override
	public void doView(HttpServletRequest request, HttpServletResponse response) {
		ImpersonatedExecutor executor = new ImpersonatedExecutor();
		
		GetImageDestination destination = new GetImageDestination(objId, request, response);
		// The URL is read from destination after execute returns. If run has not completed by
		// then, getPrimaryImageURL gives null.
		executor.execute(destination);
		
		String primaryImageURL = destination.getPrimaryImageURL();
		try {
			request.getRequestDispatcher(primaryImageURL).forward(request, response);
		} 
		catch (IOException ex) { throw new FrameworkException(ex); }
		catch (ServletException ex) { throw new FrameworkException(ex); }		
	}

	/**
	 * Carries the request and response into the executor and keeps the resolved URL in a field for
	 * the caller to read afterwards.
	 */
	public static final class GetImageDestination 
	  implements Runnable {

	    private String objId = null;
	    private String primaryImageURL = null;
	    private HttpServletRequest req = null;
	    private HttpServletResponse resp = null;
    
	    //--------------------------------------------------------------
	    // Constructors
	    //--------------------------------------------------------------
		public GetImageDestination(String objId, HttpServletRequest req, HttpServletResponse resp) {
			this.objId = objId;
			this.req = req;
			this.resp = resp;
		}
		
		//--------------------------------------------------------------
	    // Execution Methods
	    //--------------------------------------------------------------
		@Override
		public void run() {
			primaryImageURL = new ImageHolder(objId).getPrimaryImageURI(req, resp);
		}

		public String getPrimaryImageURL() {
			return this.primaryImageURL;
		}		
	}
}
