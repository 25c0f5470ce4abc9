package BeldaTix;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * Static helpers shared by the client library: file logging, DOM node creation, URL escaping, a
 * 6-bit text encoding, and lenient parsing of strings.
 */
class ClientLibsCommon 
{
    static final java.util.logging.Logger  m_lLogger = null;

    /**
     * Appends log records to a file in the working directory through the global logger. Any
     * failure is ignored, so loading this class never fails because of logging.
     */
    static 
	{
		try 
		{
			FileHandler fh = new FileHandler("QwiserSearchAPI.log", true);
			// Register Handler
            Logger.global.addHandler(fh);
		}
		catch (Exception e) 
		{
			//skip
		}
	}

    static final String LogString = "SE Client Libs";

    static void WriteToLog(String functionName,
    		Exception exception, String XmlString) 
    {
        // The function name is appended with no separator, e.g. "Search" gives the source class
        // "SE Client LibsSearch".
        String s = new StringBuffer(LogString).append(functionName).toString();

        Logger.global.logp(Level.WARNING, s, "FromXml",
                              new StringBuffer().append("xml string is \n").append(XmlString)
                                      .toString(), exception);
    }

    /**
     * Creates an element owned by P's document but does not attach it. P may itself be the
     * Document, whose owner document is null.
     */
    static Element GetElement(Node P, String ElementName)
    {
        Element ret = null;
        Document doc = P.getOwnerDocument();
        if (doc == null)
        {
            doc = (Document) P;
        }
        ret = doc.createElement(ElementName);
        return ret;
    }
    /**
     * Same document lookup as GetElement; ElementName becomes the CDATA content, not a tag name.
     */
    static CDATASection GetCdataElement(Node P, String ElementName)
    {
        CDATASection ret = null;
        Document doc = P.getOwnerDocument();
        if (doc == null)
        {
            doc = (Document) P;
        }
        ret = doc.createCDATASection(ElementName);
        return ret;
    }
    
    
	/**
	 * Same document lookup as GetElement; ElementName becomes the text content.
	 */
	static Text GetTextElement(Node P, String ElementName)
    {
    	Text ret = null;
        Document doc = P.getOwnerDocument();
        if (doc == null)
        {
            doc = (Document) P;
        }
        ret = doc.createTextNode(ElementName);
        return ret;
    }

    /**
     * Form-encodes as UTF-8, so a space becomes '+'. Null input or any encoding failure returns
     * the empty string.
     */
    static String URLPathEncode(String pathToEscape)
    {
        String ret = new String();
        try
        {
            ret = URLEncoder.encode(pathToEscape, "UTF-8");
        }
        catch (Exception e)
        {
        }

        if (ret != null)
        {
            // "'" is an escape character in sql queries
            ret = ret.replaceAll("'", "%GG");
        }
        return ret;
    }

    /**
     * "%GG" must be turned back before decoding, because URLDecoder rejects it as an invalid
     * escape. Null input returns "". If decoding fails, the input with "%GG" already replaced is
     * returned.
     */
    static String URLPathDecode(String pathToUnescape)
    {
        String ret = new String();
        if (pathToUnescape != null)
        {
            try
            {
            ret = pathToUnescape.replaceAll("%GG", "'");
            ret = URLDecoder.decode(ret, "UTF-8");
            }
            catch (Exception e)
            {
            }
        }
        return ret;
    }

    /**
     * Encodes the UTF-8 bytes 3 at a time into 4 characters of the GetCharCode alphabet, with no
     * padding. A final group of 1 or 2 bytes gives 2 or 3 characters, e.g. "A" (0x41 = 010000 01)
     * gives 16,16 -> "QQ". Null or empty input returns "".
     */
    public static String UUEncode6Bit(String text) 
    {
		if (text == null || text.length() == 0)
			return "";

		StringBuffer ret = new StringBuffer();
		byte[] binDecodedData;
		try
		{
			binDecodedData = text.getBytes("UTF8");	
		}
		
		catch(Exception e)
		{
			return "";
		}
		
		double encodingIterations = (double) binDecodedData.length / (double) 3;
		// the last encoding iteration may be partial,
		// so the number of encoding iterations is rounded up
		int encodingCount = (int) Math.ceil(encodingIterations);
		for (int i = 0; i < encodingCount; i++) 
		{
			// encode first char 6 bits right
			int nextByte = 0;
			// Bytes are sign-extended; masking with 0xFC drops the sign bits, so the shift always
			// gives 0..63.
			nextByte = binDecodedData[3 * i];
			nextByte &= 0xFC; //0xFC is binary -> 11111100
			nextByte >>= 2;

			ret.append(GetCharCode(nextByte));

			// encode first char 2bits to next char -> left shift 4. encode 
			//next char its 6 first bits
			int nextByteFirstPart = (binDecodedData[3 * i] & 3);// 3 is
			// binary ->
			// 00000011
			nextByteFirstPart <<= 4;

			if (3 * i + 1 >= binDecodedData.length) {// no second byte to read
				// encode first part only
				ret.append(GetCharCode(nextByteFirstPart));
				break;
			}
			nextByte = binDecodedData[3 * i + 1];
			// The 0xF0 mask also removes sign extension, e.g. byte 0xC3 stays within 0..15 after
			// the shift.
			nextByteFirstPart += ((nextByte & 0xF0) >> 4);
			ret.append(GetCharCode(nextByteFirstPart));

			// encode second char 4 bits to next char
			int nextByteSecondPart = (binDecodedData[3 * i + 1] & 0x0F) << 2;
			if (3 * i + 2 >= binDecodedData.length) {// no third byte to read
				// encode second part only
				ret.append(GetCharCode(nextByteSecondPart));
				break;
			}

			nextByte = binDecodedData[3 * i + 2];
			// The 0xC0 mask removes sign extension before taking the top 2 bits.
			nextByteSecondPart += ((nextByte & 0xC0) >> 6);
			ret.append(GetCharCode(nextByteSecondPart));

			// encode last char for that block -> next 6 bits. 0x3F ->00111111
			nextByte = binDecodedData[3 * i + 2];
			nextByte = (nextByte & 0x3F);
			ret.append(GetCharCode(nextByte));
		}
		return ret.toString();
	}

    /**
     * Inverse of UUEncode6Bit: each 4 characters give 3 bytes, a 2-character tail gives 1 byte and
     * a 3-character tail gives 2. Characters outside the alphabet decode as 63.
     */
    public static String UUDecode6Bit(String text) 
    {
		if (text == null || text.length() == 0)
			return "";

		int length = text.length();
		// Rounds down, e.g. 6 characters -> 4 bytes: one full group plus a 2-character tail.
		byte[] decodedText = new byte[length * 3 / 4];
		//each 4 character of encoded text result in 3 bytes
		int decodingIterations = (int) Math.ceil((double) length / 4);

		//decode each 4 character chunk
		for (int i = 0; i < decodingIterations; i++) 
		{
			//get first char and shift left
			byte nextByte = 0;
			nextByte = GetByteFromChar(text.charAt(4 * i));
			nextByte <<= 2;

			byte nextByteFirstPart = GetByteFromChar(text.charAt(4 * i + 1));
			// 0x30 is binary ->00110000, this enables only the two high bits
			// of the char to be used

			//add the two bits of the next byte to last byte and we 
			//get the first byte

			decodedText[3 * i] = (byte) (((nextByte | ((nextByteFirstPart & 0x30) >> 4)))); 

			// A 2-character tail carries one byte; the low 4 bits of its second character are the
			// encoder's zero fill.
			if (4 * i + 2 == length) 
			{ //last byte, hence we are ready
				break;
			}

			//get second byte
			nextByte = (byte) ((nextByteFirstPart & 0x0F) << 4);
			//0x0F is binary -> 00001111

			nextByteFirstPart = GetByteFromChar(text.charAt(4 * i + 2));
			nextByte += ((nextByteFirstPart & 0x3C) >> 2);

			decodedText[3 * i + 1] = nextByte;

			// A 3-character tail carries two bytes; the last 2 bits of the third character are
			// zero fill.
			if (4 * i + 3 == length) 
				break;
			else
				{
					nextByte = (byte) ((nextByteFirstPart & 0x03) << 6);// 
					//takes	the second to last bits and shift left to make space
					//for first bits of next byte
					nextByteFirstPart = GetByteFromChar(text.charAt(4 * i + 3));
					nextByte += nextByteFirstPart;
					decodedText[3 * i + 2] = nextByte;
				}
		}
		
		try
		{
			return new String(decodedText, "UTF8");
		}
		catch(UnsupportedEncodingException e)
		{
			return "";
		}
	}

	//private helper service functions for encoding and decoding a string

	/** Returns the char code for the corresponding 6-bit number
	 * <param name="number">there can be only 6 bits, 
	 * otherwise the function will have different number of chars than 64</param>
	 * <returns>the char code for the corresponding 6-bit number</returns>
	 */
	private static char GetCharCode(int number) 
	{
		char c = 0;
		if (number >= 0 && number <= 25) //A-Z bound of byte
		{
			c = (char) ('A' + number);
		} 
		else if (number >= 26 && number <= 51) //a-z bound of byte
		{
			c = (char) ('a' + (number - 26));
		} 
		else if (number >= 52 && number <= 61) // 0-9 char code is 4 less than the byte code
		{
			c = (char) ('0' + (number - 52));
		} 
		else if (number == 62) //_ sign for byte code 62
		{
			c = '_';
		} else 
		{ //- sign for everything else
			c = '-';
		}
		return c;
	}

	/** Returns the the 6-bit number for the corresponding char code
	 * <param name="c">there can be only these char codes: 
	 * alphnumeric and '-' and '_', otherwise the funciton wiill have different number than 62</param>
	 * <returns>the 6-bit number for the corresponding char code</returns>
	 */
	private static byte GetByteFromChar(char c) 
	{
		int code = c;
		int ret = 0;
		if (code >= 65 && code <= 90) 
		{ //A-Z
			ret = (code - 'A');
		} else if (code >= 97 && code <= 122) 
		{ //a-z
			ret = ((code + 26) - 'a');
		} else if (code >= 48 && code <= 57) 
		{ //0-9
			ret = ((code - '0') + 52);
		} else if (code == '_') 
		{
			ret = 62;
		} else 
		{ //-
			ret = 63;
		}
		return (byte) ret;
	}

		
	/**
	 * Returns -1 for null or unparsable input, which cannot be told apart from a parsed "-1".
	 */
	static float ToFloat(String value)
	{
		try
		{
			return Float.parseFloat(value);
		}
		catch(Exception e)
		{
			return -1;
		}
	}

    static Exception HandleSerializationException(Exception e)
	{
    	return e;
	}

	/**
	 * True only for "true" in any case; null and every other value give false.
	 */
	static boolean ToBool(String value)
	{
		try
		{
			return Boolean.parseBoolean(value);
		}
		catch(Exception e)
		{
			return false;
		}
	}

	/**
	 * Returns -1 for null or unparsable input, the same value a parsed "-1" gives.
	 */
	static int ToInt(String value)
	{
		try
		{
			return Integer.parseInt(value);
		}
		
		catch (Exception e)
		{
			return -1;
		}
	}	 
}
