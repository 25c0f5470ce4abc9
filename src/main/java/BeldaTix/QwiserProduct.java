package BeldaTix;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * QwiserProduct represents a product (in the usual ecommerce sense).  An object
 * of this type will be returned as the result of a product search (if a product
 * was found that matched the question asked).
 */
public class QwiserProduct
{
	//private
	private float m_fRank;
	/**
	 * Defaults to -1 rather than 0 when nothing was parsed, while rank defaults to 0.
	 */
	private float m_fPrice;
	private String m_strFoundInAnswerPath;
	private String m_strFoundInAnswerId;
	private String m_strSku;
	private boolean m_bBestSeller;
	private EnumProductMatchingClass m_eMatchClassFound;
	private QwiserSimpleStringDictionary m_qssdFields;
	
	QwiserProduct(String i_xml)
	{
		if(i_xml == null || i_xml.length() == 0)
		{
			LoadDefaults();
		}
		else
		{
			FromXml(i_xml);
		}	
	}
	
	QwiserProduct(Node i_xmlNode)
	{
		if(i_xmlNode == null)
		{
			LoadDefaults();
		}
		else
		{
			FromXml(i_xmlNode);
		}
	}
	
	/**
	 * GetField is a read-only property that takes a string and returns the product
	 * field value.
	 * @param i_strKey A String containing the name of the field.
	 * @return A String representing the product field value.
	 */
	public String GetField(String i_strKey)
	{
		// A null key or an absent field returns an empty string, so callers never receive null
		// from this method. get(String) below behaves the same way.
		if(i_strKey == null)
		{
			return new String();
		}
		else if(m_qssdFields.Item(i_strKey)==null)
		{
			return new String();
		}
		else
		{
			return m_qssdFields.Item(i_strKey);
		}
	}
	/**
	 * IsBestSeller is a read-only property that returns true if the product of interest is 
	 * a best seller and false otherwise.
	 * @return A boolean representing this product match is a best seller.
	 */
	public boolean IsBestSeller()
	{
		return m_bBestSeller;
	}
	
	/**
	 * Rank is a read-only property that returns the rank of the question matched to 
	 * the product of interest.
	 * @return A float representing the rank of the question matched to the product of interest.
	 */
	public float Rank()
	{
		return m_fRank;
	}
	
	/**
	 * FoundInAnswerPath is a read-only property that returns the answer-path
	 * in which the product of interest was approached.
	 * @return A String representing the answer path in which the product of interest was approached.
	 */
	public String FoundInAnswerPath()
	{
		return m_strFoundInAnswerPath;
	}
	
	/**
	 * Sku is a read-only property that returns the SKU of the product of interest. 
	 * @return A String representing the SKU of the product of interest
	 */
	public String Sku()
	{
		return m_strSku;
	}
	
	/**
	 * FoundInAnswerID is a read-only property that returns ID of the answer in the answer tree
	 *  in which the product of interest was approached. 
	 * @return A String representing the ID of the answer in the answer tree
	 *  in which the product of interest was approached
	 */
	public String FoundInAnswerId()
	{
		return m_strFoundInAnswerId;
	}
	
	/**
	 * Price is a read-only property that returns Price of the product of interest.
	 * @return A float representing the Price of the product of interest.
	 */
	public float Price()
	{
		return m_fPrice;
	}
	
	/**
	 * MatchClassFound is a read-only property that returns enum value of EnumProductMatchingClass class that
	 *  describes the manner in which the answer (containing the product) was
	 * matched.
	 * @return A EnumProductMatchingClass enum value describing the manner in which the answer (containing the product)
	 *  was matched.
	 */
	public EnumProductMatchingClass MatchClassFound()
	{
		return m_eMatchClassFound;
	}
	
	/**
	 * This is the indexer method that retrieves the product field value
	 *  described by the input name string. 
	 * @param i_strKey A String containing the name of the property of interest.Ex: "author".
	 * @return  A String with the property of interest.
	 */
	public String get(String i_strKey)
	{
		// Same lookup and empty-string results as GetField.
		if(i_strKey == null)
		{
			return new String();
		}
		else if(m_qssdFields.Item(i_strKey)==null)
		{
			return new String();
		}
		else
		{
			return m_qssdFields.Item(i_strKey);
		}
	}
		
	/**
	 * All seven attributes are required and are read in the order below. The first missing one
	 * throws; the exception is logged, LoadDefaults resets the price, rank, match class, string
	 * fields and field dictionary, and false is returned.
	 */
	protected boolean FromXml(Node io_xmlNode)
	{						
		try
		{
			
		
			//reading attributes
			NamedNodeMap nnmAttributes=io_xmlNode.getAttributes();			
			
			m_strSku=nnmAttributes.getNamedItem("Sku").getNodeValue();
			m_fRank=ClientLibsCommon.ToFloat(nnmAttributes.getNamedItem("Rank").getNodeValue());
			m_fPrice=ClientLibsCommon.ToFloat(nnmAttributes.getNamedItem("Price").getNodeValue());
			m_eMatchClassFound=EnumProductMatchingClass.getEnumProductMatchingClass(nnmAttributes.getNamedItem("MatchClassFound").getNodeValue());
			// The XML attribute is spelled "FoundInAnswerID" while the getter is FoundInAnswerId.
			// ToXml writes the same spelling, so reading and writing must change together.
			m_strFoundInAnswerId=nnmAttributes.getNamedItem("FoundInAnswerID").getNodeValue();
			m_strFoundInAnswerPath=nnmAttributes.getNamedItem("FoundInAnswerPath").getNodeValue();
			// The attribute text is converted by ClientLibsCommon.ToBool, and ToXml writes it back
			// with Boolean.toString as "true" or "false".
			m_bBestSeller=ClientLibsCommon.ToBool(nnmAttributes.getNamedItem("IsBestSeller").getNodeValue());
			
	
		
			// Product fields are built from what XmlHelper.GetFirstChild returns, and ToXml writes
			// them under "Fields" with one "Field" element per entry.
			m_qssdFields = new QwiserSimpleStringDictionary(XmlHelper.GetFirstChild(io_xmlNode));

			
			return true;
		}
		catch(Exception e)
		{			
			ClientLibsCommon.WriteToLog("QwiserProduct", e, "");
			LoadDefaults();
			return false;
		}
	}
	
	protected boolean FromXml(String i_xml)
	{
		try
		{
			//external entities and DTDs are not resolved
			DocumentBuilderFactory dbFactory=DocumentBuilderFactory.newInstance();
			// If the parser rejects any of these features, setFeature throws and the catch below
			// loads defaults.
			dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			dbFactory.setExpandEntityReferences(false);

			// The first child of the document must be the product element itself.
			return FromXml(dbFactory.newDocumentBuilder().parse(new InputSource(new StringReader(i_xml))).getFirstChild());
		}
		catch(Exception e)
		{			
			ClientLibsCommon.WriteToLog("QwiserProduct", e, i_xml);
			LoadDefaults();			
			return false;
		}
	}	

	protected String ToXmlInner() throws ParserConfigurationException, TransformerException
	{
		Document xmlDoc=DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		this.ToXml(xmlDoc, "QwiserProduct");
		return XmlHelper.OuterXml(xmlDoc);
	}
	
	void ToXml(Node io_xmlParentNode, String i_strName)
	{
		Element domElem=ClientLibsCommon.GetElement(io_xmlParentNode, i_strName);
		
		domElem.setAttribute("Sku", Sku());
		domElem.setAttribute("Rank", Float.toString(Rank()));	
		// Float.toString writes a price of 19.99f as "19.99" and the default -1 as "-1.0".
		domElem.setAttribute("Price", Float.toString(Price()));	
		domElem.setAttribute("MatchClassFound", MatchClassFound().toString());
		domElem.setAttribute("FoundInAnswerID", FoundInAnswerId());	
		domElem.setAttribute("FoundInAnswerPath", FoundInAnswerPath());	
		domElem.setAttribute("IsBestSeller", Boolean.toString(IsBestSeller()));	
	
		m_qssdFields.ToXml(domElem,"Fields", "Field");
		
		
		io_xmlParentNode.appendChild(domElem);
	}
	
	/**
	 * Rank 0, price -1, match class None, empty strings and an empty field dictionary.
	 */
	private void LoadDefaults()
	{
		m_fRank=0.0f;
		m_fPrice=-1;
		m_strFoundInAnswerPath=new String();
		m_strFoundInAnswerId=new String();
		m_strSku=new String();
		m_eMatchClassFound=EnumProductMatchingClass.None;
		
		m_qssdFields=new QwiserSimpleStringDictionary();
	}
		
	String toMyString(int iDepth)
	{
		String strReturn=new String();
		String indents=new String();
		for(int i=0;i<iDepth;i++)
		{
			indents=indents+"\t";
		}
		
		// iDepth must be at least 1. With iDepth 2, "product:" gets one tab and each field line
		// gets two.
		String strCurIndent=indents.substring(iDepth-1);		
		
		strReturn=strReturn+strCurIndent+"product:\n";		
		strReturn=strReturn+indents+"sku :"+m_strSku+"\n";
		strReturn=strReturn+indents+"rank :"+String.valueOf(m_fRank)+"\n";
		strReturn=strReturn+indents+"price :"+String.valueOf(m_fPrice)+"\n";
		
		strReturn=strReturn+indents+"answer path :"+m_strFoundInAnswerPath+"\n";
		strReturn=strReturn+indents+"found in answer id :"+m_strFoundInAnswerId+"\n";	
		// The field dictionary prints one level deeper than the product lines.
		strReturn=strReturn+m_qssdFields.toMyString(iDepth+1)+"\n";
		
		return strReturn;

	}

}
