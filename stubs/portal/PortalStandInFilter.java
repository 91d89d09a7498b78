/*
 * Stand-in for the portal that would host the portlets; it is not a portal. It hands the FacesServlet
 * each request and response both as their servlet type and as the portlet type that the beans cast
 * to, one portlet window per view: the view testPushPortlet is the window of namespace
 * _testPushPortlet_. Everything but getNamespace() goes to the servlet objects.
 */
package portal;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.portlet.PortletRequest;
import javax.portlet.PortletResponse;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PortalStandInFilter implements Filter {

	public void init(FilterConfig config) {
	}

	public void destroy() {
	}

	public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain)
			throws IOException, ServletException {
		// Mapped to the views alone, so the servlet path is always /<view>.jsf
		String view = ((HttpServletRequest) req).getServletPath();
		String namespace = "_" + view.substring(1, view.lastIndexOf('.')) + "_";
		chain.doFilter((ServletRequest) window(req, HttpServletRequest.class, PortletRequest.class, namespace),
				(ServletResponse) window(res, HttpServletResponse.class, PortletResponse.class, namespace));
	}

	private static Object window(Object target, Class<?> servletType, Class<?> portletType, String namespace) {
		return Proxy.newProxyInstance(PortalStandInFilter.class.getClassLoader(),
				new Class<?>[] { servletType, portletType }, (proxy, method, args) -> {
					if (method.getName().equals("getNamespace"))
						return namespace;
					Method own;
					try {
						own = servletType.getMethod(method.getName(), method.getParameterTypes());
					} catch (NoSuchMethodException e) {
						// Portlet-only methods such as getPortletMode throw here, unlike a portal,
						// which answers every PortletRequest method.
						throw new UnsupportedOperationException(method.getName() + " is not played by the portal stand-in");
					}
					try {
						return own.invoke(target, args);
					} catch (InvocationTargetException e) {
						throw e.getCause();
					}
				});
	}
}
