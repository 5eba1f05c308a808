/*
 * Turns each outgoing WebSocketMessage into JSON text with fastjson. The encoder holds no state,
 * so init and destroy have nothing to do.
 */
package com.alvavan.framework.ws;

import com.alibaba.fastjson.JSON;

import javax.websocket.EncodeException;
import javax.websocket.Encoder;
import javax.websocket.EndpointConfig;

public class WebSocketServerEncoder implements Encoder.Text<WebSocketMessage> {
    @Override
    public void init(EndpointConfig endpointConfig) {

    }

    @Override
    public void destroy() {

    }

    @Override
    public String encode(WebSocketMessage webSocketMessage) throws EncodeException {
        return JSON.toJSONString(webSocketMessage);
    }
}
