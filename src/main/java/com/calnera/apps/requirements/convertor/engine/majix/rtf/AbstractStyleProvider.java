package com.calnera.apps.requirements.convertor.engine.majix.rtf;

/**
* Gives the abstract (target) style names that RTF styles can be mapped to.
*/
public interface AbstractStyleProvider {

    /**
    * @return the abstract style names.
    */
    String[] getAbstractStyles();
}
