/*
 * Finds a named start tag: getStartTag advances the parser one event at a time and returns the
 * same parser positioned on the first START_TAG with that name, or null.
 */
package moral;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class CXmlPullUtil
{
    private CXmlPullUtil()
    {
    }
    
    static XmlPullParser getStartTag(final XmlPullParser parser,
                                     final String       elementName)
    {
        if (parser == null)
        {
            // nop
        }
        else
        {
            try
            {
                while (parser.getEventType() != XmlPullParser.END_DOCUMENT)
                {
                    switch (parser.getEventType())
                    {
                    case XmlPullParser.START_TAG:
                        // The current event is checked before any next(), so a parser already on
                        // the target tag is returned without moving.
                        if (parser.getName().equals(elementName))
                            return parser;
                        break;
                    default:
                        break;
                    }
                    
                    parser.next();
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
        }
        
        // null for a null parser, for END_DOCUMENT with no match, or after a logged parser error.
        return null;
    }
}
