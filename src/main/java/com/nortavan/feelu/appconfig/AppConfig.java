/*
 * Holds the application identifier as a constant for other code.
 */
package com.nortavan.feelu.appconfig;

/**
 * @description 配置参数
 */
public class AppConfig {

    public static final String appId = "YOUR_APP_ID";
}
