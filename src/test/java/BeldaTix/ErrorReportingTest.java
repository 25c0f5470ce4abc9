/*
 * Checks three kinds of failure in QwiserSearchAPI: arguments rejected before any request, error
 * replies from SearchServer, and a port with nothing listening. Each failure is read through
 * LastOperationSucceeded and LastOperationErrorMessage, GetLastError, or the results' LastError.
 * The messages must name the failing method, and server replies must also pass on the server's own
 * text. The shared m_api comes from ServerTestBase. A later successful call sets
 * LastOperationSucceeded back to true, so each check reads the state of the call just made.
 */
package BeldaTix;

import static org.junit.Assert.*;

import java.net.ServerSocket;

import org.junit.Test;

/**
 * Error reporting (job 15): argument errors, errors the server reports and a server that cannot be
 * reached.
 */
public class ErrorReportingTest extends ServerTestBase
{
	/** A port on this machine where nothing listens. */
	static int ClosedPort() throws Exception
	{
		// Binding port 0 lets the system pick a free port. try-with-resources closes the socket on
		// return, so nothing listens there when the test connects, unless another process takes
		// the port in between.
		try (ServerSocket socket = new ServerSocket(0))
		{
			return socket.getLocalPort();
		}
	}

	@Test
	public void EmptyHandleFailsBeforeAnyRequest()
	{
		QwiserSearchResults results = m_api.AnswerQuestion(null, "91", EnumAnswerInSearchPath.Exclude);

		assertEquals(EnumSearchStatus.SearchFailed.toString(), results.SearchStatus());
		assertFalse(m_api.LastOperationSucceeded());
		assertTrue(m_api.LastOperationErrorMessage().contains("AnswerQuestion"));
		assertTrue(m_api.GetLastError().contains(MessageClass.InvalidSearchString));
		assertEquals("AnswerQuestion", results.LastError().MethodName());

		// The Search before it succeeds, so this failure comes from the empty field name alone,
		// not from the handle.
		results = m_api.SortByField(m_api.Search("red").GetSearchHandle(), "", true, true);
		assertFalse(m_api.LastOperationSucceeded());
		assertTrue(m_api.LastOperationErrorMessage().contains(MessageClass.InvalidFieldNameString));
		m_api.RemoveAnswerAt("", 0);
		assertTrue(m_api.GetLastError().contains("method RemoveAnswerAt ("));
	}

	@Test
	public void ServerErrorsAreReportedWithMethodAndMessage()
	{
		// SearchServer's Products throws "Unknown sku 999". The server wraps that in an Error
		// element with the method name, and the API returns an empty answer collection.
		QwiserProductAnswers answers = m_api.GetProductAnswers("999");
		assertEquals(0, answers.Count());
		assertFalse(m_api.LastOperationSucceeded());
		assertTrue(m_api.LastOperationErrorMessage().contains("method GetProductAnswers"));
		assertTrue(m_api.LastOperationErrorMessage().contains("Unknown sku 999"));

		String handle = m_api.Search("red").GetSearchHandle();
		assertTrue(m_api.LastOperationSucceeded());
		m_api.ForceQuestionAsFirst(handle, "999");
		assertFalse(m_api.LastOperationSucceeded());
		assertTrue(m_api.LastOperationErrorMessage().contains("Unknown question id 999"));

		// Weight is not a SearchServer field. Its Sorting throws when the handle is recomputed, so
		// the error appears only once the server runs the search again.
		m_api.SortByField(handle, "Weight", false, true);
		assertTrue(m_api.LastOperationErrorMessage().contains("Unknown field Weight"));
		m_api.ActivateProfile(handle, "Kitchen");
		assertTrue(m_api.LastOperationErrorMessage().contains("Unknown search profile Kitchen"));
		// Products looks up every sku before any is added to the out-of-stock set, so the unknown
		// 999 stops the whole call. Sku 4 therefore stays in stock, and "red" still finds all six
		// products.
		m_api.RemoveProductFromStock("4#999");
		assertFalse(m_api.LastOperationSucceeded());
		assertEquals(6, m_api.Search("red").RelevantProductsCount());
	}

	@Test
	public void UnreachableServerTimesOut() throws Exception
	{
		QwiserSearchAPI api = new QwiserSearchAPI("site", "localhost", ClosedPort());

		QwiserSearchResults results = api.Search("red");

		assertEquals(EnumSearchStatus.TimeOut.toString(), results.SearchStatus());
		assertFalse(api.LastOperationSucceeded());
		assertTrue(results.LastError().ErrorMessage().contains("Connection failed"));
		assertEquals(0, api.GetProductAnswers("23").Count());
		assertFalse(api.LastOperationSucceeded());
		// Each method that takes no arguments is found by name and invoked by reflection;
		// GetSearchProfileQuestions needs a profile name, so it is called directly. Every message
		// must name the catalog method, not the Search before it.
		for (String method : new String[] {"GetEngineStatus", "GetSearchProfileQuestions", "GetAllSearchProfiles",
				"GetAllQuestions", "GetAllProductFields"})
		{
			api.Search("red");
			if (method.equals("GetSearchProfileQuestions"))
				api.GetSearchProfileQuestions("Audio");
			else
				QwiserSearchAPI.class.getMethod(method).invoke(api);
			assertFalse(method, api.LastOperationSucceeded());
			assertTrue(method, api.LastOperationErrorMessage().contains("method " + method));
		}
	}

	@Test
	public void LastResultHoldsTheRawReply()
	{
		// GetLastResult holds the raw XML reply of the latest call. The second reply has no
		// "Silver", which shows the text is replaced, not appended.
		m_api.GetQuestionAnswers("170");
		assertTrue(m_api.GetLastResult().contains("<Answers><Answer"));
		assertTrue(m_api.GetLastResult().contains("Text=\"Silver\""));

		m_api.GetAllSearchProfiles();
		assertTrue(m_api.GetLastResult().contains("<![CDATA[Audio]]>"));
		assertFalse(m_api.GetLastResult().contains("Silver"));
	}
}
