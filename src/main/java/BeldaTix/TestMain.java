/*
 * Runs a scripted session against a QwiserSearchAPI on localhost port 6035 and checks or saves the
 * XML each result produces. TestCache runs first with its own client in forced client cache mode;
 * WriteXML then calls initParameters, runs TestToXml and calls many API operations, saving each
 * result as a .xml file in the working directory. TestToXml compares the raw response from
 * GetLastResult with the XML the returned object rebuilds, through the CompareNodes family, and
 * prints true or false. All state is static: api is replaced by each client setup, and
 * search_handle is threaded from one results object into the next call.
 */
package BeldaTix;

import java.io.FileWriter;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

class TestMain
{
    private static String empty_String;
    private static String answer_id;
    private static int answer_index;
    private static int page_size;
    private static String question_id;
    private static String sku;
    private static int page;
    private static String answer_ids;
    private static int start_index;
    private static String skus;
    private static String price_column;
    private static boolean ascending;
    private static boolean numeric_sort;
    private static EnumAnswerInSearchPath effect_on_path;
    private static boolean new_search;
    private static String query;
    private static String field_name;

    /**
     * Handle of the current search; most result-returning calls below take it and give back a
     * newer one, which is stored here before the next call.
     */
    private static String search_handle;
    /**
     * Shared client; TestCache and initParameters each replace it, so initParameters must run
     * before TestToXml or WriteXML use it.
     */
    private static QwiserSearchAPI api;

    public TestMain()
    {
    }

    /**
     * Main method
     * @param args List of arguments to the main method
     */
    public static void main(String[] args)
    {
        // TestCache runs before WriteXML, so its client is in place until initParameters replaces
        // it; any exception that escapes either step is swallowed without output.
        try
        {
            TestCache();
            WriteXML();
        }
        catch(Exception ex)
        {

        }
    }


    /**
     * Prints the results' XML, parses it back through the XML constructor, then prints the XML
     * again; a parse or cast failure is printed rather than thrown.
     */
    public static void printXml(Object results)
    {
        try
        {
            String xml = ((QwiserSearchResults)results).ToXml();
            System.out.println(xml);
            new QwiserSearchResults(xml);

            xml = ((QwiserSearchResults)results).ToXml();
            System.out.println(xml);
        }
        catch(Exception ex)
        {
            System.out.println(ex.toString());
        }
    }

    /**
     * Each check first makes an API call, then reads GetLastResult at once, so the saved response
     * belongs to that call before CompareXml compares it with the object's own XML.
     */
    private static void TestToXml()
    {
        try
        {
            QwiserSearchResults qsr;
            String a = "";
            qsr = api.Search("red");
            qsr = api.Search("raddio");

            testSerialization(qsr);

            String apiXml = api.GetLastResult();
            CompareXml(apiXml, qsr.ToXml());

            QwiserQuestions qqs = api.GetSearchProfileQuestions("");
            apiXml = api.GetLastResult();

            CompareXml(apiXml, qqs.ToXmlInner());

            QwiserSimpleStringCollection strC = api.GetAllSearchProfiles();
            apiXml = api.GetLastResult();
            CompareXml(apiXml, strC.ToXmlInner());

            // Test Get All Questions
            QwiserQuestions qqs1 = api.GetAllQuestions();
            apiXml = api.GetLastResult();
            CompareXml(apiXml, qqs1.ToXmlInner());

            //Test CreateEditableClone of QwiserQuestions
            QwiserQuestionsEditable qqse = qqs1.CreateEditableClone();
            apiXml = api.GetLastResult();
            CompareXml(apiXml, qqse.ToXmlInner());

            // Test GetAllProductFields
            QwiserProductFields qpp = api.GetAllProductFields();
            apiXml = api.GetLastResult();
            CompareXml(apiXml, qpp.ToXmlInner());


            // Test GetQuestionAnswers
            QwiserAnswers qqans = api.GetQuestionAnswers("170");
            apiXml = api.GetLastResult();
            CompareXml(apiXml, qqans.ToXmlInner());

            QwiserAnswersEditable qansEdit = qqans.CreateEditableClone();
            apiXml = api.GetLastResult();
            CompareXml(apiXml, qansEdit.ToXmlInner());

            // Test get product answers ;
            QwiserProductAnswers qpas = api.GetProductAnswers("8");
            apiXml = api.GetLastResult();
            CompareXml(apiXml, qpas.ToXmlInner());

            // Test GetProductSearchPath
            QwiserSearchPath qsps = api.GetProductSearchPath("60");
            apiXml = api.GetLastResult();
            CompareXml(apiXml, qsps.ToXmlInner());

            // keep answering the first question while questions remain
            qsr = api.Search("raddio");
            int last_count = qsr.RelevantProductsCount();
            boolean bResults =  (qsr.Questions().Count() > 0);
            // Repeatedly picks the first answer of the first question until a search returns no
            // questions; last_count only moves down when a step lowers the relevant product count.
            while (bResults)
            {
                QwiserAnswer ca1 = qsr.Questions().GetQuestion(0).Answers().get(0);

                qsr = api.AnswerQuestion(qsr.GetSearchHandle(),ca1.Id() , EnumAnswerInSearchPath.EntireAnswerPath);

                if (qsr.RelevantProductsCount() >=  last_count)
                {
                    //means that answering question hasn't reduced the number of return products
                    a = "Answering question hasn't reduced the number of returned products";
                }
                else
                {
                    last_count = qsr.RelevantProductsCount();
                }
                bResults =  (qsr.Questions().Count() > 0);
            }

            apiXml = api.GetLastResult();
            CompareXml(apiXml, qsr.ToXmlInner());
        }
        catch(Exception ex)
        {
            System.out.println(ex.toString());
        }
    }

    /**
     * Serialize returns a file name, with an empty name treated as failure; that file is then
     * deserialized again.
     */
    private static void testSerialization(QwiserSearchResults qsr)
    {
        String filename = api.Serialize(qsr);
        if (filename == "")
            System.out.println("Error in Serialization");
        api.Deserialize(filename);
    }

    /**
     * Sets up the parameters, runs the comparison tests, then drives a sequence of searches,
     * answers, removals, paging and sorting, saving each result under the operation's name.
     */
    private static void WriteXML()
    {
        initParameters();
        String expected = new QwiserSearchResults("").SearchStatus();
        TestToXml();

        //test expand search
        QwiserSearchResults sr_str = api.Search("red");
        printXml(sr_str);
        search_handle = sr_str.GetSearchHandle();
        sr_str.Questions().GetQuestion(0).Answers();
        System.out.println(expected);
        sr_str.SearchStatus();

        // test profile and then sort results by field_name name

        api.ActivateProfile(search_handle, empty_String);
        WriteFile(api.GetLastResult(), "ActivateProfile");

        // Sorting by the Name field returns a new results object whose handle replaces the current
        // one.
        QwiserSearchResults qsr = api.SortByField(search_handle, "Name", true, false);
        printXml(qsr);
        search_handle = qsr.GetSearchHandle();
        qsr.SearchStatus();

        qsr = api.AnswerQuestion(search_handle, "92", effect_on_path);
        qsr.SearchStatus();

        //try next page
        search_handle = qsr.GetSearchHandle();
        qsr.SearchStatus();

        api.NextPage(search_handle);
        WriteFile(api.GetLastResult(), "test1");

        QwiserSearchResults q1;

        QwiserProductAnswers psqs = api.GetProductAnswers("23");
        QwiserProductAnswer a1 = psqs.get(0);

        // Removes the first answer of product "23" from the search path; the handle of the
        // returned results is used by the following calls.
        q1 = api.RemoveAnswer(search_handle, a1.Id());
        search_handle = q1.GetSearchHandle();
        printXml(q1);

        // test remove answers
        QwiserAnswer ca1 = q1.Questions().GetQuestion(0).Answers().get(0);
        // Removes the first answer of the first remaining question, then answers it again on the
        // next call with the handle from the removal.
        search_handle = api.RemoveAnswer(search_handle, ca1.Id()).GetSearchHandle();

        //answer the removed answer again
        q1 = api.AnswerQuestion(search_handle, ca1.Id(), effect_on_path);

        printXml(q1);
        WriteFile(q1, "test2");

        // Starts a fresh search with an empty query so that the batch of single-call tests below
        // all start from one handle.
        search_handle = api.Search("").GetSearchHandle();
        WriteFile(api.ActivateProfile(search_handle, empty_String), "ActivateProfile");

        q1 = api.AnswerQuestion(search_handle, "91", effect_on_path);
        printXml(q1);

        WriteFile(q1, "AnswerQuestion");
        WriteFile(api.ChangePageSize(search_handle, page_size), "ChangePageSize");
        WriteFile(api.ChangePriceColumn(search_handle, price_column), "ChangePriceColumn");
        WriteFile(api.DeactivateProfile(search_handle), "DeactivateProfile");
        WriteFile(api.FirstPage(search_handle), "FirstPage");
        WriteFile(api.ForceQuestionAsFirst(search_handle, question_id), "ForceQuestionAsFirst");
        WriteFile(api.GetAllProductFields(), "GetAllProductFields");
        WriteFile(api.GetSearchProfileQuestions(empty_String), "GetSearchProfileQuestions");
        WriteFile(api.GetAllQuestions(), "GetAllQuestions");
        WriteFile(api.GetAllSearchProfiles(), "GetAllSearchProfiles");
        WriteFile(api.GetCustomResults(search_handle, new_search, empty_String), "GetCustomResults");
        WriteFile(api.GetEngineStatus(), "GetEngineStatus");
        WriteFile(api.GetProductAnswers(sku), "GetProductAnswers");
        WriteFile(api.GetProductSearchPath(sku), "GetProductSearchPath");
        WriteFile(api.GetQuestionAnswers(question_id), "GetQuestionAnswers");
        WriteFile(api.GetSeveralProductsAnswers(skus), "GetSeveralProductsAnswers");
        WriteFile(api.LastPage(search_handle), "LastPage");
        WriteFile(api.MoveToPage(search_handle, page), "MoveToPage");
        WriteFile(api.NextPage(search_handle), "NextPage");
        WriteFile(api.PreviousPage(search_handle), "PreviousPage");
        WriteFile(api.RemoveAnswer(search_handle, answer_id), "RemoveAnswer");
        WriteFile(api.RemoveAnswerAt(search_handle, answer_index), "RemoveAnswerAt");
        WriteFile(api.RemoveAnswers(search_handle, answer_ids), "RemoveAnswers");

        // The results of RemoveAnswersFrom are saved under three file names; the two stock calls
        // between them return nothing that is written.
        QwiserSearchResults qsrff = api.RemoveAnswersFrom(search_handle, start_index);
        WriteFile(qsrff, "RemoveAnswersFrom");
        api.RemoveProductFromStock(sku);
        WriteFile(qsrff, "RemoveProductFromStock");
        api.RestoreProductToStock(skus);
        WriteFile(qsrff, "RestoreProductToStock");
        WriteFile(api.Search("%==\u00e4"), "Search");
        WriteFile(api.SortByField(search_handle,field_name, numeric_sort,  ascending), "SortByField");
        WriteFile(api.SortByPrice(search_handle,  ascending), "SortByPrice");
        WriteFile(api.SortByRelevancy(search_handle), "SortByRelevancy");

        // Overrides the parameters so that question "170" and its answer "92" are looked up in the
        // questions of the search for query.
        answer_id = "92";
        question_id = "170";
        QwiserQuestions qqs = api.Search(query).Questions();
        QwiserQuestionsEditable qqse = qqs.CreateEditableClone();
        WriteFile(qqse, "QwiserQuestionsEditable");

        QwiserQuestion qq = qqs.GetQuestionById(question_id);
        QwiserAnswers qqans =  qq.Answers();

        QwiserAnswer qqa = qqans.GetAnswerById(answer_id);
        QwiserAnswersEditable qansEdit = qqans.CreateEditableClone();
        WriteFile(qansEdit, "QwiserAnswersEditable");
        // Removing from the editable clones leaves qqs and qqans as returned by the search; the
        // file pairs show the clones before and after removal.
        qqse.RemoveInner(qq);
        qansEdit.RemoveInner(qqa);
        WriteFile(qqse, "QwiserQuestionsEditableAfterRemove");

        WriteFile(qansEdit, "QwiserAnswersEditableAfterRemove");
    }

    /**
     * Writes the XML form of the given object (or the string itself) to name.xml.
     */
    private static void WriteFile(Object o, String name)
    {
        // Writes "NOTHING" when neither XML method can be called; a null object throws before any
        // file is written.
        String xml;
        xml = "NOTHING";
        if (o.getClass().equals(String.class))
        {
            xml = o.toString();
        }
        else
        {
            try
            {
                // getDeclaredMethod finds only methods declared on the object's own runtime class,
                // not inherited ones, so a subclass without its own ToXml falls through to
                // ToXmlInner.
                xml = o.getClass().getDeclaredMethod("ToXml").invoke(o).toString();
            }
            catch(Exception ex)
            {
                try
                {
                    xml = o.getClass().getDeclaredMethod("ToXmlInner").invoke(o).toString();
                }
                catch(Exception ex2)
                {
                    // Only the exception from the ToXml attempt is printed.
                    System.out.println(ex.toString());
                }
            }
        }

        try
        {

            // Creates or overwrites name.xml in the working directory.
            FileWriter sw = new FileWriter(name + ".xml");
            sw.write(xml);
            sw.close();
        }
        catch(Exception ex)
        {
            System.out.println(ex.toString());
        }
    }


    private static String Quote(String x)
    {
        return x;
    }

    /**
     * Builds the client used by WriteXML and fills the shared parameters; if the client cannot be
     * built, the error is printed and api keeps its earlier value.
     */
    private static void initParameters()
    {
        try
        {
            api = new QwiserSearchAPI("s","localhost",6035);
        }
        catch(Exception ex)
        {
            System.out.println(ex.toString());
        }
        empty_String = Quote("");
        answer_id = Quote("321");
        answer_index = 3;
        page_size = 5;
        question_id = Quote("170");
        sku = Quote("65");
        page = 5;
        answer_ids = Quote("92");
        start_index = 4;
        skus = Quote("4#5#6");
        price_column = empty_String;
        ascending = false;
        numeric_sort = false;
        effect_on_path = EnumAnswerInSearchPath.Exclude;
        new_search = false;
        query = Quote("dvd");
        field_name = Quote("price");
        // The empty search supplies a starting handle; Quote returns its argument unchanged.
        search_handle = (api.Search("").GetSearchHandle());
        search_handle = Quote(search_handle);
    }

    /**
     * Compares the API's raw response with an object's XML and prints the result or any exception.
     */
    static void CompareXml(String swcs, String swqs)
    {
        try
        {
        // create an XML document parser
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
        //stip out new lines
        swcs = swcs.replaceAll("\n","");
        swcs = swcs.replaceAll("\r","");
        swcs = swcs.replaceAll("\t","");
        swcs = swcs.replaceAll("  ","");

        // Use a string reader to force the parser to parse this string data

        InputSource iss = new InputSource(new StringReader(swcs));
        InputSource isq = new InputSource(new StringReader(swqs.replaceAll("  ","")));

        Document docs = dBuilder.parse(iss);
        // Takes the last child of the second child of the response's root element and compares it
        // with the root element of the object's XML.
        Node swcs1 = docs.getChildNodes().item(0).getChildNodes().item(1).getLastChild();
        Document docq = dBuilder.parse(isq);
        Node swqs1 = docq.getFirstChild();
        boolean test = CompareNodes(swcs1, swqs1);
        System.out.println(test);
        }
        catch(Exception e)
        {
            System.out.println(e.toString());
        }
    }

    /**
     * Dispatches on the node type of the second argument and passes the two nodes to the helper in
     * reverse order; the value and name checks below treat both sides alike.
     */
    static boolean CompareNodes(Node swcs, Node swqs)
    {
        boolean areSame = true;

        switch(swqs.getNodeType())
        {
            case(Node.CDATA_SECTION_NODE):
            {
                areSame = CompareCDataNodes(swqs, swcs);
                break;
            }
            case(Node.TEXT_NODE):
            {
                areSame = CompareTextNodes(swqs,swcs);
                break;
            }
            default:
            {
                areSame = CompareElementNodes(swqs, swcs);
                break;
            }
        }


        return areSame;
    }

    /**
     * Elements match when their names match loosely and their attributes match by position; their
     * child lists must be the same length and are compared pairwise in order, stopping at the
     * first mismatch.
     */
    private static boolean CompareElementNodes(Node swcs, Node swqs)
    {
        boolean rtn = compareNames(swcs.getNodeName(), swqs.getNodeName());
        if (rtn)
        {
            // Elements whose name ends in "Fields" are compared by field name instead, so their
            // children may appear in any order.
            if (swcs.getNodeName().endsWith("Fields"))
                return CompareFields(swcs, swqs);
            rtn = CompareAttributes(swcs.getAttributes(), swqs.getAttributes());
            if (rtn)
            {
                NodeList swcscl = swcs.getChildNodes();
                NodeList swqscl = swqs.getChildNodes();
                if (swcscl.getLength() != swqscl.getLength())
                    return false;
                for (int i = 0; i < swqscl.getLength(); i++)
                {
                    rtn = CompareNodes(swqscl.item(i), swcscl.item(i));
                    if (rtn == false)
                        return rtn;
                }
            }
        }
        return rtn;
    }

    /**
     * Pairs children by their "name" attribute, or "Name" when that is absent, so every child must
     * be an element carrying one of the two; otherwise the exception reaches CompareXml and is
     * printed.
     */
    private static boolean CompareFields(Node swcs, Node swqs)
{

        NodeList swcscl = swcs.getChildNodes();
        NodeList swqscl = swqs.getChildNodes();
        if (swcscl.getLength() != swqscl.getLength())
            return false;
        // Keys are field names; a duplicate name keeps only the last child with that name.
        Hashtable swcsh = new Hashtable();
        Hashtable swqsh = new Hashtable();
        for (int i = 0 ; i < swqscl.getLength(); i++)
        {
            String name;
            if (swcscl.item(i).getAttributes().getNamedItem("name") != null)
                name = swcscl.item(i).getAttributes().getNamedItem("name").getNodeValue();
            else
                name = swcscl.item(i).getAttributes().getNamedItem("Name").getNodeValue();
            swcsh.put(name, swcscl.item(i));
            if (swqscl.item(i).getAttributes().getNamedItem("name") != null)
                name = swqscl.item(i).getAttributes().getNamedItem("name").getNodeValue();
            else
                name = swqscl.item(i).getAttributes().getNamedItem("Name").getNodeValue();

            swqsh.put(name, swqscl.item(i));
        }


    Enumeration swcsEe= swcsh.elements();
    Enumeration swqsEe= swqsh.elements();

    // Walks both tables side by side, taking one entry from each per step.
    while (swcsEe.hasMoreElements())
      {
        Node swcsn = (Node)swcsEe.nextElement();
        Node swqsn = (Node)swqsEe.nextElement();
        boolean rtn = CompareNodes(swcsn, swqsn);
        if (rtn == false)
            return rtn;
    
       }
    
     return true;
    }


    /**
     * Attributes are paired by index, so both maps must list them in the same order; a different
     * count fails at once.
     */
    private static boolean CompareAttributes(NamedNodeMap swcsattr, NamedNodeMap swqsattr)
    {
        if (swqsattr.getLength() != swcsattr.getLength())
            return false;
        for (int i = 0; i < swcsattr.getLength(); i++)
        {
            if (!compareNames(swcsattr.item(i).getNodeName(),swqsattr.item(i).getNodeName()))
                return false;
            if (!compareValues(swcsattr.item(i).getNodeValue() , swqsattr.item(i).getNodeValue()))
                return false;
        }
        return true;
    }

    /**
     * Values match ignoring case, or else as equal floats, so "5" and "5.0" match because both
     * parse to 5.0f; a value that does not parse gives false.
     */
    private static boolean compareValues(String swcs, String swqs)
    {
        if (swcs.compareToIgnoreCase(swqs) != 0)
        //try compare floats
        {
            try
        {
            return (Float.parseFloat(swqs) == Float.parseFloat(swcs));
        }
        catch (Exception e)
        {
            return false;
        }
    }
         else
        return true;
    }

    /**
     * Names match ignoring case, or when one begins with the other, so "Answer" matches "Answers";
     * the prefix test is case-sensitive.
     */
    private static boolean compareNames(String swcs, String swqs)
    {
        if (swcs.compareToIgnoreCase(swqs) == 0 || swcs == "" || swqs =="")
            return true;
        if (swcs.startsWith(swqs) || swqs.startsWith(swcs))
            return true;
        return false;

    }
    private static boolean CompareCDataNodes(Node swcs, Node swqs)
    {

        return (compareValues(swcs.getNodeValue(), swqs.getNodeValue()));
    }

    private static boolean CompareTextNodes(Node swcs, Node swqs)
    {
        return (compareValues(swcs.getNodeValue(), swqs.getNodeValue()));
    }

    /**
     * Reloads a set of results through its cache key.
     */
    private static QwiserSearchResults Getqsr(QwiserSearchResults qsrCache)
    {
        String cacheKey = qsrCache.SearchInformation().GetCacheKey();
        return api.GetCustomResultsFromKey(cacheKey);
    }


    /**
     * Checks that results reloaded by cache key can drive the next step; each answer is the first
     * answer of the first question in the reloaded results, so every step needs at least one
     * question with an answer.
     */
    private static void TestCache()
    {
        QwiserSearchResults qsr;

        String word = "dan";

        try
        {
            api = new QwiserSearchAPI("d","localhost",6035);

            // Forced client cache mode is set before the first search, so that search and every
            // later one produce cache keys for GetCustomResultsFromKey.
            api.SetForceClientCacheMode(true);

            qsr = api.Search(word);
            String cacheKey = qsr.SearchInformation().GetCacheKey();

            qsr = api.GetCustomResultsFromKey(cacheKey);
            QwiserAnswer ca1 = qsr.Questions().GetQuestion(0).Answers().get(0);
            qsr = api.AnswerQuestion(qsr.GetSearchHandle(),ca1.Id(), EnumAnswerInSearchPath.EntireAnswerPath );
            cacheKey = qsr.SearchInformation().GetCacheKey();
            qsr = api.GetCustomResultsFromKey(cacheKey);
            ca1 = qsr.Questions().GetQuestion(0).Answers().get(0);
            qsr = api.AnswerQuestion(qsr.GetSearchHandle(),ca1.Id() , EnumAnswerInSearchPath.EntireAnswerPath);
            cacheKey = qsr.SearchInformation().GetCacheKey();
            qsr = api.GetCustomResultsFromKey(cacheKey);
            // After answers are removed from position 1 on, the results from that removal's cache
            // key are saved to str2.xml as a plain string.
            QwiserSearchResults  qqb = api.RemoveAnswersFrom(qsr.GetSearchHandle(),1);
            cacheKey = qqb.SearchInformation().GetCacheKey();

            qsr = api.GetCustomResultsFromKey(cacheKey);
            WriteFile(qsr.ToXml(), "str2");
        }

        catch(Exception ex)
        {
            ex.printStackTrace();
        }

    }
}
