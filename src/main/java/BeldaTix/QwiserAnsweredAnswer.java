/*
 * Records a chosen answer id and how it affects the search path, with XML reading and writing.
 * Construction goes through a string or node parse, through LoadDefaults for empty input, or
 * through direct values. The string parse delegates to the node parse, and ToXmlInner wraps ToXml
 * in a new document.
 */
package BeldaTix;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class QwiserAnsweredAnswer {

                String m_strAnswerId;
                EnumAnswerInSearchPath m_eAnswerInSearchPath;

                /**
                 * Null or empty XML skips parsing and goes straight to LoadDefaults.
                 */
                QwiserAnsweredAnswer( String strSourceXML ) {
                       if( strSourceXML == null || strSourceXML.length()==0 ) LoadDefaults();
                       else FromXml( strSourceXML );
                }

                QwiserAnsweredAnswer( Node xndSourceNode ) {
                        if( xndSourceNode == null ) LoadDefaults();
                        else FromXml( xndSourceNode );
                }

                // the boolean argument is not used
                QwiserAnsweredAnswer( String strAnswerId , EnumAnswerInSearchPath eAnswerInSearchPath , boolean bDummy ) {
			
                        // A null id is replaced by an empty string, but a null effect is stored as
                        // given.
                        if( strAnswerId == null ) strAnswerId = new String();
                        m_eAnswerInSearchPath = eAnswerInSearchPath;
                        m_strAnswerId = strAnswerId;
                }

                public String AnswerId() { return m_strAnswerId; }

                public EnumAnswerInSearchPath EffectOnSearchPath() { return m_eAnswerInSearchPath ; }

                /**
                 * Needs both the AnswerID and EffectOnSearchPath attributes. If either is missing,
                 * the null from getNamedItem raises an exception that the catch logs; it then
                 * resets both fields and returns false.
                 */
                boolean FromXml( Node xndSourceNode ) {
                        try {

                           	     NamedNodeMap xanAttributeNodes = xndSourceNode.getAttributes();
                                     m_strAnswerId = xanAttributeNodes.getNamedItem( "AnswerID" ).getNodeValue();
                                     m_eAnswerInSearchPath = EnumAnswerInSearchPath.getEnumAnswerInSearchPath( xanAttributeNodes.getNamedItem( "EffectOnSearchPath" ).getNodeValue() );

                                     return true ;
                     		} catch( Exception ex ) {

					ClientLibsCommon.WriteToLog( "QwiserAnsweredAnswer" , ex , "" );
                                 	// Both fields are replaced, so nothing from a half-read node
                                 	// remains.
                                 	LoadDefaults();
                                 	return false ;
                        }
                }
                
                boolean FromXml( String strSourceXML ) {

                    try {

                          DocumentBuilderFactory dbfFactory = DocumentBuilderFactory.newInstance();
                          // keep external entities out of the parsed answer
                          dbfFactory.setFeature( "http://xml.org/sax/features/external-general-entities" , false );
                          // Same entity restrictions as the line above; a parser that does not
                          // support a feature fails here and ends in defaults.
                          dbfFactory.setFeature( "http://xml.org/sax/features/external-parameter-entities" , false );
                          dbfFactory.setExpandEntityReferences( false );
                          DocumentBuilder db = dbfFactory.newDocumentBuilder();

                          // The document's first child is taken as the element carrying the two
                          // attributes.
                          Node xndRootNode = db.parse( new InputSource( new StringReader( strSourceXML ) ) )
                                             .getFirstChild();

                          return FromXml( xndRootNode );
                    } catch( Exception ex ) {
				ClientLibsCommon.WriteToLog( "QwiserAnsweredAnswer" , ex , strSourceXML );
				LoadDefaults();
				return false ;
                   }
                }
                
                /**
                 * Writes into a fresh document under the element name AnswerAnswered, then
                 * serialises it with XmlHelper.OuterXml.
                 */
                protected String ToXmlInner() throws ParserConfigurationException , TransformerException {
				     DocumentBuilderFactory dbfFactory = DocumentBuilderFactory.newInstance();
				     DocumentBuilder db = dbfFactory.newDocumentBuilder();
				     Document xndRootNode = db.newDocument();
				     ToXml( xndRootNode , "AnswerAnswered" );
				     return XmlHelper.OuterXml( xndRootNode );
				}
                
                /**
                 * Uses the same attribute names FromXml reads, and writes the effect by its
                 * toString.
                 */
                void ToXml( Node xndRootNode , String strNodeName ) {
                    Element xndHeader  = ClientLibsCommon.GetElement( xndRootNode , strNodeName );
                    xndHeader.setAttribute( "AnswerID" , AnswerId() );
                    xndHeader.setAttribute( "EffectOnSearchPath" , EffectOnSearchPath().toString() );

                    // Appended only after both attributes are set.
                    xndRootNode.appendChild( xndHeader );
                }
                
              
                /**
                 * Prefixes every line with nTabs tabs; for example, nTabs 2 gives "\t\tanswer id
                 * :...". Unlike QwiserAnswer, it prints no header line, so nTabs 0 works and gives
                 * unindented lines.
                 */
                String toMyString( int nTabs ) {
                    String  str = new String();
                    String STR_TABS;
		    STR_TABS = new String();

		    for( int ind = 0; ind < nTabs; ind++ )
			  STR_TABS += "\t";
		    
		    str += STR_TABS + "answer id :" + m_strAnswerId + "\n";
		    str += STR_TABS +"answer in search path  :" + m_eAnswerInSearchPath.toString()+ "\n";
		    return str;
                
                }


		/**
		 * Resets the answer id to an empty string and the effect to Exclude.
		 */
		private void LoadDefaults(){
		                m_strAnswerId = new String();
		                m_eAnswerInSearchPath = EnumAnswerInSearchPath.Exclude;
		}
}
