/*
 * Turns a string argument array into one call of ImmutabilityTriggerSupport.alter, which locks or
 * unlocks a schema item or an object. args[0] picks the action, args[1] the kind of item, args[2]
 * onward are passed through as the item's values, and args[4] sets the trigger when present. An
 * unknown action or trigger word leaves that value null and it is still passed on. An unknown kind
 * makes no call at all.
 */
package com.calnera.apps.domain.util;

import matrix.db.Context;
import matrix.db.ImmutabilityTriggerSupport;
import matrix.util.AllowedToUnlockSchema;

@AllowedToUnlockSchema
public class ImmutableUtil_mxJPO
{
    /**
     * Action words are compared with args[0] after upper-casing, so "lock" and "Lock" both give
     * Action.LOCK.
     */
    private static final String ACTION_LOCK = "LOCK";
    private static final String ACTION_UNLOCK = "UNLOCK";
    /**
     * Kind words are compared with args[1] after upper-casing; RELATIONSHIP maps to Type.REL,
     * ATTRIBUTE to Type.ATTR and OBJECT to Type.BUS.
     */
    private static final String TYPE_TYPE = "TYPE";
    private static final String TYPE_POLICY = "POLICY";
    private static final String TYPE_RELATIONSHIP = "RELATIONSHIP";
    private static final String TYPE_ATTRIBUTE = "ATTRIBUTE";
    private static final String TYPE_OBJECT = "OBJECT";
    private static final String TYPE_PROGRAM = "PROGRAM";

    /**
     * Trigger words are compared with upper-cased args[4], which is read only when at least five
     * arguments are given.
     */
    private static final String TRIGGER_ACTION = "ACTION";
    private static final String TRIGGER_CHECK = "CHECK";
    private static final String TRIGGER_OVERRIDE = "OVERRIDE";
    private static final String TRIGGER_MANAGER = "MANAGER";

    public ImmutableUtil_mxJPO()
    {
    }

    /**
     * Example: {"unlock","type","T","X","check"} gives alter(context, Type.TYPE, Trigger.CHECK,
     * Action.UNLOCK, "T", "X", "").
     */
    public void emxSetImmutable(Context context, String[] args) throws Exception
    {
        // This guarantees only args[0] to args[2]. TYPE, RELATIONSHIP and ATTRIBUTE also read
        // args[3], OBJECT reads args[4] and POLICY reads args[5]; with fewer elements the array
        // access throws ArrayIndexOutOfBoundsException.
        if (args.length < 3)
        {
            throw new Exception("Invalid Arguments!!");
        }

        ImmutabilityTriggerSupport.Action action = null;

        switch(args[0].toUpperCase())
        {
            case ACTION_LOCK:
                action = ImmutabilityTriggerSupport.Action.LOCK;
                break;
            case ACTION_UNLOCK:
                action = ImmutabilityTriggerSupport.Action.UNLOCK;
                break;
        }

        ImmutabilityTriggerSupport.Trigger trigger = null;

        if (args.length >= 5)
        {
             switch (args[4].toUpperCase())
            {
                case TRIGGER_ACTION: trigger = ImmutabilityTriggerSupport.Trigger.ACTION;
                                     break;
                case TRIGGER_CHECK: trigger = ImmutabilityTriggerSupport.Trigger.CHECK;
                                    break;
                case TRIGGER_OVERRIDE: trigger = ImmutabilityTriggerSupport.Trigger.OVERRIDE;
                                       break;
                case TRIGGER_MANAGER: trigger = ImmutabilityTriggerSupport.Trigger.MANAGER;
                                      break;
            }
        }

        switch(args[1].toUpperCase())
        {
            case TYPE_TYPE:
                ImmutabilityTriggerSupport.alter(context,
                    ImmutabilityTriggerSupport.Type.TYPE,
                    trigger,
                    action,
                    args[2],
                    args[3],
                    "");
                break;

            // POLICY is the only kind that passes args[5], so it needs six arguments.
            case TYPE_POLICY:
                ImmutabilityTriggerSupport.alter(context,
                    ImmutabilityTriggerSupport.Type.POLICY,
                    trigger,
                    action,
                    args[2],
                    args[3],
                    args[5]);
                break;

            case TYPE_RELATIONSHIP:
                ImmutabilityTriggerSupport.alter(context,
                    ImmutabilityTriggerSupport.Type.REL,
                    trigger,
                    action,
                    args[2],
                    args[3],
                    "");
                break;

            case TYPE_ATTRIBUTE:
                ImmutabilityTriggerSupport.alter(context,
                    ImmutabilityTriggerSupport.Type.ATTR,
                    trigger,
                    action,
                    args[2],
                    args[3],
                    "");
                break;

            // OBJECT always uses Trigger.MANAGER, whatever trigger was parsed, and passes args[4]
            // as the last value, so that one slot serves as both the trigger word and this value.
            case TYPE_OBJECT:
                  System.out.println("before");
                  System.out.println("args[2] = " + args[2]);
                  System.out.println("args[3] = " + args[3]);
                  System.out.println("args[4] = " + args[4]);

                ImmutabilityTriggerSupport.alter(context,
                    ImmutabilityTriggerSupport.Type.BUS,
                    ImmutabilityTriggerSupport.Trigger.MANAGER,
                    action,
                    args[2],
                    args[3],
                    args[4]);

                    System.out.println("after");
                break;
            // PROGRAM reads only args[2] and always uses the MANAGER trigger, so three arguments
            // are enough.
            case TYPE_PROGRAM:
                ImmutabilityTriggerSupport.alter(context,
                    ImmutabilityTriggerSupport.Type.PROGRAM,
                    ImmutabilityTriggerSupport.Trigger.MANAGER,
                    action,
                    args[2],
                    "",
                    "");
                break;
        }
    }
}
