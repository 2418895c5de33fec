// Stand-in for the platform's authoring-context factory.
package com.lanvebex.enovia.authoringcontext.modeler;

public class AuthoringContextBOFactory {
}

