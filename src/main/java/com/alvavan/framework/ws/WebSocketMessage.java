package com.alvavan.framework.ws;

import lombok.Data;

/**
 * WebSocket消息对象
 */
@Data
public class WebSocketMessage {

    /** 消息类型，见WebSocketMessageType */
    private String messageType;

    /** 接收人Id */
    private String toAccountId;

    /** 消息内容 */
    private String content;
}
