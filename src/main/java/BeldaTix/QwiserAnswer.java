/*
 * Holds one answer (text, id, image data, counts, a type and a dictionary of dynamic properties)
 * and moves it to and from XML. A constructor either parses a string or reads a DOM node through
 * FromXml, or falls back to LoadDefaults; the string parse delegates to the node version.
 * ToXmlInner and ToXml write the same attributes back under an element, and toMyString renders an
 * indented text dump.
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

public class QwiserAnswer {

		String m_strText ;
		String m_strImageUrl;
		String m_strImageSku;
		String m_strId;
		int m_iImageHeight;
		int m_iImageWidth;
		int m_iProductCount;
                int m_iOffersCount;
		EnumAnswerType m_eAnswerType;
		QwiserSimpleStringDictionary m_qssdDynamicProperties;

                /**
                 * A null or empty string gives default values without any parse attempt.
                 */
                QwiserAnswer( String strSourceXML ) {
                             if( strSourceXML == null || strSourceXML.length() == 0 ) LoadDefaults();
                             else FromXml( strSourceXML );
                }

                /**
                 * A null node gives defaults. Otherwise, parse errors are caught inside FromXml
                 * itself, so this constructor does not pass them on.
                 */
                QwiserAnswer( Node xndSourceNode ) {
                             if( xndSourceNode == null ) LoadDefaults();
                             else FromXml( xndSourceNode );
                }

                public String Text(){ return m_strText; }

                public String ImageUrl(){ return m_strImageUrl; }

	        public String ImageSku() { return m_strImageSku; }

	        public int ImageHeight(){ return m_iImageHeight ; }

	        public int ImageWidth(){ return m_iImageWidth ; }

	        public int ProductCount(){ return m_iProductCount; }

	        public EnumAnswerType Type(){ return m_eAnswerType; }


                public String Id() { return m_strId ; }

	        public int OffersCount(){ return m_iOffersCount; }

	        public QwiserSimpleStringDictionary DynamicProperties(){ return m_qssdDynamicProperties; }

                /**
                 * Reads each attribute by name. A missing attribute makes getNamedItem return
                 * null, and the resulting NullPointerException lands in the catch, which logs,
                 * resets to defaults and returns false. The node's first child is handed to the
                 * dictionary as its source.
                 */
                boolean FromXml( Node xndSourceNode ) {
                            try {

                                     NamedNodeMap xanAttributeNodes = xndSourceNode.getAttributes();
                                     m_strId = xanAttributeNodes.getNamedItem( "Id" ).getNodeValue();
                                     m_strImageUrl = xanAttributeNodes.getNamedItem( "ImageUrl" ).getNodeValue();
                                     m_strImageSku = xanAttributeNodes.getNamedItem( "ImageSku" ).getNodeValue() ;
                                     m_iImageHeight = ClientLibsCommon.ToInt( xanAttributeNodes.getNamedItem( "ImageHeight" ).getNodeValue() );
                                     m_iImageWidth = ClientLibsCommon.ToInt( xanAttributeNodes.getNamedItem( "ImageWidth" ).getNodeValue() );
                                     m_iProductCount = ClientLibsCommon.ToInt( xanAttributeNodes.getNamedItem( "ProductCount" ).getNodeValue() );
                                     m_eAnswerType = EnumAnswerType.getEnumAnswerType( xanAttributeNodes.getNamedItem( "Type" ).getNodeValue() );
                                     m_strText = xanAttributeNodes.getNamedItem( "Text" ).getNodeValue();
                                     Node xndDynamicPropertiesNode = XmlHelper.GetFirstChild( xndSourceNode );
                                     m_qssdDynamicProperties = new QwiserSimpleStringDictionary( xndDynamicPropertiesNode );
                                     m_iOffersCount = ClientLibsCommon.ToInt( xanAttributeNodes.getNamedItem( "OffersCount" ).getNodeValue() );
                                     return true ;
                           } catch( Exception ex ) {

                                      // LoadDefaults replaces every field read before the failure,
                                      // since OffersCount, the last field read, is never assigned
                                      // when an earlier step fails.
                                      ClientLibsCommon.WriteToLog( "QwiserAnswer" , ex , "" );
                                      LoadDefaults();
                                      return false ;
                        }
               }

               boolean FromXml( String strSourceXML ) {

                             try {

                                        DocumentBuilderFactory dbfFactory = DocumentBuilderFactory.newInstance();
                                        // keep external entities out of the parsed answer
                                        dbfFactory.setFeature( "http://xml.org/sax/features/external-general-entities" , false );
                                        // Together with the line above, this turns off external
                                        // general and parameter entities through the standard SAX
                                        // feature names. A parser that rejects a feature throws
                                        // ParserConfigurationException, which the catch turns into
                                        // defaults.
                                        dbfFactory.setFeature( "http://xml.org/sax/features/external-parameter-entities" , false );
                                        // Entity references stay as nodes instead of being
                                        // replaced by their text.
                                        dbfFactory.setExpandEntityReferences( false );
                                        DocumentBuilder db = dbfFactory.newDocumentBuilder();

                                        // The first child of the parsed document must be the
                                        // answer element, because its attributes are read next.
                                        Node xndRootNode = db.parse( new InputSource( new StringReader( strSourceXML ) ) )
                                                            .getFirstChild();

                                        return FromXml(xndRootNode);
                            } catch( Exception ex ) {

                                        // Unlike the node overload, this logs the source XML for
                                        // context.
                                        ClientLibsCommon.WriteToLog( "QwiserAnswer" , ex , strSourceXML );
                                        LoadDefaults();
                                        return false;
                            }
               }

	       /**
	        * Builds a fresh empty document, lets ToXml append an Answer element to it, and
	        * serialises the whole document with XmlHelper.OuterXml.
	        */
	       protected String ToXmlInner() throws TransformerException, ParserConfigurationException {
		                      DocumentBuilderFactory dbfFactory = DocumentBuilderFactory.newInstance();
		                      DocumentBuilder db = dbfFactory.newDocumentBuilder();
		                      Document xndRootNode = db.newDocument();

		                      ToXml( xndRootNode, "Answer" );
		                      return XmlHelper.OuterXml( xndRootNode );
		         }

		         /**
		          * Uses the same attribute names FromXml reads. Heights, widths and counts are
		          * written as decimal strings, and the type is written by its toString.
		          */
		         void ToXml(Node xndRootNode , String strNodeName){

		                      Element xelSelf = ClientLibsCommon.GetElement(xndRootNode,strNodeName);

		                      xelSelf.setAttribute("Id",Id());
		                      xelSelf.setAttribute("ImageUrl", ImageUrl());
		                      xelSelf.setAttribute("ImageSku", ImageSku());
		                      xelSelf.setAttribute("ImageHeight",Integer.toString(ImageHeight()));
		                      xelSelf.setAttribute("ImageWidth", Integer.toString(ImageWidth()));
		                      xelSelf.setAttribute("ProductCount", Integer.toString(ProductCount()));
		                      xelSelf.setAttribute("Type", Type().toString());
		                      xelSelf.setAttribute("Text",Text());
		                      xelSelf.setAttribute("OffersCount", Integer.toString(OffersCount()));

		                      // Passes this element and the two element names to the dictionary's
		                      // own ToXml.
		                      DynamicProperties().ToXml( xelSelf, "DynamicProperties","DynamicProperty");

		                      // Appended last, after all attributes and children are set on it.
		                      xndRootNode.appendChild(xelSelf);
		        }

		/**
		 * Used both for empty input and after a failed parse, so the string and type getters
		 * return empty values rather than null.
		 */
		private void LoadDefaults(){
                                      m_strText = new String();
                                      m_eAnswerType = EnumAnswerType.Normal;
                                      m_strImageUrl = new String();
                                      m_strImageSku = new String();
                                      m_strId = new String();
                                      m_iImageHeight=0;
                                      m_iImageWidth=0;
                                      m_iProductCount=0;
                                      m_qssdDynamicProperties = new QwiserSimpleStringDictionary();
		}

		/**
		 * Needs nTabs of at least 1, because the header keeps one tab via substring(nTabs - 1).
		 * For example, nTabs 3 builds three tabs: the header gets "\t", field lines use all three,
		 * and the dictionary is dumped one level deeper, at 4. With nTabs 0, substring(-1) throws
		 * StringIndexOutOfBoundsException.
		 */
		String toMyString(int nTabs) {
                            String STR_TABS = new String();
		            for(int ind = 0; ind < nTabs; ind++ )
		                    STR_TABS=STR_TABS+"\t";

		            String strAns = new String();
		            strAns += STR_TABS.substring(nTabs - 1) + "answer:\n";
	                    strAns += STR_TABS + "text :" + m_strText + "\n";
	                    strAns += STR_TABS + "answer type :" + m_eAnswerType.toString() + "\n";
	                    strAns += STR_TABS + "image url :" + m_strImageUrl + "\n";
	                    strAns += STR_TABS + "image sku :" + m_strImageSku + "\n";
	                    strAns += STR_TABS + "id :" + m_strId + "\n";
	                    strAns += STR_TABS + "image height :" + String.valueOf( m_iImageHeight ) + "\n";
	                    strAns += STR_TABS + "image width :" + String.valueOf( m_iImageWidth ) + "\n";
	                    strAns += STR_TABS + "product count :" + String.valueOf( m_iProductCount ) + "\n";

	                    return strAns + m_qssdDynamicProperties.toMyString( nTabs + 1 ) + "\n";
		}

}
