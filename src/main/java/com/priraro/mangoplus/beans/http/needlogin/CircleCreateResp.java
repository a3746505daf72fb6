/*
 * Response bean for circle creation, holding the new circle's id, number and creation time, all as
 * strings.
 */
package com.priraro.mangoplus.beans.http.needlogin;

/**
 * 创建圈圈响应实体类
 */
public class CircleCreateResp {

    /**
     * The fields are private and reachable only through the getters and setters below; create_time
     * stays a string, so any parsing is left to the caller.
     */
    private String circle_id;
    private String circle_num;
    private String create_time;

    public String getCircle_id() {
        return circle_id;
    }

    public String getCircle_num() {
        return circle_num;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCircle_id(String circle_id) {
        this.circle_id = circle_id;
    }

    public void setCircle_num(String circle_num) {
        this.circle_num = circle_num;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

}
