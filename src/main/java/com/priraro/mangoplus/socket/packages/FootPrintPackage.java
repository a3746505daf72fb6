/*
 * Builds and handles FOOTPRINTCMD location packets. Outgoing, one constructor asks for the last
 * positions of a list of target users. Incoming bodies are dispatched by their "subcmd" field. A
 * bulk last-position reply updates every reported member in the database and then broadcasts. A
 * single pushed report is converted to a LatLng, stored and broadcast for that member. Waypoint
 * expiry is received but not acted on.
 */
package com.priraro.mangoplus.socket.packages;

import com.amap.api.maps.model.LatLng;
import com.priraro.mangoplus.beans.socket.location.FootprintItem;
import com.priraro.mangoplus.beans.socket.location.GpsFootprint;
import com.priraro.mangoplus.beans.socket.location.GpsReport;
import com.priraro.mangoplus.beans.socket.location.GpsTargetQuery;
import com.priraro.mangoplus.beans.socket.common.DelayedMessage;
import com.priraro.mangoplus.db.helper.DbService;
import com.priraro.mangoplus.utils.AppUtils;
import com.priraro.mangoplus.utils.BroadcastUtils;
import com.priraro.mangoplus.utils.LogUtils;

import java.util.List;
import java.util.Map;

import org.bugaxx.util.JsonObjectUtil;

public class FootPrintPackage extends Packet {
	private static final String TAG3 = FootPrintPackage.class.getSimpleName();

	public FootPrintPackage(String body) {
		super("FOOTPRINTCMD");
		this.body = body;
	}

	public FootPrintPackage() {
		super("FOOTPRINTCMD");
	}

	/**
	 * The list must hold only Strings, since toArray into a String array throws
	 * ArrayStoreException for any other element type.
	 */
	public FootPrintPackage(String user_id, List target_ids) {
		super("FOOTPRINTCMD");
		GpsTargetQuery queryUserLastPostReq = new GpsTargetQuery();
		queryUserLastPostReq.subcmd = "queryuserslastpos";
		queryUserLastPostReq.user_id = user_id;
		queryUserLastPostReq.target_ids = (String[]) target_ids.toArray(new String[0]);
		this.body = JsonObjectUtil.createJson(queryUserLastPostReq);
	}

	/**
	 * Handles a bulk reply by storing each footprint's position, then sending one broadcast sized
	 * to the reply.
	 */
	private void handleAllLastPos(String bodyJson) {
		LogUtils.debug(TAG3, "receiveAllLastPos, jsonbody : " + bodyJson);
		// The result of parseResult is used here only for logging.
		DelayedMessage bean = parseResult(packetId);
		if (bean != null) {
			LogUtils.info(TAG3, "移除bean：" + bean.getMessage() + "," + packetId);
		}
		GpsReport resp = JsonObjectUtil.parseJson(bodyJson, GpsReport.class);
		// 从服务端获取到最新的朋友的位置，进行更新位置
		if (resp != null) {
			FootprintItem[] footPrints = resp.footprints;
			// 更新所有人的位置
			if (footPrints != null && footPrints.length > 0) {
				LogUtils.debug(TAG3, "footPrints.size():" + footPrints.length + " ,获取到最新的位置");
				for (FootprintItem footPrint : footPrints) {
					DbService.updatePosition(footPrint.user_id, footPrint.longitude_offset,
							footPrint.latitude_offset,
							footPrint.address, footPrint.update_time);
				}
				// A reply with exactly one footprint raises the single-member broadcast carrying
				// that user id; two or more raise the all-members broadcast instead.
				if (footPrints.length == 1) {// 只有一个人的位置发生了更新，则发送 单个的位置更新广播
					LogUtils.debug(TAG3, "will send broadcast BROAD_SINGLE_MEMBER_LOCATION_UPDATE");
					BroadcastUtils.sendBroadcastWithExtra(context,"com.priraro.mangoplus.SingleMemberLocationUpdate","member_id",footPrints[0].user_id);
				} else {// 发送所有人的位置更新的广播
					LogUtils.debug(TAG3, "will send broadcast BROAD_ALL_MEMBER_LOCATION_UPDATE");
					BroadcastUtils.sendBroadcast(context, "com.priraro.mangoplus.allMemberLocationUpdate");
				}
			} else {
				LogUtils.error(TAG3, "resp.footprints is empty");
			}
		} else {
			LogUtils.error(TAG3, "QueryUsersLastPosResp is null");
		}
	}

	/**
	 * Handles one pushed position report; the offset geometry is turned into coordinates before
	 * storing, and nothing is stored or broadcast when either the report or the coordinates fail
	 * to parse.
	 */
	private void handlePushReportPos(String bodyJson) {
		GpsFootprint print = JsonObjectUtil.parseJson(bodyJson,
				GpsFootprint.class);
		if (print != null) {
			LatLng latLon = AppUtils.getInstance().toLatLng(print.getOffset_geom());
			if (latLon != null) {
				// save to db
				String id = print.getTerminal_id();
				double lon = latLon.longitude;
				double lat = latLon.latitude;
				String address = print.getAddress();
				String time = print.getUpdate_time();
				DbService.updatePosition(id, lon, lat, address, time);
				// send broadcast
				LogUtils.debug("tag", print.getTerminal_id() + " 的位置坐标有更改，发送广播");
				BroadcastUtils.sendBroadcastWithExtra(context,"com.priraro.mangoplus.SingleMemberLocationUpdate","member_id",print.getTerminal_id());
			} else {
				LogUtils.error(TAG3, "pushReportpos, latlon is null");
			}
		} else {
			LogUtils.error(TAG3, "pushReportpos, print is null");
		}
	}

	/**
	 * The bulk reply is handled from the whole body, while pushed reports and waypoint expiry read
	 * only the "data" field as a string. Unrecognised subcommands are ignored, and the superclass
	 * result is always returned.
	 */
	private Packet dispatchSubcmd() {
		// 判断是谁的位置更新了
		Map<String, Object> jsonMap = JsonObjectUtil.parseJson(body, Map.class);
		// 如果是圈子中的所有人的位置更新了
		String subcmd = (String) jsonMap.get("subcmd");
		if ("queryuserslastposres".equals(subcmd)) {
			handleAllLastPos(body);
		} else if ("pushreportpos".equals(subcmd)) {
			// 某一个人的新的位置
			handlePushReportPos(jsonMap.get("data").toString());
		} else if ("pushwaypointexpired".equals(subcmd)) {
			handleWaypointExpired(jsonMap.get("data").toString());
		}
		return super.handleResponse();
	}

	/**
	 * Receives expiry notices but deliberately takes no action.
	 */
	private void handleWaypointExpired(String string) {
		// 暂不处理
	}

	@Override
	public Packet handleResponse() {
		// A packet without a body skips dispatch and goes straight to the superclass.
		return (body != null) ? dispatchSubcmd() : super.handleResponse();
	}
}
