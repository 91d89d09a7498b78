/*
 * Portlet bean that receives a ViewScopedBean by managed-property injection and exposes a value of
 * 999. On creation it takes the portlet response namespace as a push group and adds the current
 * view to it, so renders of that group refresh this view.
 */
package com.ralvono.servelec.portal.bean;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.ManagedProperty;
import javax.faces.bean.ViewScoped;
import javax.faces.context.FacesContext;
import javax.portlet.PortletResponse;

import org.icefaces.application.PortableRenderer;
import org.icefaces.application.PushRenderer;
import org.icefaces.bean.WindowDisposed;

@ManagedBean(name="testInjectionPortlet")
@ViewScoped
@WindowDisposed
public class TestInjectionPortlet {
	
	//Variables unique to portlet window
	private String PUSH_GROUP;
	private PortletResponse mPortletRes;
	private PortableRenderer mPortableRenderer;
	
	/**
	 * Nothing in this class changes this value, so getMyVal always returns 999.
	 */
	private int myVal = 999;
	/**
	 * JSF resolves #{viewScopedBean} and hands the bean to setViewScopedBean; injection needs that
	 * setter to exist.
	 */
	@ManagedProperty(value="#{viewScopedBean}")
	private ViewScopedBean viewScopedBean;
	
	
	// *************************************************************************
	// Setup
	// *************************************************************************

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@PostConstruct
	public void postConstruct() {
		
		mPortletRes = (PortletResponse) FacesContext
						.getCurrentInstance().getExternalContext().getResponse();
		
		PUSH_GROUP = mPortletRes.getNamespace();

		mPortableRenderer = PushRenderer.getPortableRenderer();
		
		System.out.println("Creating instance for "+PUSH_GROUP);
		// Registers the current view under the namespace, so any render of that group name
		// refreshes this view.
		PushRenderer.addCurrentView(PUSH_GROUP);
	}
	
	@PreDestroy
	public void preDestroy() {
		System.out.println("Destroying instance TestPortlet : "+PUSH_GROUP);
	}
	
	public void setViewScopedBean(ViewScopedBean v) {
		// JSF calls this setter during bean creation to inject the ViewScopedBean.
		System.out.println("Injecting ViewScopedBean into TestIjectionPortlet");
		viewScopedBean = v;
	}
	
	public int getMyVal() {
		return myVal;
	}
}
