/*
 * Plain holder of a user's profile: names, contact details, sex, birthday, picture url and id.
 */
package com.priraro.mangoplus.beans.http.needlogin;

/**
 * 用户信息
 *
 */
public class UserProfile {
    public String nick_name;

    public String tel;

    public String email;

    public String sex;

    public String birthday;

    public String header_pic_url;

    public String user_id;
}
