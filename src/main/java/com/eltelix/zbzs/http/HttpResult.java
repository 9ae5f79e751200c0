/*
 * Base reply with a success flag and error text, extended by the login and handshake results.
 */
package com.eltelix.zbzs.http;

import java.io.Serializable;

public class HttpResult implements Serializable {

    public boolean success;           //是否成功
    public String  error;             //错误信息
}
