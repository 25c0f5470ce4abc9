package BeldaTix;

import static org.junit.Assert.*;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * Starts the stand-in search server on a free port for each test class and points an API at it.
 */
public abstract class ServerTestBase
{
	static SearchServer m_ssServer;
	static QwiserSearchAPI m_api;

	@BeforeClass
	public static void StartServer() throws Exception
	{
		m_ssServer = new SearchServer(0);
		m_ssServer.Start();
		m_api = new QwiserSearchAPI("site", "localhost", m_ssServer.Port());
	}

	@AfterClass
	public static void StopServer()
	{
		m_ssServer.Stop();
	}

	/** The skus of the page of products, comma-joined. */
	static String Skus(QwiserSearchResults results)
	{
		StringBuilder skus = new StringBuilder();
		for (int i = 0; i < results.Products().Count(); i++)
			skus.append(i == 0 ? "" : ",").append(results.Products().getProduct(i).Sku());
		return skus.toString();
	}

	/** The ids of the questions, comma-joined. */
	static String QuestionIds(QwiserQuestions questions)
	{
		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < questions.Count(); i++)
			ids.append(i == 0 ? "" : ",").append(questions.GetQuestion(i).Id());
		return ids.toString();
	}

	static void AssertSucceeded()
	{
		assertTrue(m_api.LastOperationErrorMessage(), m_api.LastOperationSucceeded());
	}
}
