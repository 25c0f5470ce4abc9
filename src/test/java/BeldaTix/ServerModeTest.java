/*
 * Runs each server-mode call of QwiserSearchAPI against the SearchServer that ServerTestBase
 * starts. The expected skus, counts and orders are worked out from that server's fixed
 * twelve-product catalog. Most tests chain calls, passing one result's search handle into the next
 * call, and end with AssertSucceeded. The tests in this class share the server's stock set, so
 * StockHidesAndRestoresProducts puts its product back before it ends.
 */
package BeldaTix;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The server-mode jobs of QwiserSearchAPI against the stand-in search server.
 */
public class ServerModeTest extends ServerTestBase
{
	@Test
	public void BindChecksArgumentsAndRebinds() throws Exception
	{
		try
		{
			// The constructor checks its arguments and throws; the exact messages are asserted, so
			// rewording them in the API breaks this test.
			new QwiserSearchAPI("site", "", 6035);
			fail();
		}
		catch (Exception e)
		{
			assertEquals("parameter serverName is invalid", e.getMessage());
		}
		try
		{
			new QwiserSearchAPI(null, "localhost", 6035);
			fail();
		}
		catch (Exception e)
		{
			assertEquals("parameter siteKey is invalid", e.getMessage());
		}

		// SetQwiserSearchAPI rebinds an API made with no arguments, and it words its argument
		// error differently from the constructor.
		QwiserSearchAPI api = new QwiserSearchAPI();
		try
		{
			api.SetQwiserSearchAPI("", "localhost", 1);
			fail();
		}
		catch (Exception e)
		{
			assertEquals("invalid siteKey", e.getMessage());
		}
		// SearchServer only checks that siteKey is present and not empty, so "other" gets the same
		// catalog as "site".
		api.SetQwiserSearchAPI("other", "localhost", m_ssServer.Port());
		assertEquals(6, api.Search("red").RelevantProductsCount());
		assertTrue(api.LastOperationSucceeded());
	}

	@Test
	public void SearchFindsProductsQuestionsAndConcepts()
	{
		QwiserSearchResults results = m_api.Search("red");
		AssertSucceeded();

		// "red" is in the Name or Color words of six products. Each matches the one word, so all
		// six are Perfect. Relevancy sorting compares equal ranks as equal, and the sort is
		// stable, so they keep catalog order.
		assertEquals("1,4,23,60,70,71", Skus(results));
		assertEquals(6, results.RelevantProductsCount());
		assertEquals("170,171,172,173", QuestionIds(results.Questions()));
		// Question 170 (color) comes first. Only Red (92) has products among those found, and the
		// answers with none are dropped, so 92 is its first answer and is counted over all 6
		// products.
		assertEquals("92", results.Questions().GetQuestion(0).Answers().get(0).Id());
		assertEquals(6, results.Questions().GetQuestion(0).Answers().get(0).ProductCount());
		assertEquals(0, results.SearchPath().Count());
		// "red" equals the text of answer 92, so it becomes a query concept. It is Attribute
		// because only answers of question 171 are Commodity.
		assertEquals(1, results.QueryConcepts().Count());
		assertEquals("92", results.QueryConcepts().get(0).Id());
		assertEquals(EnumConceptType.Attribute, results.QueryConcepts().get(0).Type());
		assertFalse(results.SpellerInformation().SpellingErrorDetected());
		assertTrue(results.ExactMatchFound());
		assertEquals(EnumProductMatchingClass.Perfect, results.MaxMatchClassFound());
		assertEquals("red", results.SearchInformation().GetQuery());
		assertTrue(results.Products().getProduct(1).IsBestSeller());
		assertEquals(399f, results.Products().getProduct(1).Price(), 0);
		assertEquals("Dan Vision", results.Products().getProduct(1).GetField("Brand"));

		QwiserSearchInformation handle = new QwiserSearchInformation();
		handle.FromSearchHandle(results.GetSearchHandle());
		assertEquals("red", handle.GetQuery());
	}

	@Test
	public void SpellerCorrectsAQueryThatFindsNothing()
	{
		// "raddio" matches no product word, so the server replaces it with the catalog word
		// "radio", one deletion away, and searches again. Skus 1, 2, 3, 70 and 71 have "radio" in
		// their Name or Category.
		QwiserSearchResults results = m_api.Search("raddio");

		assertEquals("1,2,3,70,71", Skus(results));
		assertTrue(results.SpellerInformation().SpellingErrorDetected());
		assertEquals("radio", results.SpellerInformation().SpellerAutoCorrection());

		// "blue" matches no product and has no correction, so nothing is found. The page count is
		// (0 + size - 1) / size = 0, and the match class is None.
		results = m_api.Search("blue");
		assertEquals(0, results.RelevantProductsCount());
		assertEquals(0, results.NumberOfPages());
		assertFalse(results.SpellerInformation().SpellingErrorDetected());
		assertEquals(EnumProductMatchingClass.None, results.MinMatchClassFound());
	}

	@Test
	public void SearchAdvanceStartsWithItsSettings()
	{
		// Here "dan" is narrowed by 91 (Black) to skus 2 and 8. They are sorted by Price, numeric
		// and descending: 8 at 89, then 2 at 59. A page size of 1 gives 2 pages. The reported
		// price comes from SalePrice, so sku 8 shows 79. The Audio profile offers only questions
		// 172 and 173.
		QwiserSearchResults results = m_api.SearchAdvance("dan", "Audio", "91", EnumAnswerInSearchPath.ExactAnswerNode,
				"SalePrice", "1", "Price", "true", "false");
		AssertSucceeded();

		assertEquals("8", Skus(results));
		assertEquals(2, results.NumberOfPages());
		assertEquals(79f, results.Products().getProduct(0).Price(), 0);
		assertEquals("172,173", QuestionIds(results.Questions()));
		assertEquals(1, results.SearchPath().Count());
		assertEquals("170", results.SearchPath().Get(0).QuestionId());
		assertEquals("91", results.SearchPath().Get(0).Answers().get(0).Id());
		// Every product carries the id of the last answered answer as FoundInAnswerId.
		assertEquals("91", results.Products().getProduct(0).FoundInAnswerId());

		results = m_api.NextPage(results.GetSearchHandle());
		assertEquals("2", Skus(results));
	}

	@Test
	public void GuidedNavigationAnswersAndRemovesAnswers()
	{
		// "dan" finds 1, 2, 4, 8, 23 and 70, and Black leaves 2 and 8. Question 170 is answered,
		// so it is left out of the questions. AnswerIndex is 0 because Black is the first answer
		// of 170.
		QwiserSearchResults results = m_api.AnswerQuestion(m_api.Search("dan").GetSearchHandle(), "91",
				EnumAnswerInSearchPath.EntireAnswerPath);
		AssertSucceeded();
		assertEquals("2,8", Skus(results));
		assertEquals("171,172,173", QuestionIds(results.Questions()));
		assertEquals(0, results.SearchPath().Get(0).AnswerIndex());

		// An empty query has no words, so every in-stock product has rank 0, equal to the word
		// count, and counts as found. Red then gives 1, 4, 23, 60, 70 and 71, DVD gives 23 and 60,
		// and Dan Vision gives 23. The search path has 2 entries because Exclude answers are left
		// out of it.
		String red = m_api.AnswerQuestion(m_api.Search("").GetSearchHandle(), "92", EnumAnswerInSearchPath.Exclude).GetSearchHandle();
		String redDvd = m_api.AnswerQuestion(red, "83", EnumAnswerInSearchPath.ExactAnswerNode).GetSearchHandle();
		results = m_api.AnswerQuestion(redDvd, "102", EnumAnswerInSearchPath.ExactAnswerNode);
		assertEquals("23", Skus(results));
		assertEquals(2, results.SearchPath().Count());
		String all = results.GetSearchHandle();

		// From 92, 83 and 102: removing 102 leaves red DVDs (23, 60); removing 83 and 92 leaves
		// only Dan Vision (4, 8, 23); RemoveAnswerAt 1 keeps 92 and 83; RemoveAnswersFrom 1 keeps
		// only 92, which gives all six red products.
		assertEquals("23,60", Skus(m_api.RemoveAnswer(all, "102")));
		assertEquals("4,8,23", Skus(m_api.RemoveAnswers(all, "83#92")));
		assertEquals("23,60", Skus(m_api.RemoveAnswerAt(all, 1)));
		assertEquals("1,4,23,60,70,71", Skus(m_api.RemoveAnswersFrom(all, 1)));
		AssertSucceeded();
	}

	@Test
	public void PagingMovesWithinThePages()
	{
		// All 12 products in pages of 5 give (12 + 4) / 5 = 3 pages.
		QwiserSearchResults results = m_api.ChangePageSize(m_api.Search("").GetSearchHandle(), 5);
		assertEquals(3, results.NumberOfPages());
		assertEquals("1,2,3,4,5", Skus(results));

		results = m_api.NextPage(results.GetSearchHandle());
		assertEquals("6,8,23,60,65", Skus(results));
		// LastPage moves to the page count stored in the handle minus one, here page 2.
		results = m_api.LastPage(results.GetSearchHandle());
		assertEquals("70,71", Skus(results));
		assertEquals(2, results.SearchInformation().GetCurrentPage());
		// NextPage past the last page is clamped by the server to pages - 1, so it stays on 70 and
		// 71. The same clamp turns page 9 into page 2 below.
		assertEquals("70,71", Skus(m_api.NextPage(results.GetSearchHandle())));
		results = m_api.PreviousPage(results.GetSearchHandle());
		assertEquals("6,8,23,60,65", Skus(results));
		assertEquals("1,2,3,4,5", Skus(m_api.FirstPage(results.GetSearchHandle())));
		assertEquals("70,71", Skus(m_api.MoveToPage(results.GetSearchHandle(), 9)));
		AssertSucceeded();
	}

	@Test
	public void SortingByPriceFieldAndRelevancy()
	{
		String radios = m_api.Search("radio").GetSearchHandle();
		// Prices of the radios: 70 at 29, 3 at 35, 71 at 39, 1 at 49 and 2 at 59. Descending is
		// the exact reverse.
		assertEquals("70,3,71,1,2", Skus(m_api.SortByPrice(radios, true)));
		assertEquals("2,1,71,3,70", Skus(m_api.SortByPrice(radios, false)));
		// Field names are matched ignoring case, so "name" finds Name. Names compare as text,
		// ignoring case, ascending: "Dan Audio black..." comes before "Dan Audio red clock..." and
		// before "Dan Audio red radio".
		assertEquals("2,70,1,71,3", Skus(m_api.SortByField(radios, "name", false, true)));
		// SalePrices are 70 at 25, 3 at 30, 71 at 35, 1 at 45 and 2 at 55, which gives the same
		// order as Price.
		assertEquals("70,3,71,1,2", Skus(m_api.SortByField(radios, "SalePrice", true, true)));

		// No product has all three words, so the products matching at least one are returned, each
		// marked Low. Products 1, 3, 70 and 71 match two words and 2, 4, 6, 23, 60 and 65 match
		// one. The found list is rebuilt in catalog order on each request, so the earlier price
		// sort leaves no trace in the relevancy order.
		QwiserSearchResults results = m_api.Search("red silver radio");
		assertEquals(EnumProductMatchingClass.Low, results.MaxMatchClassFound());
		assertFalse(results.ExactMatchFound());
		String byPrice = m_api.SortByPrice(results.GetSearchHandle(), true).GetSearchHandle();
		assertEquals("1,3,70,71,2,4,6,23,60,65", Skus(m_api.SortByRelevancy(byPrice)));
		AssertSucceeded();
	}

	@Test
	public void ProfilesChooseTheQuestions()
	{
		// Profiles come in the server's order, and a profile's questions come in the order the
		// profile lists them (Video: 171 before 170).
		QwiserSimpleStringCollection profiles = m_api.GetAllSearchProfiles();
		assertEquals(2, profiles.Count());
		assertEquals("Audio", profiles.get(0));
		assertEquals("Video", profiles.get(1));
		assertEquals("171,170", QuestionIds(m_api.GetSearchProfileQuestions("Video")));

		// Audio limits the questions to 172 and 173. DeactivateProfile goes back to the default
		// profile, which has all four.
		QwiserSearchResults results = m_api.ActivateProfile(m_api.Search("dan").GetSearchHandle(), "Audio");
		assertEquals("172,173", QuestionIds(results.Questions()));
		assertEquals("Audio", results.SearchInformation().GetSearchProfileName());
		results = m_api.DeactivateProfile(results.GetSearchHandle());
		assertEquals("170,171,172,173", QuestionIds(results.Questions()));
		AssertSucceeded();
	}

	@Test
	public void PriceColumnDropsPriceAnswersAndQuestionGoesFirst()
	{
		// _P1 is "Under 50" on Price, which leaves 1, 3, 70 and 71 (sku 2 costs 59). Changing the
		// price column drops every answer whose id starts with _P, so all 5 radios return. Prices
		// now come from SalePrice, so sku 1 shows 45.
		String cheap = m_api.AnswerQuestion(m_api.Search("radio").GetSearchHandle(), "_P1",
				EnumAnswerInSearchPath.ExactAnswerNode).GetSearchHandle();
		QwiserSearchResults results = m_api.ChangePriceColumn(cheap, "SalePrice");
		AssertSucceeded();
		assertEquals(5, results.RelevantProductsCount());
		assertEquals(0, results.SearchInformation().AnsweredAnswers().Count());
		assertEquals(45f, results.Products().getProduct(0).Price(), 0);

		// The forced question moves to the front, and the others keep their order.
		results = m_api.ForceQuestionAsFirst(results.GetSearchHandle(), "172");
		assertEquals("172,170,171,173", QuestionIds(results.Questions()));
	}

	@Test
	public void CatalogDataHoldsQuestionsFieldsAndStatus()
	{
		// GetAllQuestions counts answers over all products in stock and keeps answers with no
		// products, so Red counts 6 here.
		QwiserQuestions questions = m_api.GetAllQuestions();
		assertEquals("170,171,172,173", QuestionIds(questions));
		assertEquals(6, questions.GetQuestionById("170").Answers().GetAnswerById("92").ProductCount());
		assertEquals(EnumQuestionType.Price, questions.GetQuestionById("173").Type());

		// The kinds are Radio, TV and DVD, in that order. DVD covers skus 8, 23, 60 and 65.
		QwiserAnswers answers = m_api.GetQuestionAnswers("171");
		assertEquals(3, answers.Count());
		assertEquals("DVD", answers.get(2).Text());
		assertEquals(4, answers.get(2).ProductCount());

		// The field types come from the server's field table; Textual is compared as text.
		QwiserProductFields fields = m_api.GetAllProductFields();
		assertEquals(7, fields.Count());
		assertEquals(EnumFieldType.Price, fields.getField("Price").FieldType());
		assertEquals(EnumFieldType.Sku, fields.getField("Sku").FieldType());
		assertEquals("Textual", fields.getField("Brand").FieldType().toString());
		assertEquals(EnumFieldType.Numeric, fields.getField("SalePrice").FieldType());

		assertTrue(m_api.GetEngineStatus().contains("Products=\"12\""));
		AssertSucceeded();
	}

	@Test
	public void ProductDataGivesAnswersAndSearchPath()
	{
		// Sku 23 is Red (92), DVD (83) and Dan Vision (102), and at 99 falls in _P2 (50 to 100).
		// That is one answer per question, in question order.
		QwiserProductAnswers answers = m_api.GetProductAnswers("23");
		assertEquals(4, answers.Count());
		assertEquals("92", answers.get(0).Id());
		assertEquals("170", answers.get(0).QuestionId());
		assertEquals("_P2", answers.get(3).Id());

		// Each of the two skus answers all four questions, giving 8. Entry 4 is the first answer
		// of sku 5.
		answers = m_api.GetSeveralProductsAnswers("4#5");
		assertEquals(8, answers.Count());
		assertEquals("5", answers.get(4).Sku());

		// Each of the four questions gives one entry. Entry 1 is question 171, where DVD is answer
		// index 2 after Radio and TV.
		QwiserSearchPath path = m_api.GetProductSearchPath("60");
		assertEquals(4, path.Count());
		assertEquals("171", path.Get(1).QuestionId());
		assertEquals(2, path.Get(1).AnswerIndex());
		assertEquals("83", path.Get(1).Answers().get(0).Id());
		AssertSucceeded();
	}

	@Test
	public void StockHidesAndRestoresProducts()
	{
		// The server keeps stock across requests, and every test in this class shares that server,
		// so the product must be restored before the test ends.
		m_api.RemoveProductFromStock("65");
		AssertSucceeded();
		assertEquals("8,23,60", Skus(m_api.Search("dvd")));
		m_api.RestoreProductToStock("65");
		AssertSucceeded();
		assertEquals("8,23,60,65", Skus(m_api.Search("dvd")));
	}

	@Test
	public void CustomResultsRecomputeAHandle() throws Exception
	{
		// "sono" finds 3, 5, 6, 60, 65 and 71, so a page size of 2 gives 3 pages. GetCustomResults
		// recomputes the handle's state, starting at page 0.
		String handle = m_api.ChangePageSize(m_api.Search("sono").GetSearchHandle(), 2).GetSearchHandle();
		QwiserSearchResults results = m_api.GetCustomResults(handle, false, "");
		assertEquals("3,5", Skus(results));
		assertEquals(3, results.NumberOfPages());

		// In cache mode the results come from the handle alone and have no products. The cache key
		// still carries the state, so GetCustomResultsFromKey gets the two products that "dan"
		// with Black gives.
		QwiserSearchAPI cache = new QwiserSearchAPI("site", "localhost", m_ssServer.Port());
		cache.SetForceClientCacheMode(true);
		QwiserSearchResults cached = cache.AnswerQuestion(cache.Search("dan").GetSearchHandle(), "91",
				EnumAnswerInSearchPath.EntireAnswerPath);
		assertEquals(0, cached.RelevantProductsCount());
		results = cache.GetCustomResultsFromKey(cached.SearchInformation().GetCacheKey());
		assertTrue(cache.LastOperationSucceeded());
		assertEquals("2,8", Skus(results));
		assertEquals("91", results.SearchInformation().AnsweredAnswers().Get(0).AnswerId());
	}

	@Test
	public void ResultClassesLookUpAndEdit()
	{
		QwiserSearchResults results = m_api.Search("dvd");
		QwiserQuestions questions = results.Questions();
		// An unknown id gives a question with an empty Id, not null.
		assertEquals("171", questions.GetQuestionsByText("Which kind?").GetQuestion(0).Id());
		assertEquals(1, questions.GetQuestionsByType(EnumQuestionType.Price).Count());
		assertEquals("", questions.GetQuestionById("999").Id());

		// The DVDs are black, red, red and silver, so all three color answers are present.
		QwiserAnswers colors = questions.GetQuestionById("170").Answers();
		assertEquals("93", colors.GetAnswersByText("Silver").get(0).Id());
		assertEquals(3, colors.GetAnswersByType(EnumAnswerType.Normal).Count());
		assertEquals("Black,Red,Silver", colors.get(0).Text() + "," + colors.get(1).Text() + "," + colors.get(2).Text());

		// Removing from the editable clone leaves colors with 3. RemoveRange then changes colors
		// itself, leaving 93 in front.
		QwiserAnswersEditable editable = colors.CreateEditableClone();
		editable.RemoveInner(editable.GetAnswerById("92"));
		assertEquals(2, editable.Count());
		assertEquals(3, colors.Count());
		assertEquals("93", colors.CloneSubCollection(1, 2).get(1).Id());
		colors.RemoveRange(0, 2);
		assertEquals("93", colors.get(0).Id());

		QwiserQuestionsEditable questionsEditable = questions.CreateEditableClone();
		questionsEditable.Remove(questionsEditable.GetQuestionById("170"));
		assertEquals(questions.Count() - 1, questionsEditable.Count());

		// Sku 8 is the first DVD in catalog order. A field the product lacks reads as "".
		QwiserProduct product = results.Products().getProduct(0);
		assertEquals("Dan Vision black DVD player", product.get("Name"));
		assertEquals(EnumProductMatchingClass.Perfect, product.MatchClassFound());
		assertEquals("", product.GetField("Weight"));
	}

	@Test
	public void DefaultsAndEmptySlotsSerialize() throws Exception
	{
		QwiserSearchResults results = m_api.Search("dvd");
		// Indexes past the end and unknown ids give default objects, and their XML shows the
		// default types instead of failing.
		assertTrue(results.QueryConcepts().get(99).ToXmlInner().contains("Type=\"Commodity\""));
		assertTrue(results.Products().getProduct(99).ToXmlInner().contains("MatchClassFound=\"None\""));
		assertTrue(results.Questions().GetQuestionById("999").ToXmlInner().contains("Type=\"Normal\""));
		assertTrue(results.SearchInformation().AnsweredAnswers().Get(9).ToXmlInner().contains("\"Exclude\""));
		assertTrue(new QwiserProductFields("<Fields><Field Name=\"Weight\"/></Fields>").ToXmlInner()
				.contains("FieldType=\"Other\""));

		QwiserQuestion question = results.Questions().GetQuestion(0);
		// The lookups and ToXmlInner pass over the null slot, so only the one question is found
		// and written.
		QwiserQuestionsEditable editable = new QwiserQuestionsEditable(new QwiserQuestion[] {null, question});
		assertSame(question, editable.GetQuestionById(question.Id()));
		assertEquals(1, editable.GetQuestionsByText(question.Text()).Count());
		assertEquals(1, editable.GetQuestionsBySideText(question.SideText()).Count());
		assertEquals(1, editable.GetQuestionsByType(question.Type()).Count());
		assertEquals(1, new QwiserQuestions(editable.ToXmlInner()).Count());

		assertTrue(new QwiserSearchFacadeWrapper((String) null, false).ToXmlInner().endsWith("/></QwiserSearchFacadeWrapper>"));
	}

	@Test
	public void PostSendsToTheServerOfTheLastRequest() throws Exception
	{
		// post sends to the server of the last getUrl call, so the request count rises by exactly
		// one.
		CommunicationLayer layer = new CommunicationLayer();
		layer.getUrl("localhost", m_ssServer.Port(), "GetEngineStatus", new StringDictionary());
		int requests = m_ssServer.m_iRequestCount;
		layer.post("status");
		assertEquals(requests + 1, m_ssServer.m_iRequestCount);
	}
}
