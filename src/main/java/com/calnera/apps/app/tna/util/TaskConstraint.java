/*
 * A mutable pair of a constraint type and a date, both kept as strings with no parsing or checks.
 * The no-argument constructor leaves both null until the setters are called.
 */
package com.calnera.apps.app.tna.util;

/**
 * A task's constraint: its type and the date it pins.
 */
public class TaskConstraint {
    private String type;
    private String date;

    public TaskConstraint() {
    }

    public TaskConstraint(String type, String date) {
        this.type = type;
        this.date = date;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDate() {
        return this.date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
