/*
 * Base class for objects that each read one XML element from an XmlPullParser. deserialize starts
 * on the element's START_TAG and passes each attribute index to deserializeAttribute. It then
 * walks the element's content, handing each direct child START_TAG to deserializeChildElement and
 * each text event to deserializeText, and stops at the element's own END_TAG. Subclasses override
 * these hooks; the defaults ignore attributes and skip children and text. The static helpers read
 * a text-only child and leave the parser just past its END_TAG, the position deserialize expects
 * after a child hook returns. The only state passed between methods is the caller's parser and
 * where it is positioned.
 */
package moral;

import java.io.IOException;

import javax.xml.namespace.QName;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class CXmlPullElement
{
    /**
     * Set once at construction; nothing in this class compares it with parser.getName().
     */
    private final String mXmlElementName;
    
    public CXmlPullElement(final String xmlElementName)
    {
        mXmlElementName = xmlElementName;
    }

    static protected QName deserializeChildElementTypeQName(final XmlPullParser parser)
    {
        // Holds the parser depth at the START_TAG; XmlPull reports the same depth for the matching
        // END_TAG, which the check below relies on.
        final int eventType0 = parser.getDepth();
        final String name0   = parser.getName();
        
        try
        {
            CAssert.assertEquals(parser.getEventType(), XmlPullParser.START_TAG);
            
            // nextText leaves the parser on this element's END_TAG; the text is split at every
            // colon, so "xsd:string" gives two parts.
            final String[] typeQName = parser.nextText().split(":");
            final QName qname;
            
            switch(typeQName.length)
            {
            case 1:
                CLog.w("Illegal SOAP Response : type of element value <" + name0 + "> should be QName, but was string : " + typeQName[0]);
                // A value with no colon, such as "string", is still accepted as a QName with that
                // local part, after a warning.
                qname = new QName(typeQName[0]);
                break;
            case 2:
                // For "xsd:string" this is new QName("xsd", "string"); the two-argument
                // constructor takes its first argument as the namespace URI and its second as the
                // local part.
                qname = new QName(typeQName[0], typeQName[1]);
                break;
            default:
                CLog.e("Illegal SOAP Response : type of element value <" + name0 + "> should be QName");
                // Three or more parts, as in "a:b:c", give null, but next() first moves off the
                // END_TAG so the caller still resumes after this element.
                parser.next();
                return null;
            }
            
            // Success needs the END_TAG of this very element: the same depth and the same name as
            // its START_TAG.
            if ((parser.getEventType() == XmlPullParser.END_TAG)
             && (parser.getDepth() == eventType0)
             && parser.getName().equals(name0))
            {
                // Stepping past the END_TAG lets the caller's loop see the next sibling or the
                // parent's END_TAG.
                parser.next();
                
                return qname;
            }
            
            CAssert.fail();
        }
        catch (final XmlPullParserException e)
        {
            // Parser errors are logged and yield null; I/O errors go to the assertion helper
            // instead.
            CLog.e(e.toString());
        }
        catch (final IOException e)
        {
            CAssert.fail(e.toString());
        }
        
        return null;
    }

    /**
     * Runs the same position checks as the QName variant but returns the element text unchanged,
     * e.g. "abc" for <n>abc</n>.
     */
    static protected String deserializeChildElementTypeString(final XmlPullParser parser)
    {
        final int eventType0 = parser.getDepth();
        final String name0   = parser.getName();
        
        try
        {
            CAssert.assertEquals(parser.getEventType(), XmlPullParser.START_TAG);
            
            final String text = parser.nextText();
            
            if ((parser.getEventType() == XmlPullParser.END_TAG)
             && (parser.getDepth() == eventType0)
             && parser.getName().equals(name0))
            {
                parser.next();
                
                return text;
            }
            
            CAssert.fail();
        }
        catch (final XmlPullParserException e)
        {
            CLog.e(e.toString());
        }
        catch (final IOException e)
        {
            CAssert.fail(e.toString());
        }
        
        return null;
    }
    
    /**
     * Reads this element's attributes and then its children until the matching END_TAG. Returns
     * true only when that tag is reached and consumed, and false on END_DOCUMENT, a parser error
     * or a child that fails to deserialize.
     */
    public boolean deserialize(final XmlPullParser parser)
    {
        try
        {
            CAssert.assertTrue(parser.getEventType() == XmlPullParser.START_TAG);
            
            final int eventType0 = parser.getDepth();
            final String name0   = parser.getName();
            
            if(parser.getAttributeCount() > 0)
            {
                // Indices 0 to count-1 are passed while the parser is still on the START_TAG, so
                // attribute accessors read this element's attributes.
                for(int i=0; i!=parser.getAttributeCount(); i++)
                {
                    deserializeAttribute(parser, i);
                }
            }
            
            // Moves into the content, where each event is at this element's depth (text, its own
            // END_TAG) or one level deeper (a child START_TAG).
            parser.next();
            
            while (parser.getEventType() != XmlPullParser.END_DOCUMENT)
            {
                CAssert.assertTrue((parser.getDepth() == eventType0) || (parser.getDepth() == (eventType0+1)));
                
                switch (parser.getEventType())
                {
                case XmlPullParser.START_TAG:
                {
                    CAssert.assertTrue(parser.getDepth() == (eventType0+1));
                    
                    // The hook has to consume the whole child, END_TAG included, or this loop
                    // would meet the child's inner events; a false result aborts the element.
                    if (!deserializeChildElement(parser))
                    {
                        return false;
                    }
                }
                break;
                case XmlPullParser.END_TAG:
                {
                    // Only this element's END_TAG can arrive here, because the child hooks consume
                    // their own END_TAGs.
                    CAssert.assertTrue((parser.getDepth() == eventType0) && parser.getName().equals(name0));
                    
                    parser.next();
                    
                    return true;
                }
                case XmlPullParser.TEXT:
                {
                    CAssert.assertTrue(parser.getDepth() == eventType0);
                    
                    // The hook has to advance past the TEXT event; its return value is not used
                    // here.
                    deserializeText(parser);
                }
                break;
                default:
                    break;
                }
            }
        }
        catch (final XmlPullParserException e)
        {
            CLog.e(e.toString());
        }
        catch (final IOException e)
        {
            CAssert.fail(e.toString());
        }
        
        // Reached on END_DOCUMENT before the END_TAG, or after a logged parser error.
        return false;
    }
    
    /**
     * Empty by default; an override reads attribute i while the parser is on this element's
     * START_TAG.
     */
    protected void deserializeAttribute(final XmlPullParser parser, final int i)
    {
    }
    
    /**
     * By default skips the child and everything inside it. Requiring both depth and name to match
     * stops a nested element of the same name, as in <a><a/></a>, from ending the skip early,
     * because the inner END_TAG is one level deeper.
     */
    protected boolean deserializeChildElement(final XmlPullParser parser)
    {
        final int eventType0 = parser.getDepth();
        final String name0   = parser.getName();
        
        try
        {
            CAssert.assertEquals(parser.getEventType(), XmlPullParser.START_TAG);
            
            while (parser.getEventType() != XmlPullParser.END_DOCUMENT)
            {
                parser.next();
                
                if ((parser.getEventType() == XmlPullParser.END_TAG)
                 && (parser.getDepth() == eventType0)
                 && parser.getName().equals(name0))
                {
                    parser.next();
                    
                    return true;
                }
            }
        }
        catch (final XmlPullParserException e)
        {
            CLog.e(e.toString());
        }
        catch (final IOException e)
        {
            CAssert.fail(e.toString());
        }
        
        // false when END_DOCUMENT comes before the matching END_TAG, or when the parser fails.
        return false;
    }
    
    /**
     * By default skips the text with a single next() and returns false, a value that deserialize
     * ignores.
     */
    protected boolean deserializeText(final XmlPullParser parser)
    {
        try
        {
            CAssert.assertEquals(parser.getEventType(), XmlPullParser.TEXT);
            
            parser.next();
        }
        catch (final XmlPullParserException e)
        {
            CLog.e(e.toString());
        }
        catch (final IOException e)
        {
            CAssert.fail(e.toString());
        }
        
        return false;
    }
    
    public String getXmlElementName()
    {
        return mXmlElementName;
    }
}
