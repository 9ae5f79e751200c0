/*
 * Login reply with days left, user name, trial, card and member-type fields on top of success and
 * error.
 */
package com.eltelix.zbzs.http;

import java.io.Serializable;

public class LoginResult extends HttpResult implements Serializable {

    public int     availableDays;     //可使用的天数
    public String  name;              //用户姓名
    public boolean isFree;            //是否是试用

    //是否有卡!
    public boolean hasCard;

    //是否有年卡!
    public boolean hasYearCard;

    //会员类型
    public String vipType;

    /**
     * Static, so one value is shared by every instance, and Java serialization does not write it
     * with the object.
     */
    public static boolean hasVersionExpired;     //是否版本过期！
    public static boolean hasNewVersion;       //是否有新版本！

}
