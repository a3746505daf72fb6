/*
 * Request body that deletes several to-do items at once, given as a raw List of ids.
 */
package com.priraro.mangoplus.beans.http.needlogin;

import com.priraro.mangoplus.beans.http.AuthRequest;
import java.util.List;

/**
 * 删除圈圈待办事项
 *
 */
public class DeleteHouseworkReq extends AuthRequest {
    public List housework_ids;

    @Override
    public String getUrlPath() {
        return getHomeUrl() + "/mp/circle/delete_housework";
    }
}
