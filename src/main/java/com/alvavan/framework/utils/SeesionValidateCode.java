/*
 * Holds a verification code with an expiry instant fixed at construction as now plus cacheTime
 * minutes; isValidity compares the current time against that instant. getCacheTime returns the
 * configured lifetime in minutes, not the time remaining.
 */
package com.alvavan.framework.utils;

import java.util.Date;

/**
 * 将生成的验证码保存到session，以便在页面使用
 */
public final class SeesionValidateCode {

    /** 验证码值 */
    private String validateCode;
    /** 缓存生命周期（分钟） */
    private long cacheTime = 2L;
    /** 生命周期截止时间 */
    private Date validateTo = null;

    SeesionValidateCode() {
    }

    public SeesionValidateCode(String validateCode) {
        this.validateCode = validateCode;
        // With the default 2 minutes, the expiry is 2 * 60 * 1000 = 120000 ms after construction.
        this.validateTo = new Date(System.currentTimeMillis() + (cacheTime * 60L * 1000L));
    }

    public SeesionValidateCode(String validateCode, long cacheTime) {
        this.validateCode = validateCode;
        this.cacheTime = cacheTime;
        this.validateTo = new Date(System.currentTimeMillis() + (cacheTime * 60L * 1000L));
    }

    /**
     * 标示验证码是否有效
     */
    public boolean isValidity() {
        Date now = new Date();
        return now.before(this.validateTo);
    }

    public long getCacheTime() {
        return this.cacheTime;
    }

    public String getValidateCode() {
        return this.validateCode;
    }
}
