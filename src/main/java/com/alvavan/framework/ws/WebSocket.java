/*
 * Server endpoint at /ws/websocket that keeps one live instance per logged-in account in a static
 * map shared by every instance. On open, it reads the user id from the Shiro HTTP session that
 * WebSocketConfig placed in the user properties during the handshake, and registers itself under
 * that id. Close and error remove the entry only while it still points at this instance. Outgoing
 * messages go asynchronously through WebSocketServerEncoder as JSON, either to one account or to
 * every other registered account; incoming text is only logged.
 */
package com.alvavan.framework.ws;

import java.util.concurrent.ConcurrentHashMap;

import javax.websocket.EndpointConfig;
import javax.websocket.OnClose;
import javax.websocket.OnError;
import javax.websocket.OnMessage;
import javax.websocket.OnOpen;
import javax.websocket.Session;
import javax.websocket.server.ServerEndpoint;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.apache.shiro.web.servlet.ShiroHttpSession;
import org.springframework.stereotype.Component;

/**
 * WebSocket处理消息
 *
 */
@ServerEndpoint(value="/ws/websocket",
                configurator=WebSocketConfig.class,
				encoders={WebSocketServerEncoder.class} )
@Component
public class WebSocket {
    private Logger logger = Logger.getLogger(WebSocket.class);

    /**登录用户Id*/
    private String accountId;
    // The connection used when other instances look this account up to send it a message.
    private Session session;

    /**WebSocket对象集合*/
    private static ConcurrentHashMap<String, WebSocket> webSocketSets = new ConcurrentHashMap<String, WebSocket>();

    @OnOpen
    public void onOpen(Session session, EndpointConfig config){
        // Registering a second connection for the same account replaces the earlier map entry, so
        // only the newest one receives messages.
        ShiroHttpSession shiroHttpSession = (ShiroHttpSession)session.getUserProperties().get(ShiroHttpSession.class.getName());
    	accountId = (String)shiroHttpSession.getAttribute("userId");
        this.session = session;
        webSocketSets.put(accountId,this);
        logger.info("【websocket消息】有新的连接, 总数:{" + webSocketSets.size() + "}");
    }
    
    @OnClose
    public void onClose(){
        // The two-argument remove leaves a newer connection for the same account in place.
        webSocketSets.remove(this.accountId, this);
        logger.info("【websocket消息】连接断开, 总数:{" + webSocketSets.size() + "}");
    }

    @OnError
    public void onError(Throwable e, Session session) {
        webSocketSets.remove(this.accountId, this);
        logger.info("【websocket消息】连接出错或未关闭socket:{" + e.getMessage() + "}");
    }
    
    @OnMessage
    public void onMessage(String message, Session session){
        logger.info("【websocket消息】收到客户端发来的消息:" + message);
    }

    /**
     * 一对一发送消息
     * @param webSocketMessage 消息对象
     */
    public void sendP2PMessage(WebSocketMessage webSocketMessage) {
	    if(webSocketMessage== null){
	        return;
        }

        /*发送给单个人*/
        if(StringUtils.isEmpty(webSocketMessage.getToAccountId())){
            return;
        }

        // A message is sent only if the target account is currently registered; send failures are
        // caught here and never reach the caller.
        if(WebSocket.webSocketSets.get(webSocketMessage.getToAccountId())!=null) {
            try {
                WebSocket.webSocketSets.get(webSocketMessage.getToAccountId()).session.getAsyncRemote().sendObject(webSocketMessage);
            } catch (Exception error) {
            }
        }
    }

    /**
     * 群体发送消息，不允许自己给自己发送
     * @param webSocketMessage 消息对象
     */
    public void sendMessage(WebSocketMessage webSocketMessage) {
        /*群发消息 不给自己发*/
        for (String key : WebSocket.webSocketSets.keySet()) {
            // Every registered account except this instance's own receives the message.
            if(!key.equals(this.accountId)){
                try {
                    WebSocket.webSocketSets.get(key).session.getAsyncRemote().sendObject(webSocketMessage);
                } catch (Exception error) {
                }
            }
        }
    }

}
