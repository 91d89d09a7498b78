/*
 * Backs a portlet view that logs drag-drop events and serves a fixed 3x3 string table. On creation
 * it reads the portlet response namespace and keeps it as the identifier that every log line and
 * getInstance() result carries, so output from several windows can be told apart.
 */
package com.ralvono.servelec.portal.bean;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.ViewScoped;
import javax.faces.context.FacesContext;
import javax.portlet.PortletResponse;

import org.icefaces.ace.event.DragDropEvent;
import org.icefaces.bean.WindowDisposed;

@ManagedBean(name="testDragDropPortlet")
@ViewScoped
@WindowDisposed
public class TestDragDropPortlet {
	
	//Variables unique to portlet window
	private String PUSH_GROUP;
	private PortletResponse mPortletRes;
	
	// *************************************************************************
	// Setup
	// *************************************************************************

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@PostConstruct
	public void postConstruct() {
		// The response is cast to PortletResponse, so this bean only works inside a portlet; any
		// other response type makes the cast throw ClassCastException.
		mPortletRes = (PortletResponse) FacesContext
						.getCurrentInstance().getExternalContext().getResponse();

		PUSH_GROUP =  mPortletRes.getNamespace();
		System.out.println("Creating instance for "+PUSH_GROUP);
	}
	
	@PreDestroy
	public void preDestroy() {
		System.out.println("Destroying instance TestPortlet : "+PUSH_GROUP);
	}
	
	// *************************************************************************
	// Drag Drop
	// *************************************************************************
	public void handleDrop(DragDropEvent e) {
		// The event's content is not read; only the namespace of the receiving window is logged.
		System.out.println("Dropped item into "+PUSH_GROUP);
	}
	
	public String getInstance() {
		// The result is the namespace prefixed with "Instance=", so each window shows its own
		// identifier.
		return "Instance="+PUSH_GROUP;
	}
	
	// *************************************************************************
	// Datatable
	// *************************************************************************
	private String[][] data = {{"a","b","c"},{"d","e","f"},{"g","h","i"}};
	/**
	 * The same array is returned on every call, so a change made by a caller is seen by every
	 * later read.
	 */
	public String[][] getData() {
		return data;
	}

}
