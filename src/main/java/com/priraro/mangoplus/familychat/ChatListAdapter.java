/*
 * Binds chat rows, each a HashMap read by the keys "person", "type", "time", "head", "text" and
 * "confirm", to one of two layouts: layoutIds[0] for the user's own messages (person 1) and
 * layoutIds[1] for anyone else. getItemViewType and getViewTypeCount report two row kinds, so the
 * ListView hands getView a recycled view whose tag holds the matching holder class. getView first
 * builds or resets a holder, then branches on "type" (TEXT, AUDIO or IMAGE) to show the widgets
 * that type needs and hide the rest. Taps go through per-row listeners that call back into the
 * owning IMActivity with the row position.
 */
package com.priraro.mangoplus.familychat;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priraro.mangoplus.R;
import com.priraro.mangoplus.media.image.ImageLoader2;
import com.priraro.mangoplus.utils.LogUtils;

import java.util.HashMap;
import java.util.List;

class ChatListAdapter extends BaseAdapter {

	/**
	 * The owning activity. It shows and hides the sending spinner, loads photos and receives taps
	 * through the listeners.
	 */
	final IMActivity activity;

	Context context = null;
	/**
	 * Rows are read by position straight from this reference, which the constructor stores without
	 * copying. Changes the owner makes to the list appear after notifyDataSetChanged.
	 */
	List items = null;


	/**
	 * Index 0 is the own-message layout and index 1 is the layout for other members; both indexes
	 * must exist.
	 */
	int[] layoutIds;
	String[] keys;

	public ChatListAdapter(IMActivity activity, Context context, List items, int[] layoutIds, String[] keys) {
		super();
		this.activity = activity;

		this.context = context;
		this.items = items;

		this.layoutIds = layoutIds;
		this.keys = keys;
	}

	@Override
	public int getCount() {
		LogUtils.debug(IMActivity.logTag, "getCount : " + items.size());

		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so a row's id changes when rows are inserted above it.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Unboxes "person", so a row without that key throws a NullPointerException. For example,
		// person 1 gives view type 0 and person 2 gives view type 1; any value other than 1 counts
		// as another member.
		int who = (Integer) ( ((HashMap) items.get(position)).get("person") );
		LogUtils.debug(IMActivity.logTag, "getItemViewType, position : " + position + " , who : " + who);

		return who == 1 ? 0 : 1;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Marks the user's own rows and must agree with the value 1 that getItemViewType checks.
		final int me = 1;

		// Each value is cast from the row map. type, and confirm for own rows, are compared with
		// equals below, so they must be non-null.
		int who = (Integer) ( ((HashMap) items.get(position)).get("person") );
		String time = (String) ( ((HashMap) items.get(position)).get("time") );
		String head = (String) ( ((HashMap) items.get(position)).get("head") );
		String text = (String) ( ((HashMap) items.get(position)).get("text") );
		String type = (String) ( ((HashMap) items.get(position)).get("type") );
		String confirm = (String) ( ((HashMap) items.get(position)).get("confirm") );

		LogUtils.debug(IMActivity.logTag, "getView, position : " + position + " , who : " + who);

		// Fresh view: inflate the layout for the message's side and cache its children in a holder
		// kept as the view's tag, so later bindings skip findViewById.
		if (convertView == null) {
			if (who == me) {
				convertView = LayoutInflater.from(context).inflate(layoutIds[0], null);
				MeChatViewHolder meChatViewHolder = new MeChatViewHolder(ChatListAdapter.this);
				meChatViewHolder.headImage = (ImageView) convertView.findViewById(R.id.chatlist_image_me);
				meChatViewHolder.contentText = (TextView) convertView.findViewById(R.id.chatlist_text_me);
				meChatViewHolder.timeText = (TextView) convertView.findViewById(R.id.chatlist_time_me);
				meChatViewHolder.loadingView = convertView.findViewById(R.id.juhua);
				// The spinner animation is attached only when the view is inflated. Later bindings
				// only show or hide the spinner through the activity.
				Animation anim = AnimationUtils.loadAnimation(activity, R.anim.rotatecenter);
				meChatViewHolder.loadingView.setAnimation(anim);

				meChatViewHolder.audioImage = (ImageView) convertView.findViewById(R.id.audio_me_image);
				meChatViewHolder.audioTime = (TextView) convertView.findViewById(R.id.audio_me_time);
				meChatViewHolder.audioSeparator = (TextView) convertView.findViewById(R.id.audio_me_fenhao);

				meChatViewHolder.photoImage = (ImageView) convertView.findViewById(R.id.photo_me_wh);

				convertView.setTag(meChatViewHolder);
			} else {
				convertView = LayoutInflater.from(context).inflate(layoutIds[1], null);
				OtherChatViewHolder otherChatViewHolder = new OtherChatViewHolder(ChatListAdapter.this);
				otherChatViewHolder.headImage = (ImageView) convertView.findViewById(R.id.chatlist_image_other);
				otherChatViewHolder.contentText = (TextView) convertView.findViewById(R.id.chatlist_text_other);
				otherChatViewHolder.timeText = (TextView) convertView.findViewById(R.id.chatlist_time_other);
				otherChatViewHolder.nicknameText = (TextView) convertView.findViewById(R.id.nickname);

				otherChatViewHolder.audioLayout = (RelativeLayout) convertView.findViewById(R.id.audio_other);
				otherChatViewHolder.audioImage = (ImageView) convertView.findViewById(R.id.audio_other_image);
				otherChatViewHolder.audioTime = (TextView) convertView.findViewById(R.id.audio_other_time);
				otherChatViewHolder.audioSeparator = (TextView) convertView.findViewById(R.id.audio_other_fenhao);

				otherChatViewHolder.photoImage = (ImageView) convertView.findViewById(R.id.photo_other);

				// The unread dot exists only in the other-member layout.
				otherChatViewHolder.unreadDot = (ImageView) convertView.findViewById(R.id.audio_unread_dot);

				convertView.setTag(otherChatViewHolder);
			}
		} else {
			if (who == me) {
				MeChatViewHolder meChatViewHolder = (MeChatViewHolder) convertView.getTag();
				meChatViewHolder.headImage.setVisibility(View.VISIBLE);
				meChatViewHolder.headImage.setImageBitmap(null);
				meChatViewHolder.contentText.setVisibility(View.VISIBLE);
				meChatViewHolder.timeText.setVisibility(View.VISIBLE);
				// Own rows start with the spinner shown, and the confirm check in each type branch
				// then settles it.
				activity.showLoading(meChatViewHolder.loadingView);

				meChatViewHolder.audioImage.setVisibility(View.VISIBLE);
				meChatViewHolder.audioTime.setVisibility(View.VISIBLE);
				meChatViewHolder.audioSeparator.setVisibility(View.VISIBLE);

				meChatViewHolder.photoImage.setVisibility(View.VISIBLE);
			} else {
				OtherChatViewHolder otherChatViewHolder = (OtherChatViewHolder) convertView.getTag();
				otherChatViewHolder.headImage.setVisibility(View.VISIBLE);
				otherChatViewHolder.headImage.setImageBitmap(null);
				otherChatViewHolder.contentText.setVisibility(View.VISIBLE);
				otherChatViewHolder.timeText.setVisibility(View.VISIBLE);
				otherChatViewHolder.nicknameText.setVisibility(View.VISIBLE);

				otherChatViewHolder.audioLayout.setVisibility(View.VISIBLE);
				otherChatViewHolder.audioImage.setVisibility(View.VISIBLE);
				otherChatViewHolder.audioTime.setVisibility(View.VISIBLE);
				otherChatViewHolder.audioSeparator.setVisibility(View.VISIBLE);

				otherChatViewHolder.photoImage.setVisibility(View.VISIBLE);

				// The unread dot starts hidden, and only the AUDIO branch for other rows can show
				// it again.
				otherChatViewHolder.unreadDot.setVisibility(View.GONE);
			}
		}

		//显示信息
		Bitmap bm_head = null;
		// The head is loaded through ImageLoader2 with a null callback. In every branch below, a
		// null result falls back to the user_icon_1 background.
		if (head != null) {
			bm_head = ImageLoader2.getInstance(context).loadBitmap(context, head,null);
		}
		// A type other than TEXT, AUDIO or IMAGE matches no branch, so the row keeps the state it
		// was given above.
		if (type.equals("TEXT")) {
			// A row whose text is null or blank is bound with an empty bubble.
			{
				if (who == me) {		
					MeChatViewHolder meChatViewHolder = (MeChatViewHolder) convertView.getTag();

					// A confirm value of "2" clears the activity's confirmedId and hides the
					// spinner; any other value keeps the spinner showing. The AUDIO and IMAGE
					// branches apply the same rule.
					if (confirm.equals("2")) {
						activity.confirmedId = "";
						activity.hideLoading(meChatViewHolder.loadingView);
					} else {
						activity.showLoading(meChatViewHolder.loadingView);
					}

					if (bm_head != null) {
						// Among own rows, only TEXT rows with a loaded head attach a head click
						// listener.
						meChatViewHolder.headImage.setOnClickListener(new MeHeadClickListener(ChatListAdapter.this));
						meChatViewHolder.headImage.setImageBitmap(bm_head);
					} else
						meChatViewHolder.headImage.setBackgroundResource(R.drawable.user_icon_1);
					meChatViewHolder.timeText.setText(time);
					meChatViewHolder.contentText.setText(text);

					// Text rows hide the audio icon, duration, separator and photo, leaving only
					// the bubble text.
					meChatViewHolder.audioImage.setVisibility(View.GONE);
					meChatViewHolder.audioTime.setVisibility(View.GONE);
					meChatViewHolder.audioSeparator.setVisibility(View.GONE);

					meChatViewHolder.photoImage.setVisibility(View.GONE);
				} else {
					OtherChatViewHolder otherChatViewHolder = (OtherChatViewHolder) convertView.getTag();
					// Only other-member rows read and show a nickname.
					String nick = (String) ((HashMap) items.get(position)).get("nickname");

					otherChatViewHolder.contentText.setText(text);
					if (bm_head != null)
						otherChatViewHolder.headImage.setImageBitmap(bm_head);
					else
						otherChatViewHolder.headImage.setBackgroundResource(R.drawable.user_icon_1);

					otherChatViewHolder.headImage.setOnClickListener(new OtherHeadClickListener(ChatListAdapter.this));

					otherChatViewHolder.nicknameText.setText(nick);
					otherChatViewHolder.timeText.setText(time);

					// For other members, the whole audio layout is hidden along with its parts.
					otherChatViewHolder.audioLayout.setVisibility(View.GONE);
					otherChatViewHolder.audioImage.setVisibility(View.GONE);
					otherChatViewHolder.audioTime.setVisibility(View.GONE);
					otherChatViewHolder.audioSeparator.setVisibility(View.GONE);

					otherChatViewHolder.photoImage.setVisibility(View.GONE);

				}
			}
		} else if (type.equals("AUDIO")) {
			if (who == me) {
				MeChatViewHolder meChatViewHolder = (MeChatViewHolder) convertView.getTag();
				if (bm_head != null)
					meChatViewHolder.headImage.setImageBitmap(bm_head);
				else
					meChatViewHolder.headImage.setBackgroundResource(R.drawable.user_icon_1);

				if (confirm.equals("2")) {
					activity.confirmedId = "";
					activity.hideLoading(meChatViewHolder.loadingView);
				} else {
					LogUtils.info("chatlog", "IMActivity.java getView confirm.equals(1)");
					activity.showLoading(meChatViewHolder.loadingView);
				}
				meChatViewHolder.timeText.setText(time);
				meChatViewHolder.audioImage.setVisibility(View.VISIBLE);
				meChatViewHolder.audioTime.setVisibility(View.VISIBLE);
				meChatViewHolder.audioSeparator.setVisibility(View.VISIBLE);
				// The icon resets to its default frame, and the listener passes this row's
				// position so the activity can find the clip in its list.
				meChatViewHolder.audioImage.setBackgroundResource(R.drawable.me_audio_chat_default);
				meChatViewHolder.audioImage.setOnClickListener(new MeAudioClickListener(ChatListAdapter.this, position));
				// The duration is shown as the stored string, with no formatting.
				meChatViewHolder.audioTime.setText((String) ((HashMap) items.get(position)).get("duration"));
				// Audio rows hide the text bubble, so the icon and duration take its place.
				meChatViewHolder.contentText.setVisibility(View.GONE);

				meChatViewHolder.photoImage.setVisibility(View.GONE);
			} else {
				OtherChatViewHolder otherChatViewHolder = (OtherChatViewHolder) convertView.getTag();
				String nick = (String) ((HashMap) items.get(position)).get("nickname");
				
				// An isread value of "2" hides the unread dot; any other non-null value shows it,
				// and null throws on equals.
				String isRead = (String) ((HashMap) items.get(position)).get("isread");
				
				if (bm_head != null)
					otherChatViewHolder.headImage.setImageBitmap(bm_head);
				else
					otherChatViewHolder.headImage.setBackgroundResource(R.drawable.user_icon_1);
				
				if (isRead.equals("2")) {
					otherChatViewHolder.unreadDot.setVisibility(View.GONE);
				} else {
					otherChatViewHolder.unreadDot.setVisibility(View.VISIBLE);
				}					

				// Other-member audio icons start on the third_other frame.
				otherChatViewHolder.audioImage.setBackgroundResource(R.drawable.third_other);
				otherChatViewHolder.audioImage.setOnClickListener(new OtherAudioClickListener(ChatListAdapter.this, position));
				otherChatViewHolder.nicknameText.setText(nick);
				otherChatViewHolder.timeText.setText(time);

				otherChatViewHolder.audioLayout.setVisibility(View.VISIBLE);
				otherChatViewHolder.audioImage.setVisibility(View.VISIBLE);
				otherChatViewHolder.audioTime.setVisibility(View.VISIBLE);
				otherChatViewHolder.audioSeparator.setVisibility(View.VISIBLE);

				otherChatViewHolder.contentText.setVisibility(View.GONE);
				otherChatViewHolder.audioTime.setText((String) ((HashMap) items.get(position)).get("duration"));

				otherChatViewHolder.photoImage.setVisibility(View.GONE);

			}
		} else if (type.equals("IMAGE")) {
			// Read before the side check because both sides pass it to loadImage.
			String img = (String) ((HashMap) items.get(position)).get("image");
			
			if (who == me) {
				MeChatViewHolder meChatViewHolder = (MeChatViewHolder) convertView.getTag();
				if (bm_head != null)
					meChatViewHolder.headImage.setImageBitmap(bm_head);
				else
					meChatViewHolder.headImage.setBackgroundResource(R.drawable.user_icon_1);

				if (confirm.equals("2")) {
					activity.confirmedId = "";
					activity.hideLoading(meChatViewHolder.loadingView);
				} else {
					activity.showLoading(meChatViewHolder.loadingView);
				}
				meChatViewHolder.timeText.setText(time);

				meChatViewHolder.audioImage.setVisibility(View.GONE);
				meChatViewHolder.audioTime.setVisibility(View.GONE);
				meChatViewHolder.audioSeparator.setVisibility(View.GONE);
				meChatViewHolder.contentText.setVisibility(View.GONE);
				meChatViewHolder.photoImage.setVisibility(View.VISIBLE);
				// The activity loads the photo into this ImageView, which may be recycled. The
				// listener then opens the large image for this position.
				activity.loadImage(img,meChatViewHolder.photoImage);
				meChatViewHolder.photoImage.setOnClickListener(new MeImageClickListener(ChatListAdapter.this, position));
			} else {
				OtherChatViewHolder otherChatViewHolder = (OtherChatViewHolder) convertView.getTag();
				String nick = (String) ((HashMap) items.get(position)).get("nickname");
				if (bm_head != null)
					otherChatViewHolder.headImage.setImageBitmap(bm_head);
				else
					otherChatViewHolder.headImage.setBackgroundResource(R.drawable.user_icon_1);

				otherChatViewHolder.audioImage.setBackgroundResource(R.drawable.third_other);
				otherChatViewHolder.nicknameText.setText(nick);
				otherChatViewHolder.timeText.setText(time);

				otherChatViewHolder.audioLayout.setVisibility(View.GONE);
				otherChatViewHolder.audioImage.setVisibility(View.GONE);
				otherChatViewHolder.audioTime.setVisibility(View.GONE);
				otherChatViewHolder.audioSeparator.setVisibility(View.GONE);

				otherChatViewHolder.contentText.setVisibility(View.GONE);

				otherChatViewHolder.photoImage.setVisibility(View.VISIBLE);

				otherChatViewHolder.photoImage.setOnClickListener(new OtherImageClickListener(ChatListAdapter.this, position));
				// Here the listener is attached before the load, which is the reverse of the
				// own-row order; both end in the same state.
				activity.loadImage(img,otherChatViewHolder.photoImage);
			}
		}

		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the two values getItemViewType returns, 0 and 1, because the ListView keeps a
		// separate pool of recycled views for each type.
		return 2;
	}

}
