/*
 * Version-check reply with new-version and expired flags, download, update and help addresses, and
 * a message. It does not extend HttpResult, so it has no success field.
 */
package com.eltelix.zbzs.http;

import java.io.Serializable;

public class VersionResult implements Serializable {

    public boolean hasNewVersion;   //判断是否有新版本
    public boolean hasVersionExpired; //判断当前版本是否过期
    public String  downloadURL;
    public String  newVersionURL;
    public String  message;           //错误信息or更新提示
    public String  helpURL;
}
