/*
 * STAND-IN for the search-engine web service that QwiserSearchAPI calls. The real server cannot be
 * had here, so this small HTTP server (the JDK's com.sun.net.httpserver) holds the catalog below in
 * memory and computes every reply from the request, the search handle and that catalog. It is not
 * the product's server: see shared/search-server.md for what it does.
 *
 * Start: java -cp target/classes:target/test-classes BeldaTix.SearchServer [port]   (default 6035)
 */
package BeldaTix;

import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class SearchServer
{
	// ---------------------------------------------------------------- catalog
	static final String[] FIELDS = {"Sku", "Name", "Category", "Brand", "Color", "Price", "SalePrice"};
	static final String[] FIELD_TYPES = {"Sku", "Name", "Category", "Textual", "Textual", "Price", "Numeric"};
	/** The column of Price, the price column unless a search names another. */
	static final int DEFAULT_PRICE_COLUMN = 5;
	static final String[][] PRODUCTS =
	{
		{"1", "Dan Audio red radio", "Radio", "Dan Audio", "Red", "49", "45"},
		{"2", "Dan Audio black radio", "Radio", "Dan Audio", "Black", "59", "55"},
		{"3", "Sono silver radio", "Radio", "Sono", "Silver", "35", "30"},
		{"4", "Dan Vision red TV", "TV", "Dan Vision", "Red", "399", "379"},
		{"5", "Sono black TV", "TV", "Sono", "Black", "299", "279"},
		{"6", "Sono silver TV", "TV", "Sono", "Silver", "349", "329"},
		{"8", "Dan Vision black DVD player", "DVD", "Dan Vision", "Black", "89", "79"},
		{"23", "Dan Vision red DVD player", "DVD", "Dan Vision", "Red", "99", "89"},
		{"60", "Sono red DVD recorder", "DVD", "Sono", "Red", "149", "139"},
		{"65", "Sono silver DVD player", "DVD", "Sono", "Silver", "69", "65"},
		{"70", "Dan Audio red clock radio", "Radio", "Dan Audio", "Red", "29", "25"},
		{"71", "Sono red portable radio", "Radio", "Sono", "Red", "39", "35"},
	};
	static final Set<String> BEST_SELLERS = new HashSet<String>(Arrays.asList("4", "23"));
	/** Id, text, type and the field its answers match. */
	static final String[][] QUESTIONS =
	{
		{"170", "Which color?", "Normal", "Color"},
		{"171", "Which kind?", "Normal", "Category"},
		{"172", "Which brand?", "Normal", "Brand"},
		{"173", "What price?", "Price", "Price"},
	};
	/** Per question: id and text; price answers add the range [low, high) of the price column. */
	static final String[][][] ANSWERS =
	{
		{{"91", "Black"}, {"92", "Red"}, {"93", "Silver"}},
		{{"81", "Radio"}, {"82", "TV"}, {"83", "DVD"}},
		{{"101", "Dan Audio"}, {"102", "Dan Vision"}, {"103", "Sono"}},
		{{"_P1", "Under 50", "0", "50"}, {"_P2", "50 to 100", "50", "100"}, {"_P3", "100 and over", "100", "1e300"}},
	};
	static final String[][] PROFILES = {{"Audio", "172", "173"}, {"Video", "171", "170"}};
	static final String DATA_VERSION = "1";

	/** An error the server reports in its reply. */
	static class ReplyError extends Exception
	{
		ReplyError(String message)
		{
			super(message);
		}
	}

	HttpServer m_hsServer;
	Set<String> m_setOutOfStock = new HashSet<String>();
	int m_iRequestCount = 0;

	public SearchServer(int port) throws Exception
	{
		m_hsServer = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		m_hsServer.createContext("/", this::Handle);
	}

	public void Start()
	{
		m_hsServer.start();
	}

	public void Stop()
	{
		m_hsServer.stop(0);
	}

	public int Port()
	{
		return m_hsServer.getAddress().getPort();
	}

	public static void main(String[] args) throws Exception
	{
		SearchServer server = new SearchServer(args.length > 0 ? Integer.parseInt(args[0]) : 6035);
		server.Start();
		System.out.println("Stand-in search server listening on localhost:" + server.Port());
	}

	// ---------------------------------------------------------------- HTTP
	private synchronized void Handle(HttpExchange exchange) throws java.io.IOException
	{
		long started = System.currentTimeMillis();
		m_iRequestCount++;
		String method = exchange.getRequestURI().getPath().substring(1);
		Map<String, String> params = new HashMap<String, String>();
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null)
		{
			for (String pair : query.split("&"))
			{
				int eq = pair.indexOf('=');
				if (eq > 0)
					params.put(pair.substring(0, eq), ClientLibsCommon.URLPathDecode(pair.substring(eq + 1)));
			}
		}
		int status = 200;
		String reply;
		try
		{
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element wrapper = doc.createElement("QwiserSearchFacadeWrapper");
			Element error = doc.createElement("Error");
			Element returnValue = doc.createElement("ReturnValue");
			wrapper.appendChild(error);
			wrapper.appendChild(returnValue);
			doc.appendChild(wrapper);
			error.setAttribute("MethodName", "");
			error.setAttribute("ErrorMessage", "");
			wrapper.setAttribute("ErrorOccurred", "false");
			try
			{
				Element payload = Dispatch(doc, method, params, started);
				if (payload != null)
					returnValue.appendChild(payload);
			}
			catch (ReplyError e)
			{
				wrapper.setAttribute("ErrorOccurred", "true");
				error.setAttribute("MethodName", method);
				error.setAttribute("ErrorMessage", e.getMessage());
			}
			StringWriter writer = new StringWriter();
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(writer));
			reply = writer.toString();
		}
		catch (UnsupportedOperationException e)
		{
			status = 404;
			reply = "Unknown web method " + method;
		}
		catch (Exception e)
		{
			status = 500;
			reply = e.toString();
		}
		byte[] body = reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", status == 200 ? "text/xml; charset=utf-8" : "text/plain");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(body);
		}
	}

	/** Returns the payload of the reply, or null for an empty one. */
	private Element Dispatch(Document doc, String method, Map<String, String> p, long started) throws ReplyError
	{
		if (!IsKnownMethod(method))
			throw new UnsupportedOperationException(method);
		String siteKey = p.get("siteKey");
		if (siteKey == null || siteKey.length() == 0)
			throw new ReplyError("The site key is missing");

		QwiserSearchInformation info;
		switch (method)
		{
			case "Search":
				info = new QwiserSearchInformation();
				info.SetQuery(Param(p, "query"));
				info.SetIsDefaultPageSize(true);
				info.SetIsDefaultSearcProfileName(true);
				info.SetOriginalQuery(Param(p, "query"));
				info.DecrementStage();
				return Results(doc, info, started);
			case "SearchAdvance":
				return Results(doc, SearchAdvance(p), started);
			case "GetAllQuestions":
			{
				Element questions = doc.createElement("Questions");
				String profile = p.get("searchProfile");
				for (int q : ProfileQuestions(profile == null ? "" : profile))
					questions.appendChild(QuestionElement(doc, q, AnswersElement(doc, q, InStock(), false, DEFAULT_PRICE_COLUMN)));
				return questions;
			}
			case "GetAllSearchProfiles":
			{
				Element profiles = doc.createElement("QwiserSimpleStringCollection");
				for (String[] profile : PROFILES)
				{
					Element value = doc.createElement("Value");
					value.appendChild(doc.createCDATASection(profile[0]));
					profiles.appendChild(value);
				}
				return profiles;
			}
			case "GetQuestionAnswers":
				return AnswersElement(doc, KnownQuestion(Param(p, "questionId")), InStock(), false, DEFAULT_PRICE_COLUMN);
			case "GetAllProductFields":
			{
				Element fields = doc.createElement("ProductFields");
				for (int f = 0; f < FIELDS.length; f++)
					fields.appendChild(FieldElement(doc, "Name", FIELDS[f], "FieldType", FIELD_TYPES[f]));
				return fields;
			}
			case "GetProductAnswers":
			case "GetSeveralProductsAnswers":
			{
				Element answers = doc.createElement("ProductAnswers");
				for (String[] product : Products(Param(p, method.equals("GetProductAnswers") ? "sku" : "skus")))
				{
					for (int q = 0; q < QUESTIONS.length; q++)
					{
						int a = ProductAnswer(product, q);
						if (a < 0)
							continue;
						Element answer = doc.createElement("ProductAnswer");
						answer.setAttribute("Id", ANSWERS[q][a][0]);
						answer.setAttribute("Name", ANSWERS[q][a][1]);
						answer.setAttribute("Sku", product[0]);
						answer.setAttribute("QuestionId", QUESTIONS[q][0]);
						answers.appendChild(answer);
					}
				}
				return answers;
			}
			case "GetProductSearchPath":
			{
				String[] product = Products(Param(p, "sku")).get(0);
				Element path = doc.createElement("SearchPath");
				for (int q = 0; q < QUESTIONS.length; q++)
				{
					int a = ProductAnswer(product, q);
					if (a >= 0)
						path.appendChild(EntryElement(doc, q, a, InStock(), DEFAULT_PRICE_COLUMN));
				}
				return path;
			}
			case "RemoveProductFromStock":
				for (String[] product : Products(Param(p, "sku")))
					m_setOutOfStock.add(product[0]);
				return null;
			case "RestoreProductToStock":
				for (String[] product : Products(Param(p, "sku")))
					m_setOutOfStock.remove(product[0]);
				return null;
			case "GetEngineStatus":
			{
				Element status = doc.createElement("EngineStatus");
				status.setAttribute("Products", String.valueOf(PRODUCTS.length));
				status.setAttribute("ProductsInStock", String.valueOf(InStock().size()));
				status.setAttribute("Questions", String.valueOf(QUESTIONS.length));
				status.setAttribute("Profiles", String.valueOf(PROFILES.length));
				status.setAttribute("DataVersion", DATA_VERSION);
				return status;
			}
		}

		// The rest take a search handle and change its state as the client's matching ...Cached
		// method in QwiserSearchAPI does.
		String handle = Param(p, "searchHandle");
		if (handle.length() == 0)
			throw new ReplyError("The search handle is empty");
		info = new QwiserSearchInformation();
		info.FromSearchHandle(handle);
		QwiserAnsweredAnswers answered = info.AnsweredAnswers();
		switch (method)
		{
			case "ActivateProfile":
				ProfileQuestions(Param(p, "searchProfile"));
				info.SetSearchProfileName(Param(p, "searchProfile"));
				break;
			case "DeactivateProfile":
				info.SetIsDefaultSearcProfileName(true);
				break;
			case "AnswerQuestion":
				AnswerQuestionIndex(Param(p, "answerId"));
				answered.Add(new QwiserAnsweredAnswer(Param(p, "answerId"),
						EnumAnswerInSearchPath.getEnumAnswerInSearchPath(Param(p, "effectOnSearchPath")), true));
				info.SetCurrentPage(0);
				break;
			case "RemoveAnswer":
				answered.Remove(Param(p, "answerId"));
				break;
			case "RemoveAnswers":
				for (String answerId : Param(p, "answerIds").split("#"))
					answered.Remove(answerId);
				break;
			case "RemoveAnswerAt":
			{
				int last = Math.max(IntParam(p, "answerIndex"), 0);
				for (int i = answered.Count() - 1; i > last; i--)
					answered.RemoveAt(i);
				break;
			}
			case "RemoveAnswersFrom":
				answered.RemoveAnswerFrom(IntParam(p, "startIndex"));
				break;
			case "ChangePriceColumn":
				for (int i = answered.Count() - 1; i >= 0; i--)
					if (answered.Get(i).AnswerId().toUpperCase().startsWith("_P"))
						answered.RemoveAt(i);
				info.SetPriceFieldName(Param(p, "priceColumn"));
				break;
			case "ForceQuestionAsFirst":
				KnownQuestion(Param(p, "questionId"));
				info.SetFirstQuestionId(p.get("questionId"));
				break;
			case "SortByRelevancy":
				info.SortingOptions().ChangeToRelevancy();
				info.SetCurrentPage(0);
				break;
			case "SortByPrice":
				info.SortingOptions().ChangeToPrice(Boolean.parseBoolean(Param(p, "ascending")));
				info.SetCurrentPage(0);
				break;
			case "SortByField":
				info.SortingOptions().ChangeToField(Param(p, "fieldName"),
						Boolean.parseBoolean(Param(p, "numericSort")), Boolean.parseBoolean(Param(p, "ascending")));
				info.SetCurrentPage(0);
				break;
			case "NextPage":
				info.SetCurrentPage(info.GetCurrentPage() + 1);
				break;
			case "PreviousPage":
				info.SetCurrentPage(Math.max(info.GetCurrentPage() - 1, 0));
				break;
			case "FirstPage":
				info.SetCurrentPage(0);
				break;
			case "LastPage":
				info.SetCurrentPage(info.GetNumberOfPages() - 1);
				break;
			case "MoveToPage":
				info.SetCurrentPage(IntParam(p, "page"));
				break;
			case "ChangePageSize":
				info.SetPageSize(IntParam(p, "pageSize"));
				info.SetCurrentPage(0);
				break;
			case "GetCustomResults":
				break;
		}
		return Results(doc, info, started);
	}

	private static boolean IsKnownMethod(String method)
	{
		return Arrays.asList("Search", "SearchAdvance", "GetAllQuestions", "GetAllSearchProfiles",
				"GetQuestionAnswers", "GetAllProductFields", "GetProductAnswers", "GetSeveralProductsAnswers",
				"GetProductSearchPath", "RemoveProductFromStock", "RestoreProductToStock", "GetEngineStatus",
				"ActivateProfile", "DeactivateProfile", "AnswerQuestion", "RemoveAnswer", "RemoveAnswers",
				"RemoveAnswerAt", "RemoveAnswersFrom", "ChangePriceColumn", "ForceQuestionAsFirst",
				"SortByRelevancy", "SortByPrice", "SortByField", "NextPage", "PreviousPage", "FirstPage",
				"LastPage", "MoveToPage", "ChangePageSize", "GetCustomResults").contains(method);
	}

	/** A new search with the given settings, read as SearchAdvanceCached reads them. */
	private static QwiserSearchInformation SearchAdvance(Map<String, String> p) throws ReplyError
	{
		QwiserSearchInformation info = new QwiserSearchInformation();
		String answerId = Param(p, "answerId");
		if (answerId.length() > 0)
		{
			AnswerQuestionIndex(answerId);
			EnumAnswerInSearchPath effect = EnumAnswerInSearchPath.getEnumAnswerInSearchPath(IntParam(p, "effectOnSearchPath"));
			if (effect == null)
				throw new ReplyError("Unknown effect on search path " + p.get("effectOnSearchPath"));
			info.AnsweredAnswers().Add(new QwiserAnsweredAnswer(answerId, effect, true));
		}
		info.SetQuery(Param(p, "query"));
		info.SetOriginalQuery(Param(p, "query"));
		info.SetSearchProfileName(Param(p, "searchProfile"));
		info.SetPriceFieldName(Param(p, "priceColumn"));
		info.SetCurrentPage(0);
		info.DecrementStage();
		try
		{
			info.SetPageSize(Integer.parseInt(Param(p, "pageSize")));
		}
		catch (NumberFormatException e)
		{
			info.SetIsDefaultPageSize(true);
		}
		if (Param(p, "sortingField").length() > 0)
			info.SortingOptions().ChangeToField(Param(p, "sortingField"), Flag(p.get("numericSort"), false),
					Flag(p.get("ascending"), true));
		return info;
	}

	/** "1", "0", "true" or "false" in any case; anything else gives the default. */
	private static boolean Flag(String value, boolean defaultValue)
	{
		if ("1".equals(value) || "true".equalsIgnoreCase(value))
			return true;
		if ("0".equals(value) || "false".equalsIgnoreCase(value))
			return false;
		return defaultValue;
	}

	private static String Param(Map<String, String> p, String name) throws ReplyError
	{
		String value = p.get(name);
		if (value == null)
			throw new ReplyError("Missing parameter " + name);
		return value;
	}

	private static int IntParam(Map<String, String> p, String name) throws ReplyError
	{
		try
		{
			return Integer.parseInt(Param(p, name));
		}
		catch (NumberFormatException e)
		{
			throw new ReplyError("Parameter " + name + " is not a number: " + p.get(name));
		}
	}

	// ---------------------------------------------------------------- catalog lookups
	private List<String[]> InStock()
	{
		List<String[]> products = new ArrayList<String[]>();
		for (String[] product : PRODUCTS)
			if (!m_setOutOfStock.contains(product[0]))
				products.add(product);
		return products;
	}

	/** The products of '#'-joined skus; an unknown sku is an error. */
	private static List<String[]> Products(String skus) throws ReplyError
	{
		List<String[]> products = new ArrayList<String[]>();
		for (String sku : skus.split("#"))
		{
			String[] found = null;
			for (String[] product : PRODUCTS)
				if (product[0].equals(sku))
					found = product;
			if (found == null)
				throw new ReplyError("Unknown sku " + sku);
			products.add(found);
		}
		return products;
	}

	private static int FieldIndex(String name)
	{
		for (int f = 0; f < FIELDS.length; f++)
			if (FIELDS[f].equalsIgnoreCase(name))
				return f;
		return -1;
	}

	private static int QuestionIndex(String questionId)
	{
		for (int q = 0; q < QUESTIONS.length; q++)
			if (QUESTIONS[q][0].equals(questionId))
				return q;
		return -1;
	}

	private static int KnownQuestion(String questionId) throws ReplyError
	{
		int q = QuestionIndex(questionId);
		if (q < 0)
			throw new ReplyError("Unknown question id " + questionId);
		return q;
	}

	/** {question index, answer index} of an answer id; an unknown id is an error. */
	private static int[] AnswerQuestionIndex(String answerId) throws ReplyError
	{
		for (int q = 0; q < ANSWERS.length; q++)
			for (int a = 0; a < ANSWERS[q].length; a++)
				if (ANSWERS[q][a][0].equals(answerId))
					return new int[] {q, a};
		throw new ReplyError("Unknown answer id " + answerId);
	}

	/** Question indexes of a profile; "" is the default profile, an unknown name an error. */
	private static int[] ProfileQuestions(String profile) throws ReplyError
	{
		if (profile.length() == 0)
			return new int[] {0, 1, 2, 3};
		for (String[] named : PROFILES)
			if (named[0].equals(profile))
				return new int[] {QuestionIndex(named[1]), QuestionIndex(named[2])};
		throw new ReplyError("Unknown search profile " + profile);
	}

	private static boolean Satisfies(String[] product, int q, int a, int priceColumn)
	{
		String[] answer = ANSWERS[q][a];
		if (answer.length > 2)
		{
			double price = Double.parseDouble(product[priceColumn]);
			return price >= Double.parseDouble(answer[2]) && price < Double.parseDouble(answer[3]);
		}
		return product[FieldIndex(QUESTIONS[q][3])].equalsIgnoreCase(answer[1]);
	}

	/** The answer of question q that the product satisfies (price column Price), or -1. */
	private static int ProductAnswer(String[] product, int q)
	{
		for (int a = 0; a < ANSWERS[q].length; a++)
			if (Satisfies(product, q, a, DEFAULT_PRICE_COLUMN))
				return a;
		return -1;
	}

	private static int Count(List<String[]> products, int q, int a, int priceColumn)
	{
		int count = 0;
		for (String[] product : products)
			if (Satisfies(product, q, a, priceColumn))
				count++;
		return count;
	}

	// ---------------------------------------------------------------- XML of the catalog
	private static Element AnswerElement(Document doc, int q, int a, int count)
	{
		Element answer = doc.createElement("Answer");
		answer.setAttribute("Id", ANSWERS[q][a][0]);
		answer.setAttribute("ImageUrl", "");
		answer.setAttribute("ImageSku", "");
		answer.setAttribute("ImageHeight", "0");
		answer.setAttribute("ImageWidth", "0");
		answer.setAttribute("ProductCount", String.valueOf(count));
		answer.setAttribute("Type", QUESTIONS[q][2]);
		answer.setAttribute("Text", ANSWERS[q][a][1]);
		answer.setAttribute("OffersCount", String.valueOf(count));
		answer.appendChild(doc.createElement("DynamicProperties"));
		return answer;
	}

	/** The answers of question q counted over the products; onlyFound drops those with none. */
	private static Element AnswersElement(Document doc, int q, List<String[]> products, boolean onlyFound, int priceColumn)
	{
		Element answers = doc.createElement("Answers");
		for (int a = 0; a < ANSWERS[q].length; a++)
		{
			int count = Count(products, q, a, priceColumn);
			if (count > 0 || !onlyFound)
				answers.appendChild(AnswerElement(doc, q, a, count));
		}
		return answers;
	}

	private static Element QuestionElement(Document doc, int q, Element answers)
	{
		Element question = doc.createElement("Question");
		question.setAttribute("Id", QUESTIONS[q][0]);
		question.setAttribute("Text", QUESTIONS[q][1]);
		question.setAttribute("SideText", "");
		question.setAttribute("Type", QUESTIONS[q][2]);
		question.setAttribute("Rank", "0.0");
		question.appendChild(answers);
		question.appendChild(doc.createElement("ExtraAnswers"));
		question.appendChild(doc.createElement("DynamicProperties"));
		return question;
	}

	private static Element FieldElement(Document doc, String nameAttribute, String name, String valueAttribute, String value)
	{
		Element field = doc.createElement("Field");
		field.setAttribute(nameAttribute, name);
		field.setAttribute(valueAttribute, value);
		return field;
	}

	private static Element EntryElement(Document doc, int q, int a, List<String[]> products, int priceColumn)
	{
		Element entry = doc.createElement("Entry");
		entry.setAttribute("QuestionID", QUESTIONS[q][0]);
		entry.setAttribute("AnswerIndex", String.valueOf(a));
		Element answers = doc.createElement("Answers");
		answers.appendChild(AnswerElement(doc, q, a, Count(products, q, a, priceColumn)));
		entry.appendChild(answers);
		return entry;
	}

	// ---------------------------------------------------------------- search
	/** Lower-case words of a text. */
	private static String[] Words(String text)
	{
		String trimmed = text.trim().toLowerCase();
		return trimmed.length() == 0 ? new String[0] : trimmed.split("\\s+");
	}

	/** The words a product can be found by: those of Name, Category, Brand and Color. */
	private static Set<String> ProductWords(String[] product)
	{
		Set<String> words = new HashSet<String>();
		for (int f = 1; f <= 4; f++)
			words.addAll(Arrays.asList(Words(product[f])));
		return words;
	}

	private static boolean OneEditApart(String a, String b)
	{
		if (Math.abs(a.length() - b.length()) > 1 || a.equals(b))
			return false;
		int i = 0;
		while (i < a.length() && i < b.length() && a.charAt(i) == b.charAt(i))
			i++;
		if (a.length() == b.length())
			return a.substring(i + 1).equals(b.substring(i + 1));
		return a.length() > b.length() ? a.substring(i + 1).equals(b.substring(i)) : a.substring(i).equals(b.substring(i + 1));
	}

	/** Each word that is no catalog word, replaced by a catalog word one edit away if there is one. */
	private static String[] Correct(String[] words)
	{
		Set<String> catalogWords = new LinkedHashSet<String>();
		for (String[] product : PRODUCTS)
			catalogWords.addAll(ProductWords(product));
		String[] corrected = words.clone();
		for (int w = 0; w < words.length; w++)
		{
			if (catalogWords.contains(words[w]))
				continue;
			for (String catalogWord : catalogWords)
			{
				if (OneEditApart(words[w], catalogWord))
				{
					corrected[w] = catalogWord;
					break;
				}
			}
		}
		return corrected;
	}

	/** Number of words each product matches. */
	private static Map<String[], Integer> Ranks(List<String[]> products, String[] words)
	{
		Map<String[], Integer> ranks = new HashMap<String[], Integer>();
		for (String[] product : products)
		{
			Set<String> productWords = ProductWords(product);
			int rank = 0;
			for (String word : words)
				if (productWords.contains(word))
					rank++;
			ranks.put(product, rank);
		}
		return ranks;
	}

	/** The products found: those matching every word, or else those matching at least one. */
	private static List<String[]> Found(List<String[]> products, Map<String[], Integer> ranks, int wordCount)
	{
		List<String[]> perfect = new ArrayList<String[]>();
		List<String[]> low = new ArrayList<String[]>();
		for (String[] product : products)
		{
			if (ranks.get(product) == wordCount)
				perfect.add(product);
			else if (ranks.get(product) > 0)
				low.add(product);
		}
		return perfect.isEmpty() ? low : perfect;
	}

	private static Comparator<String[]> Sorting(QwiserSortingOptions sorting, int priceColumn, Map<String[], Integer> ranks)
			throws ReplyError
	{
		Comparator<String[]> order;
		if (sorting.Method() == EnumSortMethod.Relevancy)
			return (x, y) -> ranks.get(y) - ranks.get(x);
		if (sorting.Method() == EnumSortMethod.Price)
			order = Comparator.comparingDouble(product -> Double.parseDouble(product[priceColumn]));
		else
		{
			int field = FieldIndex(sorting.FieldName());
			if (field < 0)
				throw new ReplyError("Unknown field " + sorting.FieldName());
			if (sorting.NumericSort())
				order = Comparator.comparingDouble(product -> ToNumber(product[field]));
			else
				order = (x, y) -> x[field].compareToIgnoreCase(y[field]);
		}
		return sorting.Ascending() ? order : order.reversed();
	}

	private static double ToNumber(String text)
	{
		try
		{
			return Double.parseDouble(text);
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	/** Computes the results of a search state and writes the new state into info. */
	private Element Results(Document doc, QwiserSearchInformation info, long started) throws ReplyError
	{
		long engineStarted = System.currentTimeMillis();
		String priceFieldName = info.GetPriceFieldName().length() == 0 ? "Price" : info.GetPriceFieldName();
		int priceColumn = FieldIndex(priceFieldName);
		if (priceColumn < 0 || !FIELD_TYPES[priceColumn].matches("Price|Numeric"))
			throw new ReplyError("Unknown price column " + priceFieldName);
		int[] profileQuestions = ProfileQuestions(info.IsDefaultSearchProfileName() ? "" : info.GetSearchProfileName());
		if (info.GetPageSize() < 1)
			throw new ReplyError("Invalid page size " + info.GetPageSize());

		// answered answers keep only the products that satisfy every one
		List<int[]> answered = new ArrayList<int[]>();
		List<String[]> candidates = InStock();
		for (int i = 0; i < info.AnsweredAnswers().Count(); i++)
		{
			int[] qa = AnswerQuestionIndex(info.AnsweredAnswers().Get(i).AnswerId());
			answered.add(qa);
			candidates.removeIf(product -> !Satisfies(product, qa[0], qa[1], priceColumn));
		}

		String[] words = Words(info.GetQuery());
		Map<String[], Integer> ranks = Ranks(candidates, words);
		List<String[]> found = Found(candidates, ranks, words.length);
		String autoCorrection = "";
		if (found.isEmpty())
		{
			String[] corrected = Correct(words);
			if (!Arrays.equals(corrected, words))
			{
				words = corrected;
				autoCorrection = String.join(" ", words);
				ranks = Ranks(candidates, words);
				found = Found(candidates, ranks, words.length);
			}
		}
		boolean perfect = !found.isEmpty() && ranks.get(found.get(0)) == words.length;
		String matchClass = found.isEmpty() ? "None" : perfect ? "Perfect" : "Low";
		found.sort(Sorting(info.SortingOptions(), priceColumn, ranks));

		int pageSize = info.GetPageSize();
		int pages = (found.size() + pageSize - 1) / pageSize;
		int page = Math.max(Math.min(info.GetCurrentPage(), pages - 1), 0);
		info.SetCurrentPage(page);
		info.SetNumberOfPages(pages);

		Element questions = doc.createElement("Questions");
		List<Element> questionList = new ArrayList<Element>();
		for (int q : profileQuestions)
		{
			boolean isAnswered = false;
			for (int[] qa : answered)
				isAnswered |= qa[0] == q;
			Element answers = AnswersElement(doc, q, found, true, priceColumn);
			if (isAnswered || !answers.hasChildNodes())
				continue;
			Element question = QuestionElement(doc, q, answers);
			if (QUESTIONS[q][0].equals(info.GetFirstQuestionId()))
				questionList.add(0, question);
			else
				questionList.add(question);
		}
		questionList.forEach(questions::appendChild);

		Element searchPath = doc.createElement("SearchPath");
		for (int i = 0; i < answered.size(); i++)
			if (info.AnsweredAnswers().Get(i).EffectOnSearchPath().getLevel() != EnumAnswerInSearchPath.EXCLUDE)
				searchPath.appendChild(EntryElement(doc, answered.get(i)[0], answered.get(i)[1], found, priceColumn));

		String lastAnswerId = answered.isEmpty() ? "" : info.AnsweredAnswers().Get(answered.size() - 1).AnswerId();
		Element products = doc.createElement("Products");
		for (String[] row : found.subList(page * pageSize, Math.min(found.size(), (page + 1) * pageSize)))
		{
			Element product = doc.createElement("Product");
			product.setAttribute("Sku", row[0]);
			product.setAttribute("Rank", Float.toString(ranks.get(row)));
			product.setAttribute("Price", Float.toString(Float.parseFloat(row[priceColumn])));
			product.setAttribute("MatchClassFound", matchClass);
			product.setAttribute("FoundInAnswerID", lastAnswerId);
			product.setAttribute("FoundInAnswerPath", String.valueOf(lastAnswerId.length() > 0));
			product.setAttribute("IsBestSeller", String.valueOf(BEST_SELLERS.contains(row[0])));
			Element fields = doc.createElement("Fields");
			for (int f = 0; f < FIELDS.length; f++)
				fields.appendChild(FieldElement(doc, "name", FIELDS[f], "value", row[f]));
			product.appendChild(fields);
			products.appendChild(product);
		}

		Element concepts = doc.createElement("QueryConcepts");
		for (String word : words)
		{
			for (int q = 0; q < ANSWERS.length; q++)
			{
				for (int a = 0; a < ANSWERS[q].length; a++)
				{
					if (!ANSWERS[q][a][1].equalsIgnoreCase(word))
						continue;
					Element concept = doc.createElement("Concept");
					concept.setAttribute("Id", ANSWERS[q][a][0]);
					concept.setAttribute("Name", ANSWERS[q][a][1]);
					concept.setAttribute("Rank", "0.0");
					concept.setAttribute("Type", QUESTIONS[q][0].equals("171") ? "Commodity" : "Attribute");
					concept.appendChild(doc.createElement("DynamicProperties"));
					concepts.appendChild(concept);
				}
			}
		}

		Element speller = doc.createElement("SpellerInformation");
		speller.setAttribute("SpellingErrorDetected", String.valueOf(autoCorrection.length() > 0));
		speller.setAttribute("SpellerAutoCorrection", autoCorrection);
		speller.appendChild(doc.createElement("AddtionalSuggestions"));

		Element lastError = doc.createElement("LastError");
		lastError.setAttribute("MethodName", "");
		lastError.setAttribute("ErrorMessage", "");
		Element dictionary = doc.createElement("QwiserComplexDictionary");
		dictionary.appendChild(doc.createElement("Count")).appendChild(doc.createTextNode("0"));
		dictionary.appendChild(doc.createElement("CaseSensitive")).appendChild(doc.createTextNode("false"));

		Element results = doc.createElement("QwiserSearchResults");
		results.setAttribute("MaxMatchClassFound", matchClass);
		results.setAttribute("MinMatchClassFound", matchClass);
		results.setAttribute("RelevantProductsCount", String.valueOf(found.size()));
		results.setAttribute("RelevantOffersCount", String.valueOf(found.size()));
		results.setAttribute("NumberOfPages", String.valueOf(pages));
		results.setAttribute("ExactMatchFound", String.valueOf(perfect));
		results.setAttribute("RedirectionUrl", "");
		results.setAttribute("BannerImage", "");
		results.setAttribute("SearchDataVersion", DATA_VERSION);
		results.setAttribute("RecommendedMessage", "");
		results.setAttribute("LogHandle", String.valueOf(m_iRequestCount));
		results.setAttribute("SearchHandle", info.ToSearchHandle());
		results.setAttribute("SearchStatus", "SearchOk");
		info.ToXml(results, "SearchInformation");
		results.appendChild(questions);
		results.appendChild(searchPath);
		results.appendChild(products);
		results.appendChild(concepts);
		results.appendChild(speller);
		results.appendChild(doc.createElement("RelatedSearches"));
		results.appendChild(doc.createElement("SpecialCasesDetectedInThisSearch"));
		results.appendChild(lastError);
		results.appendChild(dictionary);
		long now = System.currentTimeMillis();
		results.setAttribute("SearchTimeDuration", String.valueOf(now - started));
		results.setAttribute("SearchEngineTimeDuration", String.valueOf(now - engineStarted));
		return results;
	}
}
