/*
 * Three planning levels, All, Brand and Division, as a serializable enum.
 */
package com.calnera.apps.app.bmm;

import java.io.Serializable;

public enum BMMPlanForLevel implements Serializable
{
    All, Brand, Division;

    private static final long serialVersionUID = 20090408L;
}
