/*
 * Extends the login result with a single needLogin flag, kept serializable.
 */
package com.eltelix.zbzs.http;

import java.io.Serializable;

public class ActiveResult extends LoginResult implements Serializable {

    public boolean needLogin;

}
