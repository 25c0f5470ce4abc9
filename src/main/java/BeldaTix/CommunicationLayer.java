package BeldaTix;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Each request opens a new connection and keeps it in a field. One instance therefore cannot serve
 * concurrent requests.
 */
class CommunicationLayer 
{
	protected URL url;

	protected HttpURLConnection server;

	public CommunicationLayer() 
	{
		//skip
	}

	/**
	 * Lines of the body are joined with their line breaks removed.
	 */
	public String getUrl(String urlString)  throws Exception
	{

		url = new URL(urlString);
		connect("GET");
		String response = getResponse();
		disconnect();
		return response;
	}

	/**
	 * <function whith url encoding> creates a url string from the
	 * server/service/stringDictionary input and send it throw the connection
	 *
	 * <param name="server">since this kind of communication is only for QUERY
	 * calls, the server hanles only those calls </param>
	 *
	 * <param name="service">Since there are more than one service that accpect
	 * query requests the client need to pick one, by this optianl string</param>
	 *
	 * <param name="stringDictionary">the query strings that are sent are
	 * served throw dictionaries</param>
	 *
	 * <returns>A DOM reply from the server<returns>
	 */
	public Document getUrl(String server, int port, String service,
			StringDictionary postDataDictionary) throws Exception
			{
		StringBuffer url = new StringBuffer();
		url.append("http://").append(server).append(':').append(port).append('/')
		.append(service);

		int index, dictSize;
		dictSize = postDataDictionary.size();

		if (dictSize > 0) 
		{
			url.append('?');
			for (index = 0; index < dictSize; index++) 
			{
				String theKey = postDataDictionary.GetItem(index).Key();
				if (theKey != null) 
				{
					url.append(theKey);
				}
				url.append('=');
				String theVal = postDataDictionary.GetItem(index).Value();
				if (theVal != null) 
				{
					//encode the value for use in the query string
					url.append(ClientLibsCommon.URLPathEncode(theVal));
				}
				if (index != dictSize - 1) 
				{
					url.append('&');
				}
			}
		}
		this.url = new URL(url.toString());

		connect("GET");
		// The body must be parsed before disconnect releases the connection.
		Document domResponse = getDOMResponse();
		disconnect();
		return domResponse;
			}

	/**
	 * Reads the response from the server
	 * @return the response document
	 */
	private Document getDOMResponse() throws Exception
	{
			Document doc;

					// The last feature is Apache-specific; a parser that does not recognize it
					// makes setFeature throw.
					DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
					// the response needs no external entities or DTDs
					factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
					doc = factory.newDocumentBuilder().parse(new InputSource(new InputStreamReader(server
							.getInputStream(), "utf-8")));
					return doc;
		}

	/**
	 * Connects to the server
	 * @throws Exception if the connection failed
	 */
	private void connect(String protocol)  throws Exception
	{
		try 
		{
			// Any failure is replaced by a plain "Connection failed" exception, and the cause is
			// discarded.
			server = (HttpURLConnection) url.openConnection();
			server.setDoInput(true);
			server.setDoOutput(true);
			server.setRequestMethod(protocol);
			server.setRequestProperty("Content-type", "text/xml");
			server.connect();
			return;
		} catch (Exception e) 
		{
			throw new Exception("Connection failed");
		}
	}

	/**
	 * Disconenct the connection and free resources
	 */
	private void disconnect() 
	{
		server.disconnect();
	}

	/**
	 * Reads the response from the server
	 * @return the response string
	 */
	private String getResponse() throws Exception
	{
		try 
		{
			BufferedReader br = new BufferedReader(new InputStreamReader(server
					.getInputStream(), "utf-8"));
			// readLine strips line terminators, so a multi-line body comes back with no
			// separators.
			String theLine = br.readLine();
			StringBuffer result = new StringBuffer();

			while (theLine != null) 
			{
				result = result.append(theLine);
				theLine = br.readLine();
			}
			br.close();
			return result.toString();
		} catch (Exception e) {
			throw new Exception("Unable to read input stream");
		}
	}

	/**
	 * Writes the msg to the server attached to the communication layer
	 * @param msg the message to be written to server
	 */
	public void post(String msg) throws Exception 
	{
		// Opens a new connection to the url of the last request and writes with the platform
		// default charset, while responses are read as UTF-8.
		connect("POST");
		try 
		{
			BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(server
					.getOutputStream()));
			bw.write(msg, 0, msg.length());

			bw.flush();
			bw.close();
			// The request is sent when its reply is asked for.
			server.getResponseCode();
		} catch (Exception e) {
			throw new Exception("Unable to write to output stream");
		}
		disconnect();
	}

	public static void main(String[] args) 
	{
	}

}
