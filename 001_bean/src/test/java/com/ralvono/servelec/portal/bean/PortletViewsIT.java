/*
 * Checks the rendered views over HTTP against the Jetty that runs in this JVM. Each test sends a
 * GET or a form post and asserts on the returned HTML. The view state from each answer is carried
 * into the next post, and a cookie manager keeps the session. System.out is captured for the whole
 * test so the beans' printed log can be asserted on.
 */
package com.ralvono.servelec.portal.bean;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The views, the portal stand-in and the beans under the FacesServlet, read over HTTP from the
 * Jetty that jetty:start runs in this JVM, so the beans' logging is read here too.
 */
public class PortletViewsIT {

	/**
	 * Kept so that tearDown can put back the real console after each test.
	 */
	private static final PrintStream OUT = System.out;
	private final ByteArrayOutputStream log = new ByteArrayOutputStream();
	private String viewState;

	@Before
	public void setUp() {
		// A new default cookie manager per test makes HttpURLConnection resend the session cookie,
		// so a post reaches the same session and view.
		CookieHandler.setDefault(new CookieManager());
		// Autoflush makes printed lines show up in the log buffer at once.
		System.setOut(new PrintStream(log, true));
	}

	@After
	public void tearDown() {
		System.setOut(OUT);
	}

	// GETs the view, or posts the form back to it with the view state of the last answer
	private String request(String view, String form, boolean ajax) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:"
				+ System.getProperty("jetty.port", "8080") + "/" + view + ".jsf").openConnection();
		// A post needs viewState from an earlier request in the same test; an empty form still
		// sends f=f and the view state.
		if (form != null) {
			c.setDoOutput(true);
			if (ajax)
				c.setRequestProperty("Faces-Request", "partial/ajax");
			c.getOutputStream().write((form + "&f=f&javax.faces.ViewState="
					+ URLEncoder.encode(viewState, "UTF-8")).getBytes("UTF-8"));
		}
		// The \A delimiter makes the whole response body a single token.
		String page = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
		Matcher m = Pattern.compile("name=\"javax.faces.ViewState\"[^>]* value=\"([^\"]+)\"").matcher(page);
		// If the answer has no view state field, the previous value is kept for the next post.
		if (m.find())
			viewState = m.group(1);
		return page;
	}

	@Test
	public void pushCounterRisesOnTheSameView() throws Exception {
		assertTrue(request("testPushPortlet", null, false).contains("id=\"f:myVal\">0<"));
		// Waits long enough for the push timer to tick at least once before posting back to the
		// same view.
		Thread.sleep(2500);
		assertTrue(request("testPushPortlet", "", false).matches("(?s).*id=\"f:myVal\">[1-9]<.*"));
	}

	@Test
	public void injectionViewShowsValueAndInjectedBean() throws Exception {
		String page = request("testInjectionPortlet", null, false);
		assertTrue(page.contains("id=\"f:myVal\">999<"));
		assertTrue(page.contains("id=\"f:viewScopedVal\">0<"));
		// This can be read here only because the server prints into this JVM's System.out.
		assertTrue(log.toString().contains("Injecting ViewScopedBean"));
	}

	@Test
	public void variableHeaderViewStartsWithTwoColumns() throws Exception {
		String page = request("testVariableHeaderPortlet", null, false);
		assertTrue(page.contains("Col One") && page.contains("Col Two") && page.contains("<td>val2</td>"));
		assertFalse(page.contains("Col Three") || page.contains("val3"));
	}

	@Test
	public void pollRendersAdvanceTheValues() throws Exception {
		String page = request("testPollPortlet", null, false);
		// The first GET already shows 1, and the postback renders again, showing 2.
		assertTrue(page.contains("id=\"f:progress\">1<") && page.contains("id=\"f:myVal\">1<"));
		page = request("testPollPortlet", "", false);
		assertTrue(page.contains("id=\"f:progress\">2<") && page.contains("id=\"f:myVal\">2<"));
	}

	@Test
	public void dropIsHandledInTheWindow() throws Exception {
		String page = request("testDragDropPortlet", null, false);
		// The window namespace is the view name wrapped in underscores.
		assertTrue(page.contains("Instance=_testDragDropPortlet_"));
		assertTrue(page.replaceAll("\\s", "").contains("<tr><td>d</td><td>e</td><td>f</td></tr>"));
		// What ACE's droppable sends when the item is dropped on the target
		request("testDragDropPortlet", "javax.faces.partial.ajax=true&javax.faces.source=f:drop"
				+ "&javax.faces.partial.execute=f:drop&f:drop=f:drop&f:drop_dragId=f:item", true);
		assertTrue(log.toString().contains("Dropped item into _testDragDropPortlet_"));
	}
}
