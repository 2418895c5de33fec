/*
 * Holds the state a tree view needs for one request: the object and relationship ids, two menu
 * names, a suite directory, and the servlet application, session and request. Each of these is
 * read and written through a plain getter and setter pair, except the database Context, which is
 * given to the constructor and has no setter. Nothing is checked or defaulted, so every field but
 * the context stays null until a caller sets it.
 */
package com.calnera.apps.framework.tree;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import matrix.db.Context;

public class Tree
{

    /**
     * The context given here is the only one this object ever holds; a null argument is stored as
     * is.
     */
    public Tree(Context ctx)
    {
        context = ctx;
    }

    public String getRelId()
    {
        return relId;
    }

    public void setRelId(String relId)
    {
        this.relId = relId;
    }

    public String getStructureMenuName()
    {
        return structureMenuName;
    }

    public void setStructureMenuName(String structureMenuName)
    {
        this.structureMenuName = structureMenuName;
    }

    public ServletContext getApplication()
    {
        return application;
    }

    public void setApplication(ServletContext application)
    {
        this.application = application;
    }

    public HttpSession getSession()
    {
        return session;
    }

    public void setSession(HttpSession session)
    {
        this.session = session;
    }

    /**
     * Returns the Context passed to the constructor; it cannot be replaced afterward.
     */
    public Context getContext()
    {
        return context;
    }

    public String getObjectId()
    {
        return objectId;
    }

    public void setObjectId(String objectId)
    {
        this.objectId = objectId;
    }

    public String getEmxSuiteDirectory()
    {
        return emxSuiteDirectory;
    }

    public void setEmxSuiteDirectory(String emxSuiteDirectory)
    {
        this.emxSuiteDirectory = emxSuiteDirectory;
    }

    public String getStructureTreeMenuName()
    {
        return structureTreeMenuName;
    }

    public void setStructureTreeMenuName(String structureTreeMenuName)
    {
        this.structureTreeMenuName = structureTreeMenuName;
    }

    public HttpServletRequest getRequest()
    {
        return request;
    }

    public void setRequest(HttpServletRequest request)
    {
        this.request = request;
    }

    private String objectId;
    private String relId;
    private String structureMenuName;
    private ServletContext application;
    private HttpSession session;
    private Context context;
    private String emxSuiteDirectory;
    private String structureTreeMenuName;
    private HttpServletRequest request;
}
