/*
 * Runs results through Serialize and then Deserialize, and checks that products, counts, handles,
 * questions, search path, concepts, product fields and added data all come back. Serializing the
 * result again must give the same XML text. The test ends by removing one attribute from the XML
 * before reading it back.
 */
package BeldaTix;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Serialize and Deserialize of QwiserSearchResults (job 14): a whole round trip.
 */
public class SerializeTest extends ServerTestBase
{
	@Test
	public void RoundTripKeepsEveryPart()
	{
		// "red" narrowed by answer 83 (DVD) leaves skus 23 and 60, the two red DVD products, which
		// gives the counts of 2 below.
		QwiserSearchResults results = m_api.AnswerQuestion(m_api.Search("red").GetSearchHandle(), "83",
				EnumAnswerInSearchPath.ExactAnswerNode);
		results.GetAdditionalData().Add("23", "Shipping", "free");

		String xml = m_api.Serialize(results);
		QwiserSearchResults back = m_api.Deserialize(xml);

		assertEquals("23,60", Skus(back));
		assertEquals(2, back.RelevantProductsCount());
		assertEquals(2, back.RelevantOffersCount());
		assertEquals(results.LogHandle(), back.LogHandle());
		assertEquals(results.GetSearchHandle(), back.GetSearchHandle());
		assertEquals(QuestionIds(results.Questions()), QuestionIds(back.Questions()));
		QwiserAnswer dvd = back.SearchPath().Get(0).Answers().get(0);
		assertEquals("83", dvd.Id());
		assertEquals(2, dvd.OffersCount());
		assertEquals(1, back.Questions().GetQuestionById("172").Answers().get(0).OffersCount());
		assertEquals("92", back.QueryConcepts().get(0).Id());
		assertEquals("Sono red DVD recorder", back.Products().getProduct(1).GetField("Name"));
		assertEquals("free", back.GetAdditionalData().Get("23", "Shipping"));
		assertEquals(xml, m_api.Serialize(back));

		// Without its SearchTimeDuration attribute, the XML reads back as results with no relevant
		// products.
		back = m_api.Deserialize(xml.replaceFirst(" SearchTimeDuration=\"[0-9]*\"", ""));
		assertEquals(0, back.RelevantProductsCount());
	}
}
