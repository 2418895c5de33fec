package com.calnera.apps.productline;

import com.lanvebex.i3dx.mql.MQLResult;
import com.lanvebex.i3dx.mql.MQLServices;
import com.lanvebex.i3dx.mql.ProcId;
import com.lanvebex.i3dx.mql.ProcedureResult;
import com.lanvebex.ootbConfiguration.deployment.impl.ObjectAutonamingFormat;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.PropertyUtil;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonObject;
import javax.json.JsonReader;

import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Autonaming of objects.
 */
public class UnifiedAutonamingServices {
	/** The logger. **/
	protected static final XLogger _log = XLoggerFactory.getXLogger(UnifiedAutonamingServices.class);

	/**
	 * Creates an object for the specified type with an auto generated name.
	 * 
	 * @param context
	 *          The user context.
	 * @param type
	 *          The object type.
	 * @param vault
	 *          The vault.
	 * @param revision
	 *          The object revision or empty string for no revision or null to accept the default revision.
	 * @param policy
	 *          The object policy or null for default policy.
	 * @return The object id.
	 * @throws FrameworkException
	 *           If the operation fails.
	 */
	public static String createObjectWithAutoName(Context context, String type, String vault,
			String revision, String policy) throws FrameworkException {
		// The name is generated first, then the object is created under it and its id returned.
		String autoName = autoname(context, type);
		DomainObject object = DomainObject.newInstance(context);
		object.createObject(context, type, autoName, revision, vault, policy);
		return object.getId(context);
	}

	/**
	 * Generates an auto name for the specified type of object.
	 * 
	 * @param context
	 *          The context.
	 * @param type
	 *          The type to generate the auto name for.
	 * @return The auto name.
	 */
	public static String autoname(Context context, String type) throws FrameworkException {
		// Always uses the "Class" package, so getAutonamedId never derives a package here.
		return getAutonamedId(context, "Class", type);
	}

	/**
	 * Get the character used to separate component of a name
	 * 
	 * @param context
	 *          The context.
	 * @return the name separator character
	 */
	public static String getAutonameSeparator(Context context) {
		String retVal = "-";
		// Any failure reading the Test Case naming parameters, including a too-short array, leaves
		// the "-" default.
		try {
			ObjectAutonamingFormat admin = new ObjectAutonamingFormat();
			String params[] = admin.RetrieveNamingParameters(context, PropertyUtil.getSchemaProperty(context, "type_TestCase"));
			retVal = params[3];
		} catch (Exception e) {
			// Do nothing
		}

		return retVal;
	}

	/**
	 * Generate an auto name given the specified type and type package.
	 * 
	 * @param context
	 *          the eMatrix <code>Context</code> object.
	 * @param typePackage
	 *          the type package of the object.
	 * @param type
	 *          the type of the object.
	 * @return The autonamed id.
	 * @throws FrameworkException
	 *           If the operation fails.
	 */
	protected static String getAutonamedId(Context context, String typePackage, String type) throws FrameworkException {
		try {

			ObjectAutonamingFormat admin = new ObjectAutonamingFormat();
			// Parameter layout: prefix, infix, suffix, separator, default package.
			String params[] = admin.RetrieveNamingParameters(context, type);
			String prefix = params[0];
			String infix = params[1];
			String suffix = params[2];
			String sep = params[3];
			String defaultPackage = params[4];
			// With no default package the type name is used; deriving a package needs a '/' in it,
			// keeping the text before the first one.
			if (defaultPackage == null || defaultPackage.isEmpty()) {
				defaultPackage = type;
			}
			if (typePackage == null) {
				typePackage = defaultPackage.substring(0, defaultPackage.indexOf('/'));
			}

			// Build the autonamed ID.
			String autonamedId = prefix;
			if (infix.length() != 0) {
				autonamedId += sep + infix;
			}

			// Numbers are zero-padded to 8 digits: "42" becomes "00000042", so prefix "TC", no
			// infix, separator "-" and no suffix give "TC-00000042". A number longer than 8 digits
			// gets no padding and is kept whole.
			int numLength = 8;
			String numId = generateAutoNameId(context, typePackage, type);
			int generateLength = numId.length();
			if (generateLength > numLength) {
				generateLength = numLength;
			}

			if (generateLength != 0) {
				// Generate a zero padding string.
				String paddingString = "00000000".substring(generateLength);
				autonamedId += sep + paddingString + numId;
			}

			if (suffix.length() != 0) {
				autonamedId += sep + suffix;
			}

			return autonamedId;

		} catch (Exception e) {
			throw new FrameworkException(e);
		}
	}

	/**
	 * Generate an auto id given the specified type and type package.
	 * 
	 * @param context
	 *          the eMatrix <code>Context</code> object.
	 * @param typePackage
	 *          the type package of the object.
	 * @param type
	 *          the type of the object.
	 * @return The generated auto id.
	 * @throws FrameworkException
	 *           If the operation fails.
	 */
	private static String generateAutoNameId(Context context, String typePackage, String type) throws FrameworkException {
		try {
			Context ctx = context.getFrameContext(UnifiedAutonamingServices.class.getName());
			MQLServices mql = new MQLServices(ctx);
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("package", typePackage);
			parameters.put("type", type);
			parameters.put("discipline", "");
			parameters.put("usage", "");
			ProcId proc = new ProcId("autoname", "1.0.0");
			// Runs the "autoname" procedure, version 1.0.0, with the package and type and empty
			// discipline and usage.
			ProcedureResult result = mql.execute(proc, parameters, (short) 2);
			// Only the last result entry is read; a non-null error is logged and thrown, then
			// wrapped again by the catch below.
			String errorMsg = ((MQLResult) result.get(result.size() - 1)).getError();
			if (errorMsg != null) {
				_log.error(errorMsg);
				throw new FrameworkException("Autonaming issue : " + errorMsg);
			}

			String jsonResults = ((MQLResult) result.get(result.size() - 1)).getResult();
			_log.trace(" Retrieving from autoname procedure : {}", jsonResults);
			JsonReader jsonReader = null;
			try {
				jsonReader = Json.createReader(new StringReader(jsonResults));
				JsonObject results = jsonReader.readObject();
				// The result must be a JSON object whose "suffix" array holds exactly one integer,
				// e.g. {"suffix":[42]} yields "42"; any other size ends in "Unable to generate
				// auto id".
				JsonArray suffix = results.getJsonArray("suffix");
				if (suffix.size() == 1) {
					return String.valueOf(suffix.getInt(0));
				}
			} finally {
				jsonReader.close();
			}
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
		throw new FrameworkException("Unable to generate auto id");
	}
}
