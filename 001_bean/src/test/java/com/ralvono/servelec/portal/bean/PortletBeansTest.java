/*
 * Runs the portlet beans' lifecycle and timer callbacks by hand, with no container and no waiting
 * for real ticks except in one test. setUp makes a mocked FacesContext the current instance for
 * the test thread, and tearDown clears it again. Each test calls postConstruct under that context,
 * then actionPerformed(null) once per tick, then preDestroy, and finally checks the bean's
 * counters and the pushes made to the window group "_w_".
 */
package com.ralvono.servelec.portal.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.portlet.PortletResponse;

import org.icefaces.impl.event.BridgeSetup;
import org.icepush.PushContext;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * What the beans do over time: their timer callbacks, called here after @PostConstruct ran under
 * a FacesContext whose response is the portlet response of the window _w_, in the view "view".
 */
public class PortletBeansTest {

	/**
	 * JUnit makes a new test instance per test method, so each test gets a fresh mock and its push
	 * counts start at zero.
	 */
	private final PushContext push = mock(PushContext.class);

	@Before
	public void setUp() throws Exception {
		Map<String, Object> application = new HashMap<String, Object>();
		application.put(PushContext.class.getName(), push);
		ExternalContext external = mock(ExternalContext.class);
		when(external.getApplicationMap()).thenReturn(application);
		when(external.getSessionMap()).thenReturn(new HashMap<String, Object>());
		Map<String, Object> request = new HashMap<String, Object>();
		// "view" is the member id that must appear in addGroupMember("_w_", "view").
		request.put(BridgeSetup.ViewState, "view");
		when(external.getRequestMap()).thenReturn(request);
		// Every method of this proxy answers "_w_", so the namespace the beans read, and so the
		// push group, is "_w_".
		when(external.getResponse()).thenReturn(Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { PortletResponse.class }, (proxy, method, args) -> "_w_"));
		FacesContext faces = mock(FacesContext.class);
		when(faces.getExternalContext()).thenReturn(external);
		current(faces);
	}

	@After
	public void tearDown() throws Exception {
		current(null);
	}

	/**
	 * setCurrentInstance is not public, hence the reflection; passing null removes the thread's
	 * current context.
	 */
	private static void current(FacesContext faces) throws Exception {
		Method set = FacesContext.class.getDeclaredMethod("setCurrentInstance", FacesContext.class);
		set.setAccessible(true);
		set.invoke(null, faces);
	}

	@Test
	public void pushTickRendersOnlyTheWindowGroup() {
		TestPushPortlet bean = new TestPushPortlet();
		bean.postConstruct();
		verify(push).addGroupMember("_w_", "view");
		// One tick of the timer callback, called directly with no event.
		bean.actionPerformed(null);
		bean.preDestroy();
		assertEquals(1, bean.getMyVal());
		verify(push).push("_w_");
	}

	@Test
	public void injectedBeanTickRendersTheWindowGroup() {
		ViewScopedBean bean = new ViewScopedBean();
		bean.postConstruct();
		bean.actionPerformed(null);
		bean.preDestroy();
		assertEquals(1, bean.getMyVal());
		verify(push).push("_w_");
	}

	@Test
	public void thirdColumnAppearsAtTheFifthTick() {
		TestVariableHeaderPortlet bean = new TestVariableHeaderPortlet();
		bean.postConstruct();
		// Ticks one to four leave the third column null; only the fifth sets "Col Three", and
		// every one of the five ticks pushes.
		for (int tick = 0; tick < 4; tick++)
			bean.actionPerformed(null);
		assertNull(bean.getColumns()[2]);
		bean.actionPerformed(null);
		bean.preDestroy();
		assertEquals("Col Three", bean.getColumns()[2]);
		verify(push, times(5)).push("_w_");
	}

	@Test
	public void preDestroyStopsTheTimers() throws Exception {
		TestPushPortlet pushBean = new TestPushPortlet();
		ViewScopedBean viewScoped = new ViewScopedBean();
		TestVariableHeaderPortlet header = new TestVariableHeaderPortlet();
		pushBean.postConstruct();
		viewScoped.postConstruct();
		header.postConstruct();
		pushBean.preDestroy();
		viewScoped.preDestroy();
		header.preDestroy();
		// Gives the stopped timers time to fire had they still been running; the counters staying
		// at 0 and the absence of any push show they did not.
		Thread.sleep(4500);
		assertEquals(0, pushBean.getMyVal() + viewScoped.getMyVal());
		verify(push, never()).push(anyString());
	}

	@Test
	public void progressWrapsAfterTwentyWhileEveryPollCounts() {
		TestPollPortlet bean = new TestPollPortlet();
		// Polls 1 to 20 return 1 to 20, poll 21 wraps to 0, poll 22 returns 1, while myVal counts
		// all 22 calls.
		for (int poll = 1; poll <= 20; poll++)
			assertEquals(poll, bean.getProgressValue());
		assertEquals(0, bean.getProgressValue());
		assertEquals(1, bean.getProgressValue());
		assertEquals(22, bean.getMyVal());
	}
}
