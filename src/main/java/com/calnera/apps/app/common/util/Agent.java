/*
 * Creates an agent business object through Company's createObject and, when asked, an
 * administration group of the same name if none exists yet. The group itself is added under the
 * caller's context. Its property on the schema mapping program and its descriptive properties are
 * then written under a pushed context. That context is popped in a finally block, so the caller's
 * context is restored even when a command throws.
 */
package com.calnera.apps.app.common.util;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.common.Company;
import com.calnera.apps.domain.util.MqlUtil;

import java.util.Date;

import matrix.db.Context;
import matrix.db.ServerVersion;

public class Agent extends Company {
    /**
     * 序列化产生的 UID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 创建一个新的Agent的方法.
     * @param context ematrix context
     * @param agentName the agent name
     * @param policyName the policy name
     * @param vaultName the vault name
     * @param createGroup has group or not
     * @throws Exception if the operation fails
     */
    public void create(Context context, String agentName, String policyName, String vaultName, boolean createGroup) throws Exception {
        // The object is created first, with revision "-". Any exception here leaves the method
        // before the group step runs.
        createObject(context, ApparelSourcingDomainConstants.ATTR_NAME_AGENT, agentName, "-", policyName, vaultName);
        // 如果在公司下面没有相应的群组的话, 增加一个群组
        if (createGroup && !isGroupExists(context, agentName)) {
            StringBuffer mqlCmd = new StringBuffer();
            mqlCmd.append("add group ");
            mqlCmd.append(" $1 ");
            mqlCmd.append(" description ");
            mqlCmd.append(" $2 ");
            // The $n markers are filled in order from the array, and the name and the description
            // are wrapped in double quotes before they are passed.
            MqlUtil.mqlCommand(context, mqlCmd.toString(), true, new String[] { "\"" + agentName + "\"", "\"" + "Administration Group Object for Company : " + agentName + "\"" });

            // 增加群组属性
            String[] addGrpProperty = { "\"group_" + agentName + "\"", "eServiceSchemaVariableMapping.tcl", agentName };
            String strProperty = "add property $1 on program $2 to group \"$3 \"";

            SecurityHelper.pushContext(context);
            try {
            MqlUtil.mqlCommand(context, strProperty, addGrpProperty);
            Date now = new Date();
            ServerVersion version = new ServerVersion();
            // Open and close are paired around getVersion in a finally block, so the version
            // handle is closed even if reading the version fails.
            version.open(context);

            String ver;
            try {
                ver = version.getVersion(context);
            } finally {
                version.close(context);
            }

            mqlCmd = new StringBuffer();
            mqlCmd.append("modify group ");
            mqlCmd.append("\"$1 ");
            mqlCmd.append("\" ");
            mqlCmd.append("property \"application\" value \"$2\"");
            mqlCmd.append("property \"version\" value \"$3\"");
            mqlCmd.append("property \"$4\" value \"$5\"");
            mqlCmd.append("property \"$6\" value \"$7\"");
            mqlCmd.append("property \"$8\" value \"$9\"");
            // Nine values fill $1 to $9: the group name, then "Framework" as the application, the
            // server version, and three name/value pairs for the installing user, the current time
            // and the agent name.
            MqlUtil.mqlCommand(context, mqlCmd.toString(), new String[] { agentName, "Framework", ver, "installer", context.getUser(), "installed date", now.toString(), "original name", agentName });

            } finally {
                SecurityHelper.popContext(context);
            }
        }
    }
}
