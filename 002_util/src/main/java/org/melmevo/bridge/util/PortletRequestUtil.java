/*
 * Static helpers that keep the PortletConfig and the bridge lifecycle phase as request attributes
 * under fixed keys, so code holding only the PortletRequest can read what was set earlier.
 */
package org.melmevo.bridge.util;

import javax.portlet.PortletConfig;
import javax.portlet.PortletRequest;
import javax.portlet.faces.Bridge;

public class PortletRequestUtil {

	public static PortletConfig getPortletConfig(PortletRequest request) {
		// Returns null if nothing was set; a value of another type under this key throws
		// ClassCastException.
		return (PortletConfig) request
				.getAttribute("javax.portlet.faces.PortletConfig");
	}

	public static void setPortletConfig(PortletRequest request,
			PortletConfig portletConfig) {
		// A null argument removes the attribute instead of storing null, so the matching getter
		// then returns null.
		if (portletConfig == null) {
			request.removeAttribute("javax.portlet.faces.PortletConfig");
		} else {
			request.setAttribute("javax.portlet.faces.PortletConfig",
					portletConfig);
		}
	}

	public static Bridge.PortletPhase getPortletLifecyclePhase(PortletRequest request) {
		return (Bridge.PortletPhase) request
				.getAttribute("javax.portlet.faces.phase");
	}

	public static void setPortletLifecyclePhase(PortletRequest request,
			Bridge.PortletPhase lifecyclePhase) {
		if (lifecyclePhase == null) {
			request.removeAttribute("javax.portlet.faces.phase");
		} else {
			request.setAttribute("javax.portlet.faces.phase", lifecyclePhase);
		}
	}
}
