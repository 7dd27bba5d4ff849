/*
 * Builds a mob:AuthInfo element under a file transfer destination. The constructor creates the
 * Method child at once. OperatorName and Password children are added only when their create
 * methods are called. Method values come from the AuthInfo.Method type in the 2021/04 jobtemplate
 * package.
 */
package com.elsadex.fb._2021._04.ssm.management.mobilescan;

import moral.CDOMElement;
import moral.CSimpleElement;

public class AuthInfo extends CDOMElement {

    private static final String QUALIFIED_NAME = "AuthInfo";

    private final Method mMethod;

    AuthInfo(CDOMElement elem) {
        super(elem, INamespace.URI, INamespace.PREFIX, QUALIFIED_NAME);


        // Because Method is created together with the element, getMethod never returns null.
        mMethod = new Method(this);

    }

    /**
     * Each call builds a new OperatorName node; the caller then sets its text.
     */
    public CSimpleElement createOperatorName() {
        return new CSimpleElement(this, INamespace.URI, INamespace.PREFIX, "OperatorName");
    }

    public CSimpleElement createPassword() {
        return new CSimpleElement(this, INamespace.URI, INamespace.PREFIX, "Password");
    }

    public Method getMethod() {
        return mMethod;
    }

    public static class Method extends CSimpleElement {

        private static final String QUALIFIED_NAME = "Method";

        Method(CDOMElement elem) {
            super(elem, INamespace.URI, INamespace.PREFIX, QUALIFIED_NAME);
        }

        /**
         * Stores the string that value() gives for the jobtemplate package's method type.
         */
        public void setValue(com.elsadex.fb._2021._04.ssm.jobtemplate.AuthInfo.Method method) {
            setValue(method.value());
        }

    }

}
