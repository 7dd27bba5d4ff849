/*
 * Builds an AuthInfo element rather than parsing one: every child is created through the
 * parent-taking constructors with the jobTemplate namespace and jt prefix. The constructor creates
 * the mandatory Method child at once. OperatorName and Password appear only when their create
 * methods are called, so their getters return null until then. The nested Method enum maps the two
 * schema enumeration strings to constants, and Method.Element writes a constant's string as its
 * text.
 */
package com.elsadex.fb._2021._04.ssm.jobtemplate;

import moral.CDOMElement;
import moral.CSimpleElement;

/**
 * &lt;xs:complexType name="AuthInfo"&gt;
 *   &lt;xs:sequence&gt;
 *     &lt;xs:element name="Method"&gt;
 *       &lt;xs:simpleType&gt;
 *         &lt;xs:restriction base="xs:string"&gt;
 *           &lt;xs:enumeration value="OperatornamePassword"/&gt;
 *           &lt;xs:enumeration value="PasswordOnly"/&gt;
 *         &lt;/xs:restriction&gt;
 *       &lt;/xs:simpleType&gt;
 *     &lt;/xs:element&gt;
 *     &lt;xs:element name="OperatorName" type="xs:string" minOccurs="0"/&gt;
 *     &lt;xs:element name="Password" type="xs:string" minOccurs="0"/&gt;
 *   &lt;/xs:sequence&gt;
 * &lt;/xs:complexType&gt;
 */
public class AuthInfo extends CDOMElement
{
    //------------------------------
    // Child
    //------------------------------
    protected Method.Element method;
    protected CSimpleElement operatorName; //  Optional
    protected CSimpleElement password; //  Optional

    public AuthInfo(
            final CDOMElement parent,
            final String localName)
    {
        super(parent,
                "http://www.elsadex.com/fb/2021/04/ssm/jobTemplate",
                "jt",
                localName);
        // Method is mandatory in the schema, so it is created here. No value is written at this
        // point; callers set it through getMethod().setValue.
        createMethod();
    }

    private Method.Element createMethod()
    {
        method = new Method.Element(this, "Method");
        return method;
    }

    public CSimpleElement createOperatorName()
    {
        // Each call builds a fresh child and replaces the field, so after two calls the field
        // refers to the second one; createPassword behaves the same way.
        operatorName = new CSimpleElement(
                this,
                "http://www.elsadex.com/fb/2021/04/ssm/jobTemplate",
                "jt",
                "OperatorName");
        return operatorName;
    }

    public CSimpleElement createPassword()
    {
        password = new CSimpleElement(
                this,
                "http://www.elsadex.com/fb/2021/04/ssm/jobTemplate",
                "jt",
                "Password");
        return password;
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

    // Restriction
    public enum Method
    {
        OPERATORNAME_PASSWORD("OperatornamePassword"),
        PASSWORD_ONLY        ("PasswordOnly");

        private final String value;

        Method(
                final String string)
        {
            this.value = string;
        }

        public static Method fromValue(
                final String value)
        {
            // Linear search over the constants by exact, case-sensitive match. For example,
            // "PasswordOnly" yields PASSWORD_ONLY, while any other string, including null, throws
            // IllegalArgumentException carrying that string.
            for (final Method e : Method.values())
            {
                if (e.value.equals(value))
                {
                    return e;
                }
            }
            throw new IllegalArgumentException(value);
        }

        public String value()
        {
            return value;
        }

        public static class Element extends CSimpleElement
        {
            public Element(
                    final CDOMElement parent,
                    final String localName)
            {
                super(parent,
                        "http://www.elsadex.com/fb/2021/04/ssm/jobTemplate",
                        "jt",
                        localName);
            }

            public void setValue(
                    final Method value)
            {
                // Converts the constant to its schema string and passes it to the inherited String
                // setValue. A null argument throws NullPointerException at value.value().
                setValue(value.value());
            }
        }
    }
}
