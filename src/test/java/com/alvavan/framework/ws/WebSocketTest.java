/*
 * Runs an embedded Tomcat for each test, with a Shiro filter, a login servlet and the WebSocket
 * endpoint. Each client first logs in over HTTP to put its user id into the Shiro session. It then
 * copies the session cookie into the WebSocket handshake. Messages are pushed through a separately
 * created WebSocket instance, and the test checks what each client receives. Connecting and
 * closing finish asynchronously, so the test reads WebSocket's private static webSocketSets map by
 * reflection and polls it until a user is registered or gone.
 */
package com.alvavan.framework.ws;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.websocket.ClientEndpointConfig;
import javax.websocket.ContainerProvider;
import javax.websocket.Endpoint;
import javax.websocket.EndpointConfig;
import javax.websocket.MessageHandler;
import javax.websocket.Session;

import org.apache.catalina.Context;
import org.apache.catalina.servlets.DefaultServlet;
import org.apache.catalina.startup.Tomcat;
import org.apache.shiro.session.mgt.eis.MemorySessionDAO;
import org.apache.shiro.web.mgt.DefaultWebSecurityManager;
import org.apache.shiro.web.servlet.AbstractShiroFilter;
import org.apache.shiro.web.session.mgt.DefaultWebSessionManager;
import org.apache.tomcat.util.descriptor.web.FilterDef;
import org.apache.tomcat.util.descriptor.web.FilterMap;
import org.apache.tomcat.websocket.server.WsSci;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.alibaba.fastjson.JSON;
import com.alvavan.framework.web.session.SessionUtils;

public class WebSocketTest {

	/** 应用的Shiro过滤器，使用Shiro自己的会话 */
	public static class ShiroFilter extends AbstractShiroFilter {
		/**
		 * Sessions are held in memory. The cookie is renamed SHIROID, and that cookie is what
		 * connect copies from the login response into the handshake.
		 */
		public ShiroFilter() {
			DefaultWebSessionManager sessions = new DefaultWebSessionManager();
			sessions.setSessionDAO(new MemorySessionDAO());
			sessions.getSessionIdCookie().setName("SHIROID");
			DefaultWebSecurityManager security = new DefaultWebSecurityManager();
			security.setSessionManager(sessions);
			setSecurityManager(security);
		}
	}

	/** 应用的登录 */
	public static class Login extends HttpServlet {
		private static final long serialVersionUID = 1L;

		@Override
		protected void doGet(HttpServletRequest req, HttpServletResponse resp) {
			// The filter supplies the Shiro session. Nothing is written to the body, so the
			// response is a plain 200.
			SessionUtils.setAttribute("userId", req.getParameter("id"));
		}
	}

	static class Client extends Endpoint {
		/**
		 * Handlers run on the container's thread, and this queue hands the messages over to the
		 * test thread.
		 */
		final BlockingQueue<String> received = new LinkedBlockingQueue<String>();
		Session session;

		@Override
		public void onOpen(Session session, EndpointConfig config) {
			this.session = session;
			session.addMessageHandler(new MessageHandler.Whole<String>() {
				public void onMessage(String message) {
					received.add(message);
				}
			});
		}

		/** 收到下一条消息，并等服务端完成这次异步发送，否则下一次发送会被拒绝 */
		String next() throws InterruptedException {
			// Returns null after 5 seconds without a message, which then fails the caller's
			// assertEquals.
			String message = received.poll(5, TimeUnit.SECONDS);
			Thread.sleep(200);
			return message;
		}
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private Tomcat tomcat;
	private Map<?, ?> connected;

	@Before
	public void start() throws Exception {
		tomcat = new Tomcat();
		tomcat.setBaseDir(tmp.getRoot().getPath());
		// Port 0 lets Tomcat pick a free port, and base reads the real one back from the
		// connector.
		tomcat.setPort(0);
		tomcat.getConnector().setProperty("address", "127.0.0.1");
		Context context = tomcat.addContext("", tmp.getRoot().getPath());
		FilterDef shiro = new FilterDef();
		shiro.setFilterName("shiro");
		shiro.setFilter(new ShiroFilter());
		context.addFilterDef(shiro);
		FilterMap map = new FilterMap();
		map.setFilterName("shiro");
		map.addURLPattern("/*");
		context.addFilterMap(map);
		// WsSci scans the given class and deploys WebSocket as a server endpoint.
		context.addServletContainerInitializer(new WsSci(), Collections.<Class<?>>singleton(WebSocket.class));
		Tomcat.addServlet(context, "default", new DefaultServlet());
		context.addServletMappingDecoded("/", "default");
		Tomcat.addServlet(context, "login", new Login());
		context.addServletMappingDecoded("/login", "login");
		tomcat.start();
		// The field is static, so get takes null. await and the test use it as a map keyed by user
		// id.
		Field field = WebSocket.class.getDeclaredField("webSocketSets");
		field.setAccessible(true);
		connected = (Map<?, ?>) field.get(null);
	}

	@After
	public void stop() throws Exception {
		tomcat.stop();
		tomcat.destroy();
	}

	private String base() {
		return "127.0.0.1:" + tomcat.getConnector().getLocalPort();
	}

	private Client connect(String userId) throws Exception {
		HttpURLConnection login = (HttpURLConnection) new URL("http://" + base() + "/login?id=" + userId).openConnection();
		assertEquals(200, login.getResponseCode());
		// Keeps only the name=value pair before the first semicolon and drops attributes such as
		// Path.
		final String cookie = login.getHeaderField("Set-Cookie").split(";")[0];
		ClientEndpointConfig config = ClientEndpointConfig.Builder.create().configurator(new ClientEndpointConfig.Configurator() {
			@Override
			public void beforeRequest(Map<String, List<String>> headers) {
				// Sending the cookie on the handshake lets the endpoint see the same Shiro session
				// that login filled.
				headers.put("Cookie", Collections.singletonList(cookie));
			}
		}).build();
		Client client = new Client();
		ContainerProvider.getWebSocketContainer().connectToServer(client, config, URI.create("ws://" + base() + "/ws/websocket"));
		return client;
	}

	private static WebSocketMessage message(String to, String content) {
		WebSocketMessage message = new WebSocketMessage();
		message.setMessageType(WebSocketMessageType.MESSAGETYPE_01);
		message.setToAccountId(to);
		message.setContent(content);
		return message;
	}

	private void await(boolean registered, String userId) throws InterruptedException {
		// Polls up to 100 times at 50 ms, about 5 seconds, until presence matches. The assert
		// after the loop reports the final state.
		for (int i = 0; i < 100 && connected.containsKey(userId) != registered; i++) {
			Thread.sleep(50);
		}
		assertEquals(registered, connected.containsKey(userId));
	}

	@Test
	public void pushesToLoggedInUsers() throws Exception {
		Client u1 = connect("u1");
		Client u2 = connect("u2");
		await(true, "u1");
		await(true, "u2");
		// A new instance still reaches the connected clients because the connection map is static.
		WebSocket bean = new WebSocket();

		WebSocketMessage p2p = message("u2", "p2p");
		bean.sendP2PMessage(p2p);
		assertEquals(JSON.toJSONString(p2p), u2.next());
		// With an empty target nothing is delivered, otherwise the next reads below would get it
		// instead of "all".
		bean.sendP2PMessage(message("", "nobody"));
		// A null target with sendMessage goes to every registered user.
		bean.sendMessage(message(null, "all"));
		assertEquals("all", JSON.parseObject(u1.next()).getString("content"));
		assertEquals("all", JSON.parseObject(u2.next()).getString("content"));

		u1.session.close();
		await(false, "u1");
		bean.sendMessage(message(null, "again"));
		assertEquals("again", JSON.parseObject(u2.next()).getString("content"));

		Object first = connected.get("u2"); // 同一用户的新连接在旧连接关闭后仍收到消息
		Client u2b = connect("u2");
		// Waits up to about 5 seconds for the new connection to replace u2's map entry. There is
		// no assert here.
		for (int i = 0; i < 100 && connected.get("u2") == first; i++) {
			Thread.sleep(50);
		}
		u2.session.close();
		// Gives the server time to handle the close of the old connection.
		Thread.sleep(500);
		bean.sendP2PMessage(p2p);
		// Closing the older connection must not drop u2b's entry.
		assertEquals(JSON.toJSONString(p2p), u2b.next());
	}
}
