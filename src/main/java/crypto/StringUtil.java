/*
 * Small independent text helpers: URL assembly, Base64 decoding to UTF-8, stripping a token from
 * both ends, reading one key-delimiter-value pair, and draining an InputStream into memory. They
 * share no state, and most of them report unusable input by returning null.
 */
package crypto;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import fwk.log.HexLogger;

public class StringUtil {

    // Construct URL
    // Example: buildUrl("http", "203.0.113.10", 80, "/cgi-bin/printer")
    //
    public static String buildUrl(String proto, String destination, int port, String path)
    {
    	try {
    		
	        // A null destination or proto throws inside the try, which ends as a logged error and
	        // a null result.
	        if ( destination.length() < 1 )
	        {
	            return null;
	        }

	      
	        if ( proto.length() < 1 )
	        {
	            return null;
	        }

	        // build URL using destination and port
	        StringBuilder tmpStr = new StringBuilder(200);

	        tmpStr.append( proto );
	        tmpStr.append( "://" );
	        tmpStr.append( destination );

	        // Ports of zero or below are left out, so the URL then has no colon after the
	        // destination.
	        if ( port > 0 )
	        {
	            tmpStr.append( ":" );
	            tmpStr.append(String.format(Locale.getDefault(), "%d", port));
	        }

	        // path is appended exactly as given, so it needs its own leading slash; a null path
	        // ends the URL with a single slash.
	        if (path != null) {
	        	tmpStr.append( path);
	        }
	        else {
	        	tmpStr.append( "/" );
	        }
	     
	        return tmpStr.toString();
    	}
    	catch (Exception ex) {
     	   HexLogger.logError( "exception : %s" + ex.getMessage() );
        }
        return null;
    }

    /**
     * Performs base64 decoding on the input string.
     */
    public static String base64Decode(String str) {
    	
    	if(str.length() < 1) {
    		return "";
    	}
        byte[] decodedBytes = Base64.decode(str, Base64.DEFAULT);
        return new String(decodedBytes, StandardCharsets.UTF_8);
    }

    public static String stripAffixes(String str, String token) {
    	
    	//leading and trailing white space removed.
    	String trimStr = str.trim();
    	String tmpStr = trimStr;

    	// Only one copy of the token is removed from each end: with a quote as token, a value
    	// wrapped in two quotes on each side keeps one quote on each side.
    	if(tmpStr.startsWith(token)){
    		tmpStr = tmpStr.substring(token.length());
    	}

    	if(tmpStr.endsWith(token)) {
    		tmpStr = tmpStr.substring(0, tmpStr.length() - token.length());
    	}

        return tmpStr;
    }

    public static String extractValue(String tokens, String key, String delimiter, boolean trim) {
    	
    	if(tokens== null || tokens.length() < 1) {
    		return null;
    	}
    	
    	if(key.length() < 1) {
    		return null;
    	}
    	
    	if(delimiter.length() < 1) {
    		return null;
    	}

    	
    	// Only the first delimiter splits the pair, so "k=v=w" yields "v=w".
    	int dIndex = tokens.indexOf(delimiter);
        // A one-character delimiter in the last position leaves no value. Longer delimiters that
        // end the string are caught by the check after the index moves past them.
        if((dIndex < 0) || (dIndex >= tokens.length()-1 )){
        	return null;
        }
        
        String lft = tokens.substring(0, dIndex);
        
        if(lft.length() < 1) {
        	return null;
        }
        
        String tmpKey =  trim ? lft.trim() : lft;
        
        // The key match ignores case: " Host = lp " with key host, delimiter = and trim true
        // returns "lp".
        if(!tmpKey.equalsIgnoreCase(key)) {
        	return null;
        }
        
        dIndex += delimiter.length();
        
        String rght = tokens.substring(dIndex);
        
        if(dIndex >= tokens.length()) {
        	return null;
        }
        
        // This check runs before trimming, so a value made only of spaces comes back as an empty
        // string, not null.
        if(rght.length() < 1) {
        	return null;
        } 
        
        return trim ? rght.trim() : rght;
        
    }

    public static ByteArrayOutputStream readStream(InputStream is) {

    	ByteArrayOutputStream baos = new ByteArrayOutputStream();

	    try {
	    	byte[] buffer = new byte[1024];
	
	        int len = -1;
	        // Reads up to 1024 bytes at a time until read returns -1, then closes the stream; any
	        // IOException gives null.
	        while ((len = is.read(buffer, 0, 1024)) != -1) {
	            baos.write(buffer, 0, len);
	        }
	
	        is.close();
	    } catch(IOException ex) {
			HexLogger.logException("readOutData : " + ex.getMessage());
	    	return null;
	    }

        return baos;
    }

    public static ByteArrayOutputStream readInputStream(InputStream is) {
    	return readStream(is);
    }

}
