/*
 * Parses XML text into a DOM and pulls out either an attribute value or the first text child of
 * elements with a given tag name. parseDocument builds a parser that refuses DOCTYPE declarations
 * and does not expand entity references. getAttributeValue and getElementText each parse the text
 * afresh on every call. They return "" when an argument is null, and null when nothing matches or
 * parsing fails.
 */
package fwk.network;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import fwk.log.HexLogger;

public class XmlHelper {
	
    /**
     * Holds the tag most recently passed to either lookup method. It is not read within this
     * class.
     */
    public String tagName=null;

    
    
     
    /**
     * The factory keeps its default of not being namespace-aware. Because of this,
     * getElementsByTagName matches prefixed names such as "soap:Value" literally, by their written
     * prefix.
     */
    public static Document parseDocument(String xml) throws Exception
    {
    	 
    	DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    	// refuse DTDs so that external entities are never resolved
    	try {
    		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
    	} catch (ParserConfigurationException ex) {
    		// parser does not support the feature; entity expansion is still switched off below
    	}
    	factory.setExpandEntityReferences(false);
    	DocumentBuilder builder = factory.newDocumentBuilder();
    	Document doc =  builder.parse(new InputSource(
    			new StringReader(xml)));
    	return doc;
    }
     
	/**
	 * The loop does not stop at a match, so the last element with the tag decides the result. For
	 * example, if two xop:Include elements exist and only the first has href, the result is null.
	 */
	public String getAttributeValue(String xmlData, String selectTag, String attrName)
	{

	    if (xmlData==null || selectTag==null || attrName==null) return "";
	    this.tagName = selectTag;
	    
	    String attrValue = null;
	    
	    try
	    {
	    	Document doc=parseDocument(xmlData);
	    	NodeList nodeLst = doc.getElementsByTagName(selectTag);
	    	
	    	for (int s = 0; s < nodeLst.getLength(); s++) {
	    	    Node current = nodeLst.item(s);
	    	    
	            Node attr = current.getAttributes().getNamedItem(attrName);
	            attrValue = (attr == null) ? null : attr.getNodeValue();
	    	}
	    	
	    }catch(Exception ex)
	    {
	    	// A parse failure prints the stack trace and yields null rather than throwing.
	    	ex.printStackTrace();
	    	attrValue = null;
	    }
	    
	    return attrValue;
	    
	}


	/**
	 * Returns the raw node value of the first child of the first matching element that has
	 * children, without trimming. For example, <soap:Text>Session Full</soap:Text> gives "Session
	 * Full". If that first child is an element, the node value is null.
	 */
	public String getElementText(String xmlData, String selectTag)
    {
        if ((xmlData == null) || (selectTag == null)) return "";
        this.tagName = selectTag;
        String elmValue = null;
        
        
        try
	    {
	    	Document doc=parseDocument(xmlData);
	    	NodeList nodeLst = doc.getElementsByTagName(selectTag);
	    	
	    	for (int s = 0; s < nodeLst.getLength(); s++) {
	    	    Node current = nodeLst.item(s);
	    	    
	        	 if(current.hasChildNodes()) {
		                Node child = current.getFirstChild(); 
		                elmValue= child.getNodeValue();
		                return elmValue;
		            }
	    	}
	    	
	    }catch(Exception ex)
	    {
	    	// Parse errors are logged and end with null, which callers treat as "no value".
	    	HexLogger.logException(" getElementText : " + ex.getMessage());
	    }
        
        return elmValue;
	  
    }

}
