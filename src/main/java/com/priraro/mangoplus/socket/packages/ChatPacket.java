/*
 * Models an IMCMD chat packet whose id is prefixed with "NEEDACK". Incoming chat responses are
 * parsed from the JSON body and dispatched by subcommand and data type. A CONFIRM only records the
 * message id and refreshes the chat view. A TEXT, AUDIO or IMAGE message is copied into shared
 * preferences and a ChatContentVo row, with audio first written to a voice file. It then updates
 * the circle's last-chat summary and either refreshes the open chat or broadcasts the circle id.
 * readBytes and writeBytes move an audio payload between files and binaryData.
 */
package com.priraro.mangoplus.socket.packages;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.priraro.mangoplus.beans.socket.chat.ChatResponse;
import com.priraro.mangoplus.db.dao.ChatContentDao;
import com.priraro.mangoplus.db.dao.CircleDao;
import com.priraro.mangoplus.db.dao.InstanceFactory;
import com.priraro.mangoplus.db.dao.UserDao;
import com.priraro.mangoplus.db.dbmodel.ChatContentVo;
import com.priraro.mangoplus.db.dbmodel.CircleVo;
import com.priraro.mangoplus.db.dbmodel.UserVo;
import com.priraro.mangoplus.utils.AppUtils;
import com.priraro.mangoplus.utils.BroadcastUtils;
import com.priraro.mangoplus.utils.FileManager;
import com.priraro.mangoplus.utils.LogUtils;
import com.priraro.mangoplus.utils.PreferenceHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.bugaxx.util.JsonObjectUtil;
import org.bugaxx.util.StringTools;

public class ChatPacket extends Packet{

	/**
	 * Parsed form of the body, set by handleResponse and read afterwards by updateLastChat.
	 */
	private ChatResponse chatContent;
	/**
	 * Voice file created for an AUDIO message; holds binaryData once it has been written out.
	 */
	private File audioFile;
	private FileManager audioHelper;
	private final static Uri imUri = Uri.parse("content://cn.itcact.db.provider.KidwatchContentProvider/im/other");

	private static ArrayList<ChatPacket> pendingPackets = new ArrayList<ChatPacket>();

	/**
	 * Each constructor prefixes the id produced by the superclass with "NEEDACK", so every chat
	 * packet id carries that marker.
	 */
	public ChatPacket(String body, Context context) {
		super("IMCMD");
		packetId = "NEEDACK" + packetId;
		this.context = context;
		this.body = body;
		audioHelper = new FileManager(context);
	}

	public ChatPacket() {
		super("IMCMD");
		packetId = "NEEDACK" + packetId;
		audioHelper = new FileManager(context);
	}

	public ChatPacket(Context context) {
		super("IMCMD");
		packetId = "NEEDACK" + packetId;
		this.context = context;
		audioHelper = new FileManager(this.context);
	}

	/**
	 * Loads the file into binaryData for sending; a read failure is only printed, leaving
	 * binaryData as the superclass left it.
	 */
	public ChatPacket(String bodyStr, Context context, File file)
	{
		super("IMCMD");
		packetId = "NEEDACK" + packetId;
		this.body = bodyStr;
		try {
			binaryData = readBytes(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
		this.context = context;
		audioHelper = new FileManager(this.context);
	}

	/**
	 * Failures are printed, not thrown, so callers must check the written file themselves, as
	 * handleResponse does by comparing lengths. Closing the buffered stream also closes the file
	 * stream under it.
	 */
	public static void writeBytes(byte[] data, File file) {
		BufferedOutputStream bos = null;
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			bos = new BufferedOutputStream(fos);
			bos.write(data);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	@Override
	public Packet handleResponse() {
		LogUtils.info("lixi","respond begin mJsonStr = " + body);
		chatContent = JsonObjectUtil.parseJson(body,
				ChatResponse.class);

		// A body that fails to parse is passed straight to the superclass with nothing stored.
		if (chatContent == null) {
			return super.handleResponse();
		} else {
			ChatContentVo chatContentVo = new ChatContentVo();
			if ("CONFIRM".equals(chatContent.getSubcmd())) {

				PreferenceHelper.getInstance().put(context,
						(Object) String.valueOf(chatContent.getMsgid()), "im_id");
				PreferenceHelper.getInstance().put(context,
						(Object) chatContent.getSubcmd(), "im_subcmd");
				AppUtils.getInstance()
						.notifyDataChanged(context, "im/other");
				LogUtils.info("xixi",
						"ChatPacket.java respond() CONFIRM mChatRespondJson.getMsgid()");
				return null;
			} else {

				// The circle of the listener is looked up so the row can be filed under the
				// circle's parent.
				CircleDao circleDao = InstanceFactory
						.createInstance(CircleDao.class);
				CircleVo circleVo = circleDao.findById(chatContent
						.getListenerid());

				// 保存聊天记录
				if (chatContent.getDatatype().equals("TEXT")) {

					PreferenceHelper.getInstance().put(context,
							(Object) String.valueOf(chatContent.getSeqid()), "im_seqid");
					PreferenceHelper.getInstance().put(context,
							(Object) chatContent.getData(), "im_data");
					PreferenceHelper.getInstance().put(context,
							(Object) chatContent.getDatatype(), "im_data_type");
					PreferenceHelper.getInstance().put(context,
							(Object) chatContent.getMsgid(), "im_id");
					PreferenceHelper.getInstance().put(context,
							(Object) chatContent.getListenerid(), "im_listener_id");
					PreferenceHelper.getInstance().put(context,
							(Object) chatContent.getSpeakerid(), "im_speaker_id");
					PreferenceHelper.getInstance().put(context,
							(Object) chatContent.getTimestamp(), "im_time_stamp");
					PreferenceHelper.getInstance().put(context,
							(Object) chatContent.getSubcmd(), "im_subcmd");

					chatContentVo.setListener_id(chatContent.getListenerid());
					chatContentVo.setData_type(chatContent.getDatatype());
					chatContentVo.setSpeaker_id(chatContent.getSpeakerid());
					chatContentVo.setData(chatContent.getData());

					chatContentVo.setMsgid(chatContent.getMsgid());
					chatContentVo.setSeqid(chatContent.getSeqid());
					chatContentVo.setTime_stamp(chatContent.getTimestamp());

					// A circle with no parent is its own top level, so the listener id becomes the
					// parent id; if the circle is unknown the parent id stays unset.
					if(circleVo!=null ){
						if(circleVo.getParent_id()==null){
							chatContentVo.setParent_id(chatContent.getListenerid());
						}else{
							chatContentVo.setParent_id(circleVo.getParent_id());
						}
					}

				} else if (chatContent.getDatatype().equals("AUDIO")) {

					// The payload is written before validation; the length check then catches a
					// failed or partial write. For example, 2048 bytes of binaryData must give a
					// 2048-byte file, otherwise the file is deleted and nothing is saved.
					audioFile = audioHelper.createVoiceFile();
					writeBytes(binaryData, audioFile);
					if (binaryData == null || audioFile == null
							|| audioFile.length() != binaryData.length) {
						if (audioFile != null) {
							audioFile.delete();
						}
						return super.handleResponse();
					}

					if (audioFile != null && !audioFile.toString().isEmpty()
							&& audioFile.toString() != "") {
						PreferenceHelper.getInstance().put(context,
								(Object) String.valueOf(audioFile.toString()),
								"im_audiofile");
					}
					PreferenceHelper.getInstance().put(context,
							(Object) String.valueOf(chatContent.getSeqid()), "im_seqid");
					PreferenceHelper.getInstance().put(context,
							(Object) chatContent.getData(), "im_data");
					PreferenceHelper.getInstance().put(context,
							(Object) chatContent.getDatatype(), "im_data_type");
					PreferenceHelper.getInstance().put(context,
							(Object) String.valueOf(chatContent.getMsgid()), "im_id");
					PreferenceHelper.getInstance().put(context,
							(Object) chatContent.getListenerid(), "im_listener_id");
					PreferenceHelper.getInstance().put(context,
							(Object) chatContent.getSpeakerid(), "im_speaker_id");
					PreferenceHelper.getInstance().put(context,
							(Object) chatContent.getTimestamp(), "im_time_stamp");
					PreferenceHelper.getInstance().put(context,
							(Object) chatContent.getSubcmd(), "im_subcmd");


					// Rows for audio messages keep the local file path so playback reads the
					// written file rather than binaryData.
					chatContentVo.setAudio_path(audioFile.toString());
					chatContentVo.setListener_id(chatContent.getListenerid());
					chatContentVo.setData_type(chatContent.getDatatype());
					chatContentVo.setData(chatContent.getData());
					chatContentVo.setSpeaker_id(chatContent.getSpeakerid());

					chatContentVo.setMsgid(chatContent.getMsgid());
					chatContentVo.setSeqid(chatContent.getSeqid());
					chatContentVo.setTime_stamp(chatContent.getTimestamp());


					if(circleVo!=null ){
						if(circleVo.getParent_id()==null){
							chatContentVo.setParent_id(chatContent.getListenerid());
						}else{
							chatContentVo.setParent_id(circleVo.getParent_id());
						}

					}

				} else if (chatContent.getDatatype().equals("IMAGE")) {
					PreferenceHelper.getInstance().put(context,
							(Object) String.valueOf(chatContent.getSeqid()), "im_seqid");
					PreferenceHelper.getInstance().put(context,
							(Object) chatContent.getData(), "im_data");
					PreferenceHelper.getInstance().put(context,
							(Object) chatContent.getDatatype(), "im_data_type");

					PreferenceHelper.getInstance().put(context,
							(Object) String.valueOf(chatContent.getMsgid()), "im_id");

					PreferenceHelper.getInstance().put(context,
							(Object) chatContent.getListenerid(), "im_listener_id");
					PreferenceHelper.getInstance().put(context,
							(Object) chatContent.getSpeakerid(), "im_speaker_id");
					PreferenceHelper.getInstance().put(context,
							(Object) chatContent.getTimestamp(), "im_time_stamp");
					PreferenceHelper.getInstance().put(context,
							(Object) chatContent.getSubcmd(), "im_subcmd");

					chatContentVo.setListener_id(chatContent.getListenerid());
					chatContentVo.setData_type(chatContent.getDatatype());
					chatContentVo.setData(chatContent.getData());
					chatContentVo.setSpeaker_id(chatContent.getSpeakerid());

					chatContentVo.setMsgid(chatContent.getMsgid());
					chatContentVo.setSeqid(chatContent.getSeqid());
					chatContentVo.setTime_stamp(chatContent.getTimestamp());

					if(circleVo!=null ) {
						if (circleVo.getParent_id() == null) {
							chatContentVo.setParent_id(chatContent.getListenerid());
						} else {
							chatContentVo.setParent_id(circleVo.getParent_id());
						}

					}

					// An image message's data field is itself JSON; its "url" entry becomes the
					// image path, and unparsable data leaves the path unset.
					JSONObject resultJson;
					resultJson = JsonObjectUtil.parseJson(chatContent.getData());
					if (resultJson != null) {
						String url = resultJson.getString("url");
						chatContentVo.setImage_path(url);
					}

				}

				// Decides whether the user is viewing this circle right now, by comparing the
				// stored foreground chat id with the listener id; an empty stored id always counts
				// as not viewing.
				String topId = PreferenceHelper.getInstance()
						.getStringOrEmpty(context, "imactivity_foreground_id");

				boolean isCurrentIM = false;
				if (StringTools.isNotEmpty(topId)) {
					if (topId.equals(chatContent.getListenerid())) {
						isCurrentIM = true;
					} else {
						isCurrentIM = false;
					}
				} else {
					isCurrentIM = false;
				}

				PreferenceHelper.getInstance().put(context,
						(Object) chatContent.getListenerid(), "unread_message_circle_id");

				LogUtils.info("lixi", "ChatPacket.java isCurrentIM = "
						+ isCurrentIM);

				// "1" marks a message as seen because its chat is open, and "2" marks it unread.
				if (isCurrentIM) {
					chatContentVo.setUnread("1");
				} else {
					chatContentVo.setUnread("2");
				}

				ChatContentDao chatContentDao = InstanceFactory
						.createInstance(ChatContentDao.class);

				// The row is saved before the circle summary is updated and before listeners are
				// told, so observers reading the database find the new message.
				chatContentDao.save(chatContentVo);

				updateLastChat();

				// An open chat is refreshed through a content change; otherwise a broadcast
				// carries the circle id so other screens can show the unread message.
				if(isCurrentIM) {
					AppUtils.getInstance()
							.notifyDataChanged(context, "im/other");
				}else {
					BroadcastUtils.sendBroadcastWithExtra(context,"com.priraro.mangoplus.IM", "circle_id",chatContent.getListenerid());
				}

				return super.handleResponse();
			}
		}
	}

	/**
	 * Writes the latest message's sender nickname, formatted time and preview text into the
	 * listener's circle row, so circle lists can show the last chat without reading the chat
	 * table.
	 */
	private void updateLastChat() {
		UserDao userDao = InstanceFactory
				.createInstance(UserDao.class);
		UserVo userVo = userDao.findByUserId(chatContent.getSpeakerid());

		String currentDateTimeString = AppUtils.getInstance().formatMessageTime(
				chatContent.getTimestamp(),null);

		ContentValues values = new ContentValues();

		// The nickname is written only when the speaker is a known user, so an unknown speaker
		// leaves the previous nickname in place.
		if (userVo != null) {
			values.put("chat_last_nickname", userVo.getNick_name());
		}

		values.put("chat_hide", "");
		values.put("chat_last_time", currentDateTimeString);

		// The preview for text is the "text" field of the JSON data, or empty when the data does
		// not parse. Image and audio get fixed placeholder labels, and any other type writes no
		// preview or type.
		if ("TEXT".equals(chatContent.getDatatype())) {
			JSONObject resultJson;
			resultJson = JsonObjectUtil.parseJson(chatContent.getData());
			if (resultJson != null) {
				String text = resultJson.getString("text");
				values.put("chat_last_content", text);
			} else {
				values.put("chat_last_content", "");
			}
			values.put("chat_last_type", "TEXT");

		} else if ("IMAGE".equals(chatContent.getDatatype())) {

			values.put("chat_last_content", "[图片]");
			values.put("chat_last_type", "IMAGE");

		} else if ("AUDIO".equals(chatContent.getDatatype())) {

			values.put("chat_last_content", "[语音]");
			values.put("chat_last_type", "AUDIO");

		}

		CircleDao circleDao = InstanceFactory
				.createInstance(CircleDao.class);
		circleDao.updateById(chatContent.getListenerid(), values);

	}
		/**
		 * Reads the whole file into an array of exactly its length. Files over Integer.MAX_VALUE
		 * bytes are rejected because an array cannot hold them. The stream is closed in every
		 * case.
		 */
		public byte[] readBytes(File file) throws IOException {
		InputStream is = new FileInputStream(file);
		try {
		long length = file.length();
		if (length > Integer.MAX_VALUE) {
			throw new IOException("File is to large " + file.getName());
		}

		byte[] bytes = new byte[(int) length];

		// Read in the bytes
		int offset = 0;
		int numRead = 0;
		// read may return fewer bytes than asked, so the loop keeps going until the array is full
		// or read returns -1 at end of file. For example, a 10-byte file read as 6 and then 4
		// bytes ends with offset 10.
		while ((offset < bytes.length)
				&& ((numRead = is.read(bytes, offset, bytes.length - offset)) >= 0)) {
			offset += numRead;
		}
		// Reaching end of file before the array is full means the file shrank after its length was
		// taken, so the array would hold trailing zeros; this is reported as an error instead.
		if (offset < bytes.length) {
			throw new IOException("Could not completely read file "
					+ file.getName());
		}
		return bytes;
		} finally {
			is.close();
		}
	}
}
