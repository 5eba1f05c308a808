/*
 * During the handshake, stores the request's HTTP session, cast to Shiro's session type, in the
 * endpoint's user properties under that class's name, where WebSocket.onOpen looks it up to find
 * the user id.
 */
package com.alvavan.framework.ws;

import javax.websocket.HandshakeResponse;
import javax.websocket.server.HandshakeRequest;
import javax.websocket.server.ServerEndpointConfig;

import org.apache.shiro.web.servlet.ShiroHttpSession;
import org.springframework.context.annotation.Configuration;

@Configuration
public class WebSocketConfig extends ServerEndpointConfig.Configurator {
    public void modifyHandshake(ServerEndpointConfig sec, HandshakeRequest request, HandshakeResponse response) {
        ShiroHttpSession shiroHttpSession = (ShiroHttpSession)request.getHttpSession();
        sec.getUserProperties().put(ShiroHttpSession.class.getName(),shiroHttpSession);
    }
}
