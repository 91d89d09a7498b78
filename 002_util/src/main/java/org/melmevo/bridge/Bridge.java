package org.melmevo.bridge;

/**
 * Names the portlet lifecycle phase that a request is in; PortletRequestUtil keeps it on the request.
 */
public interface Bridge {

	public static enum PortletPhase {
		ACTION_PHASE, EVENT_PHASE, RENDER_PHASE, RESOURCE_PHASE
	}
}
