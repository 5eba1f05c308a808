/*
 * Checks that SessionUtils reads, writes and removes attributes in the session of the Shiro
 * subject bound to the current thread.
 */
package com.alvavan.framework.web.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.apache.shiro.mgt.DefaultSecurityManager;
import org.apache.shiro.subject.Subject;
import org.junit.Test;

public class SessionUtilsTest {

	@Test
	public void attributesLiveInTheSubjectsSession() {
		// A plain DefaultSecurityManager is enough; no web request is involved.
		Subject subject = new Subject.Builder(new DefaultSecurityManager()).buildSubject();
		// execute binds the subject to this thread for the lambda, which is where SessionUtils is
		// expected to find it.
		subject.execute(() -> {
			SessionUtils.setAttribute("k", "v");
			assertEquals("v", SessionUtils.getAttribute("k"));
			// The value must be visible through the subject's own session too.
			assertEquals("v", subject.getSession().getAttribute("k"));
			SessionUtils.removeAttribute("k");
			assertNull(SessionUtils.getAttribute("k"));
		});
	}
}
