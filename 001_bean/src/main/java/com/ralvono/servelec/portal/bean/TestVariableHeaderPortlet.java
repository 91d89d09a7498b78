/*
 * Portlet bean whose table gains a third column header while the view is open. Setup registers the
 * view in the push group named by the portlet namespace, fills two of three header slots and
 * starts a 2000 ms Swing Timer. Each tick increments a counter. From the fifth tick on, the third
 * header is set, and every tick renders the group, so the page re-reads getColumns.
 * actionPerformed and getColumns both synchronize on the bean, so a read never runs while a tick
 * is updating.
 */
package com.ralvono.servelec.portal.bean;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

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

@ManagedBean(name="testVariableHeaderPortlet")
@ViewScoped
@WindowDisposed
public class TestVariableHeaderPortlet implements ActionListener {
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
		PushRenderer.addCurrentView(PUSH_GROUP);
		
		columns[0] = "Col One";
		columns[1] = "Col Two";
		// The third slot stays null until the timer fills it.
		columns[2] = null;
		
		timer = new Timer(2000, this);
		timer.start();
	}
	
	@PreDestroy
	public void preDestroy() {
		timer.stop();
	}
	
	// *************************************************************************
	// Variable table headers
	// *************************************************************************
	private String[] columns = new String[3];
	private List dataList = new ArrayList();
	/**
	 * Two rows, each with three values, matching the three header slots.
	 */
	private String[][] data = {{"val1", "val2", "val3"},{"x1", "x2", "x3"}};
	private int count;
	
	@Override
	public synchronized void actionPerformed(ActionEvent e) {
		count++;
		
		// Ticks 1 to 4 leave the header null. On tick 5, about 10 s after setup, count is 5 and
		// "Col Three" is set; later ticks set the same value again.
		if (count > 4) {
			System.out.println("Adding extra column");
			columns[2] = "Col Three";
		}
		
		// A render happens on every tick, not only when the header changes.
		mPortableRenderer.render(PUSH_GROUP);
	}	
	

	/**
	 * The live array is returned, not a copy, so callers see later changes made by the timer.
	 */
	public synchronized String[] getColumns() { return columns; }
	
	public String[][] getData() {
		return data;
	}
}
