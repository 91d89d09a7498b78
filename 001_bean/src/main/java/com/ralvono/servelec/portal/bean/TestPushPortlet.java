/*
 * Portlet bean that pushes updates to its own view on a timer. Setup reads the portlet namespace
 * as a push group, adds the current view to it, then starts a Swing Timer that fires every 2000
 * ms. Each tick runs actionPerformed, which increments a counter and renders the group, so the
 * page re-reads getMyVal and shows the new count. preDestroy stops the timer when the view is
 * disposed.
 */
package com.ralvono.servelec.portal.bean;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.ViewScoped;
import javax.faces.context.FacesContext;
import javax.portlet.PortletResponse;
import javax.swing.Timer;

import org.icefaces.application.PortableRenderer;
import org.icefaces.application.PushRenderer;
import org.icefaces.bean.WindowDisposed;

@ManagedBean(name="testPushPortlet")
@ViewScoped
@WindowDisposed
public class TestPushPortlet implements ActionListener {
	//Variables unique to portlet window
	private String PUSH_GROUP;
	private Timer timer;
	private PortableRenderer mPortableRenderer;
	private PortletResponse mPortletRes;
	
	// *************************************************************************
	// Setup
	// *************************************************************************

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@PostConstruct
	public void postConstruct() {
		mPortletRes = (PortletResponse) FacesContext
						.getCurrentInstance().getExternalContext().getResponse();
		
		PUSH_GROUP = mPortletRes.getNamespace();

		mPortableRenderer = PushRenderer.getPortableRenderer();
		System.out.println("Creating instance for "+PUSH_GROUP);
		// The view is added to the group before the timer starts, so the first tick's render
		// already has this view to update.
		PushRenderer.addCurrentView(PUSH_GROUP);
		
		// Swing Timer callbacks run on the event dispatch thread, outside any JSF request, so
		// rendering must go through the PortableRenderer kept above.
		timer = new Timer(2000, this);
		timer.start();
	}
	
	@PreDestroy
	public void preDestroy() {
		// Without this stop the timer would keep firing and rendering after the view is gone.
		timer.stop();
		System.out.println("Destroying instance TestPortlet : "+PUSH_GROUP);
	}
	
	// *************************************************************************
	// Push
	// *************************************************************************
 
	private volatile int myVal = 0;
	@Override
	public void actionPerformed(ActionEvent e) {
		// myVal is volatile because the timer thread writes it and getMyVal reads it on a request
		// thread. The ++ is not atomic, but only the timer writes the field.
		myVal++;
		System.out.println("in action peformed");
		mPortableRenderer.render(PUSH_GROUP);
	}	
	
	public int getMyVal() {
		return myVal;
	}
}
