/*
 * Builds and starts an embedded Jetty server with two web application contexts side by side,
 * sharing one login service. start returns the running server, and main runs it until the server
 * stops.
 */
package com.calnera.apps.server;

import org.eclipse.jetty.security.Constraint;
import org.eclipse.jetty.security.HashLoginService;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.util.resource.ResourceFactory;

/**
 * Starts the web application in Jetty 12 on the loopback address: the javax components of
 * src/main/webapp/WEB-INF/web.xml in Jetty's ee8 environment at "/", the jakarta components of
 * WEB-INF/web-jakarta.xml in its ee10 environment at "/jakarta".
 * Port: system property plm.port (default 8080; 0 picks a free one).
 * Sign-in: BASIC, checked against the users file (system property plm.users, else seed/users.properties on the
 * class path); the REST applications under /resources/* ask for it, elsewhere a request that carries it is signed in.
 */
public final class WebServer
{
    /**
     * Only the static methods are used; the class is never instantiated.
     */
    private WebServer() {}

    public static Server start(String webappDir, int port) throws Exception
    {
        // The connector is added before start, so the port is bound when server.start runs; after
        // that, getURI reports the actual port, which is how a caller learns the port chosen for
        // 0.
        Server server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        connector.setPort(port);
        server.addConnector(connector);

        org.eclipse.jetty.ee8.webapp.WebAppContext javaxApp = new org.eclipse.jetty.ee8.webapp.WebAppContext();
        javaxApp.setContextPath("/");
        javaxApp.setResourceBase(webappDir);
        javaxApp.setDescriptor(webappDir + "/WEB-INF/web.xml");
        // Parent-first class loading: classes on the server's own class path win over copies in
        // WEB-INF/lib.
        javaxApp.setParentLoaderPriority(true);

        String usersFile = System.getProperty("plm.users");
        // One HashLoginService, realm "PLM", is given to both contexts, so a user signs in with
        // the same credentials under "/" and "/jakarta".
        HashLoginService users = new HashLoginService("PLM", usersFile != null ? ResourceFactory.of(server).newResource(usersFile)
                : ResourceFactory.of(server).newClassLoaderResource("seed/users.properties"));
        // ANY_AUTH accepts any authenticated user, whatever their roles.
        org.eclipse.jetty.ee8.nested.ServletConstraint signedIn = new org.eclipse.jetty.ee8.nested.ServletConstraint("signed in",
                org.eclipse.jetty.ee8.nested.ServletConstraint.ANY_AUTH);
        // Without setAuthenticate(true) the constraint would not require a login.
        signedIn.setAuthenticate(true);
        org.eclipse.jetty.ee8.security.ConstraintMapping javaxMapping = new org.eclipse.jetty.ee8.security.ConstraintMapping();
        javaxMapping.setPathSpec("/resources/*");
        javaxMapping.setConstraint(signedIn);
        // The cast relies on the context's default security handler being a
        // ConstraintSecurityHandler; the mapping and authenticator are set on it before the server
        // starts.
        org.eclipse.jetty.ee8.security.ConstraintSecurityHandler javaxSecurity =
                (org.eclipse.jetty.ee8.security.ConstraintSecurityHandler) javaxApp.getSecurityHandler();
        javaxSecurity.setAuthenticator(new org.eclipse.jetty.ee8.security.authentication.BasicAuthenticator());
        javaxSecurity.setLoginService(users);
        javaxSecurity.addConstraintMapping(javaxMapping);

        org.eclipse.jetty.ee10.webapp.WebAppContext jakartaApp = new org.eclipse.jetty.ee10.webapp.WebAppContext();
        jakartaApp.setContextPath("/jakarta");
        // Same directory as the ee8 context, so both serve the same static files.
        jakartaApp.setBaseResourceAsString(webappDir);
        jakartaApp.setDescriptor(webappDir + "/WEB-INF/web-jakarta.xml");
        jakartaApp.setParentLoaderPriority(true);
        org.eclipse.jetty.ee10.servlet.security.ConstraintMapping jakartaMapping = new org.eclipse.jetty.ee10.servlet.security.ConstraintMapping();
        jakartaMapping.setPathSpec("/resources/*");
        // The ee10 environment uses Jetty's core Constraint type; ANY_USER accepts any signed-in
        // user.
        jakartaMapping.setConstraint(Constraint.ANY_USER);
        org.eclipse.jetty.ee10.servlet.security.ConstraintSecurityHandler jakartaSecurity =
                (org.eclipse.jetty.ee10.servlet.security.ConstraintSecurityHandler) jakartaApp.getSecurityHandler();
        // ee10 takes the core BasicAuthenticator, while ee8 needs its own, so the two contexts
        // cannot share one authenticator.
        jakartaSecurity.setAuthenticator(new org.eclipse.jetty.security.authentication.BasicAuthenticator());
        jakartaSecurity.setLoginService(users);
        jakartaSecurity.addConstraintMapping(jakartaMapping);

        // Routes each request by context path; the longer "/jakarta" wins over "/" for its own
        // paths.
        ContextHandlerCollection contexts = new ContextHandlerCollection();
        // An ee8 context is not itself a core handler; get returns the core handler that wraps it,
        // while the ee10 context is added directly.
        contexts.addHandler(javaxApp.get());
        contexts.addHandler(jakartaApp);
        server.setHandler(contexts);
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception
    {
        // The first argument overrides the webapp directory; the default is relative to the
        // working directory.
        String dir = args.length > 0 ? args[0] : "src/main/webapp";
        Server server = start(dir, Integer.getInteger("plm.port", 8080));
        System.out.println("Web application on " + server.getURI());
        // Blocks the main thread until the server is stopped.
        server.join();
    }
}
