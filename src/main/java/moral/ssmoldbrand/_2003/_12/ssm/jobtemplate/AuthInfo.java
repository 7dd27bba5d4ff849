/*
 * Builds an authentication element in the "jt" namespace under a parent element. Its Method child
 * is created at once, while OperatorName and Password are created only when asked for. Method
 * constants convert to and from their text form, and the nested Element writes that text into the
 * document.
 */
package moral.ssmoldbrand._2003._12.ssm.jobtemplate;

import moral.CDOMElement;
import moral.CSimpleElement;

public class AuthInfo
    extends CDOMElement
{
    public enum Method
    {
        OPERATORNAME_PASSWORD("OperatornamePassword"),
        PASSWORD_ONLY("PasswordOnly");

        private final String value;

        Method(String value)
        {
            this.value = value;
        }

        /**
         * Compares each constant's text form in declaration order. No match, including null input,
         * throws IllegalArgumentException carrying the input.
         */
        public static Method fromValue(String value)
        {
            for (Method e : values())
            {
                if (e.value.equals(value))
                    return e;
            }
            throw new IllegalArgumentException(value);
        }

        public String value()
        {
            return value;
        }

        public static class Element
            extends CSimpleElement
        {
            public Element(final CDOMElement parentElement, final String localPart)
            {
                super(parentElement, INamespace.URI, "jt", localPart);
            }

            /**
             * Writes the constant's text form, so PASSWORD_ONLY is stored as "PasswordOnly".
             */
            public void setValue(Method method)
            {
                setValue(method.value());
            }
        }
    }

    protected Method.Element method;
    protected CSimpleElement operatorName;
    protected CSimpleElement password;

    public AuthInfo(final CDOMElement parentElement, final String localName)
    {
        super(parentElement, INamespace.URI, "jt", localName);

        // Method is created in the constructor, so getMethod returns an element even before a
        // caller sets its value.
        createMethod();
    }

    private Method.Element createMethod()
    {
        return method = new Method.Element(this, "Method");
    }

    /**
     * Each call constructs a new child and overwrites the field, so the getter returns only the
     * latest one; createPassword works the same way.
     */
    public CSimpleElement createOperatorName()
    {
        return operatorName = new CSimpleElement(this, INamespace.URI, "jt", "OperatorName");
    }

    public CSimpleElement createPassword()
    {
        return password = new CSimpleElement(this, INamespace.URI, "jt", "Password");
    }

    public Method.Element getMethod()
    {
        return method;
    }

    public CSimpleElement getOperatorName()
    {
        return operatorName;
    }

    public CSimpleElement getPassword()
    {
        return password;
    }
}
