/*
 * Runs TestMain.main against a SearchServer on port 6035, with System.out captured. It then reads
 * back the XML files that main writes to the working directory and checks them and the lines it
 * printed. The old files are deleted first, so a file left from an earlier run cannot pass the
 * checks. CompareNodes is also tested on its own with two small DOM trees.
 */
package BeldaTix;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/**
 * TestMain (job 17): its main runs TestCache, WriteXML and TestToXml against the stand-in on
 * localhost:6035 and writes its files into the working directory.
 */
public class TestMainTest
{
	/**
	 * Reads name + ".xml" from the working directory as UTF-8.
	 */
	static String Read(String name) throws Exception
	{
		return new String(Files.readAllBytes(new File(name + ".xml").toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void MainRunsEveryScenario() throws Exception
	{
		for (String name : new String[] {"str2", "GetQuestionAnswers", "GetAllSearchProfiles", "GetEngineStatus",
				"QwiserAnswersEditableAfterRemove"})
			new File(name + ".xml").delete();
		// The port is fixed, unlike the free port that ServerTestBase takes, so the server cannot
		// start if another process holds 6035.
		SearchServer server = new SearchServer(6035);
		server.Start();
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try
		{
			// The finally block restores System.out and stops the server even if main throws.
			System.setOut(new PrintStream(printed, true, "UTF-8"));
			TestMain.main(new String[0]);
		}
		finally
		{
			System.setOut(out);
			server.Stop();
		}

		QwiserSearchResults cached = new QwiserSearchResults(Read("str2"));
		assertEquals("dan", cached.SearchInformation().GetQuery());
		assertEquals(1, cached.SearchInformation().AnsweredAnswers().Count());
		assertEquals("91", cached.SearchInformation().AnsweredAnswers().Get(0).AnswerId());
		assertEquals(2, cached.RelevantProductsCount());

		QwiserAnswers answers = new QwiserAnswers(Read("GetQuestionAnswers"));
		assertEquals("91,92,93", answers.get(0).Id() + "," + answers.get(1).Id() + "," + answers.get(2).Id());
		QwiserSimpleStringCollection profiles = new QwiserSimpleStringCollection(Read("GetAllSearchProfiles"), true);
		assertEquals("Audio^Video", profiles.ToSimpleString());
		assertTrue(Read("GetEngineStatus").contains("<EngineStatus "));
		assertEquals(1, new QwiserAnswers(Read("QwiserAnswersEditableAfterRemove")).Count());

		String text = printed.toString("UTF-8");
		assertFalse(text, text.contains("Exception"));
		// No printed line may be exactly "false", and exactly 11 must be "true", so adding or
		// losing a check in main also fails here.
		assertFalse(text.lines().anyMatch(line -> line.equals("false")));
		assertEquals(11, text.lines().filter(line -> line.equals("true")).count());
	}

	@Test
	public void ComparisonSeesFieldsThatDiffer() throws Exception
	{
		javax.xml.parsers.DocumentBuilder builder = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder();
		org.w3c.dom.Node server = builder.parse(new org.xml.sax.InputSource(new java.io.StringReader(
				"<Fields><Field name=\"Color\" value=\"Red\"/></Fields>"))).getFirstChild();
		org.w3c.dom.Node client = builder.parse(new org.xml.sax.InputSource(new java.io.StringReader(
				"<Fields><Field name=\"Color\" value=\"Black\"/></Fields>"))).getFirstChild();

		// The trees differ only in the value attribute, which must make the comparison false; a
		// deep clone must compare true.
		assertFalse(TestMain.CompareNodes(server, client));
		assertTrue(TestMain.CompareNodes(server, server.cloneNode(true)));
	}
}
