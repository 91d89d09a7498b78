/*
 * Portlet bean driven by client reads: each call to getProgressValue advances a wrapping progress
 * counter and a second, unbounded counter exposed by getMyVal. Setup keeps the portlet request and
 * response, uses the response namespace as a push group and adds the current view to it. Because
 * both counters change on each getter call, the values shown depend on how often the page
 * evaluates getProgressValue, not on elapsed time.
 */
package com.ralvono.servelec.portal.bean;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.ViewScoped;
import javax.faces.context.FacesContext;
import javax.portlet.PortletRequest;
import javax.portlet.PortletResponse;
import javax.swing.Timer;

import org.icefaces.application.PortableRenderer;
import org.icefaces.application.PushRenderer;
import org.icefaces.bean.WindowDisposed;

@ManagedBean(name="testPollPortlet")
@ViewScoped
@WindowDisposed
public class TestPollPortlet {
	
	//Variables unique to portlet window
	private String PUSH_GROUP;
	private Timer timer;
	private PortableRenderer mPortableRenderer;
	private PortletRequest mPortletReq;
	private PortletResponse mPortletRes;
	
	// *************************************************************************
	// Setup
	// *************************************************************************

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@PostConstruct
	public void postConstruct() {
		mPortletReq = (PortletRequest) FacesContext
				.getCurrentInstance().getExternalContext().getRequest();
		mPortletRes = (PortletResponse) FacesContext
						.getCurrentInstance().getExternalContext().getResponse();
		
		PUSH_GROUP = mPortletRes.getNamespace();

		mPortableRenderer = PushRenderer.getPortableRenderer();
		System.out.println("Creating instance for "+PUSH_GROUP);
		PushRenderer.addCurrentView(PUSH_GROUP);
	}
	
	@PreDestroy
	public void preDestroy() {
		System.out.println("Destroying instance TestPortlet : "+PUSH_GROUP);
	}

	// *************************************************************************
	// Poll
	// *************************************************************************
	private int progressVal;
	/**
	 * This getter has side effects. Starting from 0, calls return 1, 2 and so on up to 20; the
	 * next call increments to 21, which exceeds 20 and resets to 0, so values then cycle through
	 * 0..20.
	 */
	public int getProgressValue() {
		System.out.println("TestPortlet "+PUSH_GROUP+" being polled");
		progressVal++;
		if (progressVal > 20)
			progressVal = 0;
		// myVal counts every call and never wraps; past Integer.MAX_VALUE it would overflow to a
		// negative number.
		myVal++;
		return progressVal;
	}
	
	private int myVal = 0;
	public int getMyVal() {
		return myVal;
	}
}
