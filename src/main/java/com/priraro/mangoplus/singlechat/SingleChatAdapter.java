/*
 * Renders the activity's messageList as chat rows, reading each message from a HashMap by key on
 * every getView call. A "person" value of 1 picks the first layout and a MeViewHolder, any other
 * value the second layout and an OtherViewHolder, and getItemViewType makes the same split, so a
 * recycled view carries the matching holder class. getView resets a reused row to a baseline
 * visibility, then fills it by "type" as TEXT, AUDIO or IMAGE and binds small listeners that carry
 * the row position or member id back to activity methods. It also writes activity fields:
 * confirmId when a sent row is confirmed, and imagePath while URLs are marked.
 */
package com.priraro.mangoplus.singlechat;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priraro.mangoplus.R;
import com.priraro.mangoplus.media.image.ImageLoader2;
import com.priraro.mangoplus.ui.RoundedImageView;
import com.priraro.mangoplus.utils.LogUtils;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bugaxx.util.StringTools;

/**
 * Each listener created here holds this adapter and reaches the activity through its
 * package-visible activity field.
 */
class SingleChatAdapter extends BaseAdapter {

    /**
     * layouts[0] must be the sender-side row layout and layouts[1] the other side's, since getView
     * inflates by those two indexes and looks up their view ids.
     */
    public SingleChatAdapter(SingleIMActivity activity, Context context,
                             int[] layouts, String[] from) {
        super();
        this.activity = activity;
        this.context = context;
        layoutIds = layouts;
        rowLabels = from;
    }

    @Override
    public int getCount() {
        // The activity's list size is read on each call, so the count follows that list with no
        // copy kept here.
        return activity.messageList.size();
    }

    @Override
    public Object getItem(int position) {
        // getView never calls this; it reads each entry from activity.messageList by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two types, matching the two layouts, so ListView keeps separate recycle pools and
        // getView's holder casts find the holder class they expect.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {

        // An empty list yields type 0 without touching it; otherwise "person" must hold an
        // Integer, with 1 mapping to type 0 (MeViewHolder) and, for example, 2 to type 1
        // (OtherViewHolder), the same split getView uses.
        if (activity.messageList.size() != 0) {

            @SuppressWarnings("unchecked")
            int c = (Integer) ((HashMap<String, Object>) activity.messageList
                    .get(position)).get("person");

            return c == 1 ? 0 : 1;
        } else {
            return 0;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Every entry must hold an Integer "person" and a Boolean "init", since both are unboxed
        // here for every row type, plus a non-null "type"; "confirm" is compared with equals in
        // all three sender-side branches, so sender rows need it non-null.
        @SuppressWarnings("unchecked")
        int person = (Integer) ((HashMap<String, Object>) activity.messageList
                .get(position)).get("person");

        @SuppressWarnings("unchecked")
        String time = (String) ((HashMap<String, Object>) activity.messageList
                .get(position)).get("time");

        @SuppressWarnings("unchecked")
        String head = (String) ((HashMap<String, Object>) activity.messageList
                .get(position)).get("head");

        @SuppressWarnings("unchecked")
        String text = (String) ((HashMap<String, Object>) activity.messageList
                .get(position)).get("text");

        @SuppressWarnings("unchecked")
        String type = (String) ((HashMap<String, Object>) activity.messageList
                .get(position)).get("type");

        @SuppressWarnings("unchecked")
        String confirm = (String) ((HashMap<String, Object>) activity.messageList
                .get(position)).get("confirm");

        @SuppressWarnings("unchecked")
        final String memberId = (String) ((HashMap<String, Object>) activity.messageList
                .get(position)).get("member_id");

        // The row's own bitmap, read only by sender-side image rows whose "init" is false.
        @SuppressWarnings("unchecked")
        Bitmap bitmap = (Bitmap) (((HashMap<String, Object>) activity.messageList
                .get(position)).get("bitmap"));

        // Selects how a sender-side image row finds its picture: false uses the "bitmap" entry
        // above, true asks the activity by the "image" key.
        @SuppressWarnings("unchecked")
        boolean init = (Boolean) (((HashMap<String, Object>) activity.messageList
                .get(position)).get("init"));

        // A fresh row: inflate the layout for this side, look up its child views once into a
        // holder and store the holder as the view's tag.
        if (convertView == null) {

            if (person == 1) {

                convertView = LayoutInflater.from(context).inflate(
                        layoutIds[0], null);
                MeViewHolder holder = new MeViewHolder(this);
                holder.avatar = (RoundedImageView) convertView
                        .findViewById(R.id.chatlist_image_me);
                holder.content = (TextView) convertView
                        .findViewById(R.id.chatlist_text_me);
                holder.time = (TextView) convertView
                        .findViewById(R.id.chatlist_time_me);
                // R.id.juhua is the loading view that the activity's showImageViewJuhua and
                // hideImageViewJuhua toggle later.
                holder.loading = convertView.findViewById(R.id.juhua);

                // The animation is attached to the loading view only here at inflation; recycled
                // rows keep it and only have the view shown or hidden through the activity.
                holder.loading.setAnimation(AnimationUtils.loadAnimation(
                        SingleChatAdapter.this.activity, R.anim.rotatecenter));

                holder.audioImage = (ImageView) convertView
                        .findViewById(R.id.audio_me_image);
                holder.audioTime = (TextView) convertView
                        .findViewById(R.id.audio_me_time);
                holder.audioMark = (TextView) convertView
                        .findViewById(R.id.audio_me_fenhao);

                holder.photoWide = (RoundedImageView) convertView
                        .findViewById(R.id.photo_me_wh);
                holder.photoTall = (RoundedImageView) convertView
                        .findViewById(R.id.photo_me_hw);
                holder.photo = (RoundedImageView) convertView
                        .findViewById(R.id.photo_me);

                // Later calls for a recycled view of this type read the holder back from the tag
                // instead of searching the view tree again.
                convertView.setTag(holder);
            } else {
                convertView = LayoutInflater.from(context).inflate(
                        layoutIds[1], null);
                OtherViewHolder holder = new OtherViewHolder(this);
                holder.avatar = (RoundedImageView) convertView
                        .findViewById(R.id.chatlist_image_other);
                holder.content = (TextView) convertView
                        .findViewById(R.id.chatlist_text_other);
                holder.time = (TextView) convertView
                        .findViewById(R.id.chatlist_time_other);
                // Only the other side's layout has the nickname, the audio container and the
                // unread dot.
                holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
                holder.audioLayout = (RelativeLayout) convertView
                        .findViewById(R.id.audio_other);
                holder.audioImage = (ImageView) convertView
                        .findViewById(R.id.audio_other_image);
                holder.audioTime = (TextView) convertView
                        .findViewById(R.id.audio_other_time);
                holder.audioMark = (TextView) convertView
                        .findViewById(R.id.audio_other_fenhao);
                holder.photo = (RoundedImageView) convertView
                        .findViewById(R.id.photo_other);
                holder.photoWide = (RoundedImageView) convertView
                        .findViewById(R.id.photo_other_wh);
                holder.photoTall = (RoundedImageView) convertView
                        .findViewById(R.id.photo_other_hw);
                holder.unreadDot = (ImageView) convertView
                        .findViewById(R.id.audio_unread_dot);

                convertView.setTag(holder);
            }

        } else {

            // Visibility is restored first because a blank TEXT row returns its whole view
            // INVISIBLE, and that view may be reused for any later row of the same side.
            convertView.setVisibility(View.VISIBLE);
            if (person == 1) {

                // The cast holds because ListView hands back only a view of the type
                // getItemViewType gave, and type 0 rows always got a MeViewHolder.
                MeViewHolder holder = (MeViewHolder) convertView
                        .getTag();

                // Baseline for a reused sender row: avatar, text, time and audio parts shown along
                // with the loading view, photos hidden; each type branch below then hides what it
                // does not use.
                holder.avatar.setVisibility(View.VISIBLE);
                holder.content.setVisibility(View.VISIBLE);
                holder.time.setVisibility(View.VISIBLE);
                activity
                        .showImageViewJuhua(holder.loading);
                holder.audioImage.setVisibility(View.VISIBLE);
                holder.audioTime.setVisibility(View.VISIBLE);
                holder.audioMark.setVisibility(View.VISIBLE);
                holder.photoWide.setVisibility(View.GONE);
                holder.photoTall.setVisibility(View.GONE);
                holder.photo.setVisibility(View.GONE);

            } else {
                OtherViewHolder holder = (OtherViewHolder) convertView
                        .getTag();

                // Baseline for a reused received row; unlike the sender side, audioMark and the
                // unread dot start hidden, and only the AUDIO branch shows the dot again.
                holder.avatar.setVisibility(View.VISIBLE);
                holder.content.setVisibility(View.VISIBLE);
                holder.time.setVisibility(View.VISIBLE);
                holder.nickname.setVisibility(View.VISIBLE);
                holder.audioLayout.setVisibility(View.VISIBLE);
                holder.audioImage.setVisibility(View.VISIBLE);
                holder.audioTime.setVisibility(View.VISIBLE);
                holder.audioMark.setVisibility(View.GONE);
                holder.photo.setVisibility(View.GONE);
                holder.photoWide.setVisibility(View.GONE);
                holder.photoTall.setVisibility(View.GONE);
                holder.unreadDot.setVisibility(View.GONE);
            }
        }

        // An empty or null head skips the loader; whenever member_head stays null, each branch
        // sets the user_icon_1 drawable instead.
        Bitmap member_head = null;
        if (!TextUtils.isEmpty(head)) {
            member_head = ImageLoader2.getInstance(context)
                    .loadBitmap(context, head, null);
        }

        // Dispatch on the exact strings TEXT, AUDIO and IMAGE; a row of any other type gets no
        // branch and is returned with only the baseline or freshly inflated state.
        if (type.equals("TEXT")) {
            // Blank text returns the row hidden: avatar, time and
            // content are not set for it.
            if (text == null || text.trim().isEmpty()) {
                convertView.setVisibility(View.INVISIBLE);
                return convertView;
            }

            if (person == 1) {
                MeViewHolder holder = (MeViewHolder) convertView
                        .getTag();
                // A new listener is set on each bind, replacing the one a reused view carried from
                // its earlier row.
                holder.avatar.setOnClickListener(new UserAvatarClickListener(this, memberId));
                // confirm "2" (delivered) hides the loading view and clears activity.confirmId; any
                // other value shows it.
                if (confirm.equals("2")) {
                    activity.confirmId = "";
                    LogUtils.debug(SingleIMActivity.tag,
                            "imageViewJuhua.setVisibility(View.GONE) 1 position : "
                                    + position);
                    activity
                            .hideImageViewJuhua(holder.loading);
                } else {
                    activity
                            .showImageViewJuhua(holder.loading);
                }
                if (member_head != null) {
                    holder.avatar.setImageBitmap(member_head);
                } else {
                    holder.avatar.setImageResource(R.drawable.user_icon_1);
                }
                holder.time.setText(time);
                // This plain text is replaced right away by linkify's spanned copy of the same map
                // value.
                holder.content.setText(text);
                // The long-press menu gets both the position and the text captured at bind time.
                holder.content.setOnLongClickListener(new TextLongClickListener(this, position, text));

                linkify((String) ((HashMap<String, Object>) activity.messageList
                        .get(position)).get("text"), holder.content);

                // A TEXT row shows only avatar, time, content and the loading view; the audio and
                // photo views left on by the baseline are hidden.
                holder.audioImage.setVisibility(View.GONE);
                holder.audioTime.setVisibility(View.GONE);
                holder.audioMark.setVisibility(View.GONE);
                holder.photoWide.setVisibility(View.GONE);
                holder.photoTall.setVisibility(View.GONE);
                holder.photo.setVisibility(View.GONE);
            } else {
                LogUtils.info("cc", "SingleIMActivity.java getView type is TEXT 3");
                OtherViewHolder holder = (OtherViewHolder) convertView
                        .getTag();

                // Nickname is read only for received rows; the sender layout has no nickname view.
                String member_name = (String) ((HashMap<String, Object>) activity.messageList
                        .get(position)).get("nickname");

                holder.avatar.setOnClickListener(new ChatStringClickB(this, memberId));

                holder.content.setText(text);
                // Each received-row listener is built from this adapter plus the position, text or
                // member id it needs at bind time.
                holder.content.setOnLongClickListener(new ChatTextLongClick(this, position, text));
                if (member_head != null) {
                    holder.avatar.setImageBitmap(member_head);
                } else {
                    holder.avatar.setImageResource(R.drawable.user_icon_1);
                }

                holder.nickname.setText(member_name);
                holder.time.setText(time);
                linkify((String) ((HashMap<String, Object>) activity.messageList
                        .get(position)).get("text"), holder.content);

                // audioLayout, present only on this side, is hidden together with the audio and
                // photo views.
                holder.audioLayout.setVisibility(View.GONE);
                holder.audioImage.setVisibility(View.GONE);
                holder.audioTime.setVisibility(View.GONE);
                holder.audioMark.setVisibility(View.GONE);
                holder.photo.setVisibility(View.GONE);
                holder.photoWide.setVisibility(View.GONE);
                holder.photoTall.setVisibility(View.GONE);
            }
        } else if (type.equals("AUDIO")) {
            if (person == 1) {

                MeViewHolder holder = (MeViewHolder) convertView
                        .getTag();

                ViewGroup.LayoutParams audioMeImageParams = holder.audioImage
                        .getLayoutParams();
                // The clip length comes from the "duration" string, with 0 passed to getInt as the
                // fallback value.
                int temp = StringTools.getInt((String) ((HashMap<String, Object>) activity.messageList
                        .get(position)).get("duration"), 0);

                // bubble width grows with the clip duration
                if (temp < 20) {
                    // Under 20 the width is a tenth of the screen plus a fortieth of it per unit:
                    // with screenWidth 1080, 0 gives 108 and 10 gives 108 + 270 = 378.
                    audioMeImageParams.width = (int) (activity.screenWidth / 10 + (double) temp
                            / 40 * activity.screenWidth);
                } else {
                    // From 20 the width starts at half the screen and adds a fifth of it over the
                    // next 40 units: with screenWidth 1080, 20 gives 540 and 40 gives 540 + 108 =
                    // 648.
                    audioMeImageParams.width = (int) (activity.screenWidth * 5 / 10 + (double) (Math.min(temp, 60) - 20)
                            / 200 * activity.screenWidth);
                }
                // At 60 or more the width stays at the 60-second value.
                holder.audioImage.setLayoutParams(audioMeImageParams);
                holder.avatar.setOnClickListener(new ChatStringClickC(this, memberId));
                if (member_head != null) {
                    holder.avatar.setImageBitmap(member_head);
                } else {
                    holder.avatar.setImageResource(R.drawable.user_icon_1);
                }

                // Same rule as for text rows: "2" clears activity.confirmId and hides the loading
                // view, any other value shows it.
                if (confirm.equals("2")) {
                    activity.confirmId = "";
                    activity
                            .hideImageViewJuhua(holder.loading);
                } else {
                    LogUtils.info("lixi",
                            "IMActivity.java getView confirm.equals(1)");
                    activity
                            .showImageViewJuhua(holder.loading);
                }

                holder.time.setText(time);

                holder.audioImage.setVisibility(View.VISIBLE);
                holder.audioTime.setVisibility(View.VISIBLE);
                holder.audioMark.setVisibility(View.VISIBLE);

                // Background and both listeners are reset on every bind, so a reused bubble
                // answers with this row's position, not the previous one's.
                holder.audioImage.setBackgroundResource(R.drawable.s_3);
                holder.audioImage.setOnLongClickListener(new AudioMeLongClick(this, position));
                holder.audioImage.setOnClickListener(new ChatIntClick(this, position));

                // Sender rows show the duration string as stored, with audioMark visible beside
                // it.
                holder.audioTime
                        .setText((String) ((HashMap<String, Object>) activity.messageList
                                .get(position)).get("duration"));

                holder.content.setVisibility(View.GONE);
                holder.photo.setVisibility(View.GONE);
                holder.photoWide.setVisibility(View.GONE);
                holder.photoTall.setVisibility(View.GONE);
            } else {

                OtherViewHolder holder = (OtherViewHolder) convertView
                        .getTag();

                String member_name = (String) ((HashMap<String, Object>) activity.messageList
                        .get(position)).get("nickname");

                // Read only for received audio rows, to drive the unread dot below.
                String isread = (String) ((HashMap<String, Object>) activity.messageList
                        .get(position)).get("isread");

                ViewGroup.LayoutParams audioOtherImageParams = holder.audioImage
                        .getLayoutParams();
                int temp = StringTools.getInt((String) ((HashMap<String, Object>) activity.messageList
                        .get(position)).get("duration"), 0);

                // Same width rule as sender rows, so a clip of equal length gets the same bubble
                // width on both sides.
                if (temp < 20) {
                    audioOtherImageParams.width = (int) (activity.screenWidth / 10 + (double) temp
                            / 40 * activity.screenWidth);
                } else {
                    audioOtherImageParams.width = (int) (activity.screenWidth * 5 / 10 + (double) (Math.min(temp, 60) - 20)
                            / 200 * activity.screenWidth);
                }

                holder.audioImage.setLayoutParams(audioOtherImageParams);

                holder.avatar.setOnClickListener(new ChatStringClickD(this, memberId));
                if (member_head != null) {

                    holder.avatar.setImageBitmap(member_head);
                } else {

                    holder.avatar.setImageResource(R.drawable.user_icon_1);
                }
                // Only "2" hides the dot; any other non-null value shows it, and a missing value
                // fails on equals.
                if (isread.equals("2")) {
                    holder.unreadDot.setVisibility(View.GONE);
                } else {
                    holder.unreadDot.setVisibility(View.VISIBLE);
                }

                holder.audioImage.setBackgroundResource(R.drawable.r_3);
                holder.audioImage.setOnLongClickListener(new AudioOtherLongClick(this, position));
                // A tap goes through ItemClickListener to the activity's ironMan with this
                // position.
                holder.audioImage.setOnClickListener(new ItemClickListener(this, position));

                holder.nickname.setText(member_name);
                holder.time.setText(time);

                holder.audioLayout.setVisibility(View.VISIBLE);
                holder.audioImage.setVisibility(View.VISIBLE);
                holder.audioTime.setVisibility(View.VISIBLE);
                // audioMark stays hidden here, and the duration text gets two apostrophes
                // appended, so 12 shows as 12''.
                holder.audioMark.setVisibility(View.GONE);
                holder.content.setVisibility(View.GONE);

                holder.audioTime.setText((String) ((HashMap<String, Object>) activity.messageList
                        .get(position)).get("duration") + "\'\'");

                holder.photo.setVisibility(View.GONE);
                holder.photoWide.setVisibility(View.GONE);
                holder.photoTall.setVisibility(View.GONE);
            }
        } else if (type.equals("IMAGE")) {
            // The "image" value keys both returnHasPicBitMap and insertPicReceiver below.
            String image = (String) ((HashMap<String, Object>) activity.messageList
                    .get(position)).get("image");

            if (person == 1) {

                MeViewHolder holder = (MeViewHolder) convertView
                        .getTag();

                // UserNameClickListener leads to viewUserProfile with the member id, just as the
                // text row's avatar listener does.
                holder.avatar.setOnClickListener(new UserNameClickListener(this, memberId));
                if (member_head != null) {

                    holder.avatar.setImageBitmap(member_head);
                } else {

                    holder.avatar.setImageResource(R.drawable.user_icon_1);
                }

                if (confirm.equals("2")) {
                    activity.confirmId = "";
                    LogUtils.debug(SingleIMActivity.tag,
                            "imageViewJuhua.setVisibility(View.GONE) 3 "
                                    + " position : " + position);
                    activity
                            .hideImageViewJuhua(holder.loading);
                } else {
                    activity
                            .showImageViewJuhua(holder.loading);
                }

                holder.time.setText(time);

                // All audio, text and photo views are hidden first, so that exactly one of the
                // three photo views is shown by the branches below.
                holder.audioImage.setVisibility(View.GONE);
                holder.audioTime.setVisibility(View.GONE);
                holder.audioMark.setVisibility(View.GONE);
                holder.content.setVisibility(View.GONE);
                holder.photoWide.setVisibility(View.GONE);
                holder.photoTall.setVisibility(View.GONE);
                holder.photo.setVisibility(View.GONE);

                // With init false the row's own bitmap decides; with none yet, the square view
                // shows as a placeholder and is handed to insertPicReceiver with the image key.
                if (!init) {
                    if (bitmap == null) {
                        holder.photoWide.setVisibility(View.GONE);
                        holder.photoTall.setVisibility(View.GONE);
                        holder.photo.setVisibility(View.VISIBLE);
                        holder.photo.setOnLongClickListener(new PlaceholderLongClickListener(this, position));
                        holder.photo.setOnClickListener(new PlaceholderClickListener(this, position));
                        activity
                                .insertPicReceiver(
                                        image, holder.photo);
                    } else {

                        // With a bitmap at hand no view is passed; the bitmap is set on the chosen
                        // view directly below.
                        activity
                                .insertPicReceiver(
                                        image, null);
                        // Orientation picks the view: 800x600 goes to photoWide, 600x800 to
                        // photoTall, 500x500 to the square photo.
                        if (bitmap.getWidth() > bitmap.getHeight()) {

                            holder.photoWide.setVisibility(View.VISIBLE);
                            holder.photoTall.setVisibility(View.GONE);
                            holder.photo.setVisibility(View.GONE);
                            // Each photo view gets its own listener pair; its click opens the
                            // picture and its long press calls showAudioMenu for this position.
                            holder.photoWide.setOnLongClickListener(new ItemLongClickListener(this, position));
                            holder.photoWide.setOnClickListener(new ItemMenuClickListener(this, position));

                            holder.photoWide.setImageBitmap(bitmap);
                        } else if (bitmap.getWidth() < bitmap.getHeight()) {

                            holder.photoWide.setVisibility(View.GONE);
                            holder.photoTall.setVisibility(View.VISIBLE);
                            holder.photo.setVisibility(View.GONE);
                            holder.photoTall.setOnLongClickListener(new ImageLongClickListener(this, position));
                            holder.photoTall.setOnClickListener(new ImageMenuClickListener(this, position));

                            holder.photoTall.setImageBitmap(bitmap);
                        } else {

                            holder.photoWide.setVisibility(View.GONE);
                            holder.photoTall.setVisibility(View.GONE);
                            holder.photo.setVisibility(View.VISIBLE);
                            holder.photo.setOnLongClickListener(new PhotoLongClickListener(this, position));
                            holder.photo.setOnClickListener(new PhotoClickListener(this, position));

                            holder.photo.setImageBitmap(bitmap);
                        }
                    }

                } else {
                    // With init true the activity's cached bitmap only selects the view; the
                    // picture reaches the view through insertPicReceiver, with no setImageBitmap
                    // in this branch.
                    Bitmap tempBitMap = activity.returnHasPicBitMap(image);
                    if (tempBitMap != null) {
                        // The >, < and == tests cover every size, so one of them always runs once
                        // a bitmap was found.
                        if (tempBitMap.getWidth() > tempBitMap.getHeight()) {

                            holder.photo.setVisibility(View.GONE);
                            holder.photoWide.setVisibility(View.VISIBLE);
                            holder.photoTall.setVisibility(View.GONE);
                            activity
                                    .insertPicReceiver(image,
                                            holder.photoWide);
                            // ImageLongClickListener2 and ImageClickListener2 send this position
                            // to showAudioMenu and openPicture.
                            holder.photoWide.setOnLongClickListener(new ImageLongClickListener2(this, position));
                            holder.photoWide.setOnClickListener(new ImageClickListener2(this, position));
                        } else if (tempBitMap.getWidth() < tempBitMap.getHeight()) {

                            holder.photo.setVisibility(View.GONE);
                            holder.photoWide.setVisibility(View.GONE);
                            holder.photoTall.setVisibility(View.VISIBLE);
                            activity
                                    .insertPicReceiver(image,
                                            holder.photoTall);
                            holder.photoTall.setOnLongClickListener(new ChatLongClickA(this, position));
                            holder.photoTall.setOnClickListener(new ChatClickA(this, position));
                        } else if (tempBitMap.getWidth() == tempBitMap.getHeight()) {

                            holder.photo.setVisibility(View.VISIBLE);
                            holder.photoWide.setVisibility(View.GONE);
                            holder.photoTall.setVisibility(View.GONE);
                            activity
                                    .insertPicReceiver(image,
                                            holder.photo);
                            holder.photo.setOnLongClickListener(new ChatLongClickB(this, position));
                            holder.photo.setOnClickListener(new ChatClickB(this, position));
                        }
                    } else {

                        // No cached bitmap: fall back to the square view and let insertPicReceiver
                        // fill it.
                        holder.photo.setVisibility(View.VISIBLE);
                        holder.photoWide.setVisibility(View.GONE);
                        holder.photoTall.setVisibility(View.GONE);
                        activity
                                .insertPicReceiver(image,
                                        holder.photo);
                        holder.photo.setOnLongClickListener(new ChatLongClickC(this, position));
                        holder.photo.setOnClickListener(new ChatClickC(this, position));
                    }
                }

            } else {
                // Received image rows ignore "init", "bitmap" and "confirm" and always take the
                // cached-bitmap route.
                OtherViewHolder holder = (OtherViewHolder) convertView
                        .getTag();

                String member_name = (String) ((HashMap<String, Object>) activity.messageList
                        .get(position)).get("nickname");

                holder.avatar.setOnClickListener(new ChatStringClickA(this, memberId));

                if (member_head != null) {

                    holder.avatar.setImageBitmap(member_head);
                } else {

                    holder.avatar.setImageResource(R.drawable.user_icon_1);
                }

                holder.audioImage.setBackgroundResource(R.drawable.r_3);

                holder.nickname.setText(member_name);
                holder.time.setText(time);

                // Only the avatar, nickname, time and one photo view stay visible for a received
                // image.
                holder.audioLayout.setVisibility(View.GONE);
                holder.audioImage.setVisibility(View.GONE);
                holder.audioTime.setVisibility(View.GONE);
                holder.audioMark.setVisibility(View.GONE);
                holder.content.setVisibility(View.GONE);

                // Same orientation choice as the sender init path, with ChatLongClickD to G and
                // ChatClickD to G each bound to this position.
                Bitmap tempBitMap = activity.returnHasPicBitMap(image);
                if (tempBitMap != null) {
                    if (tempBitMap.getWidth() > tempBitMap.getHeight()) {

                        holder.photo.setVisibility(View.GONE);
                        holder.photoWide.setVisibility(View.VISIBLE);
                        holder.photoTall.setVisibility(View.GONE);

                        activity
                                .insertPicReceiver(image,
                                        holder.photoWide);
                        holder.photoWide.setOnLongClickListener(new ChatLongClickD(this, position));
                        holder.photoWide.setOnClickListener(new ChatClickD(this, position));
                    } else if (tempBitMap.getWidth() < tempBitMap.getHeight()) {

                        holder.photo.setVisibility(View.GONE);
                        holder.photoWide.setVisibility(View.GONE);
                        holder.photoTall.setVisibility(View.VISIBLE);

                        activity
                                .insertPicReceiver(image,
                                        holder.photoTall);
                        holder.photoTall.setOnLongClickListener(new ChatLongClickE(this, position));
                        holder.photoTall.setOnClickListener(new ChatClickE(this, position));
                    } else if (tempBitMap.getWidth() == tempBitMap.getHeight()) {

                        holder.photo.setVisibility(View.VISIBLE);
                        holder.photoWide.setVisibility(View.GONE);
                        holder.photoTall.setVisibility(View.GONE);

                        activity
                                .insertPicReceiver(image,
                                        holder.photo);
                        holder.photo.setOnLongClickListener(new ChatLongClickF(this, position));
                        holder.photo.setOnClickListener(new ChatClickF(this, position));
                    }
                } else {

                    holder.photo.setVisibility(View.VISIBLE);
                    holder.photoWide.setVisibility(View.GONE);
                    holder.photoTall.setVisibility(View.GONE);

                    activity
                            .insertPicReceiver(image,
                                    holder.photo);
                    holder.photo.setOnLongClickListener(new ChatLongClickG(this, position));
                    holder.photo.setOnClickListener(new ChatClickG(this, position));
                }
            }
        }
        // The same view is returned whether inflated or recycled; its tag keeps the holder for the
        // next bind.
        return convertView;
    }

    /**
     * Marks every URL in text with a UrlSpan and sets the result on textView; getView calls it
     * only after the blank-text check, so text is non-null there.
     */
    public void linkify(String text, TextView textView) {

        // A match is one of the three prefixes followed by one or more characters from the class,
        // so it ends at a space or any other character outside it.
        String regex = "(http://|https://|www.){1}[[^\\u4e00-\\u9fa5]&&\\w\\.\\-/:\\?\\&\\%\\@\\_a-zA-Z0-9\\=\\,]+";

        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(text);

        int match_end = 0;
        SpannableString ss = new SpannableString(text);
        while (m.find(match_end)) {

            match_end = m.end();
            // activity.imagePath holds the current URL only while the loop runs and is set back to
            // null once the text is applied.
            activity.imagePath = m.group();

            // Each URL found is also printed to standard output.
            System.out.println("----------url>" + activity.imagePath);

            // End minus the URL length is the match start, here 22 - 18 = 4, so the span covers
            // exactly the URL.
            ss.setSpan(new UrlSpan(activity, activity.imagePath), match_end
                    - activity.imagePath.length(), match_end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The spanned text replaces whatever was set on the view before.
        textView.setText(ss);
        activity.imagePath = null;
    }

    /**
     * Package-visible, so each listener reaches the activity through adapter.activity.
     */
    SingleIMActivity activity;
    Context context;
    /**
     * Index 0 is the sender layout, index 1 the other side's.
     */
    int layoutIds[];
    String rowLabels[];

}
