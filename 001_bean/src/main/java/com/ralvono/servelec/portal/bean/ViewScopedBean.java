/*
 * Portlet bean that counts timer ticks and pushes them to the view; TestInjectionPortlet receives
 * it by managed-property injection. Setup takes the portlet namespace as a push group, adds the
 * current view to it and starts a Swing Timer that fires every 4000 ms. Each tick increments myVal
 * and renders the group, so pages bound to getMyVal refresh without a browser request. preDestroy
 * stops the timer so it does not keep running after the view is gone.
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

@ManagedBean(name="viewScopedBean")
@ViewScoped
@WindowDisposed
public class ViewScopedBean implements ActionListener {
	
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
		System.out.println("Creating instance for ViewScopedBean");
		
		mPortletRes = (PortletResponse) FacesContext
						.getCurrentInstance().getExternalContext().getResponse();

		PUSH_GROUP = mPortletRes.getNamespace();

		mPortableRenderer = PushRenderer.getPortableRenderer();
		PushRenderer.addCurrentView(PUSH_GROUP);
		
		// At a 4000 ms interval, about 12 s after start the timer has fired three times and
		// getMyVal returns 3.
		timer = new Timer(4000, this);
		timer.start();
	}
	
	@PreDestroy
	public void preDestroy() {
		System.out.println("Destroying instance ViewScopedBean");
		// Stopping the timer ends the callbacks that would otherwise keep rendering a disposed
		// view.
		timer.stop();
	}
	
	// *************************************************************************
	// View Scoped Bean with Push
	// Test a Push on a value in the view scoped bean
	// *************************************************************************
	private volatile int myVal = 0;
	public int getMyVal() {
		return myVal;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// myVal is volatile because the timer thread writes it and request threads read it. Only
		// the timer writes it, so the non-atomic ++ is not contended.
		myVal++;
		System.out.println("in action peformed");
		// Rendering the group refreshes every view added under this namespace, including views of
		// other beans that registered the same name.
		mPortableRenderer.render(PUSH_GROUP);
	}	
}
