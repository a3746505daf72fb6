/*
 * Runs a one-to-one chat screen inside a parent circle. Stored ChatContentVo rows for the current
 * circle id become a list of HashMap items that SingleChatAdapter draws. Sending text, audio or an
 * image saves a row, updates the circle's last-message summary and sends a ChatPacket. Incoming
 * packets are read back from preference keys and appended. onCreate must run first: it reads the
 * ids from the intent, builds the views and handlers, registers five content observers and a local
 * broadcast receiver, and loads the newest ten rows. onDestroy unregisters them and releases the
 * media player. Fields such as audioFile, audioDuration and imageUrl are set by one step and read
 * by the next, so the order of calls matters.
 */
package com.priraro.mangoplus.singlechat;

import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.model.LatLng;
import com.priraro.mangoplus.BaseActivity;
import com.priraro.mangoplus.R;
import com.priraro.mangoplus.app.AudioRecorder;
import com.priraro.mangoplus.app.KidWatchApplication;
import com.priraro.mangoplus.beans.socket.common.DelayedMessage;
import com.priraro.mangoplus.beans.socket.chat.ChatRequest;
import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.db.dao.ChatContentDao;
import com.priraro.mangoplus.db.dao.CircleDao;
import com.priraro.mangoplus.db.dao.CircleMemberDao;
import com.priraro.mangoplus.db.dao.InstanceFactory;
import com.priraro.mangoplus.db.dao.UserDao;
import com.priraro.mangoplus.db.dbmodel.ChatContentVo;
import com.priraro.mangoplus.db.dbmodel.CircleMemberVo;
import com.priraro.mangoplus.db.dbmodel.CircleVo;
import com.priraro.mangoplus.db.dbmodel.UserVo;
import com.priraro.mangoplus.db.helper.DbService;
import com.priraro.mangoplus.familychat.BigHeaderShowerActivity;
import com.priraro.mangoplus.familychat.ImageDetailsActivity;
import com.priraro.mangoplus.location.LocationUtils;
import com.priraro.mangoplus.media.OssUploader;
import com.priraro.mangoplus.media.image.ImageLoader2;
import com.priraro.mangoplus.socket.packages.ChatPacket;
import com.priraro.mangoplus.ui.CircleDialog;
import com.priraro.mangoplus.utils.AppUtils;
import com.priraro.mangoplus.utils.BroadcastUtils;
import com.priraro.mangoplus.utils.FileManager;
import com.priraro.mangoplus.utils.ImageUtils;
import com.priraro.mangoplus.utils.LogUtils;
import com.priraro.mangoplus.utils.PreferenceHelper;
import com.priraro.mangoplus.utils.VibrateUtil;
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

public class SingleIMActivity
  extends BaseActivity
  implements View.OnClickListener, AdapterView.OnItemClickListener
{
  /**
   * These five provider URIs are watched in onCreate through registerContentObserver with
   * notifyForDescendants set to true, so a change notified on any sub-path of a URI also reaches
   * its observer.
   */
  private static final Uri cleanMessageUri = Uri.parse("content://cn.itcact.db.provider.KidwatchContentProvider/chatcircle/CleanMessage");
  private static final Uri circleDelUri = Uri.parse("content://cn.itcact.db.provider.KidwatchContentProvider/CircleDelOrNoMember");
  private static final Uri circleInfoChangeUri = Uri.parse("content://cn.itcact.db.provider.KidwatchContentProvider/chatcircle/infochange");
  private static final Uri meUri = Uri.parse("content://cn.itcact.db.provider.KidwatchContentProvider/im/me");
  private static final Uri otherUri = Uri.parse("content://cn.itcact.db.provider.KidwatchContentProvider/im/other");
  static int historyPageSize;
  static final String tag = SingleIMActivity.class.getSimpleName();
  protected SingleChatAdapter adapter = null;
  private String audioFormat;
  private TextView audioTimeView;
  private CircleDialog audioDialog;
  /**
   * Reset to 3 before each playback toggle in onItemClick, ironMan and playMeAudio.
   */
  int audioState = 3;
  protected ListView listView = null;
  /**
   * When true, handleChatPacket appends incoming messages without moving the list to the last
   * item. onCreate sets it to false.
   */
  boolean autoScrollDisabled = false;
  /**
   * Id of the single-chat circle. It is the listener id of every stored row this screen loads or
   * deletes, and it is the value written as the foreground id while the screen is shown.
   */
  String circleId;
  private String circleName;
  private ClipboardManager clipboard;
  /**
   * Holds the "im_id" preference value of the last CONFIRM packet. Every list item whose "id"
   * equals it gets "confirm" set to "2".
   */
  String confirmId;
  private String copyText;
  /**
   * Number of newest rows loadHistory shows. It starts at 10 and grows by 10 with each
   * loadNextTenHistory call.
   */
  private int historyLoadCount = 0;
  private String myTimeStamp;
  private String otherTimeStamp;
  int densityDpi;
  int screenHeight;
  /**
   * List index chosen when a text or audio menu opens. deleteHistoryItem reads it after the menu's
   * delete option is tapped.
   */
  private int selectedPosition;
  RelativeLayout deleteLayout;
  private String messageId;
  private boolean isVoiceMode;
  private RelativeLayout bottomLayout;
  private ImageView recordImage;
  private String token;
  private String userId;
  private long imageSize;
  private String imageFormat;
  /**
   * One-element array holding the intent's circle_id. ChatRequest takes the whole array as
   * targets, and saved rows and circle summary updates use element 0.
   */
  private String[] circleIds;
  /**
   * Shared by recording, history loading and packet handling. addMessage and addOtherMessage copy
   * its path into AUDIO items, so it must point at the right file before either is called.
   */
  private File audioFile;
  private AudioRecorder recorder;
  private ChatPacket chatPacket;
  /**
   * Id of the parent circle. It is stored as parent_id on sent rows, the broadcast receiver
   * compares against it, and viewUserProfile looks up members in it.
   */
  String parentId;
  /**
   * Time label computed for the item most recently added; both add methods overwrite it.
   */
  private String displayTime = null;
  private String dataType;
  private String selfNickname;
  boolean loadingFlag;
  boolean playCompleted;
  RefreshableView refreshView;
  boolean isRefreshing;
  protected Button sendButtonAlt = null;
  protected EditText editText = null;
  private Bitmap selfHeadBitmap;
  private String selfHeadUrl;
  private String otherHeadUrl;
  private String otherNickname;
  RelativeLayout recordingLayout;
  RelativeLayout sixtySecondLayout;
  RelativeLayout tooLongLayout;
  RelativeLayout tooShortLayout;
  ImageView tenSecondImage;
  private ImageView contactButton;
  private ImageView popUpButton;
  ImageView photoButton;
  Button sendButton;
  private EditText inputEdit;
  private String dataJson;
  Bitmap pendingBitmap;
  /**
   * Scratch JPEG file that sendImage writes and uploadImage uploads. Because it is non-null after
   * onCreate, the add methods put image keys on IMAGE items.
   */
  private File imageFile;
  FileManager fileHelper;
  /**
   * URL of the current image. It is set from parsed packets or rows and read by addOtherMessage
   * and sendMessage("IMAGE"). setPhoto clears it to null.
   */
  String imageUrl;
  String savedText = null;
  /** The URL whose span SingleChatAdapter.linkify is building. */
  String imagePath;
  /**
   * Single player shared by every voice item. showExitDialog toggles it, prepareAudio reuses it
   * only to measure a recording, and onDestroy releases it.
   */
  MediaPlayer mediaPlayer = new MediaPlayer();
  Handler mainHandler;
  private CircleDialog membersDialog;
  TextView recordButton;
  int screenWidth;
  float density;
  float audioDuration;
  CircleProgressDialog loadingView;
  private TextView titleView;
  /**
   * Image URLs in list order, passed to ImageDetailsActivity. History items are added here by the
   * add methods, and newly sent images are added by sendMessage once their URL is known.
   */
  private ArrayList photoList = new ArrayList();
  Handler uiHandler;
  /**
   * Fixed at 60.
   */
  private int maxRecordSeconds = 60;
  /**
   * One HashMap per row. "person" is 1 for self and 2 for the other side. Each item also has
   * "type", "text", "time" (display label), "time_origin" (raw stamp), "id" or "isread", plus
   * per-type keys such as "audio", "duration" and "image".
   */
  List messageList = new ArrayList();
  private List chatContentList = new ArrayList();
  /**
   * Every observer registered through trackObserver is kept here so that onDestroy can unregister
   * each one.
   */
  private List contentObservers = new ArrayList();
  /**
   * Handed to SingleChatAdapter together with layoutIds in onCreate.
   */
  String[] viewTypes = {
    "image", 
    "text" };
  int[] layoutIds = { 
    R.layout.chat_listitem_me, 
    R.layout.chat_listitem_other };
  CircleVo circle;
  long loadStartTime = 0L;
  long loadEndTime = 0L;
  /**
   * Holds the running animation timer. A new playback cancels it before scheduling another, and
   * onDestroy cancels it.
   */
  Timer playTimer;
  TimerTask playTimerTask;
  Handler historyHandler;
  ImageView meAudioImage;
  ImageView otherAudioImage;
  /**
   * Registered with the application's broadcast manager in onCreate for three actions, and
   * unregistered in onDestroy.
   */
  private BroadcastReceiver receiver = new BroadcastReceiver()
  {
    @Override
    public void onReceive(Context context, Intent intent)
    {
      String action = intent.getAction();
      LogUtils.info("xixi3", "SingleIMActivity.java onReceive action = " + action);
      if ("com.priraro.mangoplus.IMActivity.cleanIMHistory".equals(action))
      {
        LogUtils.info("xixi3", "SingleIMActivity.java BROAD_CIRCLE_OTHER_MEMBER_DEL 清除历史记录");
        // Clearing the shared list and notifying the adapter empties the screen. Stored rows are
        // not touched here.
        if (SingleIMActivity.this.messageList != null)
        {
          SingleIMActivity.this.messageList.clear();
          SingleIMActivity.this.adapter.notifyDataSetChanged();
        }
        return;
      }
      if ("com.priraro.mangoplus.SGCircleOtherMemberDelete".equals(action))
      {
        LogUtils.info("xixi3", "SingleIMActivity.java BROAD_CIRCLE_OTHER_MEMBER_DEL 别人被删除了");
        String circleId = intent.getStringExtra("circle_id");
        String userId = intent.getStringExtra("user_id");
        String myUserId = AppUtils.getInstance().getUserId(SingleIMActivity.this.getApplicationContext());
        // compareTo is lexicographic, so the order of the two ids follows their string order, not
        // their numeric value.
        int result = myUserId.compareTo(userId);
        String flag = null;
        // The broadcast is acted on only when the member left the parent circle of this chat. The
        // matching single-chat circle row, when there is one, is deleted, and this screen closes
        // if it shows that chat.
        if (SingleIMActivity.this.parentId.equals(circleId))
        {
          // The single chat flag joins both user ids, smaller one first
          if (result > 0) {
            // For example, myUserId "9" and userId "10" give result > 0 because "9" sorts after
            // "10", so the flag is "10+9".
            flag = userId + "+" + myUserId;
          } else {
            flag = myUserId + "+" + userId;
          }
          // Looks up the single-chat circle that both members share under this parent. It may be a
          // different circle from the one on screen.
          CircleVo circle = InstanceFactory.createInstance(CircleDao.class).findBySingleChatAndParent(flag, circleId);
          if (circle != null) {
            InstanceFactory.createInstance(CircleDao.class).deleteById(circle.getCircle_id());
          }
          // The screen closes only when its own circle carries the same flag. A matching row for
          // another chat is deleted silently.
          if ((SingleIMActivity.this.circle != null) && (flag.equals(SingleIMActivity.this.circle.getSingle_chat_flag()))) {
            SingleIMActivity.this.finish();
          }
        }
        return;
      }
      if ("com.priraro.mangoplus.medeletedbyother".equals(action))
      {
        LogUtils.info("xixi3", "SingleIMActivity.java BROAD_CIRCLE_INFO_CHANGE 自己被删除了");
        String circleId = intent.getStringExtra("circle_id");
        // The current user was removed from the parent circle, so the chat under it is closed.
        if (SingleIMActivity.this.parentId.equals(circleId)) {
          SingleIMActivity.this.finish();
        }
        return;
      }
    }
  };
  /**
   * Posted by startScrollTask on mainHandler. removeCallbacks runs before each post, so at most
   * one copy is queued.
   */
  Runnable scrollToBottomTask = new PostDelayedRunnable(this);
  
  /**
   * Voice mode: the photo button stays, and the text field and send button are hidden so the
   * record button can take their place.
   */
  private void showVoiceButton()
  {
    this.photoButton.setVisibility(View.VISIBLE);
    this.sendButton.setVisibility(View.GONE);
    this.inputEdit.setVisibility(View.GONE);
  }
  
  /**
   * Swaps photo and send buttons by input content. For example, "" shows the photo button, and
   * "hi" hides it (INVISIBLE keeps its space) and shows send. The input field is made visible
   * either way.
   */
  void updateSendButton()
  {
    if (TextUtils.isEmpty(this.inputEdit.getText().toString()))
    {
      this.photoButton.setVisibility(View.VISIBLE);
      this.sendButton.setVisibility(View.GONE);
    }
    else
    {
      this.photoButton.setVisibility(View.INVISIBLE);
      this.sendButton.setVisibility(View.VISIBLE);
    }
    this.inputEdit.setVisibility(View.VISIBLE);
  }
  
  /**
   * Runs CountdownTask at once and then every 1000 ms. It uses the same playTimer and
   * playTimerTask fields as the playback animation, so cancelling one path affects the other.
   */
  final void startTimer()
  {
    this.playTimer = new Timer();
    this.playTimerTask = new CountdownTask(this);
    this.playTimer.schedule(this.playTimerTask, 0L, 1000L);
  }
  
  /**
   * An empty string in "imactivity_foreground_id" means no single chat is in the foreground.
   * onPause writes it.
   */
  public static void clearForeground(Context ctx)
  {
    PreferenceHelper.getInstance().put(ctx, "", "imactivity_foreground_id");
  }
  
  /**
   * Written by onCreate and onResume with the circle id, so other code reading this key can tell
   * which chat is open.
   */
  public static void setForeground(Context ctx, String foreground_id)
  {
    PreferenceHelper.getInstance().put(ctx, foreground_id, "imactivity_foreground_id");
  }
  
  /**
   * Copies the picked content into faceImage.jpg, decodes it downsampled for an 800 by 800 target,
   * and sends it through setPhoto. An existing file is deleted first so that the copy starts from
   * an empty file.
   */
  private void handleGalleryResult(Intent data)
  {
    ContentResolver cr = getContentResolver();
    Uri uri = data.getData();
    File faceImage = this.fileHelper.getImageFile("faceImage.jpg");
    if (faceImage.exists())
    {
      faceImage.delete();
      faceImage = this.fileHelper.getImageFile("faceImage.jpg");
    }
    try
    {
      // If the content cannot be opened, the FileNotFoundException below is only logged; setPhoto
      // is not called and nothing is uploaded.
      FileManager.writeStreamToFile(cr.openInputStream(uri), faceImage);
      Bitmap scaledBitmap = ImageUtils.decodeScreenSampledBitmap(faceImage.toString(), 800, 800);
      setPhoto(scaledBitmap);
    }
    catch (FileNotFoundException e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Shows the view with the rotatecenter animation. hideImageViewJuhua undoes both steps.
   */
  void showImageViewJuhua(View view)
  {
    view.setVisibility(View.VISIBLE);
    view.setAnimation(AnimationUtils.loadAnimation(this, R.anim.rotatecenter));
  }
  
  /**
   * Toggles playback. A playing player is only stopped. Otherwise it is reset, loaded from
   * filePath, prepared synchronously and started. Any failure, such as a null or missing path, is
   * caught and logged, and the player is left in whatever state it reached.
   */
  void showExitDialog(String filePath)
  {
    try
    {
      if (this.mediaPlayer.isPlaying())
      {
        this.mediaPlayer.stop();
      }
      else
      {
        this.mediaPlayer.reset();
        this.mediaPlayer.setDataSource(filePath);
        this.mediaPlayer.prepare();
        this.mediaPlayer.start();
        // Stays false until PlaybackCompletionListener runs for this playback.
        this.playCompleted = false;
        this.mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Shows a cached thumbnail at once when getThumbnail returns one; otherwise shows the
   * pic_loading drawable. BitmapLoadCallback is given the same ImageView. A null imageView only
   * triggers the load.
   */
  void insertPicReceiver(String headLoadPathValue, ImageView imageView)
  {
    Bitmap headBmp = ImageLoader2.getInstance(getApplicationContext()).getThumbnail(headLoadPathValue, new BitmapLoadCallback(this, imageView));
    if (imageView != null) {
      if (headBmp != null) {
        imageView.setImageBitmap(headBmp);
      } else {
        imageView.setImageResource(R.drawable.pic_loading);
      }
    }
  }
  
  /**
   * Camera result path. It reads faceImage.jpg, decodes it for an 800 by 800 target, rotates it by
   * the file's EXIF rotation, adds it to the list and uploads it. The intent data is not read.
   */
  private void handleFaceImage(Intent data)
  {
    File faceImage = this.fileHelper.getImageFile("faceImage.jpg");
    LogUtils.info("chishi", faceImage.toString() + " " + faceImage.getPath());
    Bitmap scaledBitmap = ImageUtils.decodeScreenSampledBitmap(faceImage.getPath(), 800, 800);
    this.pendingBitmap = ImageUtils.rotateBitmap(ImageUtils.readExifRotation(faceImage.toString()), scaledBitmap);
    sendImage(this.pendingBitmap);
    uploadImage();
  }
  
  /**
   * imageUrl is cleared so that no earlier URL stays attached to the new image. uploadImage runs
   * even when bitmap is null, uploading whatever imageFile already holds.
   */
  private void setPhoto(Bitmap bitmap)
  {
    if (bitmap != null)
    {
      this.pendingBitmap = bitmap;
      sendImage(this.pendingBitmap);
      this.imageUrl = null;
    }
    uploadImage();
  }
  
  void hideImageViewJuhua(View view)
  {
    view.setVisibility(View.GONE);
    view.clearAnimation();
  }
  
  /**
   * Each recording goes into a freshly created voice file. prepareAudio and sendMessage("AUDIO")
   * later read it through audioFile.
   */
  void startRecording(String volume)
  {
    this.audioFile = this.fileHelper.createVoiceFile();
    this.recorder.startRecording(this.audioFile.getPath());
  }
  
  /**
   * Crop result path. The cropped bitmap comes from the "data" extra. With no extras, nothing is
   * added to the list but the upload still runs.
   */
  private void handleCropResult(Intent data)
  {
    Bundle extras = data.getExtras();
    if (extras != null)
    {
      this.pendingBitmap = (Bitmap)extras.getParcelable("data");
      sendImage(this.pendingBitmap);
    }
    uploadImage();
  }
  
  /**
   * Synchronized so that sends on different channels cannot interleave their shared field updates
   * (dataType, dataJson, chatPacket, messageId). Each branch saves a row, appends a self item,
   * updates the circle's last-message columns and sends the packet. Every call ends by setting the
   * circle's chat_time.
   */
  synchronized void sendMessage(String channel)
  {
    MobclickAgent.onEvent(this, "whisperSendButton");
    // Refreshes the cached own avatar before the item is built, because addMessage stores
    // selfHeadUrl on the item.
    String avatarSender = DbService.getMemberHeaderPicUrl(this.userId);
    if (avatarSender != null)
    {
      this.selfHeadUrl = avatarSender;
      this.selfHeadBitmap = ImageLoader2.getInstance(this).loadBitmap(this, this.selfHeadUrl, null);
    }
    if ((this.inputEdit != null) && (channel.equals("TEXT")))
    {
      String content = this.inputEdit.getText().toString();
      KeyValueGetter.DbMap im_data = new KeyValueGetter.DbMap("text", content);
      this.dataJson = JsonObjectUtil.createJson(im_data);
      // Whitespace-only input such as "   " trims to empty, so nothing is sent or stored. The
      // chat_time update at the end of the method still runs.
      if ((this.inputEdit.getText().toString() != null) && (!this.inputEdit.getText().toString().trim().isEmpty()))
      {
        this.dataType = "TEXT";
        LogUtils.info("lixi", "sendMessage mSpeakerid = " + this.userId);
        // The packet id becomes the message id of the local row and list item. A later CONFIRM
        // packet with the same id sets that item's "confirm" to "2".
        this.chatPacket = new ChatPacket(JsonObjectUtil.createJson(new ChatRequest(this.circleIds, this.dataType, im_data, this.userId, this.selfNickname)), this);
        this.messageId = this.chatPacket.packetId;
        
        ChatContentVo values = new ChatContentVo();
        values.setListener_id(this.circleIds[0]);
        values.setData_type(this.dataType);
        values.setData(this.dataJson);
        values.setSpeaker_id(this.userId);
        // The row's parent id is circleId when the chat is its own parent, and parentId otherwise.
        if (this.circleId.equals(this.parentId)) {
          values.setParent_id(this.circleId);
        }
        else {
          values.setParent_id(this.parentId);
        }
        LogUtils.info("lixi", "sendMessage mId = " + this.messageId);
        // confirm "1" marks the item as not yet confirmed. init false makes addMessage compare
        // against and then overwrite the "im_time_stamp" preference.
        addMessage(this.inputEdit.getText().toString(), 1, "TEXT", "", DatetimeUtil.now().toString(), this.messageId, "1", null, false);
        this.adapter.notifyDataSetChanged();
        values.setMsgid(this.messageId);
        values.setTime_stamp(DatetimeUtil.now().toString());
        // "im_seqid" keeps the id of the most recently sent packet.
        PreferenceHelper.getInstance().put(this, this.messageId, "im_seqid");
        InstanceFactory.createInstance(ChatContentDao.class).save(values);
        
        ContentValues cv = new ContentValues();
        cv.put("chat_last_time", DatetimeUtil.now().toString());
        cv.put("chat_last_content", this.inputEdit.getText().toString());
        cv.put("chat_last_type", "TEXT");
        cv.put("chat_last_nickname", this.selfNickname);
        InstanceFactory.createInstance(CircleDao.class).updateById(this.circleIds[0], cv);
        LogUtils.info("xixi", "sendMessage TEXT mId = " + this.messageId);
        if (this.chatPacket != null) {
          // The reply callback is wrapped in a DelayedMessage. SocketCallbackOne receives this
          // activity.
          this.chatPacket.sendReply(new DelayedMessage(new SocketCallbackOne(this)));
        }
        this.inputEdit.setText("");
        this.listView.setSelection(this.messageList.size() - 1);
      }
    }
    else if (channel.equals("AUDIO"))
    {
      this.dataType = "AUDIO";
      // The duration comes from audioDuration, which prepareAudio sets from the recorded file, so
      // prepareAudio must run before this branch.
      KeyValueGetter.DbMap map = new KeyValueGetter.DbMap("format", "amr", "duration", Float.valueOf(this.audioDuration));
      this.dataJson = JsonObjectUtil.createJson(map);
      // Unlike text and image packets, the audio packet is built with the recorded file attached.
      this.chatPacket = new ChatPacket(JsonObjectUtil.createJson(new ChatRequest(this.circleIds, this.dataType, map, this.userId, this.selfNickname)), this, this.audioFile);
      this.messageId = this.chatPacket.packetId;
      
      ChatContentVo chatContent = new ChatContentVo();
      chatContent.setListener_id(this.circleIds[0]);
      chatContent.setData_type(this.dataType);
      chatContent.setData(this.dataJson);
      chatContent.setSpeaker_id(this.userId);
      chatContent.setMsgid(this.messageId);
      if (this.circleId.equals(this.parentId)) {
        chatContent.setParent_id(this.circleId);
      }
      else {
        chatContent.setParent_id(this.parentId);
      }
      chatContent.setTime_stamp(DatetimeUtil.now().toString());
      chatContent.setAudio_path(this.audioFile.toString());
      PreferenceHelper.getInstance().put(this, this.messageId, "im_seqid");
      // addMessage reads audioFile and audioDuration to fill the item's "audio" path and rounded
      // "duration".
      addMessage("audio", 1, "AUDIO", "", DatetimeUtil.now().toString(), this.messageId, "1", null, false);
      this.adapter.notifyDataSetChanged();
      InstanceFactory.createInstance(ChatContentDao.class).save(chatContent);
      
      ContentValues cvLast = new ContentValues();
      cvLast.put("chat_last_time", DatetimeUtil.now().toString());
      cvLast.put("chat_last_content", "[语音]");
      cvLast.put("chat_last_type", "AUDIO");
      cvLast.put("chat_last_nickname", this.selfNickname);
      InstanceFactory.createInstance(CircleDao.class).updateById(this.circleIds[0], cvLast);
      if (this.chatPacket != null) {
        this.chatPacket.sendReply(new DelayedMessage(new SocketCallbackTwo(this)));
      }
    }
    else if (channel.equals("IMAGE"))
    {
      LogUtils.info("lixi", "IMActivity.java sendMessage IMAGE begin");
      this.dataType = "IMAGE";
      // The size sent is 0, and the url is whatever imageUrl holds when this branch runs.
      KeyValueGetter.DbMap map = new KeyValueGetter.DbMap("url", this.imageUrl, "format", "jpg", "size", Integer.valueOf(0));
      this.dataJson = JsonObjectUtil.createJson(map);
      
      String time = DatetimeUtil.now().toString();
      this.chatPacket = new ChatPacket(JsonObjectUtil.createJson(new ChatRequest(this.circleIds, this.dataType, map, this.userId, this.selfNickname)), this);
      this.messageId = this.chatPacket.packetId;
      
      ChatContentVo values = new ChatContentVo();
      values.setListener_id(this.circleIds[0]);
      values.setData_type(this.dataType);
      values.setData(this.dataJson);
      values.setSpeaker_id(this.userId);
      if (this.circleId.equals(this.parentId)) {
        values.setParent_id(this.circleId);
      }
      else {
        values.setParent_id(this.parentId);
      }
      values.setMsgid(this.messageId);
      values.setTime_stamp(time);
      values.setImage_path(this.imageUrl);
      PreferenceHelper.getInstance().put(this, this.messageId, "im_seqid");
      HashMap map2 = new HashMap();
      if (this.messageList != null) {
        // Attach the new id and url to the first image item still waiting for an id
        for (int i = 0; i < this.messageList.size(); i++) {
          // sendImage added the image item with a null id. For example, with [TEXT id "a", IMAGE
          // id null, IMAGE id null], index 1 gets this packet's id and URL and the loop stops
          // there. Later images wait for their own sends.
          if ((TextUtils.isEmpty((String)((HashMap)this.messageList.get(i)).get("id"))) && 
            ("IMAGE".equals(((HashMap)this.messageList.get(i)).get("type"))))
          {
            map2 = (HashMap)this.messageList.get(i);
            if (map2.get("type").equals("IMAGE"))
            {
              map2.put("id", this.messageId);
              map2.put("image", this.imageUrl);
              this.photoList.add(this.imageUrl);
              this.messageList.set(i, map2);
            }
            break;
          }
        }
      }
      InstanceFactory.createInstance(ChatContentDao.class).save(values);
      ContentValues cvLast = new ContentValues();
      cvLast.put("chat_last_time", DatetimeUtil.now().toString());
      cvLast.put("chat_last_content", "[图片]");
      cvLast.put("chat_last_type", "IMAGE");
      cvLast.put("chat_last_nickname", this.selfNickname);
      InstanceFactory.createInstance(CircleDao.class).updateById(this.circleIds[0], cvLast);
      if (this.chatPacket != null) {
        this.chatPacket.sendReply(new DelayedMessage(new SocketCallbackThree(this)));
      }
    }
    // This runs for every channel, including a skipped blank text.
    ContentValues cvTime = new ContentValues();
    cvTime.put("chat_time", DatetimeUtil.now().toString());
    InstanceFactory.createInstance(CircleDao.class).updateById(this.circleIds[0], cvTime);
  }
  
  /**
   * Returns only a cached bitmap: the id is stripped of its extension and looked up in the
   * loader's cache. An empty or null id, or a cache miss, gives null, and nothing is fetched.
   */
  Bitmap returnHasPicBitMap(String id)
  {
    Bitmap minBmp = null;
    Log.i("cc", "SingleIMActivity.java setHttpMiniPhoto begin");
    if (TextUtils.isEmpty(id))
    {
      minBmp = null;
    }
    else
    {
      id = AppUtils.getInstance().getFileNameWithoutExtension(id);
      minBmp = ImageLoader2.getInstance(this).loadFromCache(id);
      if (minBmp != null) {
        Log.i("cc", "SingleIMActivity.java setHttpMiniPhoto bitmap != null");
      } else {
        Log.i("cc", "SingleIMActivity.java setHttpMiniPhoto bitmap == null");
      }
    }
    return minBmp;
  }
  
  /**
   * Rebuilds the list from the newest historyLoadCount rows of this circle. With no stored rows it
   * returns before clearing anything, so the current list stays as it is.
   */
  private synchronized void loadHistory(int count)
  {
    int result = InstanceFactory.createInstance(ChatContentDao.class).countByListener(this.circleId);
    if (result == 0) {
      return;
    }
    this.historyLoadCount = count;
    this.messageList.clear();
    this.chatContentList.clear();
    this.photoList.clear();
    // Takes the newest rows by offset. For example, 25 rows with count 10 give offset 15 and limit
    // 10, which are rows 15 to 24. With 8 rows and count 10, findByListener returns all of them.
    if (result > this.historyLoadCount) {
      this.chatContentList = DataSupport.where("listener_id = ?", new String[] { this.circleId }).limit(this.historyLoadCount).offset(result - this.historyLoadCount).find(ChatContentVo.class);
    } else {
      this.chatContentList = InstanceFactory.createInstance(ChatContentDao.class).findByListener(this.circleId);
    }
    int length = this.chatContentList.size();
    LogUtils.info("cc", "IMActivity onCreate lenth = " + length + ", result = " + result);
    if (length != 0)
    {
      // Every row of this listener gets its unread column set to "1" before the items are built.
      ContentValues values = new ContentValues();
      values.put("unread", "1");
      InstanceFactory.createInstance(ChatContentDao.class).updateByListener(this.circleId, values);
      for (int i = 0; i < length; i++)
      {
        // Per-row fields (audioFile, audioDuration, imageUrl and others) are set before the add
        // call, because the add methods read them rather than taking them as parameters.
        this.dataJson = ((ChatContentVo)this.chatContentList.get(i)).getData();
        if (((ChatContentVo)this.chatContentList.get(i)).getData_type().equals("AUDIO"))
        {
          this.audioFile = new File(((ChatContentVo)this.chatContentList.get(i)).getAudio_path());
          JSONObject obj = JsonObjectUtil.parseJson(this.dataJson);
          if (obj != null)
          {
            if (obj.getString("duration") != null) {
              this.audioDuration = StringTools.getFloat(obj.getString("duration"), 0.0F);
            } else {
              this.audioDuration = 0.0F;
            }
            this.audioFormat = obj.getString("format");
          }
        }
        else if (((ChatContentVo)this.chatContentList.get(i)).getData_type().equals("IMAGE"))
        {
          JSONObject obj = JsonObjectUtil.parseJson(this.dataJson);
          if (obj != null)
          {
            if (obj.getString("size") != null) {
              this.imageSize = StringTools.getLong(obj.getString("size"), 0L);
            } else {
              this.imageSize = 0L;
            }
            this.imageUrl = obj.getString("url");
            this.imageFormat = obj.getString("format");
          }
        }
        // Rows spoken by the current user become self items with confirm "2"; any other speaker
        // becomes a person 2 item.
        if (((ChatContentVo)this.chatContentList.get(i)).getSpeaker_id().equals(this.userId))
        {
          if (((ChatContentVo)this.chatContentList.get(i)).getTime_stamp() != null) {
            this.myTimeStamp = ((ChatContentVo)this.chatContentList.get(i)).getTime_stamp();
          }
          UserVo userVo = InstanceFactory.createInstance(UserDao.class).findByUserId(this.userId);
          if (userVo != null)
          {
            this.selfHeadUrl = userVo.getHeader_pic_url();
            this.selfHeadBitmap = ImageLoader2.getInstance(this).loadBitmap(this, this.selfHeadUrl, null);
          }
          if (((ChatContentVo)this.chatContentList.get(i)).getData_type().equals("TEXT"))
          {
            String text = null;
            JSONObject obj = JsonObjectUtil.parseJson(this.dataJson);
            if (obj != null) {
              text = obj.getString("text");
            }
            // TEXT rows pass only the text value from their JSON. imageUrl may still hold an
            // earlier row's URL, but addMessage stores "image" only on IMAGE items.
            addMessage(text, 1, ((ChatContentVo)this.chatContentList.get(i)).getData_type(), this.imageUrl, this.myTimeStamp, ((ChatContentVo)this.chatContentList.get(i)).getMsgid(), "2", null, true);
          }
          else
          {
            addMessage(this.dataJson, 1, ((ChatContentVo)this.chatContentList.get(i)).getData_type(), this.imageUrl, this.myTimeStamp, ((ChatContentVo)this.chatContentList.get(i)).getMsgid(), "2", null, true);
          }
        }
        else
        {
          if (((ChatContentVo)this.chatContentList.get(i)).getTime_stamp() != null) {
            this.otherTimeStamp = ((ChatContentVo)this.chatContentList.get(i)).getTime_stamp();
          }
          // An unknown speaker gets empty head URL and nickname, and an empty member id.
          List userList = DataSupport.where("user_id = ?", new String[] { ((ChatContentVo)this.chatContentList.get(i)).getSpeaker_id() }).find(UserVo.class);
          String memberId = "";
          if (userList.size() != 0)
          {
            this.otherHeadUrl = ((UserVo)userList.get(0)).getHeader_pic_url();
            this.otherNickname = ((UserVo)userList.get(0)).getNick_name();
            memberId = ((UserVo)userList.get(0)).getUser_id();
          }
          else
          {
            this.otherHeadUrl = "";
            this.otherNickname = "";
          }
          if (((ChatContentVo)this.chatContentList.get(i)).getData_type().equals("TEXT"))
          {
            String text = null;
            JSONObject obj = JsonObjectUtil.parseJson(this.dataJson);
            if (obj != null) {
              text = obj.getString("text");
            }
            // History items from the other side are given isread "2", so no unread dot appears;
            // live AUDIO packets use "1".
            addOtherMessage(text, 2, ((ChatContentVo)this.chatContentList.get(i)).getData_type(), this.otherNickname, this.otherTimeStamp, "2", true, this.otherHeadUrl, memberId);
          }
          else
          {
            addOtherMessage(this.dataJson, 2, ((ChatContentVo)this.chatContentList.get(i)).getData_type(), this.otherNickname, this.otherTimeStamp, "2", true, this.otherHeadUrl, memberId);
          }
        }
      }
    }
    else
    {
      LogUtils.info("lixi", "IMActivity onCreate chatContent.size == 0");
    }
  }
  
  /**
   * Toggles playback of the other person's voice item at position. The previously used animation
   * image is reset to r_3 before the toggle.
   */
  void ironMan(int position)
  {
    this.audioState = 3;
    if (this.otherAudioImage != null) {
      this.otherAudioImage.setBackgroundResource(R.drawable.r_3);
    }
    showExitDialog((String)((HashMap)this.messageList.get(position)).get("audio"));
    
    String audioRead = (String)((HashMap)this.messageList.get(position)).get("isread");
    
    // Returns the on-screen row, or a view built fresh by the adapter when the row is scrolled out
    // of view.
    View v = getChildViewAt(position, this.listView);
    if (v != null)
    {
      ImageView audioUnreadImage = (ImageView)v.findViewById(R.id.audio_unread_dot);
      // An unread voice item ("1") loses its dot and becomes "2". The same map is removed and
      // reinserted at the same index, so its list order stays the same.
      if (audioRead.equals("1"))
      {
        audioUnreadImage.setVisibility(View.GONE);
        HashMap item = new HashMap();
        item = (HashMap)this.messageList.get(position);
        item.put("isread", "2");
        this.messageList.remove(position);
        this.messageList.add(position, item);
      }
      this.audioTimeView = ((TextView)v.findViewById(R.id.audio_other_time));
      this.audioTimeView.setText(String.valueOf(((HashMap)this.messageList.get(position)).get("duration")));
      this.otherAudioImage = ((ImageView)v.findViewById(R.id.audio_other_image));
      // After the toggle, a stopped or failed player shows the static icon. A running one restarts
      // the level animation for side 2 on a new timer.
      if (!this.mediaPlayer.isPlaying())
      {
        this.otherAudioImage.setBackgroundResource(R.drawable.r_3);
      }
      else
      {
        if (this.playTimer != null)
        {
          this.playTimer.cancel();
          this.playTimer = null;
        }
        if (this.playTimerTask != null)
        {
          this.playTimerTask.cancel();
          this.playTimerTask = null;
        }
        startAudioAnimation(this.otherAudioImage, 2);
      }
    }
  }
  
  /**
   * Sends what 0 with the path as obj to uiHandler.
   */
  private void sendUiMessage(String imagePath)
  {
    Message msg = this.uiHandler.obtainMessage();
    msg.what = 0;
    msg.obj = imagePath;
    this.uiHandler.sendMessage(msg);
  }
  
  /**
   * Same toggle as ironMan, but for the user's own voice items: s_3 icons, the audio_me views,
   * animation side 1, and no unread handling.
   */
  private void playMeAudio(int position)
  {
    this.audioState = 3;
    if (this.meAudioImage != null) {
      this.meAudioImage.setBackgroundResource(R.drawable.s_3);
    }
    showExitDialog((String)((HashMap)this.messageList.get(position)).get("audio"));
    
    View v = getChildViewAt(position, this.listView);
    if (v != null)
    {
      this.audioTimeView = ((TextView)v.findViewById(R.id.audio_me_time));
      this.audioTimeView.setText(String.valueOf(((HashMap)this.messageList.get(position)).get("duration")));
      this.meAudioImage = ((ImageView)v.findViewById(R.id.audio_me_image));
      if (!this.mediaPlayer.isPlaying())
      {
        this.meAudioImage.setBackgroundResource(R.drawable.s_3);
      }
      else
      {
        if (this.playTimer != null)
        {
          this.playTimer.cancel();
          this.playTimer = null;
        }
        if (this.playTimerTask != null)
        {
          this.playTimerTask.cancel();
          this.playTimerTask = null;
        }
        startAudioAnimation(this.meAudioImage, 1);
      }
    }
  }
  
  /**
   * Opens the member's location only when both that member's and the current user's rows exist in
   * the parent circle. The current user's last coordinates are used as the starting point.
   */
  void viewUserProfile(String memberId)
  {
    CircleMemberVo locationVo = InstanceFactory.createInstance(CircleMemberDao.class).findByMemberAndCircle(memberId, this.parentId);
    String user = AppUtils.getInstance().getUserId(this);
    CircleMemberVo myLastLocationVo = InstanceFactory.createInstance(CircleMemberDao.class).findByMemberAndCircle(user, this.parentId);
    if ((locationVo != null) && (myLastLocationVo != null)) {
      LocationUtils.openMemberLocation(new LatLng(myLastLocationVo.getLast_latitude().doubleValue(), myLastLocationVo.getLast_longitude().doubleValue()), locationVo, this);
    }
  }
  
  static void handleTextClick(SingleIMActivity activity, String memberId)
  {
    activity.viewUserProfile(memberId);
  }
  
  static void handleItemClick(SingleIMActivity activity, int position)
  {
    activity.playMeAudio(position);
  }
  
  /**
   * Grows the window by 10 and rebuilds the list, for example from 10 to 20 rows. uiHandler is
   * then sent what 32 once the list is rebuilt.
   */
  final void loadNextTenHistory()
  {
    loadHistory(this.historyLoadCount + 10);
    LogUtils.info("lixi", "SingleIMActivity.java addNextTenHistory() to mainthread");
    Message msg = this.uiHandler.obtainMessage();
    msg.what = 32;
    this.uiHandler.sendMessage(msg);
  }
  
  /**
   * The viewer's start index is photoList.indexOf(imageUrl). For example, with photoList [u1, u2,
   * u3], tapping u2 opens at 1. A URL missing from photoList gives -1.
   */
  final synchronized void openPicture(int position)
  {
    int order = 0;
    this.imageUrl = (String)((HashMap)this.messageList.get(position)).get("image");
    
    Intent intent = new Intent(this, ImageDetailsActivity.class);
    Bundle bundle = new Bundle();
    
    bundle.putString("image", this.imageUrl);
    bundle.putString("chat", "single");
    bundle.putStringArrayList("photolist", this.photoList);
    if (this.chatContentList.size() <= position)
    {
      order = this.photoList.size() - 1;
    }
    else
    {
      for (int i = 0; i < position; i++) {
        if ("IMAGE".equals(((ChatContentVo)this.chatContentList.get(i)).getData_type())) {
          order++;
        }
      }
    }
    Log.i("xixi4", "clickPicture position = " + position + ", mPhotoList.size() = " + this.photoList.size());
    bundle.putInt("position", this.photoList.indexOf(this.imageUrl));
    intent.putExtras(bundle);
    startActivity(intent);
  }
  
  /**
   * onDestroy clears any messages still queued on this handler.
   */
  private void initHistoryHandler()
  {
    this.historyHandler = new Handler(new MessageCallback(this));
  }
  
  private void addTextWatcher()
  {
    this.inputEdit.addTextChangedListener(new InputTextWatcher(this));
  }
  
  /**
   * Maps the recorder's smoothed volume to an icon. For example, 12000 shows siri_icon_eight, 6000
   * siri_icon_four, 800 siri_icon_three, 350 siri_icon_tow, and 200 siri_icon_one.
   */
  final void updateSiriIcon()
  {
    int volume = this.recorder.getSmoothedVolume();
    if (volume > 10000) {
      this.recordImage.setImageResource(R.drawable.siri_icon_eight);
    } else if (volume >= 5000) {
      this.recordImage.setImageResource(R.drawable.siri_icon_four);
    } else if (volume >= 1000) {
      this.recordImage.setImageResource(R.drawable.siri_icon_three);
    } else if (volume >= 500) {
      this.recordImage.setImageResource(R.drawable.siri_icon_three);
    } else if (volume >= 300) {
      this.recordImage.setImageResource(R.drawable.siri_icon_tow);
    } else {
      this.recordImage.setImageResource(R.drawable.siri_icon_one);
    }
  }
  
  private void initUiHandler()
  {
    this.uiHandler = new ChatHandler(this);
  }
  
  /**
   * Records the observer so that onDestroy can unregister it, and returns it so it can be passed
   * straight into the register call.
   */
  private ContentObserver trackObserver(ContentObserver observer)
  {
    this.contentObservers.add(observer);
    return observer;
  }
  
  private void registerCleanObserver()
  {
    ContentResolver cr = getContentResolver();
    // Each observer gets its own Handler created on the calling thread, which is the main thread
    // when called from onCreate.
    cr.registerContentObserver(cleanMessageUri, true, trackObserver(new CleanMessageObserver(this, new Handler())));
  }
  
  private void registerInfoObserver()
  {
    ContentResolver cr = getContentResolver();
    cr.registerContentObserver(circleInfoChangeUri, true, trackObserver(new ChatCircleObserver(this, new Handler())));
  }
  
  private void registerDelObserver()
  {
    ContentResolver cr = getContentResolver();
    cr.registerContentObserver(circleDelUri, true, trackObserver(new ActivityFinishObserver(this, new Handler())));
  }
  
  private void registerMeObserver()
  {
    ContentResolver cr = getContentResolver();
    cr.registerContentObserver(meUri, true, trackObserver(new ChatRefreshObserver(this, new Handler())));
  }
  
  private void registerOtherObserver()
  {
    ContentResolver cr = getContentResolver();
    cr.registerContentObserver(otherUri, true, trackObserver(new ChatDataObserver(this, new Handler())));
  }
  
  /**
   * Reads the latest packet's fields from preference keys. Synchronized with the send and load
   * methods because all of them share dataJson, audioFile, imageUrl and the list.
   */
  final synchronized void handleChatPacket()
  {
    String commandType = PreferenceHelper.getInstance().getStringOrEmpty(this, "im_subcmd");
    // A CONFIRM packet changes no rows. It only marks matching list items as confirmed, and the
    // loop visits every item, not just the first match.
    if (commandType.equals("CONFIRM"))
    {
      String chatTime = PreferenceHelper.getInstance().getStringOrEmpty(this, "im_time_stamp");
      AppUtils.getInstance().formatMessageTime(chatTime, null);
      this.confirmId = PreferenceHelper.getInstance().getStringOrEmpty(this, "im_id");
      HashMap item = new HashMap();
      LogUtils.info("xixi5", "testOther CONFIRM mConfirmId = " + this.confirmId);
      if (this.messageList != null) {
        for (int i = 0; i < this.messageList.size(); i++) {
          if ((!TextUtils.isEmpty((String)((HashMap)this.messageList.get(i)).get("id"))) && (((HashMap)this.messageList.get(i)).get("id").equals(this.confirmId)))
          {
            LogUtils.info("xixi5", "testOther CONFIRM id = " + ((HashMap)this.messageList.get(i)).get("id"));
            item = (HashMap)this.messageList.get(i);
            item.put("confirm", "2");
            this.messageList.set(i, item);
            this.adapter.notifyDataSetChanged();
          }
        }
      }
    }
    else if (commandType.equals("CHAT"))
    {
      String dataType = PreferenceHelper.getInstance().getStringOrEmpty(this, "im_data_type");
      PreferenceHelper.getInstance().getStringOrEmpty(this, "im_time_stamp");
      this.dataJson = PreferenceHelper.getInstance().getStringOrEmpty(this, "im_data");
      String listenerId = PreferenceHelper.getInstance().getStringOrEmpty(this, "im_listener_id");
      String speakerId = PreferenceHelper.getInstance().getStringOrEmpty(this, "im_speaker_id");
      LogUtils.info("xixi", "testOther CHAT");
      
      UserVo userVo = InstanceFactory.createInstance(UserDao.class).findByUserId(speakerId);
      if (dataType.equals("TEXT"))
      {
        String messageText = "";
        JSONObject obj = JsonObjectUtil.parseJson(this.dataJson);
        if (obj != null) {
          messageText = obj.getString("text");
        }
        // Packets for other circles still update shared fields such as dataJson, but they add
        // nothing to this list.
        if (listenerId.equals(this.circleId))
        {
          String memberId = "";
          if (userVo != null)
          {
            this.otherNickname = userVo.getNick_name();
            this.otherHeadUrl = userVo.getHeader_pic_url();
            memberId = userVo.getUser_id();
          }
          String displayTimeStamp = PreferenceHelper.getInstance().getStringOrEmpty(this, "im_time_stamp");
          
          addOtherMessage(messageText, 2, dataType, this.otherNickname, displayTimeStamp, "2", false, userVo != null ? userVo.getHeader_pic_url() : "", memberId);
          this.adapter.notifyDataSetChanged();
          if (!this.autoScrollDisabled) {
            this.listView.setSelection(this.messageList.size() - 1);
          }
        }
      }
      else if (dataType.equals("AUDIO"))
      {
        // audioFile is replaced before the listener check, so a packet for another circle also
        // changes the file that the next AUDIO item would use.
        this.audioFile = new File(PreferenceHelper.getInstance().getStringOrEmpty(this, "im_audiofile"));
        JSONObject obj = JsonObjectUtil.parseJson(this.dataJson);
        if (obj != null)
        {
          if (obj.getString("duration") != null) {
            this.audioDuration = StringTools.getFloat(obj.getString("duration"), 0.0F);
          } else {
            this.audioDuration = 0.0F;
          }
          this.audioFormat = obj.getString("format");
        }
        if (listenerId.equals(this.circleId))
        {
          String memberId = "";
          if (userVo != null)
          {
            this.otherNickname = userVo.getNick_name();
            this.otherHeadUrl = userVo.getHeader_pic_url();
            memberId = userVo.getUser_id();
          }
          String displayTimeStamp = PreferenceHelper.getInstance().getStringOrEmpty(this, "im_time_stamp");
          
          // Incoming voice items start as isread "1", so they show an unread dot until played.
          addOtherMessage(this.dataJson, 2, dataType, this.otherNickname, displayTimeStamp, "1", false, userVo != null ? userVo.getHeader_pic_url() : "", memberId);
          this.adapter.notifyDataSetChanged();
          if (!this.autoScrollDisabled) {
            this.listView.setSelection(this.messageList.size() - 1);
          }
        }
      }
      else if (dataType.equals("IMAGE"))
      {
        JSONObject obj = JsonObjectUtil.parseJson(this.dataJson);
        if (obj != null)
        {
          this.imageUrl = obj.getString("url");
          this.imageFormat = obj.getString("format");
          if (obj.getString("size") != null) {
            this.imageSize = StringTools.getLong(obj.getString("size"), 0L);
          } else {
            this.imageSize = 0L;
          }
        }
        if (listenerId.equals(this.circleId))
        {
          String memberId = "";
          if (userVo != null)
          {
            this.otherNickname = userVo.getNick_name();
            this.otherHeadUrl = userVo.getHeader_pic_url();
            memberId = userVo.getUser_id();
          }
          String displayTimeStamp = PreferenceHelper.getInstance().getStringOrEmpty(this, "im_time_stamp");
          
          addOtherMessage(this.dataJson, 2, dataType, this.otherNickname, displayTimeStamp, "2", false, userVo != null ? userVo.getHeader_pic_url() : "", memberId);
          this.adapter.notifyDataSetChanged();
          if (!this.autoScrollDisabled) {
            this.listView.setSelection(this.messageList.size() - 1);
          }
        }
      }
      // Vibration and the "com.priraro.mangoplus.IM" broadcast happen for every CHAT packet,
      // whichever listener it was addressed to.
      VibrateUtil.vibrate();
      BroadcastUtils.sendBroadcastWithExtra(this, "com.priraro.mangoplus.IM", "circle_id", listenerId);
    }
  }
  
  final void onHookPlaceholder() {}
  
  /**
   * Stops the recorder, then loads audioFile into the player only to read its length in seconds.
   * For example, 3450 ms gives 3.45. Any playback in progress is stopped. When audioFile is null,
   * prepare fails and the catch leaves audioDuration unchanged.
   */
  final void prepareAudio()
  {
    this.recorder.stopRecording();
    try
    {
      if (this.mediaPlayer.isPlaying()) {
        this.mediaPlayer.stop();
      }
      this.mediaPlayer.reset();
      if (this.audioFile != null) {
        this.mediaPlayer.setDataSource(this.audioFile.toString());
      }
      this.mediaPlayer.prepare();
      this.audioDuration = (this.mediaPlayer.getDuration() / 1000.0F);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Builds a new members dialog each time and shows the chat panel for this circle and its parent.
   */
  private void showMembersDialog()
  {
    this.membersDialog = new CircleDialog(this, R.style.dialog_chat_members, R.layout.chat_members);
    this.membersDialog.cancel();
    this.membersDialog.showChatPanel(this, this.circleId, this.parentId, this.circleName);
  }
  
  /**
   * Sends what 10 to uiHandler.
   */
  final void sendToMainThread()
  {
    LogUtils.info("lixi", "IMActivity.java toMainThread() begin");
    Message msg = this.uiHandler.obtainMessage();
    msg.what = 10;
    this.uiHandler.sendMessage(msg);
  }
  
  /**
   * Removing the task before posting keeps only one scroll queued.
   */
  final void startScrollTask()
  {
    this.mainHandler.removeCallbacks(this.scrollToBottomTask);
    this.mainHandler.post(this.scrollToBottomTask);
  }
  
  final void stopScrollTask()
  {
    this.mainHandler.removeCallbacks(this.scrollToBottomTask);
  }
  
  /**
   * Does nothing when no clipboard service was obtained. Otherwise copyText replaces the
   * clipboard's text.
   */
  private void copyText()
  {
    if (this.clipboard != null) {
      this.clipboard.setText(this.copyText);
    }
  }
  
  /**
   * Deletes the selected row from storage and from the list, then rebuilds the circle's
   * last-message summary from the new last item. When the list becomes empty, only the
   * cleanIMHistory broadcast is sent; this activity's own receiver also gets it and clears the
   * list.
   */
  private void deleteHistoryItem()
  {
    String id = (String)((HashMap)this.messageList.get(this.selectedPosition)).get("id");
    InstanceFactory.createInstance(ChatContentDao.class).deleteByListenerAndMsgId(this.circleId, id);
    this.messageList.remove(this.selectedPosition);
    this.adapter.notifyDataSetChanged();
    
    int size = this.messageList.size();
    if (size != 0)
    {
      // Refresh the circle's last message summary from the new last item
      ContentValues cl = new ContentValues();
      // An empty display label means the item was grouped under an earlier label. For example,
      // with labels ["10:00", "", ""], the loop stops at index 0 and uses that item's time_origin.
      if (TextUtils.isEmpty((String)((HashMap)this.messageList.get(size - 1)).get("time")))
      {
        LogUtils.info("cc", "1");
        for (int i = size - 1; i >= 0; i--) {
          if (!TextUtils.isEmpty((String)((HashMap)this.messageList.get(i)).get("time")))
          {
            LogUtils.info("cc", "2");
            cl.put("chat_last_time", (String)((HashMap)this.messageList.get(i)).get("time_origin"));
            break;
          }
        }
      }
      else
      {
        LogUtils.info("cc", "3");
        cl.put("chat_last_time", (String)((HashMap)this.messageList.get(size - 1)).get("time_origin"));
      }
      if ("AUDIO".equals(((HashMap)this.messageList.get(size - 1)).get("type")))
      {
        cl.put("chat_last_content", "AUDIO");
        cl.put("chat_last_type", "AUDIO");
      }
      else if ("IMAGE".equals(((HashMap)this.messageList.get(size - 1)).get("type")))
      {
        cl.put("chat_last_content", "IMAGE");
        cl.put("chat_last_type", "IMAGE");
      }
      else if ("TEXT".equals(((HashMap)this.messageList.get(size - 1)).get("type")))
      {
        cl.put("chat_last_content", (String)((HashMap)this.messageList.get(size - 1)).get("text"));
        cl.put("chat_last_type", "TEXT");
      }
      // Self items take the stored own nickname, and other items take their own "nickname" key.
      if (1 == ((Integer)((HashMap)this.messageList.get(size - 1)).get("person")).intValue()) {
        cl.put("chat_last_nickname", this.selfNickname);
      } else {
        cl.put("chat_last_nickname", (String)((HashMap)this.messageList.get(size - 1)).get("nickname"));
      }
      InstanceFactory.createInstance(CircleDao.class).updateById(this.circleIds[0], cl);
      BroadcastUtils.sendBroadcast(this, "com.priraro.mangoplus.IMActivity.deleteIMOneHistory");
    }
    else
    {
      BroadcastUtils.sendBroadcast(this, "com.priraro.mangoplus.IMActivity.cleanIMHistory");
    }
  }
  
  /**
   * Shares copyText as plain text through the share SDK's Wechat platform. The SDK is initialised
   * on every call.
   */
  private void shareText()
  {
    String text = this.copyText;
    ShareSDK.initSDK(this);
    Platform.ShareParams sp = new Platform.ShareParams();
    sp.setTitle("芒果家");
    sp.setText(text);
    sp.setShareType(1);
    
    Platform wechatPlatform = ShareSDK.getPlatform(Wechat.NAME);
    wechatPlatform.share(sp);
  }
  
  /**
   * For example, with the first visible position 5 and 4 children, positions 5 to 8 map to
   * children 0 to 3. Position 10 gets a new detached view from the adapter, so changes made to it
   * do not appear on screen.
   */
  public View getChildViewAt(int position, ListView list)
  {
    int firstPosition = list.getFirstVisiblePosition();
    int wantedChild = position - firstPosition;
    if ((position >= firstPosition) && (position <= firstPosition + list.getChildCount() - 1)) {
      return list.getChildAt(wantedChild);
    }
    return list.getAdapter().getView(position, null, list);
  }
  
  /**
   * Opens the audio menu. Its delete option goes to onClick, which deletes the item at
   * selectedPosition.
   */
  public void showAudioMenu(int position)
  {
    this.selectedPosition = position;
    this.audioDialog = new CircleDialog(this, R.style.chat_content_styles, R.layout.chat_audio_layout);
    this.audioDialog.show();
    LinearLayout mDel = (LinearLayout)this.audioDialog.getWindow().findViewById(R.id.delete);
    mDel.setOnClickListener(this);
  }
  
  /**
   * Writes photo as a quality-100 JPEG into imageFile, recreating the file if it already exists,
   * and appends a self IMAGE item with a null id and a null image URL. sendMessage("IMAGE") later
   * fills both in. If writing fails, the item is not added.
   */
  public void sendImage(Bitmap photo)
  {
    if (this.imageFile.exists())
    {
      this.imageFile.delete();
      this.imageFile = this.fileHelper.createImageFile();
    }
    FileOutputStream out = null;
    try
    {
      out = new FileOutputStream(this.imageFile);
      photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
      out.flush();
      out.close();
      addMessage("image", 1, "IMAGE", null, DatetimeUtil.now().toString(), null, "1", photo, false);
      this.adapter.notifyDataSetChanged();
      this.listView.setSelection(this.messageList.size() - 1);
    }
    catch (FileNotFoundException e)
    {
      e.printStackTrace();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    finally
    {
      if (out != null)
      {
        try
        {
          out.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
    }
  }
  
  /**
   * Runs RecordLevelTask every 400 ms. location is 1 for the user's own item and 2 for the other
   * side's. The caller must cancel any earlier timer first, as the playback methods do.
   */
  public void startAudioAnimation(ImageView audioView, int location)
  {
    this.playTimer = new Timer();
    this.playTimerTask = new RecordLevelTask(this, location);
    this.playTimer.schedule(this.playTimerTask, 0L, 400L);
  }
  
  /**
   * Remembers the text and position for the copy, delete and share options, all of which are
   * handled in onClick.
   */
  public void showTextMenu(String copy, int position)
  {
    this.audioDialog = new CircleDialog(this, R.style.chat_content_styles, R.layout.chat_text_layout);
    this.copyText = copy;
    this.selectedPosition = position;
    this.audioDialog.show();
    LinearLayout mCopy = (LinearLayout)this.audioDialog.getWindow().findViewById(R.id.copy);
    LinearLayout mDel = (LinearLayout)this.audioDialog.getWindow().findViewById(R.id.delete);
    LinearLayout mShare = (LinearLayout)this.audioDialog.getWindow().findViewById(R.id.share);
    mCopy.setOnClickListener(this);
    mDel.setOnClickListener(this);
    mShare.setOnClickListener(this);
  }
  
  /**
   * Builds a self item and appends it. Its time label is computed by comparing time with the
   * "im_time_stamp" preference, which is then overwritten with time. The exception is the first
   * history item, which is labelled with no previous stamp. Sends and history both move this key
   * forward.
   */
  protected void addMessage(String text, int person, String type, String image, String time, String id, String confirm, Bitmap bitmap, boolean init)
  {
    HashMap item = new HashMap();
    if (init)
    {
      if (this.messageList.size() != 0)
      {
        String chatTimeStamp = PreferenceHelper.getInstance().getStringOrEmpty(this, "im_time_stamp");
        this.displayTime = AppUtils.getInstance().formatMessageTime(time, chatTimeStamp);
        PreferenceHelper.getInstance().put(this, time, "im_time_stamp");
      }
      else
      {
        PreferenceHelper.getInstance().put(this, time, "im_time_stamp");
        this.displayTime = AppUtils.getInstance().formatMessageTime(time, null);
      }
    }
    else
    {
      String chatTimeStamp = PreferenceHelper.getInstance().getStringOrEmpty(this, "im_time_stamp");
      this.displayTime = AppUtils.getInstance().formatMessageTime(time, chatTimeStamp);
      PreferenceHelper.getInstance().put(this, time, "im_time_stamp");
    }
    item.put("person", Integer.valueOf(person));
    item.put("head", this.selfHeadUrl);
    item.put("text", text);
    item.put("time", this.displayTime);
    item.put("time_origin", time);
    item.put("type", type);
    item.put("id", id);
    item.put("confirm", confirm);
    item.put("bitmap", bitmap);
    item.put("init", Boolean.valueOf(init));
    item.put("member_id", AppUtils.getInstance().getUserId(getApplicationContext()));
    if ((type.equals("AUDIO")) && (this.audioFile != null)) {
      item.put("audio", this.audioFile.toString());
    }
    if (type.equals("AUDIO")) {
      // Rounds half up. For example, 3.45 gives (int) 3.95, which is "3", and 3.5 gives "4".
      item.put("duration", String.valueOf((int)(this.audioDuration + 0.5D)));
    }
    if ((type.equals("IMAGE")) && (this.imageFile != null))
    {
      item.put("image", image);
      item.put("imagesize", String.valueOf(this.imageSize));
      item.put("imageformat", this.imageFormat);
      // Only history items add their URL to photoList here. A new send has no URL yet, and
      // sendMessage("IMAGE") adds it later.
      if ((!TextUtils.isEmpty(image)) && (init)) {
        this.photoList.add(image);
      }
    }
    this.messageList.add(item);
  }
  
  protected void addOtherMessage(String text, int person, String type, String nickName, String time, String isread, boolean init, String headUrl, String memberId)
  {
    HashMap item = new HashMap();
    // Live incoming messages are compared against a separate key, "im_time_stamp_history". History
    // rows are compared against the raw "time_origin" of the last item already in the list, not
    // against its display "time".
    String chatTimeStamp = PreferenceHelper.getInstance().getStringOrEmpty(this, "im_time_stamp_history");
    // For example, a history row at 10:05 after a last item whose time_origin is 10:00 is labelled
    // relative to 10:00. The first item in an empty list gets no previous stamp.
    if (init)
    {
      if (this.messageList.size() != 0) {
        this.displayTime = AppUtils.getInstance().formatMessageTime(time, (String)((HashMap)this.messageList.get(this.messageList.size() - 1)).get("time_origin"));
      } else {
        this.displayTime = AppUtils.getInstance().formatMessageTime(time, null);
      }
    }
    else
    {
      this.displayTime = AppUtils.getInstance().formatMessageTime(time, chatTimeStamp);
      PreferenceHelper.getInstance().put(this, time, "im_time_stamp_history");
    }
    LogUtils.info("xx", "addTextToListOther time_stamp = " + this.displayTime);
    
    item.put("person", Integer.valueOf(person));
    item.put("head", headUrl);
    item.put("text", text);
    item.put("time", this.displayTime);
    item.put("time_origin", time);
    item.put("type", type);
    item.put("isread", isread);
    item.put("member_id", memberId);
    item.put("init", Boolean.valueOf(init));
    // Voice items also record the format parsed from the packet or row.
    if ((type.equals("AUDIO")) && (this.audioFile != null))
    {
      item.put("audio", this.audioFile.toString());
      item.put("duration", String.valueOf((int)(this.audioDuration + 0.5D)));
      item.put("format", this.audioFormat);
    }
    // The URL comes from the imageUrl field, not a parameter, so the caller must parse it first,
    // as loadHistory and handleChatPacket do.
    if ((type.equals("IMAGE")) && (this.imageFile != null))
    {
      item.put("image", this.imageUrl);
      if ((!TextUtils.isEmpty(this.imageUrl)) && (init)) {
        this.photoList.add(this.imageUrl);
      }
      item.put("imagesize", String.valueOf(this.imageSize));
      item.put("imageformat", this.imageFormat);
    }
    item.put("nickname", nickName);
    this.messageList.add(item);
  }
  
  /**
   * Uploads the current imageFile under the user's id. The result goes to AliyunUploadCallback,
   * which receives this activity.
   */
  public void uploadImage()
  {
    LogUtils.info("lixi", "IMActivity.java uploadToAliyun() begin");
    OssUploader.getInstance().upload(this.imageFile.toString(), this.userId, 0, new AliyunUploadCallback(this));
  }
  
  /**
   * Same menu as showAudioMenu: its delete option acts on the remembered position.
   */
  public void showDeleteAudioMenu(int position)
  {
    this.selectedPosition = position;
    this.audioDialog = new CircleDialog(this, R.style.chat_content_styles, R.layout.chat_audio_layout);
    this.audioDialog.show();
    LinearLayout mDel = (LinearLayout)this.audioDialog.getWindow().findViewById(R.id.delete);
    mDel.setOnClickListener(this);
  }
  
  /**
   * The picker is stored in audioDialog so that onActivityResult can dismiss it once an image
   * arrives.
   */
  public void showCameraDialog()
  {
    this.audioDialog = new CircleDialog(this, R.style.camera_picture, R.layout.camera_picture);
    this.audioDialog.showPhotoPicker(this);
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    LogUtils.info("lixi", "IMActivity.java onActivityResult requestCode = " + requestCode);
    // Only RESULT_OK results are handled. Request code 0 is the gallery pick, 1 the camera file
    // and 2 a crop with the bitmap in extras.
    if ((resultCode == RESULT_OK) && (resultCode != RESULT_CANCELED)) {
      switch (requestCode)
      {
      // The gallery case reads data.getData(), so it needs a non-null result intent.
      case 0: 
        LogUtils.info("lixi", "IMActivity.java onActivityResult case IMAGE_REQUEST_CODE resultCode = " + resultCode + ", data = " + data.getData());
        handleGalleryResult(data);
        if (this.audioDialog != null) {
          this.audioDialog.dismiss();
        }
        break;
      case 2: 
        if (data != null) {
          handleCropResult(data);
        }
        break;
      case 1: 
        handleFaceImage(data);
        if (this.audioDialog != null) {
          this.audioDialog.dismiss();
        }
        break;
      default:
        break;
      }
    }
    super.onActivityResult(requestCode, resultCode, data);
  }
  
  @Override
  public void onClick(View v)
  {
    switch (v.getId())
    {
    // The copy, delete and share ids belong to the menu dialogs. Each one acts on copyText or
    // selectedPosition and then dismisses the dialog.
    case R.id.copy: 
      LogUtils.info("cc", "case R.id.copy");
      copyText();
      this.audioDialog.dismiss();
      
      break;
    case R.id.delete: 
      LogUtils.info("cc", "case R.id.delete");
      deleteHistoryItem();
      this.audioDialog.dismiss();
      
      break;
    case R.id.share: 
      LogUtils.info("cc", "case R.id.share");
      shareText();
      this.audioDialog.dismiss();
      
      break;
    case R.id.chat_contact_button: 
      LogUtils.info("lixi", "IMActivity.java onclick case R.id.chat_contact_button");
      
      showMembersDialog();
      
      break;
    case R.id.ivPopUp: 
      // Switches between typing and voice. Leaving voice mode hides the record button and restores
      // the buttons by input content. Entering it hides the soft keyboard first and shows the
      // record button.
      if (this.isVoiceMode)
      {
        this.recordButton.setVisibility(View.GONE);
        this.isVoiceMode = false;
        updateSendButton();
        this.popUpButton.setImageResource(R.drawable.chatting_setmode_msg_btn);
      }
      else
      {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.inputEdit.getWindowToken(), 0);
        this.recordButton.setVisibility(View.VISIBLE);
        showVoiceButton();
        this.popUpButton.setImageResource(R.drawable.chatting_setmode_voice_btn);
        this.isVoiceMode = true;
      }
      break;
    case R.id.chat_bottom_sendbutton: 
      sendMessage("TEXT");
      MobclickAgent.onEvent(this, "whisperSendFinish");
      break;
    case R.id.chat_bottom_photobutton: 
      MobclickAgent.onEvent(this, "whisperSendPictureButton");
      showCameraDialog();
      break;
    case R.id.back: 
      finish();
      break;
    default:
      break;
    }
  }
  
  /**
   * Setup order matters. The receiver and observers are registered and the ids read before history
   * is loaded. The handlers and adapter are created before loadHistory fills the list the adapter
   * shows.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.fragment_test_two);
    this.screenWidth = getWindowManager().getDefaultDisplay().getWidth();
    LogUtils.info("lixi", "SingleIMActivity.java onCreate");
    this.fileHelper = new FileManager(this);
    
    IntentFilter filter = new IntentFilter();
    filter.addAction("com.priraro.mangoplus.IMActivity.cleanIMHistory");
    filter.addAction("com.priraro.mangoplus.SGCircleOtherMemberDelete");
    filter.addAction("com.priraro.mangoplus.medeletedbyother");
    KidWatchApplication.getBroadcastManager().registerReceiver(this.receiver, filter);
    this.mainHandler = new Handler();
    
    this.autoScrollDisabled = false;
    Bundle bundle = getIntent().getExtras();
    // The intent extras must hold circle_id, circle_name and parent_id. circleId is also used as
    // the single element of circleIds.
    this.circleId = bundle.getString("circle_id");
    this.circleName = bundle.getString("circle_name");
    this.parentId = bundle.getString("parent_id");
    
    this.circle = InstanceFactory.createInstance(CircleDao.class).findById(this.circleId);
    setForeground(this, this.circleId);
    
    this.sendButton = ((Button)findViewById(R.id.chat_bottom_sendbutton));
    this.sendButton.setOnClickListener(this);
    this.sendButton.setVisibility(View.GONE);
    findViewById(R.id.back).setOnClickListener(this);
    
    this.isRefreshing = false;
    this.loadingView = new CircleProgressDialog(this).setProgressLayout(R.drawable.refresh_normal);
    this.contactButton = ((ImageView)findViewById(R.id.chat_contact_button));
    this.contactButton.setOnClickListener(this);
    this.photoButton = ((ImageView)findViewById(R.id.chat_bottom_photobutton));
    this.photoButton.setOnClickListener(this);
    this.recordImage = ((ImageView)findViewById(R.id.record_img));
    this.loadingFlag = false;
    // Records this circle as the one whose unread messages are being viewed, then notifies with
    // "read".
    PreferenceHelper.getInstance().put(this, this.circleId, "unread_message_circle_id");
    AppUtils.getInstance().notifyDataChanged(this, "read");
    registerMeObserver();
    registerOtherObserver();
    registerDelObserver();
    registerInfoObserver();
    registerCleanObserver();
    this.recorder = new AudioRecorder();
    
    this.inputEdit = ((EditText)findViewById(R.id.chat_bottom_edittext));
    addTextWatcher();
    
    historyPageSize = 10;
    this.historyLoadCount = 10;
    // A packet built with only this activity; each send replaces it with a packet carrying data.
    this.chatPacket = new ChatPacket(this);
    
    this.recordButton = ((TextView)findViewById(R.id.btn_rcd));
    this.recordButton.setOnTouchListener(new RecordTouchListener(this));
    
    // Created before any image can be picked, because sendImage writes into it and the add methods
    // check it for null.
    this.imageFile = this.fileHelper.createImageFile();
    this.audioDuration = 0.0F;
    this.playCompleted = true;
    this.bottomLayout = ((RelativeLayout)findViewById(R.id.btn_bottom));
    
    DisplayMetrics dm = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(dm);
    this.screenWidth = dm.widthPixels;
    this.screenHeight = dm.heightPixels;
    this.density = dm.density;
    this.densityDpi = dm.densityDpi;
    this.token = PreferenceHelper.getInstance().getStringOrEmpty(this, "token");
    this.userId = PreferenceHelper.getInstance().getStringOrEmpty(this, "user_id");
    if (this.clipboard == null) {
      this.clipboard = ((ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE));
    }
    this.copyText = null;
    this.circleIds = new String[] { bundle.getString("circle_id") };
    UserVo selfUserVo = InstanceFactory.createInstance(UserDao.class).findByUserId(this.userId);
    if (selfUserVo != null) {
      this.selfNickname = selfUserVo.getNick_name();
    }
    this.isVoiceMode = false;
    this.popUpButton = ((ImageView)findViewById(R.id.ivPopUp));
    this.popUpButton.setOnClickListener(this);
    this.deleteLayout = ((RelativeLayout)findViewById(R.id.del_re));
    this.sixtySecondLayout = ((RelativeLayout)findViewById(R.id.audio_sixty_record));
    this.tooLongLayout = ((RelativeLayout)findViewById(R.id.record_too_long));
    this.tooShortLayout = ((RelativeLayout)findViewById(R.id.record_too_short));
    this.recordingLayout = ((RelativeLayout)findViewById(R.id.recording));
    this.tenSecondImage = ((ImageView)findViewById(R.id.ten_record1));
    this.titleView = ((TextView)findViewById(R.id.title));
    this.titleView.setMaxEms(11);
    this.titleView.setSingleLine();
    int size = InstanceFactory.createInstance(CircleMemberDao.class).countAlive(this.circleId);
    // A chat nested under another circle shows its name only. A parent-level circle also shows the
    // number of members from countAlive, for example "Family(4)".
    if ((this.parentId != null) && (!this.circleId.equals(this.parentId))) {
      this.titleView.setText(this.circleName);
    } else {
      this.titleView.setText(this.circleName + "(" + String.valueOf(size) + ")");
    }
    this.refreshView = ((RefreshableView)findViewById(R.id.refreshable_view));
    this.listView = ((ListView)findViewById(R.id.chat_list));
    this.adapter = new SingleChatAdapter(this, this, this.layoutIds, this.viewTypes);
    this.listView.setAdapter(this.adapter);
    this.listView.setOnScrollListener(new ScrollListener(this));
    this.refreshView.setOnRefreshListener(new DelayedStopCallback(this), 0);
    
    initHistoryHandler();
    initUiHandler();
    
    // Loads the newest 10 rows and selects the last item.
    loadHistory(10);
    this.listView.setSelection(this.messageList.size() - 1);
    
    CircleVo circleVo = InstanceFactory.createInstance(CircleDao.class).findById(this.circleId);
    // The contact button is shown only for a circle with an empty parent_id.
    if (circleVo != null) {
      if (TextUtils.isEmpty(circleVo.getParent_id())) {
        this.contactButton.setVisibility(View.VISIBLE);
      } else {
        this.contactButton.setVisibility(View.INVISIBLE);
      }
    }
  }
  
  /**
   * Undoes onCreate's registrations. The observers are unregistered one by one from the list
   * trackObserver filled.
   */
  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    this.historyHandler.removeCallbacksAndMessages(null);
    for (Object observer : this.contentObservers) {
      getContentResolver().unregisterContentObserver((ContentObserver)observer);
    }
    this.contentObservers.clear();
    if (this.playTimer != null)
    {
      this.playTimer.cancel();
      this.playTimer = null;
    }
    // A level tick (what 9) still queued would call isPlaying on the released player.
    this.uiHandler.removeMessages(9);
    this.mediaPlayer.release();
    BroadcastUtils.sendBroadcast(this, "com.priraro.mangoplus.IMActivity.Destory");
    LogUtils.info("cc", "SingleIMActivity.java onDestroy()");
    KidWatchApplication.getBroadcastManager().unregisterReceiver(this.receiver);
  }
  
  /**
   * Voice items toggle playback and start the level animation for the matching side. Unread voice
   * items from the other side are marked played ("2"). Image items open BigHeaderShowerActivity
   * with the item's URL. Other types do nothing.
   */
  @Override
  public synchronized void onItemClick(AdapterView parent, View view, int position, long id)
  {
    String type = (String)((HashMap)this.messageList.get(position)).get("type");
    int person = ((Integer)((HashMap)this.messageList.get(position)).get("person")).intValue();
    
    this.audioState = 3;
    if (type.equals("AUDIO"))
    {
      if (person == 1)
      {
        if (this.meAudioImage != null) {
          this.meAudioImage.setBackgroundResource(R.drawable.s_3);
        }
        showExitDialog((String)((HashMap)this.messageList.get(position)).get("audio"));
        
        View itemView = getChildViewAt(position, this.listView);
        if (itemView != null)
        {
          this.audioTimeView = ((TextView)itemView.findViewById(R.id.audio_me_time));
          this.audioTimeView.setText(String.valueOf(((HashMap)this.messageList.get(position)).get("duration")));
          this.meAudioImage = ((ImageView)itemView.findViewById(R.id.audio_me_image));
          if (!this.mediaPlayer.isPlaying())
          {
            this.meAudioImage.setBackgroundResource(R.drawable.s_3);
          }
          else
          {
            if (this.playTimer != null)
            {
              this.playTimer.cancel();
              this.playTimer = null;
            }
            if (this.playTimerTask != null)
            {
              this.playTimerTask.cancel();
              this.playTimerTask = null;
            }
            startAudioAnimation(this.meAudioImage, 1);
          }
        }
      }
      else
      {
        if (this.otherAudioImage != null) {
          this.otherAudioImage.setBackgroundResource(R.drawable.r_3);
        }
        showExitDialog((String)((HashMap)this.messageList.get(position)).get("audio"));
        
        String audioRead = (String)((HashMap)this.messageList.get(position)).get("isread");
        View itemView = getChildViewAt(position, this.listView);
        if (itemView != null)
        {
          ImageView audioUnreadImage = (ImageView)itemView.findViewById(R.id.audio_unread_dot);
          if (audioRead.equals("1"))
          {
            audioUnreadImage.setVisibility(View.GONE);
            HashMap item = new HashMap();
            item = (HashMap)this.messageList.get(position);
            item.put("isread", "2");
            this.messageList.remove(position);
            this.messageList.add(position, item);
          }
          this.audioTimeView = ((TextView)itemView.findViewById(R.id.audio_other_time));
          this.audioTimeView.setText(String.valueOf(((HashMap)this.messageList.get(position)).get("duration")));
          this.otherAudioImage = ((ImageView)itemView.findViewById(R.id.audio_other_image));
          if (!this.mediaPlayer.isPlaying())
          {
            this.otherAudioImage.setBackgroundResource(R.drawable.r_3);
          }
          else
          {
            if (this.playTimer != null)
            {
              this.playTimer.cancel();
              this.playTimer = null;
            }
            if (this.playTimerTask != null)
            {
              this.playTimerTask.cancel();
              this.playTimerTask = null;
            }
            startAudioAnimation(this.otherAudioImage, 2);
          }
        }
      }
    }
    else if (type.equals("IMAGE"))
    {
      this.imageUrl = (String)((HashMap)this.messageList.get(position)).get("image");
      Intent intent = new Intent(this, BigHeaderShowerActivity.class);
      Bundle bundle = new Bundle();
      bundle.putString("image", this.imageUrl);
      intent.putExtras(bundle);
      startActivity(intent);
    }
  }
  
  /**
   * Stopping recording and playback here keeps audio from running after the screen is left.
   * Clearing the foreground id marks the chat as no longer shown.
   */
  @Override
  protected void onPause()
  {
    prepareAudio();
    super.onPause();
    MobclickAgent.onPageEnd("whisperPage");
    MobclickAgent.onPause(this);
    clearForeground(this);
  }
  
  /**
   * Marks this circle as the foreground chat again and cancels the application's notification for
   * it.
   */
  @Override
  protected void onResume()
  {
    super.onResume();
    LogUtils.info("lixi", "SingleIMActivity.java onResume");
    MobclickAgent.onPageStart("whisperPage");
    MobclickAgent.onResume(this);
    setForeground(this, this.circleId);
    CircleVo circle = InstanceFactory.createInstance(CircleDao.class).findById(this.circleId);
    if ((circle != null) && (circle.getCircle_name() != null) && 
      (!circle.getCircle_name().equals(this.circleName))) {}
    KidWatchApplication.getInstance().cancelNotification(this.circleId);
  }
}
