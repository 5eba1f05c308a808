package com.alvavan.framework.ws;

/**
 * WebSocket消息类型类型常量类
 */
public interface WebSocketMessageType {

    /**一般消息*/
    public static final String MESSAGETYPE_01 = "01";

    /**公告消息*/
    public static final String MESSAGETYPE_02 = "02";

    /**提醒消息*/
    public static final String MESSAGETYPE_03 = "03";

    /**通知消息*/
    public static final String MESSAGETYPE_04 = "04";
}
