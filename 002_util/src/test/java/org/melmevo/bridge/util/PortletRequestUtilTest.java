/*
 * Checks that PortletRequestUtil keeps the portlet config and the lifecycle phase as request
 * attributes, returns the same objects, and removes each attribute when null is set. The request
 * is a proxy whose attributes live in a map. It serves only getAttribute, setAttribute and
 * removeAttribute, so these calls pass only if the utility needs no other request method.
 */
package org.melmevo.bridge.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.portlet.PortletConfig;
import javax.portlet.PortletRequest;
import javax.portlet.faces.Bridge;

import org.junit.Test;

public class PortletRequestUtilTest {

	// A portlet request whose attributes live in a map, as a portal's do
	private final Map<Object, Object> attributes = new HashMap<Object, Object>();
	private final PortletRequest request = (PortletRequest) Proxy.newProxyInstance(
			getClass().getClassLoader(), new Class<?>[] { PortletRequest.class },
			(proxy, method, args) -> {
				switch (method.getName()) {
				case "getAttribute": return attributes.get(args[0]);
				case "setAttribute": return attributes.put(args[0], args[1]);
				case "removeAttribute": return attributes.remove(args[0]);
				// Any other request method fails the test instead of returning a quiet default.
				default: throw new UnsupportedOperationException(method.getName());
				}
			});

	@Test
	public void configIsKeptAndNullRemovesIt() {
		// A config whose every method returns null; only its identity matters to assertSame.
		PortletConfig config = (PortletConfig) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { PortletConfig.class }, (proxy, method, args) -> null);
		PortletRequestUtil.setPortletConfig(request, config);
		assertSame(config, PortletRequestUtil.getPortletConfig(request));
		PortletRequestUtil.setPortletConfig(request, null);
		assertNull(PortletRequestUtil.getPortletConfig(request));
		// Setting null must remove the key, not keep it mapped to null.
		assertFalse(attributes.containsKey("javax.portlet.faces.PortletConfig"));
	}

	@Test
	public void phaseIsKeptAndNullRemovesIt() {
		PortletRequestUtil.setPortletLifecyclePhase(request, Bridge.PortletPhase.RENDER_PHASE);
		assertSame(Bridge.PortletPhase.RENDER_PHASE, PortletRequestUtil.getPortletLifecyclePhase(request));
		PortletRequestUtil.setPortletLifecyclePhase(request, null);
		assertNull(PortletRequestUtil.getPortletLifecyclePhase(request));
		// As with the config, the phase attribute must be gone from the map, not only read back as
		// null.
		assertFalse(attributes.containsKey("javax.portlet.faces.phase"));
	}
}
