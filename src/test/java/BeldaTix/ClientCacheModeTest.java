/*
 * Checks that, in forced client cache mode, each handle-taking call returns results whose search
 * handle carries the new state. Each call is given the handle of the previous result, so the state
 * builds up along the chain: query, then answered answer, page size, sorting and page. ReadHandle
 * decodes each handle to read that state back. The API is bound to port 1 and never needs a reply,
 * because these results come from the handle alone.
 */
package BeldaTix;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Client cache mode (job 13): handle-based results are computed locally from the search handle,
 * with no server.
 */
public class ClientCacheModeTest
{
	/**
	 * Decodes the handle into a fresh QwiserSearchInformation, so the assertions see what the
	 * handle carries rather than the results' own SearchInformation object.
	 */
	private static QwiserSearchInformation ReadHandle(QwiserSearchResults results)
	{
		QwiserSearchInformation info = new QwiserSearchInformation();
		info.FromSearchHandle(results.GetSearchHandle());
		return info;
	}

	@Test
	public void EachCallWritesItsStateIntoTheHandle() throws Exception
	{
		QwiserSearchAPI api = new QwiserSearchAPI("key", "localhost", 1);
		api.SetForceClientCacheMode(true);

		QwiserSearchResults results = api.Search("dan");
		assertEquals("dan", ReadHandle(results).GetQuery());

		results = api.AnswerQuestion(results.GetSearchHandle(), "91", EnumAnswerInSearchPath.ExactAnswerNode);
		QwiserSearchInformation info = ReadHandle(results);
		assertEquals(1, info.AnsweredAnswers().Count());
		assertEquals("91", info.AnsweredAnswers().Get(0).AnswerId());
		assertEquals(EnumAnswerInSearchPath.ExactAnswerNode, info.AnsweredAnswers().Get(0).EffectOnSearchPath());

		results = api.ChangePageSize(results.GetSearchHandle(), 3);
		assertEquals(3, ReadHandle(results).GetPageSize());

		results = api.SortByField(results.GetSearchHandle(), "Brand", true, true);
		QwiserSortingOptions sorting = ReadHandle(results).SortingOptions();
		assertEquals(EnumSortMethod.SpecifiedField, sorting.Method());
		assertEquals("Brand", sorting.FieldName());
		assertTrue(sorting.NumericSort());
		assertTrue(sorting.Ascending());

		// NextPage is given the handle that SortByField returned, so it also carries the page
		// size, query and answer set three or four calls earlier; losing any of them in one step
		// would break the asserts that follow.
		results = api.NextPage(results.GetSearchHandle());
		info = ReadHandle(results);
		assertEquals(1, info.GetCurrentPage());
		assertEquals(3, info.GetPageSize());
		assertEquals("dan", info.GetQuery());
		assertEquals("91", info.AnsweredAnswers().Get(0).AnswerId());
		assertTrue(api.LastOperationSucceeded());

		String handle = results.GetSearchHandle();
		results = api.GetCustomResults(handle, true, "previous");
		// The cache key joins the handle and the two other arguments with '*', so the same handle
		// with other arguments gives another key.
		assertEquals(handle + "*true*previous", results.SearchInformation().GetCacheKey());
	}

	@Test
	public void EmptyHandleFailsTheSearch() throws Exception
	{
		QwiserSearchAPI api = new QwiserSearchAPI("key", "localhost", 1);
		api.SetForceClientCacheMode(true);

		// An empty handle cannot be decoded, so the call fails at once with the
		// invalid-search-string message and a SearchFailed status instead of results.
		QwiserSearchResults results = api.NextPage("");

		assertEquals(EnumSearchStatus.SearchFailed.toString(), results.SearchStatus());
		assertFalse(api.LastOperationSucceeded());
		assertTrue(api.LastOperationErrorMessage().contains(MessageClass.InvalidSearchString));
	}
}
