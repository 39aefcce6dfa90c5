/*
 * Holds the Weibo open-platform app key, OAuth redirect page, requested permission scope and app
 * secret as interface constants.
 */
package com.dorvara.itop.weibo;

public interface Constants {
  /**
   * 微博开放平台分配的 APP_KEY
   */
  String APP_KEY      = "YOUR_WEIBO_APP_KEY";

  /**
   * 授权回调页
   */
  String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";

  /**
   * 授权请求的权限列表
   */
  String SCOPE = 
          "email,follow_app_official_microblog";
  
  String APP_SECRET = "YOUR_WEIBO_APP_SECRET";

}
