/*
 * Runs the chat screen for one circle and keeps a list of HashMap rows, messageList, that
 * ChatListAdapter renders. onResume rebuilds that list from the stored ChatContentVo rows for
 * circleId. sendMessage sends text, voice or image messages: it wraps a ChatRequest in a
 * ChatPacket, saves a ChatContentVo and appends a local row. handleChatPush builds rows from the
 * latest push, read back from PreferenceHelper keys such as im_subcmd and im_data. Parsers and
 * send paths pass values such as audioFile, audioDuration and imageUrl through shared fields. One
 * MediaPlayer and one Timer are shared by recording, playback and bubble animation, and onDestroy
 * releases them along with the registered content observers.
 */
package com.priraro.mangoplus.familychat;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.priraro.mangoplus.BaseActivity;
import com.priraro.mangoplus.R;
import com.priraro.mangoplus.app.AudioRecorder;
import com.priraro.mangoplus.app.KidWatchApplication;
import com.priraro.mangoplus.beans.socket.common.DelayedMessage;
import com.priraro.mangoplus.beans.socket.chat.ChatRequest;
import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.db.dao.ChatContentDao;
import com.priraro.mangoplus.db.dao.CircleDao;
import com.priraro.mangoplus.db.dao.InstanceFactory;
import com.priraro.mangoplus.db.dao.UserDao;
import com.priraro.mangoplus.db.dbmodel.ChatContentVo;
import com.priraro.mangoplus.db.dbmodel.CircleVo;
import com.priraro.mangoplus.db.dbmodel.UserVo;
import com.priraro.mangoplus.db.helper.DbService;
import com.priraro.mangoplus.media.OssUploader;
import com.priraro.mangoplus.media.image.ImageLoader2;
import com.priraro.mangoplus.socket.packages.ChatPacket;
import com.priraro.mangoplus.ui.CircleDialog;
import com.priraro.mangoplus.utils.AppUtils;
import com.priraro.mangoplus.utils.FileManager;
import com.priraro.mangoplus.utils.LogUtils;
import com.priraro.mangoplus.utils.PreferenceHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.bugaxx.crud.DataSupport;
import org.bugaxx.util.DatetimeUtil;
import org.bugaxx.util.JsonObjectUtil;
import org.bugaxx.util.KeyValueGetter;
import org.bugaxx.util.StringTools;

public class IMActivity extends BaseActivity implements View.OnClickListener,
		View.OnTouchListener, AdapterView.OnItemClickListener {

	final static String logTag = IMActivity.class.getSimpleName();
	/**
	 * Each of the five URIs below is registered in onCreate with descendant matching on, so a
	 * change notified on a deeper path also reaches the matching observer.
	 */
	private static final Uri meChatUri = Uri
			.parse("content://cn.itcact.db.provider.KidwatchContentProvider/im/me");
	private static final Uri otherChatUri = Uri
			.parse("content://cn.itcact.db.provider.KidwatchContentProvider/im/other");
	private static final Uri circleDelOrNoMemberUri = Uri
			.parse("content://cn.itcact.db.provider.KidwatchContentProvider/CircleDelOrNoMember");
	private static final Uri circleInfoChangeUri = Uri
			.parse("content://cn.itcact.db.provider.KidwatchContentProvider/chatcircle/infochange");
	private static final Uri cleanMessageUri = Uri
			.parse("content://cn.itcact.db.provider.KidwatchContentProvider/chatcircle/CleanMessage");
	/**
	 * Read from the circle_id intent extra; it is the listener_id used to query history and the id
	 * written as the foreground circle.
	 */
	String circleId;
	private String circleName;
	/**
	 * Holds the type of the message sent most recently: TEXT, AUDIO or IMAGE.
	 */
	private String dataType;
	private String otherNickName; // 昵称
	private String meNickName;
	private String otherHeadUrl;
	private String meHeadUrl;
	/**
	 * Each holds the last non-null time stamp met while walking history, so a row with a null
	 * stamp reuses the previous row's value.
	 */
	private String otherTimeStamp;
	private String meTimeStamp;

	/**
	 * Reloaded from the current head URL each time a row is built in history, push or send
	 * handling.
	 */
	private Bitmap otherAvatar;
	private Bitmap meAvatar;
	private CircleDialog cameraDialog; // 选择相册或相机
	/**
	 * These request codes come back in onActivityResult and choose among the picker, camera and
	 * crop handlers.
	 */
	private static final int IMAGE_REQUEST_CODE = 0; // 选图片
	private static final int CAMERA_REQUEST_CODE = 1; // 拍摄
	private static final int RESULT_REQUEST_CODE = 2; // 结果
	ImageView photoButton;

	private ImageView recordImage;
	Handler mainHandler;
	boolean isFirstLoad;
	private ImageView contactButton;

	TextView titleView;

	Button sendButton;
	private EditText messageInput;
	private RelativeLayout bottomBar;
	private int maxRecordSeconds = 60; // 单位"秒"

	private AudioRecorder audioRecorder;

	/**
	 * imageSize, audioFormat, imageUrl, imageFormat and audioFile are scratch values. A parser
	 * writes them just before addMeMessage or addOtherMessage copies them into a row, so they must
	 * be set before the add call.
	 */
	private long imageSize;
	private String audioFormat;
	/**
	 * Each holds the bubble image of the clip played last, so it can be reset to its default
	 * drawable before another clip starts.
	 */
	ImageView meAudioImage;
	ImageView otherAudioImage;
	private TextView audioTimeView;
	RelativeLayout deleteLayout;

	RelativeLayout recordingLayout;

	/**
	 * Toggled by the ivPopUp button. When true, the record button shows in place of the text
	 * input.
	 */
	private boolean isVoiceMode;
	RelativeLayout tooShortLayout;
	RelativeLayout tooLongLayout;
	RelativeLayout sixtyRecordLayout;
	ImageView tenRecordImage;

	/**
	 * Filled from the default display's metrics in onCreate.
	 */
	int screenWidth;
	int screenHeight;
	float screenDensity;
	int screenDensityDpi;
	private ImageView popUpButton;
	boolean isReady;
	TextView recordButton;
	/**
	 * One player is shared by every bubble and by prepareRecordPlayback, which only uses it to
	 * read a new recording's length. It is released in onDestroy.
	 */
	MediaPlayer mediaPlayer = new MediaPlayer();
	/**
	 * Replaced by each new recording, history row or audio push. Rows built afterwards take their
	 * "audio" path from whatever it holds at that moment.
	 */
	private File audioFile;
	/**
	 * Length in seconds as a float, for example 3.4f. Rows store it rounded to whole seconds.
	 */
	float audioDuration;
	/**
	 * Cleared when playback starts in showExitDialog.
	 */
	boolean isAudioIdle;
	/**
	 * Fixed JPEG path that saveBitmapToFile overwrites and uploadImage uploads, so every image
	 * path goes through this one file.
	 */
	private File photoFile;
	CircleProgressDialog refreshView;
	private String token;
	private String userId;
	/**
	 * A one-element array holding circle_id. Element 0 becomes the listener_id of each saved row
	 * and the id whose chat_time is updated.
	 */
	private String[] circleIds;

	private String dataJson;

	private String msgId;
	/**
	 * Parallel arrays handed to ChatListAdapter, pairing each entry in itemTypes with the layout
	 * at the same index.
	 */
	String[] itemTypes = { "image", "text" };
	int[] itemLayouts = { R.layout.chat_listitem_me,
			R.layout.chat_listitem_other };

	/**
	 * Replaced on every send. Its packetId becomes msgId, which is used as the row id and later
	 * matched by CONFIRM pushes.
	 */
	private ChatPacket chatPacket;

	/**
	 * Set to 10 in onCreate.
	 */
	static int pageSize;
	String imageUrl; // 图片链接
	private String imageFormat;
	Bitmap faceBitmap;

	/**
	 * Message id from the im_id preference. It is matched against each row's "id" key when a
	 * CONFIRM push arrives.
	 */
	String confirmedId;
	private List chatContents = null;// 获取所存聊天内容的列表
	/**
	 * Supplies new voice files for recording and the faceImage.jpg file read after a camera shot.
	 */
	FileManager tempFileHelper;
	long startTime = 0L;
	long endTime = 0L;
	/**
	 * Posted on mainHandler by restartTicker and removed by stopTicker.
	 */
	Runnable refreshRunnable = new IMRefreshRunnable(this);

	/**
	 * Writes an empty value under imactivity_foreground_id. onCreate and onPause call it so that,
	 * while the chat is not showing, the key does not name this circle.
	 */
	public static void clearForeground(Context context) {

		PreferenceHelper.getInstance().put(context, "",
				"imactivity_foreground_id");
	}

	/**
	 * Called from onResume, so while the chat is in front the preference holds this circle's id.
	 */
	public static void setForeground(Context context, String circleId) {

		PreferenceHelper.getInstance().put(context, circleId,
				"imactivity_foreground_id");
	}

	/*
	 * 
	 * 计算sampleSize:如果我们要加载一个1024*768的图片, sampleSize = 4, 那么生成的图片为256*192
	 */
	private int calculateSampleSize(BitmapFactory.Options options,
			int requestWidth, int requestHeight) {
		// Uses rounded ratios, not powers of two. For example, 1024 x 768 requested at 300 x 300
		// gives round(2.56)=3 and round(3.41)=3, so 3. An image inside both bounds keeps 1.
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > requestHeight || width > requestWidth) {
			final int halfHeight = Math.round((float) height / requestHeight);
			final int halfWidth = Math.round((float) width / requestWidth);
			inSampleSize = (halfHeight > halfWidth) ? halfHeight : halfWidth;
		}
		return inSampleSize;
	}

	public static Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
		int height = origin.getHeight();
		int width = origin.getWidth();
		// Each axis scales on its own, so the aspect ratio changes unless the target keeps it. For
		// example, 800 x 600 to 400 x 300 gives 0.5 on both axes. The origin bitmap is left for
		// the caller to recycle.
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);// 使用后乘
		Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix,
				true);
		return newBM;
	}

	/*
	 * 
	 * 压缩bitamp
	 */
	private Bitmap decodeSampledFile(String filename, int requestWidth,
			int requestHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, the first decode only fills outWidth and outHeight and
		// allocates no pixels. The flag must be cleared before the second decode, or that decode
		// would return no bitmap.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filename, options);
		options.inSampleSize = calculateSampleSize(options, requestWidth,
				requestHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filename, options);
	}

	/*
	 * 
	 * 处理相册选取的图片
	 */
	private void handlePickedImage(Intent data) {
		ContentResolver resolver = getContentResolver();
		Uri originalUri = data.getData(); // 获得图片的uri
		Bitmap originalbitmap = null;
		try {
			// Loads the full-size picture, halves each side (1200 x 900 becomes 600 x 450) and
			// recycles the original. applyAvatarBitmap then saves and uploads the result. When
			// getBitmap yields null, nothing is saved or uploaded.
			originalbitmap = MediaStore.Images.Media.getBitmap(resolver,
					originalUri);
			if (originalbitmap != null) {
				int targetW = originalbitmap.getWidth() / 2;
				int targetH = originalbitmap.getHeight() / 2;
				Bitmap smallBp = scaleBitmap(originalbitmap, targetW, targetH);
				originalbitmap.recycle();
				applyAvatarBitmap(smallBp);
			}

		} catch (FileNotFoundException e) {
			// Exceptions are only printed, so a failed read leaves no row and no upload.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	void showLoading(View view) {
		// The rotatecenter animation runs until hideLoading clears it.
		view.setVisibility(View.VISIBLE);
		Animation loadAnimation = AnimationUtils.loadAnimation(this,
				R.anim.rotatecenter);
		view.setAnimation(loadAnimation);
	}

	/**
	 * One Timer and task pair is shared by the one-second countdown and the 400 ms bubble
	 * animation. Each caller of startAudioAnimation shown here cancels the previous pair first.
	 */
	TimerTask timerTask;
	Timer timer;
	/**
	 * Reset to 3 before every playback start.
	 */
	int playState = 3;

	void showExitDialog(String path) {
		// Acts as a toggle. While any clip is playing, a tap only stops it and the new path is not
		// started. Otherwise the player is reset, prepared synchronously and started, with a
		// completion listener attached.
		try {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			} else {
				mediaPlayer.reset();
				mediaPlayer.setDataSource(path);
				mediaPlayer.prepare();

				mediaPlayer.start();
				isAudioIdle = false;
				mediaPlayer
						.setOnCompletionListener(new IMPlaybackCompletionListener(this));
			}
		} catch (Exception e) {
			// A missing or unreadable file ends here with only a printed stack trace.
			e.printStackTrace();
		}
	}

	/*
	 * 
	 * 加载图片
	 */
	void loadImage(String url, ImageView imageView) {
		ImageLoader2.getInstance(this).display(this, imageView, url);
	}

	/*
	 * 
	 * 加载聊天记录
	 */
	private void loadChatHistory(int offset) {
		int count = InstanceFactory.createInstance(ChatContentDao.class)
				.countByListener(circleId);
		chatContents = new ArrayList<ChatContentVo>();
		// With offset 10 and 25 stored rows, the query skips 15 and takes 10, so rows 16 to 25
		// load. With 10 or fewer rows, findByListener returns them all.
		if (count > offset) {
			chatContents = DataSupport.where("listener_id = ?", circleId)
					.limit(offset).offset(count - 10)
					.find(ChatContentVo.class);
		} else
			chatContents = InstanceFactory.createInstance(ChatContentDao.class)
					.findByListener(circleId);
		int cont = chatContents.size();
		if (cont != 0) {
			// Once anything has loaded, every row of this circle has its unread column set to "1".
			ContentValues values = new ContentValues();
			values.put("unread", "1");
			InstanceFactory.createInstance(ChatContentDao.class)
					.updateByListener(circleId, values);
			for (int i = 0; i < cont; i++) {
				dataJson = ((ChatContentVo) chatContents.get(i)).getData();
				if (((ChatContentVo) chatContents.get(i)).getData_type()
						.equals("AUDIO")) {
					// audioFile is pointed at this row's stored clip so that the add call below
					// copies that path into the row.
					audioFile = new File(((ChatContentVo) chatContents.get(i))
							.getAudio_path());
					JSONObject dataObject = JsonObjectUtil.parseJson(dataJson);
					if (dataObject != null) {
						// A missing duration gives 0, and StringTools.getFloat is passed 0 as its
						// default for unparsable text.
						if (dataObject.getString("duration") != null) {
							audioDuration = StringTools.getFloat(
									dataObject.getString("duration"), 0);
						} else {
							audioDuration = 0;
						}
						audioFormat = dataObject.getString("format");
					}
				} else if (((ChatContentVo) chatContents.get(i)).getData_type()
						.equals("IMAGE")) {
					JSONObject dataObject = JsonObjectUtil.parseJson(dataJson);
					if (dataObject != null) {
						// A missing size gives 0, and the url and format are taken from the data
						// JSON as they stand.
						if (dataObject.getString("size") != null) {
							imageSize = StringTools.getLong(
									dataObject.getString("size"), 0);
						} else {
							imageSize = 0;
						}
						imageUrl = dataObject.getString("url");
						imageFormat = dataObject.getString("format");
					}
				}
				if (((ChatContentVo) chatContents.get(i)).getSpeaker_id()
						.equals(userId)) {
					// A row without a time stamp keeps the previous own stamp in meTimeStamp.
					if (((ChatContentVo) chatContents.get(i)).getTime_stamp() != null)
						meTimeStamp = ((ChatContentVo) chatContents.get(i))
								.getTime_stamp();
					// 查询me的头像
					UserVo user = InstanceFactory.createInstance(UserDao.class)
							.findByUserId(userId);
					// The own user is looked up again for each own row. When no user is found,
					// meHeadUrl keeps its earlier value.
					if (user != null) {
						meHeadUrl = user.getHeader_pic_url();
						meAvatar = ImageLoader2.getInstance(this)
								.loadBitmap(this, meHeadUrl, null);
					}
					// Text rows pass only the extracted "text" value, which is null if the JSON
					// fails to parse. Other types pass the whole data JSON.
					if (((ChatContentVo) chatContents.get(i)).getData_type()
							.equals("TEXT")) {
						JSONObject dataObject = JsonObjectUtil.parseJson(dataJson);
						String textStr = null;
						if (dataObject != null) {
							textStr = dataObject.getString("text");
						}
						addMeMessage(textStr, 1, ((ChatContentVo) chatContents
								.get(i)).getData_type(), meTimeStamp,
								((ChatContentVo) chatContents.get(i)).getMsgid(),
								"2", true);
					} else {
						addMeMessage(dataJson, 1, ((ChatContentVo) chatContents
								.get(i)).getData_type(), meTimeStamp,
								((ChatContentVo) chatContents.get(i)).getMsgid(),
								"2", true);
					}
				} else {
					if (((ChatContentVo) chatContents.get(i)).getTime_stamp() != null)
						otherTimeStamp = ((ChatContentVo) chatContents.get(i))
								.getTime_stamp();
					// When no user matches the speaker, otherHeadUrl and otherNickName keep the
					// values of the last matched speaker.
					List<UserVo> users = DataSupport
							.where("user_id = ?",
									((ChatContentVo) chatContents.get(i))
											.getSpeaker_id()).find(UserVo.class);
					if (users.size() != 0) {
						otherHeadUrl = users.get(0).getHeader_pic_url();
						otherNickName = users.get(0).getNick_name();
					}
					otherAvatar = ImageLoader2.getInstance(this).loadBitmap(
							this, otherHeadUrl, null);
					if (((ChatContentVo) chatContents.get(i)).getData_type()
							.equals("TEXT")) {
						JSONObject dataObject = JsonObjectUtil.parseJson(dataJson);
						String textStr = null;
						if(dataObject != null){
							textStr = dataObject.getString("text");
						}
						// Incoming history rows are added with isread "2", so no unread dot shows
						// on loaded audio.
						addOtherMessage(textStr,
								2, ((ChatContentVo) chatContents.get(i))
										.getData_type(), otherNickName,
								otherTimeStamp, "2", true);
					} else {
						addOtherMessage(dataJson,
								2, ((ChatContentVo) chatContents.get(i))
										.getData_type(), otherNickName,
								otherTimeStamp, "2", true);
					}
				}
			}
		} else {
			LogUtils.info("lixi", "IMActivity onCreate chatContent.size == 0");
		}

	}

	/*
	 * 
	 * 处理拍摄的图片
	 */
	private void handleFaceImage(Intent data) {
		// The shot is sampled toward 300 x 300 and written into photoFile, so upload reads the
		// same path as the other image routes.
		faceBitmap = decodeSampledFile(
				tempFileHelper.getImageFile("faceImage.jpg").toString(), 300, 300);
		saveBitmapToFile(faceBitmap);
		uploadImage();
	}

	/*
	 * 
	 * 保存位图私有数据
	 */
	private void applyAvatarBitmap(Bitmap newBmp) {
		// A null bitmap skips the save, but the upload still runs and sends whatever photoFile
		// already holds.
		if (newBmp != null) {
			faceBitmap = newBmp;
			saveBitmapToFile(faceBitmap);
		}
		uploadImage();
	}

	/*
	 * 
	 * 取消动画
	 */
	void hideLoading(View view) {
		// The view is removed from layout and its running rotation is dropped.
		view.setVisibility(View.GONE);
		view.clearAnimation();
	}

	/*
	 * 
	 * 准备录制音频
	 */
	void prepareAudioFile(String audiopath) {
		// audioFile is replaced by a new voice file before recording starts, so a later
		// sendMessage("AUDIO") attaches this recording.
		audioFile = tempFileHelper.createVoiceFile();
		audioRecorder.startRecording(audioFile.getPath());
	}

	/*
	 * 
	 * 开始播放other端语音
	 */
	void onOtherAudioClick(int position) {
		// playState is reset and the previous bubble is returned to its idle drawable before the
		// toggle in showExitDialog.
		playState = 3;
		if (otherAudioImage != null) {
			otherAudioImage.setBackgroundResource(R.drawable.third_other);
		}
		showExitDialog((String) ((HashMap) messageList.get(position))
				.get("audio"));
		String isRead = (String) ((HashMap) messageList.get(position))
				.get("isread");
		View child = getItemView(position, chatList);
		if (child != null) {
			ImageView isReadImage = (ImageView) child
					.findViewById(R.id.audio_unread_dot);
			// An isread of "1" marks an unplayed incoming clip. The row map is switched to "2" in
			// place and reinserted at the same index, so list order is unchanged and the dot stays
			// hidden on redraw.
			if (isRead.equals("1")) {
				isReadImage.setVisibility(View.GONE);
				HashMap tempMsgList = new HashMap();
				tempMsgList = (HashMap) messageList.get(position);
				tempMsgList.put("isread", "2");
				messageList.remove(position);
				messageList.add(position, tempMsgList);
			}
			audioTimeView = (TextView) child
					.findViewById(R.id.audio_other_time);
			audioTimeView.setText(String.valueOf(((HashMap) messageList
					.get(position)).get("duration")));
			otherAudioImage = (ImageView) child
					.findViewById(R.id.audio_other_image);
			// isPlaying is false when the tap stopped a running clip or when start failed. The
			// animation therefore only starts for a clip that actually began playing.
			if (!mediaPlayer.isPlaying()) {
				otherAudioImage.setBackgroundResource(R.drawable.third_other);
			} else {
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				if (timerTask != null) {
					timerTask.cancel();
					timerTask = null;
				}
				startAudioAnimation(otherAudioImage, 2);// 播放other端动画
			}
		}
	}

	/*
	 * 
	 * 处理截取的图片数据
	 */
	private void handleCropResult(Intent data) {
		// The crop result carries the bitmap in the "data" extra. Without extras, upload still
		// runs on the current photoFile.
		Bundle extras = data.getExtras();
		if (extras != null) {
			faceBitmap = (Bitmap) extras.getParcelable("data");
			saveBitmapToFile(faceBitmap);
		}
		uploadImage();
	}

	/*
	 * 
	 * 发送信息到服务器
	 */
	void sendMessage(String messageType) {
		// The head URL is refreshed from the database first, so addMeMessage stores the current
		// avatar in the new row.
		MobclickAgent.onEvent(this, "circleSendButton");

		String headUrl = DbService.getMemberHeaderPicUrl(userId);
		if (headUrl != null) {
			meHeadUrl = headUrl;
			meAvatar = ImageLoader2.getInstance(this).loadBitmap(this,
					meHeadUrl, null);
		}
		// dataJson is built before the blank test. Whitespace-only input sends nothing, but the
		// chat_time update at the end still runs.
		if (messageInput != null && messageType.equals("TEXT")) {
			String textString = messageInput.getText().toString();
			KeyValueGetter.DbMap texMap = new KeyValueGetter.DbMap("text",
					textString);
			dataJson = JsonObjectUtil.createJson(texMap);
			if (messageInput.getText().toString() != null
					&& !messageInput.getText().toString().trim().isEmpty()) {

				dataType = "TEXT";
				ChatRequest chatMessage = new ChatRequest(circleIds, dataType,
						texMap, userId, meNickName);
				// The packet id becomes msgId. It is stored on the row, in the database record and
				// under the im_seqid preference.
				chatPacket = new ChatPacket(JsonObjectUtil.createJson(chatMessage), this);
				msgId = chatPacket.packetId;
				ChatContentVo chatContent = new ChatContentVo();
				chatContent.setListener_id(circleIds[0]);
				chatContent.setData_type(dataType);
				chatContent.setData(dataJson);
				chatContent.setSpeaker_id(userId);
				LogUtils.info("lixi", "sendMessage mId = " + msgId);
				// Outgoing rows start with confirm "1", and handleChatPush switches them to "2"
				// when a CONFIRM push names this id.
				addMeMessage(messageInput.getText().toString(), 1, "TEXT",
						(DatetimeUtil.now()).toString(), msgId, "1", false);
				chatAdapter.notifyDataSetChanged();

				chatContent.setMsgid(msgId);
				chatContent.setTime_stamp((DatetimeUtil.now()).toString());
				PreferenceHelper.getInstance().put(this,msgId,"im_seqid");
				InstanceFactory.createInstance(ChatContentDao.class).save(
						chatContent);
				if (chatPacket != null) {
					chatPacket.sendReply(new DelayedMessage(
							new IMSocketListenerOne(this)));
				}

				messageInput.setText("");
				chatList.setSelection(messageList.size() - 1);

			}
		} else if (messageType.equals("AUDIO")) {
			dataType = "AUDIO";
			// Duration comes from audioDuration, which prepareRecordPlayback sets after recording.
			// The packet also carries audioFile for upload.
			KeyValueGetter.DbMap audioMap = new KeyValueGetter.DbMap(
					"format", "amr",
					"duration", audioDuration);
			dataJson = JsonObjectUtil.createJson(audioMap);
			ChatRequest chatMessage = new ChatRequest(circleIds, dataType,
					audioMap, userId, meNickName);
			chatPacket = new ChatPacket(JsonObjectUtil.createJson(chatMessage),
					this, audioFile);
			msgId = chatPacket.packetId;
			ChatContentVo chatContent = new ChatContentVo();
			chatContent.setListener_id(circleIds[0]);
			chatContent.setData_type(dataType);
			chatContent.setData(dataJson);
			chatContent.setSpeaker_id(userId);
			chatContent.setMsgid(msgId);
			chatContent.setTime_stamp((DatetimeUtil.now()).toString());
			chatContent.setAudio_path(audioFile.toString());
			PreferenceHelper.getInstance().put(this,msgId,"im_seqid");
			addMeMessage("audio", 1, "AUDIO",
					(DatetimeUtil.now()).toString(), msgId, "1", false);
			chatAdapter.notifyDataSetChanged();
			InstanceFactory.createInstance(ChatContentDao.class).save(
					chatContent);
			if (chatPacket != null) {

				chatPacket.sendReply(new DelayedMessage(
						new IMSocketListenerTwo(this)));
			}
		} else if (messageType.equals("IMAGE")) {
			LogUtils.info("lixi", "IMActivity.java sendMessage IMAGE begin");
			dataType = "IMAGE";
			// imageUrl must already hold the uploaded address when this branch runs. Size is
			// always sent as 0 and the format as jpg.
			KeyValueGetter.DbMap imageMap = new KeyValueGetter.DbMap(
					"url", imageUrl,
					"format", "jpg",
					"size", 0);
			dataJson = JsonObjectUtil.createJson(imageMap);
			ChatRequest chatMessage = new ChatRequest(circleIds, dataType,
					imageMap, userId, meNickName);
			chatPacket = new ChatPacket(JsonObjectUtil.createJson(chatMessage), this);
			msgId = chatPacket.packetId;
			ChatContentVo chatContent = new ChatContentVo();
			chatContent.setListener_id(circleIds[0]);
			chatContent.setData_type(dataType);
			chatContent.setData(dataJson);
			chatContent.setSpeaker_id(userId);
			chatContent.setMsgid(msgId);
			chatContent.setTime_stamp((DatetimeUtil.now()).toString());
			chatContent.setImage_path(imageUrl);
			PreferenceHelper.getInstance().put(this,msgId,"im_seqid");
			addMeMessage("image", 1, "IMAGE",
					(DatetimeUtil.now()).toString(), msgId, "1", false);

			chatAdapter.notifyDataSetChanged();
			chatList.setSelection(messageList.size() - 1);
			InstanceFactory.createInstance(ChatContentDao.class).save(
					chatContent);
			if (chatPacket != null) {
				chatPacket.sendReply(new DelayedMessage(
						new IMSocketListenerThree(this)));
			}
		}
		// The circle's chat_time is set to now on every call, whichever branch ran.
		ContentValues values = new ContentValues();
		values.put("chat_time",(DatetimeUtil.now()).toString());
		InstanceFactory.createInstance(CircleDao.class).updateById(circleIds[0], values);
	}

	/*
	 * 
	 * 开始播放me端语音
	 */
	void onMeAudioClick(int position) {
		// Unlike an incoming clip, an own clip has no unread dot to clear.
		playState = 3;
		if (meAudioImage != null) {
			meAudioImage.setBackgroundResource(R.drawable.me_audio_chat_default);
		}

		showExitDialog((String) ((HashMap) messageList.get(position))
				.get("audio"));
		View child = getItemView(position, chatList);
		if (child != null) {

			audioTimeView = (TextView) child.findViewById(R.id.audio_me_time);
			audioTimeView.setText(String.valueOf(((HashMap) messageList
					.get(position)).get("duration")));
			meAudioImage = (ImageView) child.findViewById(R.id.audio_me_image);
			if (!mediaPlayer.isPlaying()) {
				meAudioImage
						.setBackgroundResource(R.drawable.me_audio_chat_default);
			} else {
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				if (timerTask != null) {
					timerTask.cancel();
					timerTask = null;
				}
				startAudioAnimation(meAudioImage, 1);// 播放me端动画
			}
		}
	}

	/*
	 * 
	 * 信息传递到handler
	 */
	private void postToHandler(String MessageType) {
		// Sends message code 0 to uiHandler, with the message type as its obj.
		Message msg = uiHandler.obtainMessage();
		msg.what = 0;
		msg.obj = MessageType;
		uiHandler.sendMessage(msg);
	}

	Handler msgHandler;

	/*
	 * 
	 * 显示大图
	 */
	final void openBigImage(int position) {
		// Unlike the image branch of onItemClick, this adds "chat" = "circle" to the extras.
		imageUrl = (String) ((HashMap) messageList.get(position)).get("image");
		Intent imageIntent = new Intent(this, BigHeaderShowerActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("image", imageUrl);
		bundle.putString("chat", "circle");
		imageIntent.putExtras(bundle);
		startActivity(imageIntent);
	}

	/*
	 * 
	 * msgHandler初始化
	 */
	private void initMsgHandler() {
		// The callback object receives this activity, so queued messages can act on it.
		msgHandler = new Handler(new IMMessageHandlerCallback(this));
	}

	/*
	 * 
	 * 检测edittext变化
	 */
	private void addTextWatcher() {
		messageInput.addTextChangedListener(new IMInputWatcher(this));
	}

	/*
	 * 录音音量变化时图标变化
	 */
	final void updateVolumeIcon() {
		// At exactly 1000 the strict test fails and siri_icon_four shows. Both the 100 to 499 and
		// the 50 to 99 ranges show siri_icon_three. For example, 700 gives siri_icon_four and 40
		// gives siri_icon_tow.
		int smoothedAmplitude = audioRecorder.getSmoothedVolume();
		// The icon steps down through the ranges above 1000, 500 to 1000, 100 to 500, 50 to 100 and
		// 30 to 50. Any lower value shows siri_icon_one.
		if (smoothedAmplitude > 1000) {
			recordImage.setImageResource(R.drawable.siri_icon_eight);
		} else if (smoothedAmplitude >= 500) {
			recordImage.setImageResource(R.drawable.siri_icon_four);
		} else if (smoothedAmplitude >= 100) {
			recordImage.setImageResource(R.drawable.siri_icon_three);
		} else if (smoothedAmplitude >= 50) {
			recordImage.setImageResource(R.drawable.siri_icon_three);
		} else if (smoothedAmplitude >= 30) {
			recordImage.setImageResource(R.drawable.siri_icon_tow);
		} else {
			recordImage.setImageResource(R.drawable.siri_icon_one);
		}

	}

	Handler uiHandler;

	/*
	 * 
	 * uiHandler初始化
	 */
	private void initUiHandler() {
		uiHandler = new IMActivityHandler(this);
	}

	/**
	 * Every observer registered here is recorded, so onDestroy can unregister all of them.
	 */
	private final List<ContentObserver> observers = new ArrayList<ContentObserver>();

	/**
	 * Returns the same observer so that registration calls can wrap it inline.
	 */
	private ContentObserver track(ContentObserver observer) {
		observers.add(observer);
		return observer;
	}

	/*
	 * 注册消息清除监听
	 */
	private void registerCleanObserver() {
		// Each observer gets a new Handler on the thread running onCreate, so its onChange is
		// delivered there.
		getContentResolver().registerContentObserver(cleanMessageUri, true,
				track(new CleanMessageObserver(this, new Handler())));
	}

	/*
	 * 注册信息变化监听
	 */
	private void registerInfoObserver() {
		getContentResolver().registerContentObserver(circleInfoChangeUri, true,
				track(new ChatCircleInfoObserver(this, new Handler())));
	}

	/*
	 * 注册删除监听
	 */
	private void registerDelObserver() {
		getContentResolver().registerContentObserver(circleDelOrNoMemberUri,
				true, track(new FinishObserver(this, new Handler())));
	}

	/*
	 * 注册me信息监听
	 */
	private void registerMeObserver() {
		getContentResolver().registerContentObserver(meChatUri, true,
				track(new ChatStateObserver(this, new Handler())));
	}

	/*
	 * 注册other信息变化监听
	 */
	private void registerOtherObserver() {
		getContentResolver().registerContentObserver(otherChatUri, true,
				track(new ChatDataObserver(this, new Handler())));

	}

	/*
	 * 
	 * 聊天推送
	 */
	final void handleChatPush() {
		// The push is not passed in. Its fields are read back from preference keys, so they must
		// be stored before this runs.
		String imsubcmd = PreferenceHelper.getInstance().getStringOrEmpty(
				this, "im_subcmd");
		// CONFIRM marks every row whose id equals im_id with confirm "2", then redraws the list.
		if (imsubcmd.equals("CONFIRM")) {
			String confirmTime = PreferenceHelper.getInstance().getStringOrEmpty(
					this, "im_time_stamp");
			AppUtils.getInstance().formatMessageTime(confirmTime, null);
			confirmedId = PreferenceHelper.getInstance().getStringOrEmpty(this,
					"im_id");
			HashMap com = new HashMap();
			if (messageList != null) {
				for (int i = 0; i < messageList.size(); i++) {
					// Rows without an id, such as incoming ones, are skipped by this null test.
					if (((HashMap) messageList.get(i)).get("id") != null) {
						if (((HashMap) messageList.get(i)).get("id").equals(confirmedId)) {
							com = (HashMap) messageList.get(i);
							com.put("confirm", "2");
							messageList.set(i, com);
						}
					}
				}
			}
			chatAdapter.notifyDataSetChanged();
		} else if (imsubcmd.equals("CHAT")) {
			String typeString = PreferenceHelper.getInstance().getStringOrEmpty(
					this, "im_data_type");
			PreferenceHelper.getInstance().getStringOrEmpty(
					this, "im_time_stamp");
			dataJson = PreferenceHelper.getInstance().getStringOrEmpty(this,
					"im_data");
			String listenerStrings = PreferenceHelper.getInstance().getStringOrEmpty(
					this, "im_listener_id");
			String speakerString = PreferenceHelper.getInstance().getStringOrEmpty(
					this, "im_speaker_id");
			UserVo user = InstanceFactory.createInstance(UserDao.class)
					.findByUserId(speakerString);

			if (typeString.equals("TEXT")) {
				String textString = "";
				JSONObject dataObject = JsonObjectUtil.parseJson(dataJson);
				if (dataObject != null) {
					textString = dataObject.getString("text");
				}
				if (listenerStrings.equals(circleId)) {
					if (user != null) {
						otherNickName = user.getNick_name();
						otherHeadUrl = user.getHeader_pic_url();
					}
					otherAvatar = ImageLoader2.getInstance(this).loadBitmap(
							this, otherHeadUrl, null);
					otherTimeStamp = PreferenceHelper.getInstance().getStringOrEmpty(
							this, "im_time_stamp");
					DatetimeUtil.parse(otherTimeStamp);
					addOtherMessage(textString, 2, typeString,
							otherNickName, otherTimeStamp, "2", false);
					chatAdapter.notifyDataSetChanged();
					chatList.setSelection(messageList.size() - 1);
				}
			} else if (typeString.equals("AUDIO")) {
				// The clip path comes from the im_audiofile preference.
				audioFile = new File(PreferenceHelper.getInstance()
						.getStringOrEmpty(this, "im_audiofile"));
				JSONObject dataObject = JsonObjectUtil.parseJson(dataJson);
				if (dataObject != null) {
					if (dataObject.getString("duration") != null) {
						audioDuration = StringTools.getFloat(
								dataObject.getString("duration"), 0);
					} else {
						audioDuration = 0;
					}
					audioFormat = dataObject.getString("format");
				}
				if (listenerStrings.equals(circleId)) {
					if (user != null) {
						otherNickName = user.getNick_name();
						otherHeadUrl = user.getHeader_pic_url();
					}
					otherAvatar = ImageLoader2.getInstance(this).loadBitmap(
							this, otherHeadUrl, null);
					otherTimeStamp = PreferenceHelper.getInstance().getStringOrEmpty(
							this, "im_time_stamp");
					DatetimeUtil.parse(otherTimeStamp);
					// Incoming audio is added with isread "1", so its unread dot shows until it is
					// played. Text and image pushes use "2".
					addOtherMessage(dataJson, 2, typeString,
							otherNickName, otherTimeStamp, "1", false);
					chatAdapter.notifyDataSetChanged();
					chatList.setSelection(messageList.size() - 1);
				}
			} else if (typeString.equals("IMAGE")) {
				JSONObject dataObject = JsonObjectUtil.parseJson(dataJson);
				if (dataObject != null) {
					imageUrl = dataObject.getString("url");
					imageFormat = dataObject.getString("format");
					if (dataObject.getString("size") != null) {
						imageSize = StringTools.getLong(
								dataObject.getString("size"), 0);
					} else {
						imageSize = 0;
					}
				}
				if (listenerStrings.equals(circleId)) {
					if (user != null) {
						otherNickName = user.getNick_name();
						otherHeadUrl = user.getHeader_pic_url();
					}
					otherAvatar = ImageLoader2.getInstance(this).loadBitmap(
							this, otherHeadUrl, null);
					otherTimeStamp = PreferenceHelper.getInstance().getStringOrEmpty(
							this, "im_time_stamp");
					DatetimeUtil.parse(otherTimeStamp);
					addOtherMessage(dataJson, 2, typeString,
							otherNickName, otherTimeStamp, "2", false);
					chatAdapter.notifyDataSetChanged();
					chatList.setSelection(messageList.size() - 1);
				}
			}
			// For example, a push for circle B while circle A is open adds no row here but still
			// sets B's chat_time to now.
			ContentValues values1 = new ContentValues();
			values1.put("chat_time", (DatetimeUtil.now()).toString());
			InstanceFactory.createInstance(CircleDao.class).updateById(
					listenerStrings, values1);
		}
	}

	final void onRecordEmpty() {
	}

	/*
	 * 
	 * 停止录音，准备音频文件
	 */
	final void prepareRecordPlayback() {
		// Stops the recorder, then loads the new file into the shared player only to read its
		// length. For example, 3400 ms gives 3.4f. On failure audioDuration keeps its old value.
		audioRecorder.stopRecording();
		try {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.reset(); // 重置为初始状态
			mediaPlayer.setDataSource(audioFile.toString());

			mediaPlayer.prepare();
			audioDuration = mediaPlayer.getDuration() / 1000.0f;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 
	 * 录制音频时向主线程发送消息
	 */
	final void postToMainThread() {
		LogUtils.info("lixi", "IMActivity.java toMainThread() begin");
		// Sends message code 10 to uiHandler.
		Message msg = uiHandler.obtainMessage();
		msg.what = 10;
		uiHandler.sendMessage(msg);
	}

	/*
	 * 
	 * 重新投递刷新任务
	 */
	final void restartTicker() {
		// Removing the runnable before posting leaves only one copy queued from this path.
		mainHandler.removeCallbacks(refreshRunnable);
		mainHandler.post(refreshRunnable);
	}

	/*
	 * 移除刷新任务
	 */
	final void stopTicker() {
		mainHandler.removeCallbacks(refreshRunnable);
	}

	/*
	 * 显示语音模式，隐藏输入框
	 */
	private void showVoiceMode() {
		photoButton.setVisibility(View.VISIBLE);
		sendButton.setVisibility(View.GONE);
		messageInput.setVisibility(View.GONE);
	}

	/*
	 * 
	 * 显示文本模式
	 */
	void showTextMode() {
		// With empty input the photo button shows in place of send. Typed text reverses this.
		if (TextUtils.isEmpty(messageInput.getText().toString())) {
			photoButton.setVisibility(View.VISIBLE);
			sendButton.setVisibility(View.GONE);

		} else {
			photoButton.setVisibility(View.INVISIBLE);
			sendButton.setVisibility(View.VISIBLE);
		}
		messageInput.setVisibility(View.VISIBLE);
	}

	/*
	 * 
	 * 让计时器开始工作
	 */
	final void startTimer() {
		// The task first runs at once and then every 1000 ms until cancelled.
		timer = new Timer();
		timerTask = new IMCountdownTask(this);
		timer.schedule(timerTask, 0, 1000);
	}

	/*
	 * 
	 * 获得list的子视图
	 */
	public View getItemView(int position, ListView mListView) {
		View view;
		// For example, with first 5 and 8 children, last is 12, so position 7 maps to child index
		// 2. Outside that range the adapter builds a new detached view, and changes to it do not
		// appear on screen.
		int first = mListView.getFirstVisiblePosition();
		int last = first + mListView.getChildCount() - 1;
		if (position < first || position > last) {
			view = mListView.getAdapter().getView(position, null, mListView);
		} else {
			view = mListView.getChildAt(position - first);
		}
		return view;
	}

	/*
	 * 
	 * 位图保存进文件
	 */
	public void saveBitmapToFile(Bitmap bitmap) {
		// Any earlier file is deleted, then the bitmap is written as JPEG at quality 100. Errors
		// are printed and leave a partial or missing file.
		if (photoFile.exists()) {
			photoFile.delete();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(photoFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/*
	 * 
	 * 开始语音播放动画
	 */
	public void startAudioAnimation(ImageView view, int another) {
		// Runs every 400 ms from now. "another" is 1 for own bubbles and 2 for other bubbles,
		// matching the person values in the rows.
		timer = new Timer();
		timerTask = new IMRecordCountdownTask(this, another);
		timer.schedule(timerTask, 0, 400);
	}

	/*
	 * 
	 * 添加一条me的聊天记录
	 */
	protected void addMeMessage(String text, int person, String type,
			String time, String id, String confirm, boolean isAll) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		String temporaryTime;
		if (isAll) {
			// For any size of 1 or more, the second test also comes out above 0, so it reduces to
			// a non-empty check. For example, size 1 gives size-1 = 0, so the size itself (1) is
			// tested.
			if (messageList.size() != 0
					&& (messageList.size() - 1 > 0 ? messageList.size() - 1
							: messageList.size()) > 0) {
				// The label is formatted against the previous stamp in im_time_stamp, and then the
				// current time is stored there for the next row.
				String meTimeStamp = PreferenceHelper.getInstance()
						.getStringOrEmpty(this, "im_time_stamp");
				temporaryTime = AppUtils.getInstance().formatMessageTime(time,
						meTimeStamp);
				PreferenceHelper.getInstance().put(this, time,
						"im_time_stamp");
			} else {
				PreferenceHelper.getInstance().put(this, time,
						"im_time_stamp");
				temporaryTime = AppUtils.getInstance().formatMessageTime(time,
						null);
			}
		} else {
			String meTimeStamp = PreferenceHelper.getInstance()
					.getStringOrEmpty(this, "im_time_stamp");
			temporaryTime = AppUtils.getInstance().formatMessageTime(time,
					meTimeStamp);
			PreferenceHelper.getInstance().put(this, time,
					"im_time_stamp");
		}

		// Row keys read elsewhere: person 1 means own, "id" is matched by CONFIRM pushes, and
		// "audio" and "image" are read when a row is tapped.
		map.put("person", person);
		map.put("head", meHeadUrl);
		map.put("text", text);
		map.put("time", temporaryTime);
		map.put("stamp", time);
		map.put("type", type);
		map.put("id", id);
		map.put("confirm", confirm);
		if (type.equals("AUDIO") && audioFile != null)
			map.put("audio", audioFile.toString());
		if (type.equals("AUDIO")) 
			map.put("duration", String.valueOf((int) (audioDuration + .5)));
		// photoFile is set in onCreate, so image rows get their url, size and format from the
		// scratch fields.
		if (type.equals("IMAGE") && photoFile != null){
			map.put("image", imageUrl);
			map.put("imagesize", String.valueOf(imageSize));
			map.put("imageformat", imageFormat);
		}
		messageList.add(map);

	}

	/*
	 * 
	 * 上传图片到阿里云
	 */
	public void uploadImage() {
		LogUtils.info("lixi", "IMActivity.java uploadToAliyun() begin");
		// Uploads the single photoFile for userId. The result comes back on IMUploadCallback.
		OssUploader.getInstance().upload(photoFile.toString(), userId, 0,
				new IMUploadCallback(this));
	}

	/*
	 * 
	 * 添加一条other的聊天记录
	 */
	protected void addOtherMessage(String text, int person, String type,
			String nickname, String time, String isread, boolean isAll) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		String meTimeStamp = PreferenceHelper.getInstance().getStringOrEmpty(
				this, "im_time_stamp");
		String temporaryTime;
		// History rows are compared with the raw "stamp" value stored on the last list entry. Live rows
		// are compared with im_time_stamp. Unlike addMeMessage, this method never writes
		// im_time_stamp.
		if (isAll) {
			if (messageList.size() != 0) {
				String timeTemp = (String) ((HashMap) messageList.get(messageList
						.size() - 1)).get("stamp");
				temporaryTime = AppUtils.getInstance().formatMessageTime(time,
						timeTemp);
			} else {
				temporaryTime = AppUtils.getInstance().formatMessageTime(time,
						null);
			}
		} else {
			temporaryTime = AppUtils.getInstance().formatMessageTime(time,
					meTimeStamp);
		}

		// Incoming rows also carry isread and nickname, and audio rows carry format. Own rows
		// carry none of these.
		map.put("person", person);
		map.put("head", otherHeadUrl);
		map.put("text", text);
		map.put("time", temporaryTime);
		map.put("stamp", time);
		map.put("type", type);
		map.put("isread", isread);
		if (type.equals("AUDIO") && audioFile != null) {
			map.put("audio", audioFile.toString());
			map.put("duration", String.valueOf((int) (audioDuration + .5)));
			map.put("format", audioFormat);
		}
		if (type.equals("IMAGE") && photoFile != null) {
			map.put("image", imageUrl);
			map.put("imagesize", String.valueOf(imageSize));
			map.put("imageformat", imageFormat);
		}
		map.put("nickname", nickname);
		messageList.add(map);

	}

	/*
	 * 
	 * 显示相册选择器
	 */
	public void showPhotoPicker() {
		// A new dialog is built for each tap and kept in cameraDialog, so onActivityResult can
		// dismiss it.
		cameraDialog = new CircleDialog(this, R.style.camera_picture,
				R.layout.camera_picture);
		cameraDialog.showPhotoPicker(this);
	}

	/**
	 * Shared with ChatListAdapter by reference. Every change must be followed by
	 * notifyDataSetChanged on the main thread.
	 */
	List messageList = null;
	protected ListView chatList = null;
	protected Button helperButton = null;
	protected EditText editText = null;
	protected ChatListAdapter chatAdapter = null;

	/*
	 * 
	 * 从相机或相册获得URI
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtils.info("lixi", "IMActivity.java onActivityResult requestCode = "
				+ requestCode);
		switch (requestCode) {
		case IMAGE_REQUEST_CODE:
			// A cancelled pick falls through without handling the image or dismissing the dialog.
			if ((resultCode == Activity.RESULT_OK) && (resultCode != 0)) {
				LogUtils.info(
						"lixi",
						"IMActivity.java onActivityResult case IMAGE_REQUEST_CODE resultCode = "
								+ resultCode + ", data = " + data.getData());
				handlePickedImage(data);
				cameraDialog.dismiss();
			}
			break;
		case CAMERA_REQUEST_CODE:
			// The camera result ignores data and decodes faceImage.jpg from the image folder that
			// the photo dialog handed the camera, sampled toward 300 x 300.
			if ((resultCode == Activity.RESULT_OK) && (resultCode != 0)) {
				handleFaceImage(data);
				cameraDialog.dismiss();
			}
			break;
		case RESULT_REQUEST_CODE:
			// The crop result is handled only with non-null data. No dialog dismissal happens
			// here.
			if ((resultCode == Activity.RESULT_OK) && (resultCode != 0)) {
				if (data != null) {
					handleCropResult(data);
				}
			}
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/*
	 * 
	 * imactivity页面内层监听
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Opens the circle info screen for this circle id.
		case R.id.chat_contact_button:
			Intent intentCircleInfo = new Intent(this,
					ChatCircleInfoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("circle_id", circleId);
			intentCircleInfo.putExtras(bundle);
			startActivity(intentCircleInfo);
			break;
		case R.id.ivPopUp:
			// Switching to voice hides the soft keyboard and shows the record button. Switching
			// back restores the input through showTextMode.
			if (isVoiceMode) {
				recordButton.setVisibility(View.GONE);
				isVoiceMode = false;
				showTextMode();
				popUpButton
						.setImageResource(R.drawable.chatting_setmode_msg_btn);
			} else {
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(messageInput.getWindowToken(),
								0);

				recordButton.setVisibility(View.VISIBLE);
				showVoiceMode();
				popUpButton
						.setImageResource(R.drawable.chatting_setmode_voice_btn);
				isVoiceMode = true;
			}
			break;
		case R.id.chat_bottom_sendbutton:
			sendMessage("TEXT");
			break;
		case R.id.chat_bottom_photobutton:
			MobclickAgent.onEvent(this, "circlechatSendPictureButton");
			showPhotoPicker();
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mainHandler = new Handler();
		// Clears the foreground circle until onResume sets it again.
		clearForeground(this);

		this.setContentView(R.layout.fragment_test_two);

		sendButton = (Button) findViewById(R.id.chat_bottom_sendbutton);
		sendButton.setOnClickListener(this);
		sendButton.setVisibility(View.GONE);

		findViewById(R.id.back).setOnClickListener(this);

		isReady = false;
		refreshView = new CircleProgressDialog(this)
				.setProgressLayout(R.drawable.refresh_normal);

		contactButton = (ImageView) findViewById(R.id.chat_contact_button);
		contactButton.setOnClickListener(this);

		photoButton = (ImageView) findViewById(R.id.chat_bottom_photobutton);
		photoButton.setOnClickListener(this);
		recordImage = (ImageView) findViewById(R.id.record_img);

		Bundle data = getIntent().getExtras();
		// getExtras is assumed non-null: this screen must be started with circle_id and
		// circle_name extras.
		circleId = data.getString("circle_id");
		circleName = data.getString("circle_name");
		isFirstLoad = false;
		// Stores this circle as the one whose unread messages are read, then reports the read
		// state.
		PreferenceHelper.getInstance().put(this, circleId,
				"unread_message_circle_id");
		AppUtils.getInstance().notifyDataChanged(this, "read");
		// Observers are registered here and unregistered in onDestroy through the observers list.
		registerMeObserver();
		registerOtherObserver();
		registerDelObserver();
		registerInfoObserver();
		registerCleanObserver();
		audioRecorder = new AudioRecorder();
		messageInput = (EditText) findViewById(R.id.chat_bottom_edittext);
		addTextWatcher();
		pageSize = 10;
		chatPacket = new ChatPacket(this);

		/***************** 语音 ****************/
		recordButton = (TextView) findViewById(R.id.btn_rcd);

		recordButton.setOnTouchListener(new IMVoiceTouchListener(this));

		// The name comes from the current time in milliseconds under the external storage root. It
		// stays fixed for the whole life of this activity.
		photoFile = new File(Environment.getExternalStorageDirectory() + "/"
				+ System.currentTimeMillis() + ".jpg");
		audioDuration = 0;
		/***************** 获取必要信息 ****************/
		isAudioIdle = true;

		bottomBar = (RelativeLayout) findViewById(R.id.btn_bottom);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		screenDensity = dm.density;
		screenDensityDpi = dm.densityDpi;

		token = PreferenceHelper.getInstance().getStringOrEmpty(this, "token");
		userId = PreferenceHelper.getInstance().getStringOrEmpty(this, "user_id");

		circleIds = new String[] { data.getString("circle_id") };

		UserVo user = InstanceFactory.createInstance(UserDao.class)
				.findByUserId(userId);
		if (user != null) {
			meNickName = user.getNick_name();
		}
		tempFileHelper = new FileManager(this);
		isVoiceMode = false;
		popUpButton = (ImageView) findViewById(R.id.ivPopUp);
		popUpButton.setOnClickListener(this);
		deleteLayout = (RelativeLayout) findViewById(R.id.del_re);
		sixtyRecordLayout = (RelativeLayout) findViewById(R.id.audio_sixty_record);
		tooLongLayout = (RelativeLayout) findViewById(R.id.record_too_long);
		tooShortLayout = (RelativeLayout) findViewById(R.id.record_too_short);
		recordingLayout = (RelativeLayout) findViewById(R.id.recording);
		tenRecordImage = (ImageView) findViewById(R.id.ten_record);

		titleView = (TextView)findViewById(R.id.title);
		titleView.setMaxEms(11);
		titleView.setSingleLine();
		titleView.setText(data.getString("circle_name"));
		// messageList and the adapter exist before onResume, which clears and refills the list.
		messageList = new ArrayList();
		chatList = (ListView) findViewById(R.id.chat_list);
		chatAdapter = new ChatListAdapter(this, this, messageList,
				itemLayouts, itemTypes);
		chatList.setAdapter(chatAdapter);
		chatList.setOnTouchListener(this);

		initMsgHandler();
		initUiHandler();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending handler messages, observers and timers are cleared before the player is
		// released, so no queued work reaches a released player.
		msgHandler.removeCallbacksAndMessages(null);
		for (ContentObserver observer : observers) {
			getContentResolver().unregisterContentObserver(observer);
		}
		observers.clear();
		if (timer != null) {
			timer.cancel();
		}
		if (timerTask != null) {
			timerTask.cancel();
		}
		// A level tick (what 9) still queued would call isPlaying on the released player.
		uiHandler.removeMessages(9);
		mediaPlayer.release();

	}

	/*
	 * 
	 * 获取聊天列表item
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, final int position,
			long id) {
		// Repeats the same steps as onMeAudioClick and onOtherAudioClick, chosen by the row's
		// person value: 1 for own, otherwise other.
		String tempType = (String) ((HashMap) messageList.get(position)).get("type");
		int tempPerson = (Integer)((HashMap) messageList.get(position)).get("person");
		playState = 3;
		if (tempType.equals("AUDIO")) {
			if (tempPerson == 1) {
				if (meAudioImage != null) {
					meAudioImage.setBackgroundResource(R.drawable.me_audio_chat_default);
				}

				showExitDialog((String) ((HashMap) messageList.get(position))
						.get("audio"));
				View child = getItemView(position, chatList);
				if (child != null) {

					audioTimeView = (TextView) child
							.findViewById(R.id.audio_me_time);
					audioTimeView.setText(String.valueOf(((HashMap) messageList
							.get(position)).get("duration")));
					meAudioImage = (ImageView) child
							.findViewById(R.id.audio_me_image);
					if (!mediaPlayer.isPlaying()) {
						meAudioImage
								.setBackgroundResource(R.drawable.me_audio_chat_default);
					} else {
						if (timer != null) {
							timer.cancel();
							timer = null;
						}
						if (timerTask != null) {
							timerTask.cancel();
							timerTask = null;
						}
						startAudioAnimation(meAudioImage, 1);// 播放me端动画
					}
				}

			} else {
				if (otherAudioImage != null) {
					otherAudioImage.setBackgroundResource(R.drawable.third_other);
				}
				showExitDialog((String) ((HashMap) messageList.get(position))
						.get("audio"));
				String isRead = (String) ((HashMap) messageList.get(position))
						.get("isread");
				View child = getItemView(position, chatList);
				if (child != null) {
					ImageView isReadImage = (ImageView) child
							.findViewById(R.id.audio_unread_dot);
					if (isRead.equals("1")) {
						isReadImage.setVisibility(View.GONE);
						HashMap tempMsgList = new HashMap();
						tempMsgList = (HashMap) messageList.get(position);
						tempMsgList.put("isread", "2");
						messageList.remove(position);
						messageList.add(position, tempMsgList);
					}
					audioTimeView = (TextView) child
							.findViewById(R.id.audio_other_time);
					audioTimeView.setText(String.valueOf(((HashMap) messageList
							.get(position)).get("duration")));
					otherAudioImage = (ImageView) child
							.findViewById(R.id.audio_other_image);
					if (!mediaPlayer.isPlaying()) {
						otherAudioImage
								.setBackgroundResource(R.drawable.third_other);
					} else {
						if (timer != null) {
							timer.cancel();
							timer = null;
						}
						if (timerTask != null) {
							timerTask.cancel();
							timerTask = null;
						}
						startAudioAnimation(otherAudioImage, 2);// 播放other端动画
					}
				}
			}
		} else if (tempType.equals("IMAGE")) {
			// The image viewer is opened with only the "image" extra, with no "chat" key.
			imageUrl = (String) ((HashMap) messageList.get(position)).get("image");
			Intent imageIntent = new Intent(this, BigHeaderShowerActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("image", imageUrl);
			imageIntent.putExtras(bundle);
			startActivity(imageIntent);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the analytics page and clears the foreground circle, so new messages are no longer
		// treated as seen here.
		MobclickAgent.onPageEnd("circlechatPage");
		MobclickAgent.onPause(this);
		clearForeground(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("circlechatPage");
		MobclickAgent.onResume(this);
		setForeground(this, circleId);
		// The title follows a renamed circle. If the stored name still matches the extra, the
		// title is left as it is.
		CircleVo circle = InstanceFactory.createInstance(CircleDao.class).findById(circleId);
		if(circle != null){
			if(!circle.getCircle_name().equals(circleName))
				titleView.setText(circle.getCircle_name());
		}
		// The list is rebuilt from storage on every resume, so rows added while paused appear.
		// Then the notification for this circle is cancelled.
		messageList.clear();
		loadChatHistory(10);
		chatList.setSelection(messageList.size()-1);
		chatAdapter.notifyDataSetChanged();
		KidWatchApplication.getInstance().cancelNotification(circleId);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Returning false lets the list keep its own scrolling and click handling.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

}
