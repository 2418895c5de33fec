package com.calnera.apps.app.core.markup;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;

import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * Class MarkupCheckout is used to checkout latest and previous markups for an
 * object
 * 
 */
public class MarkupCheckout extends AbstractMarkup {

	/**
	 * LOCK indicates an unlocked document.
	 */
	private static final boolean LOCK = false;

	/**
	 * markupFormat is the markup format used
	 */
	private String markupFormat = null;

	/**
	 * objectId1 is first object id
	 */

	private String objectId1 = null;

	/**
	 * objectId2 is second object id
	 */
	private String objectId2 = null;

	/**
	 * Constructor
	 * 
	 * @param objectId1
	 *            to hold first business object id
	 * @param objectId2
	 *            to hold second business object id
	 * @param markupFormat
	 *            is the markup format e.g XML
	 */
	public MarkupCheckout(String markupFormat, String objectId1,
			String objectId2) {
		// The two ids are the markups to fetch; the format selects which file of each is checked
		// out.
		this.markupFormat = markupFormat;
		this.objectId1 = objectId1;
		this.objectId2 = objectId2;
	}

	/**
	 * checkoutMarkupFiles is method to checkout markups and return them in a
	 * list
	 * 
	 * @return List<String> having the two markup file names followed by the
	 *         workspace path
	 * @throws FrameworkException
	 *             when operation fails
	 */
	public List<String> checkoutMarkupFiles() {

		// get temp file names to store markup files
		String markupFileName1 = this.getTempFileName(this.objectId1);
		// Temp names derive from the ids, so passing the same id twice makes both checkouts target
		// one file name.
		String markupFileName2 = this.getTempFileName(this.objectId2);

		List<String> markupFileList = new ArrayList<String>();

		// ArrayList holding file names
		markupFileList.add(markupFileName1);
		markupFileList.add(markupFileName2);

		SurrogateObject object1 = new SurrogateObject(this.objectId1);
		SurrogateObject object2 = new SurrogateObject(this.objectId2);

		// get workspace path
		String workspacePath = this.getTempWorkspacePath();

		// checkout the missing markup or the latest one to get the file into
		// file system
		object1.checkoutFile(LOCK, this.markupFormat, markupFileName1,
				workspacePath);

		// Both files go into the same freshly created workspace.
		object2.checkoutFile(LOCK, this.markupFormat, markupFileName2,
				workspacePath);
		// add workspace to arraylist
		markupFileList.add(workspacePath);

		// The order is fixed: first file name, second file name, then the workspace path; callers
		// index by position.
		return markupFileList;
	}

	/**
	 * To get a temp work space path for storing emx file temporarily.
	 * 
	 * @return String path of work space
	 * @throws FrameworkException
	 *             when operation fails
	 */
	private String getTempWorkspacePath() {
		// A new workspace is created on every call, so each checkout lands in its own directory.
		String workspacePath = null;
		Context context = RunningState.getContext();
		try {
			workspacePath = context.createWorkspace();
			workspacePath = workspacePath.replace("\\", "/") + "/";
		} catch (MatrixException e) {
			throw new FrameworkException(e);
		}
		return workspacePath;
	}
}
