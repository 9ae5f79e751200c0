/*
 * Adds a download address and a free-user flag to the common success and error fields.
 */
package com.eltelix.zbzs.http;

import java.io.Serializable;

public class HandshakeResult extends HttpResult implements Serializable {

    public String downloadURL;        // 下载地址
    public boolean free;              //是否免费用户
}
