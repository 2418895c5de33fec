package com.calnera.apps.common;

import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.framework.lifecycle.RouteContentPromotion;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.ArrayList;
import java.util.Iterator;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.db.Signature;
import matrix.db.SignatureList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * This class contains the methods to promote IRPC along with Route.
 *
 */
public class RouteIRPCContentPromote
{
    // Initializing logger
    private static final XLogger _log = XLoggerFactory.getXLogger("Route");

    /**
     * Gets lifecycle implementation.
     *
     * @param context Represents the Matrix context.
     *
     * @return New lifecycle implementation instance as {@link RouteContentPromotion}
     */
    private static RouteContentPromotion getLifecycleImplementionInstance(Context context)
    {
        // Loads the lifecycle implementation by class name at run time. If it cannot be loaded or
        // created, the failure is logged and an IllegalStateException carrying the cause is thrown.
        _log.trace("getLifecycleImplementionInstance started: {}");
        String strPackageName = "com.lanvebex.lifecycle.implementations.LifecycleServices_ChangeMaturity_Routes";
        RouteContentPromotion lifecycleItf = null;
        try
        {
            Class routeContentPromotionImpl = Class.forName(strPackageName);
            lifecycleItf = (RouteContentPromotion) routeContentPromotionImpl.newInstance();
            _log.trace("getLifecycleImplementionInstance lifecycleItf: {}");
        }
        catch (IllegalAccessException | InstantiationException | ClassNotFoundException e)
        {
            _log.error("Exception in getLifecycleImplementionInstance : {}", e.getMessage(), e);
            throw new IllegalStateException("Cannot load lifecycle implementation " + strPackageName, e);
        }
        return lifecycleItf;
    }

    /**
     * Promotion of IRPC content on route completion.
     *
     * @param context Represents the Matrix context.
     * @param strRouteId The string object id which represents the route id.
     * @param sFromState current Route Lifecycle State.
     * @param sToState target Route Lifecycle State.
     *
     * @return True or false
     * @throws Exception
     */
    public static boolean changeMaturityIRPCContents(Context context, String strRouteId, String sFromState, String sToState) throws Exception
    {
        _log.trace("changeMaturityIRPCContents started : {}");
        // Without a target state nothing is promoted and false is returned.
        if (UIUtil.isNotNullAndNotEmpty(sToState))
        {
            RouteContentPromotion lifecycleImpl = getLifecycleImplementionInstance(context);

            _log.trace("changeMaturityIRPCContents lifecycleImpl : {}");
            try
            {
                lifecycleImpl.promoteRouteContent(context, strRouteId, sFromState, sToState);
                _log.trace("changeMaturityIRPCContents promoteRouteContent : {}");
                return true;
            }
            catch (Exception ex)
            {
                _log.trace("Exception in changeMaturityIRPCContents : {}", ex.getMessage());
                // Only the message of the original exception is carried into the rethrown one.
                throw new Exception(ex.getMessage());
            }
        }
        _log.trace("changeMaturityIRPCContents ended : {}");
        return false;
    }

    /**
     * Approves route signatures and add comment to it.
     *
     * @param context Represents the Matrix context.
     * @param sObjectId object id.
     * @param sSignatureName signature name .
     * @param sSignatureFilter filter pattern to get requested signature object.
     * @param sAutomatedUserName user name.
     * @throws Exception
     */
    public static void autoApproveSignature(Context context, String sObjectId, String sSignatureName, String sSignatureFilter, String sAutomatedUserName)
            throws Exception
    {
        _log.trace("autoApproveSignature started : {}");
        boolean isContextPushed = false;
        try
        {
            String sUserAgent = PropertyUtil.getSchemaProperty(context, "person_UserAgent");
            // An empty name, or the User Agent itself, is replaced by the logged-in user from the
            // global RPE value, so signatures are not recorded under the User Agent.
            if (sUserAgent.equals(sAutomatedUserName) || UIUtil.isNullOrEmpty(sAutomatedUserName))
            {
                sAutomatedUserName = PropertyUtil.getGlobalRPEValue(context, "MX_LOGGED_IN_USER_NAME");
            }
            // The context is switched only when running as the User Agent and a real user name is
            // known. The flag lets the finally block pop exactly what was pushed.
            if (context.getUser().equals(sUserAgent) && UIUtil.isNotNullAndNotEmpty(sAutomatedUserName))
            {
                ContextUtil.pushContext(context, sAutomatedUserName, null, context.getVault().getName());
                isContextPushed = true;
            }
            // All existing signatures are removed before approving, so each signature matching the
            // name and filter is approved again.
            String sMqlCommand = "unsign bus $1 signature all";
            MQLCommand mqlCommand = new MQLCommand();
            ArrayList<String> args = new ArrayList<>();
            args.add(sObjectId);
            mqlCommand.executeCommand(context, sMqlCommand, args);
            BusinessObject sigObj = new BusinessObject(sObjectId);

            SignatureList signatures = sigObj.getSignatures(context, sSignatureName, sSignatureFilter);
            for (Iterator iterator = signatures.iterator(); iterator.hasNext();)
            {
                Signature signature = (Signature) iterator.next();
                // Every approval gets the same fixed comment.
                sigObj.approveSignature(context, signature, "signature is auto-approved as associated route is completed.");
            }
        }
        finally
        {
            if (isContextPushed)
            {
                ContextUtil.popContext(context);
            }
        }
        _log.trace("autoApproveSignature ended : {}");
    }
}
