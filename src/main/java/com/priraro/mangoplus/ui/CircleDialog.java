/*
 * Shows one of many pop-up dialogs from a single Dialog subclass. The layout is fixed at
 * construction and installed in onCreate, and the caller then picks a show method. That method
 * positions the window, calls show(), finds that layout's views and wires them to small listener
 * objects holding this dialog and the caller's callback. Every show method calls show() before
 * looking up views, because the content view only exists once onCreate has run on first show. The
 * chat-member panel keeps state: showChatPanel fills memberData through loadMembers and binds it
 * to a SimpleAdapter, and onItemClick reads the same list back by row position.
 */
package com.priraro.mangoplus.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.TimePicker;

import com.amap.api.maps.model.LatLng;
import com.priraro.mangoplus.R;
import com.priraro.mangoplus.app.KidWatchApplication;
import com.priraro.mangoplus.db.dbmodel.CircleMemberVo;
import com.priraro.mangoplus.db.dbmodel.HouseworkVo;
import com.priraro.mangoplus.db.dbmodel.UserVo;
import com.priraro.mangoplus.location.MapFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 通用弹窗，按调用的方法展示不同布局
 */
public class CircleDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Created in onCreate, so it is null until the dialog has been shown once.
     */
    com.priraro.mangoplus.utils.FileManager dialogHelper;
    /**
     * Layout resource given at construction and installed by onCreate, so it decides which show
     * method's view ids can be found.
     */
    private int layoutId;
    private Context context;
    private ListView listView;
    private SimpleAdapter memberAdapter;
    private ClipboardManager clipboard;
    /**
     * Rows for the chat-member list, each a HashMap with head, name, creator and member_id. It
     * stays null until loadMembers runs, and after that it is cleared and refilled rather than
     * replaced.
     */
    private List memberData = null;
    /**
     * Parallel to viewIds: the SimpleAdapter binds each key's value to the view id at the same
     * index, so head goes to itemImage, name to itemTitle and creator to the creator view.
     * member_id is not bound to any view and is only read by onItemClick.
     */
    private final String[] mapKeys = new String[]{"head", "name", "creator"};
    private final int[] viewIds = new int[]{R.id.itemImage, R.id.itemTitle, R.id.creator};

    /**
     * The theme sets the dialog style; the layout is not inflated here but later, in onCreate.
     */
    public CircleDialog(Context context, int theme, int layoutId) {
        super(context, theme);
        this.context = context;
        clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        this.layoutId = layoutId;
    }

    /**
     * Converts a dp value to pixels at half the display density, so the result is half a normal dp
     * conversion. For example, with density 3.0, 155 gives 155 * 3 / 2 = 232.5, which the int cast
     * truncates to 232.
     */
    private int dpToPx(Context context, float value) {
        Resources resources = context.getResources();
        float scale = resources.getDisplayMetrics().density;
        return (int) (value * scale / 2);
    }

    /**
     * Targets the circle currently stored by AppUtils, not the chat id passed to showChatPanel.
     */
    private void clearChatHistory() {
        confirmClearChat(com.priraro.mangoplus.utils.AppUtils.getInstance().getCurrentCircleId(this.getContext()));
    }

    /**
     * Asks for confirmation in a second CircleDialog that uses the exit_dialog layout. The clear
     * itself is left to ChatDeleteCallback, which receives this dialog and the circle id.
     */
    private void confirmClearChat(String circleId) {
        CircleDialog dialog = new CircleDialog(this.getContext(),
                R.style.create_circle_dialog,
                R.layout.exit_dialog);
        dialog.showPromptDialog(new com.priraro.mangoplus.ui.ChatDeleteCallback(this, circleId), "是否清空聊天记录？");
    }

    /**
     * Rebuilds memberData with the circle creator first and the other members after it, in DAO
     * order. A member row is added only if its nickname is non-empty, and an empty picture URL
     * falls back to the bundled user drawable. The creator row needs both a non-empty creator id
     * and a non-empty name. For example, three other members (one with no nickname) plus a named
     * creator give three rows: the creator, then the two named members.
     */
    private void loadMembers(String chatId, Context context) {
        // Clearing the existing list keeps the same object that an adapter built on an earlier
        // call still holds.
        if (this.memberData != null) {
            this.memberData.clear();
        } else {
            this.memberData = new ArrayList();
        }

        com.priraro.mangoplus.utils.AppUtils.getInstance().getUserId(context);
        String creatorId = ((com.priraro.mangoplus.db.dao.CircleDao) com.priraro.mangoplus.db.dao.InstanceFactory.createInstance(com.priraro.mangoplus.db.dao.CircleDao.class)).findCreator(chatId);
        String creatorName = ((com.priraro.mangoplus.db.dao.UserDao) com.priraro.mangoplus.db.dao.InstanceFactory.createInstance(com.priraro.mangoplus.db.dao.UserDao.class)).findNickName(creatorId);
        String creatorHead = ((com.priraro.mangoplus.db.dao.UserDao) com.priraro.mangoplus.db.dao.InstanceFactory.createInstance(com.priraro.mangoplus.db.dao.UserDao.class)).findHeaderPicUrl(creatorId);
        // Fetches members other than the creator, so the creator is not listed twice.
        List members = ((com.priraro.mangoplus.db.dao.CircleMemberDao) com.priraro.mangoplus.db.dao.InstanceFactory.createInstance(com.priraro.mangoplus.db.dao.CircleMemberDao.class)).findOtherMembers(creatorId, chatId);
        int count = members.size();
        if (count != 0) {
            for (int index = 0; index < count; ++index) {
                com.priraro.mangoplus.utils.LogUtils.info("cc",
                        "DefaultDialog.java nickname = " +
                                ((CircleMemberVo) members.get(index)).getNick_name() +
                                ", member_id = " +
                                ((CircleMemberVo) members.get(index)).getMember_id() +
                                ", head = " +
                                ((CircleMemberVo) members.get(index)).getHeader_pic_url());
                HashMap item = new HashMap();
                // The thumbnail is requested even for an empty URL; the next check then replaces
                // it with the default drawable.
                Bitmap head = com.priraro.mangoplus.media.image.ImageLoader2.getInstance(context).getThumbnail((((CircleMemberVo) members.get(index)).getHeader_pic_url()), null);
                if (TextUtils.isEmpty(((CircleMemberVo) members.get(index)).getHeader_pic_url())) {
                    head = BitmapFactory.decodeResource(context.getResources(), R.drawable.user);
                }

                if (!TextUtils.isEmpty(((CircleMemberVo) members.get(index)).getNick_name())) {
                    // A null creator value leaves the creator badge empty for ordinary members;
                    // only the creator row puts a bitmap there.
                    item.put("creator", null);
                    item.put("head", head);
                    item.put("name", ((CircleMemberVo) members.get(index)).getNick_name());
                    item.put("member_id", ((CircleMemberVo) members.get(index)).getMember_id());
                    this.memberData.add(item);
                }
            }
        }

        if (!TextUtils.isEmpty(creatorId)) {
            HashMap creatorItem = new HashMap();
            Bitmap creatorBitmap = com.priraro.mangoplus.media.image.ImageLoader2.getInstance(context).getThumbnail(creatorHead, null);
            if (TextUtils.isEmpty(creatorHead)) {
                creatorBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.user);
            }

            if (!TextUtils.isEmpty(creatorName)) {
                creatorItem.put("creator", creatorBitmap);
                creatorItem.put("head", creatorBitmap);
                creatorItem.put("name", creatorName);
                creatorItem.put("member_id", creatorId);
                // Inserted at index 0 after the loop, so the creator heads the list whatever order
                // the other members came in.
                this.memberData.add(0, creatorItem);
            }
        }

    }

    /**
     * Choice between camera and gallery that closes on an outside touch. Both listeners receive
     * this dialog and the activity passed in.
     */
    public void showPhotoPicker(Activity activity) {
        Window window = this.getWindow();
        this.setCanceledOnTouchOutside(true);
        this.show();
        LinearLayout cameraLayout = (LinearLayout) window.findViewById(R.id.camera);
        LinearLayout pictureLayout = (LinearLayout) window.findViewById(R.id.picture);
        cameraLayout.setOnClickListener(new CaptureImageClickListener(this,
                activity));
        pictureLayout.setOnClickListener(new PictureClickListener(this, activity));
    }

    public void showSharePicker(Activity activity, ShareListener listener) {
        Window window = this.getWindow();
        // A fresh LayoutParams replaces the window's attributes, so only gravity is set on purpose
        // and every other field takes the constructor defaults. 80 is Gravity.BOTTOM, paired with
        // the AnimBottom window animation.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = 80;
        window.setAttributes(params);
        window.setWindowAnimations(R.style.AnimBottom);
        this.show();
        LinearLayout wechatLayout = (LinearLayout) window.findViewById(R.id.wechat);
        LinearLayout momentsLayout = (LinearLayout) window.findViewById(R.id.wechat_moments);
        LinearLayout qqLayout = (LinearLayout) window.findViewById(R.id.qq);
        LinearLayout qzoneLayout = (LinearLayout) window.findViewById(R.id.qzone);
        // Each share target gets its own listener class, holding this dialog and the same
        // ShareListener.
        wechatLayout.setOnClickListener(new WechatShareClickListener(this, listener));
        momentsLayout.setOnClickListener(new MomentsShareClickListener(this, listener));
        qqLayout.setOnClickListener(new QqShareClickListener(this, listener));
        qzoneLayout.setOnClickListener(new QzoneShareClickListener(this, listener));
    }

    /**
     * Vertically centred popup (gravity 16 is Gravity.CENTER_VERTICAL) titled with the member's
     * name. The resend, delete and quit rows each get a listener holding this dialog and the
     * caller's ItemActionListener.
     */
    public void showInviterPopup(Context context, int x, int y, String name, ItemActionListener listener) {
        Window window = this.getWindow();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = 16;
        window.setAttributes(params);
        this.setCanceledOnTouchOutside(true);
        this.show();
        TextView titleView = (TextView) window.findViewById(R.id.map_inviter_title);
        titleView.setText(name + "暂未加入该圈");
        TextView resendView = (TextView) window.findViewById(R.id.map_inviter_repeat_send_msg);
        TextView deleteView = (TextView) window.findViewById(R.id.map_inviter_delete_user);
        TextView quitView = (TextView) window.findViewById(R.id.map_inviter_quit_dialog);
        resendView.setOnClickListener(new EditClickListener(this, listener));
        deleteView.setOnClickListener(new ShareClickListener(this, listener));
        quitView.setOnClickListener(new PrimaryClickListener(this, listener));
    }

    public void showHouseworkNotice(Context context, View anchor, HouseworkVo housework) {
        // Loads the creator by the housework's creator id before showing; its nickname and picture
        // URL fill the notice.
        UserVo creator = ((com.priraro.mangoplus.db.dao.UserDao) com.priraro.mangoplus.db.dao.InstanceFactory.createInstance(com.priraro.mangoplus.db.dao.UserDao.class)).findByUserId(housework.getCreator());
        Window window = this.getWindow();
        this.setCanceledOnTouchOutside(true);
        this.show();
        TextView timeView = (TextView) window.findViewById(R.id.time);
        TextView dayView = (TextView) window.findViewById(R.id.day);
        TextView contentView = (TextView) window.findViewById(R.id.content);
        TextView creatorView = (TextView) window.findViewById(R.id.create_id);
        ImageView iconView = (ImageView) window.findViewById(R.id.image_icon);
        // The time and the day are both formatted from the same notify time value.
        timeView.setText(com.priraro.mangoplus.utils.AppUtils.getInstance().formatTime(housework.getNotify_time()));
        dayView.setText(com.priraro.mangoplus.utils.AppUtils.getInstance().formatShortDate(housework.getNotify_time()));
        contentView.setText(housework.getMessage());
        creatorView.setText(creator.getNick_name());
        String headerPicUrl = creator.getHeader_pic_url();
        com.priraro.mangoplus.media.image.ImageLoader2.getInstance(context).display(context, iconView, headerPicUrl);
    }

    /**
     * Left-side menu: gravity 3 is Gravity.LEFT, with the dialog_left animation. A null user
     * leaves the icon and name as the layout shows them, but newsDot must not be null because its
     * visibility is read.
     */
    public void showUserMenu(Context context, UserVo user, ImageView newsDot) {
        Window window = this.getWindow();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = 3;
        window.setAttributes(params);
        window.setWindowAnimations(R.style.dialog_left);
        this.setCanceledOnTouchOutside(true);
        this.show();
        RelativeLayout allLayout = (RelativeLayout) window.findViewById(R.id.all_layout);
        // Tapping the outer layout closes the menu.
        allLayout.setOnClickListener(new CancelDialogClickListener(this));
        ImageView userIcon = (ImageView) window.findViewById(R.id.user_icon);
        if (user != null) {
            com.priraro.mangoplus.media.image.ImageLoader2.getInstance(context).display(context, userIcon, user.getHeader_pic_url());
        }

        RelativeLayout iconLayout = (RelativeLayout) window.findViewById(R.id.icon);
        iconLayout.setOnClickListener(new PersonalInfoClickListener(this, context));
        TextView nameView = (TextView) window.findViewById(R.id.name);
        if (user != null) {
            nameView.setText(user.getNick_name());
        }

        ImageView dot = (ImageView) window.findViewById(R.id.dot);
        // The menu dot copies the visibility of the caller's dot, and the news listener gets both
        // dots.
        if (newsDot.getVisibility() == View.VISIBLE) {
            dot.setVisibility(View.VISIBLE);
        } else {
            dot.setVisibility(View.INVISIBLE);
        }

        LinearLayout circleLayout = (LinearLayout) window.findViewById(R.id.circle);
        LinearLayout newsLayout = (LinearLayout) window.findViewById(R.id.news);
        LinearLayout instructionLayout = (LinearLayout) window.findViewById(R.id.instruction);
        LinearLayout aboutLayout = (LinearLayout) window.findViewById(R.id.about);
        LinearLayout logoutLayout = (LinearLayout) window.findViewById(R.id.login_out);
        circleLayout.setOnClickListener(new CircleListClickListener(this, context));
        // The news listener receives both dots (this menu's and the caller's) along with the
        // dialog and the context.
        newsLayout.setOnClickListener(new MessageCenterClickListener(this, dot, newsDot, context));
        instructionLayout.setOnClickListener(new InstructionClickListener(this, context));
        aboutLayout.setOnClickListener(new MinePreferenceClickListener(this, context));
        logoutLayout.setOnClickListener(new LogoutClickListener(this, context));
    }

    /**
     * Top-anchored menu (gravity 48 is Gravity.TOP) with offsets from dpToPx. At density 3.0, this
     * gives x = 232 and y = 168.
     */
    public void showMapMenu(Context context, UserVo user, String circleId, MapFragment fragment) {
        Window window = this.getWindow();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = 48;
        params.x = this.dpToPx(context, 155.0F);
        params.y = this.dpToPx(context, 112.0F);
        window.setAttributes(params);
        this.setCanceledOnTouchOutside(true);
        this.show();
        LinearLayout coordinateLayout = (LinearLayout) window.findViewById(R.id.add_coordinate);
        LinearLayout memberLayout = (LinearLayout) window.findViewById(R.id.add_member);
        LinearLayout gatherLayout = (LinearLayout) window.findViewById(R.id.initiate_gather);
        coordinateLayout.setOnClickListener(new OpenFenceClickListener(this, context, circleId));
        memberLayout.setOnClickListener(new AddMemberClickListener(this, context, circleId));
        // The gather row's listener is given only this dialog.
        gatherLayout.setOnClickListener(new NoOpClickListener(this));
    }

    public void showCircleNameInput(Context context, ConfirmCancelCallback callback) {
        Window window = this.getWindow();
        this.setCanceledOnTouchOutside(true);
        this.show();
        ClearEditText nameInput = (ClearEditText) window.findViewById(R.id.circle_name);
        TextView okView = (TextView) window.findViewById(R.id.ok);
        TextView cancelView = (TextView) window.findViewById(R.id.cancel);
        // The ok listener receives the ClearEditText so it can read the typed name, plus the
        // context and the callback.
        okView.setOnClickListener(new CircleNameClickListener(this, nameInput, context, callback));
        cancelView.setOnClickListener(new ConfirmClickListener(this, callback));
    }

    /**
     * Reuses the two-option layout (choose_all / choose_me) and relabels it for gender. The box
     * matching "MALE" or "FEMALE" starts checked; any other value, null included, leaves both
     * boxes unchecked.
     */
    public void showGenderPicker(Context context, String gender, TextView genderView, ToggleListener listener) {
        Window window = this.getWindow();
        this.setCanceledOnTouchOutside(true);
        this.show();
        TextView titleView = (TextView) window.findViewById(R.id.title);
        titleView.setText("性别");
        LinearLayout maleLayout = (LinearLayout) window.findViewById(R.id.choose_all);
        LinearLayout femaleLayout = (LinearLayout) window.findViewById(R.id.choose_me);
        TextView maleText = (TextView) window.findViewById(R.id.all);
        TextView femaleText = (TextView) window.findViewById(R.id.me);
        maleText.setText("男");
        femaleText.setText("女");
        final CheckBox maleCheck = (CheckBox) window.findViewById(R.id.choose_all_check);
        final CheckBox femaleCheck = (CheckBox) window.findViewById(R.id.choose_me_check);
        if ("MALE".equals(gender)) {
            maleCheck.setChecked(true);
        } else if ("FEMALE".equals(gender)) {
            femaleCheck.setChecked(true);
        }

        // Each touch listener gets its own box first and the opposite box second, plus the
        // TextView to update, the ToggleListener and the context.
        maleCheck.setOnTouchListener(new SelectMaleTouchListener(this, maleCheck, femaleCheck, genderView, listener, context));
        femaleCheck.setOnTouchListener(new SelectFemaleTouchListener(this, femaleCheck, maleCheck, genderView, listener, context));
        maleLayout.setOnClickListener(new SelectMaleClickListener(this, genderView, listener, context));
        femaleLayout.setOnClickListener(new SelectFemaleClickListener(this, genderView, listener, context));
        TextView cancelView = (TextView) window.findViewById(R.id.cancel);
        cancelView.setOnClickListener(new CloseClickListener(this));
    }

    /**
     * Right-side panel listing the chat's members: gravity 5 is Gravity.RIGHT, with the
     * dialog_right animation. loadMembers must run before the SimpleAdapter is built, because the
     * adapter is handed memberData itself, which is still null before the first load.
     */
    public void showChatPanel(Context context, String circleId, String chatId, String title) {
        Window window = this.getWindow();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = 5;
        window.setAttributes(params);
        window.setWindowAnimations(R.style.dialog_right);
        this.setCanceledOnTouchOutside(true);
        this.show();
        this.loadMembers(chatId, context);
        TextView titleView = (TextView) this.findViewById(R.id.title);
        titleView.setText(title);
        ImageView backView = (ImageView) this.findViewById(R.id.back);
        // The back arrow is hidden in this panel; it closes on an outside touch or after a member
        // is picked.
        backView.setVisibility(View.GONE);
        ImageView rightView = (ImageView) this.findViewById(R.id.right);
        rightView.setOnClickListener(new OpenCircleClickListener(this, context, circleId, title));
        LinearLayout cleanLayout = (LinearLayout) this.findViewById(R.id.clean_history_chat);
        // Routes the clear-history row to onClick, which opens the confirmation dialog.
        cleanLayout.setOnClickListener(this);
        ((com.priraro.mangoplus.db.dao.CircleDao) com.priraro.mangoplus.db.dao.InstanceFactory.createInstance(com.priraro.mangoplus.db.dao.CircleDao.class)).findCreator(circleId);
        this.listView = (ListView) this.findViewById(R.id.MyListView);
        this.listView.setOnItemClickListener(this);
        this.memberAdapter = new SimpleAdapter(context, this.memberData, R.layout.chat_members_list_layout, this.mapKeys, this.viewIds);
        this.listView.setAdapter(this.memberAdapter);
        // CreatorIconBinder decides how each row's values, including the creator bitmap or null,
        // are put into views.
        this.memberAdapter.setViewBinder(new CreatorIconBinder(this, context));
    }

    /**
     * Preselects from the TextView's current text: "提醒所有成员" checks the first box, "仅提醒我自己" checks
     * the second, and empty or other text checks neither. Each option's listeners receive the
     * target TextView and that option's own label view.
     */
    public void showRemindPicker(TextView remindView) {
        Window window = this.getWindow();
        this.setCanceledOnTouchOutside(true);
        this.show();
        LinearLayout allLayout = (LinearLayout) window.findViewById(R.id.choose_all);
        LinearLayout meLayout = (LinearLayout) window.findViewById(R.id.choose_me);
        TextView allText = (TextView) window.findViewById(R.id.all);
        TextView meText = (TextView) window.findViewById(R.id.me);
        final CheckBox allCheck = (CheckBox) window.findViewById(R.id.choose_all_check);
        final CheckBox meCheck = (CheckBox) window.findViewById(R.id.choose_me_check);
        if (!TextUtils.isEmpty(remindView.getText())) {
            if ("提醒所有成员".equals(remindView.getText())) {
                allCheck.setChecked(true);
            } else if ("仅提醒我自己".equals(remindView.getText())) {
                meCheck.setChecked(true);
            }
        }

        allCheck.setOnTouchListener(new SelectFirstOptionTouchListener(this, allCheck, meCheck, remindView, allText));
        meCheck.setOnTouchListener(new SelectSecondOptionTouchListener(this, meCheck, allCheck, remindView, meText));
        allLayout.setOnClickListener(new CopyTextClickListener(this, remindView, allText));
        meLayout.setOnClickListener(new CopyNameClickListener(this, remindView, meText));
        TextView cancelView = (TextView) window.findViewById(R.id.cancel);
        cancelView.setOnClickListener(new DismissClickListener(this));
    }

    public void showMessageDialog(ConfirmCallback callback) {
        Window window = this.getWindow();
        this.setCanceledOnTouchOutside(true);
        this.show();
        LinearLayout messageLayout = (LinearLayout) window.findViewById(R.id.message);
        messageLayout.setOnClickListener(new DialogConfirmClickListener(this, callback));
    }

    /**
     * Starts the date picker at today's date. Calendar.MONTH is zero-based, which matches what
     * DatePicker.init expects, so no adjustment is needed. The time picker uses 24-hour mode. Both
     * pickers, like the ok and cancel buttons, report to the same DateTimePickerListener.
     */
    public void showDateTimePicker(DateTimePickerListener listener) {
        Window window = this.getWindow();
        this.setCanceledOnTouchOutside(true);
        this.show();
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        TextView okView = (TextView) window.findViewById(R.id.ok);
        TextView cancelView = (TextView) window.findViewById(R.id.cancel);
        okView.setOnClickListener(new PickerConfirmClickListener(this, listener));
        cancelView.setOnClickListener(new PickerCancelClickListener(this, listener));
        DatePicker datePicker = (DatePicker) window.findViewById(R.id.datePicker);
        TimePicker timePicker = (TimePicker) window.findViewById(R.id.timePicker);
        timePicker.setIs24HourView(true);
        datePicker.init(year, month, day, new DatePickerChangeListener(this, listener));
        timePicker.setOnTimeChangedListener(new TimePickerChangeListener(this, listener));
    }

    /**
     * Only wires the buttons; unlike showPromptDialog, the message text stays as the layout
     * defines it.
     */
    public void showConfirmDialog(ConfirmCancelCallback callback) {
        Window window = this.getWindow();
        this.setCanceledOnTouchOutside(true);
        this.show();
        TextView messageView = (TextView) window.findViewById(R.id.message);
        TextView okView = (TextView) window.findViewById(R.id.ok);
        TextView cancelView = (TextView) window.findViewById(R.id.cancel);
        okView.setOnClickListener(new DialogTextClickListener(this, callback));
        cancelView.setOnClickListener(new DialogDismissClickListener(this, callback));
    }

    /**
     * Same view ids as showConfirmDialog, but the message is set by the caller; confirmClearChat
     * uses this form.
     */
    public void showPromptDialog(ConfirmCancelCallback callback, String message) {
        Window window = this.getWindow();
        this.setCanceledOnTouchOutside(true);
        this.show();
        TextView messageView = (TextView) window.findViewById(R.id.message);
        messageView.setText(message);
        TextView okView = (TextView) window.findViewById(R.id.ok);
        TextView cancelView = (TextView) window.findViewById(R.id.cancel);
        okView.setOnClickListener(new ClearClickListener(this, callback));
        cancelView.setOnClickListener(new CancelClickListener(this, callback));
    }

    public void showAddChoiceDialog(ShowHideListener listener) {
        Window window = this.getWindow();
        this.setCanceledOnTouchOutside(true);
        this.show();
        LinearLayout createLayout = (LinearLayout) window.findViewById(R.id.create_new);
        LinearLayout existLayout = (LinearLayout) window.findViewById(R.id.add_exist);
        createLayout.setOnClickListener(new ActionClickListener(this, listener));
        existLayout.setOnClickListener(new AddExistListener(this, listener));
        TextView cancelView = (TextView) window.findViewById(R.id.cancel);
        cancelView.setOnClickListener(new DismissClickListener(this));
    }

    /**
     * setCancelable(false) also stops the back key from closing the dialog, so the button, whose
     * listener gets the callback, is the way out.
     */
    public void showAlertDialog(String title, String message, String buttonText, ConfirmCallback callback) {
        Window window = this.getWindow();
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        this.show();
        TextView titleView = (TextView) window.findViewById(R.id.title);
        titleView.setText(title);
        TextView messageView = (TextView) window.findViewById(R.id.message);
        messageView.setText(message);
        TextView buttonView = (TextView) window.findViewById(R.id.but);
        buttonView.setText(buttonText);
        buttonView.setOnClickListener(new DialogConfirmClickListener(this, callback));
    }

    /**
     * Outside touches do not close it, but the back key still can unless cancelable was turned off
     * earlier on this instance.
     */
    public void showTwoButtonDialog(String title, String message, String okText, String cancelText, ConfirmCancelCallback callback) {
        Window window = this.getWindow();
        this.setCanceledOnTouchOutside(false);
        this.show();
        TextView titleView = (TextView) window.findViewById(R.id.title);
        titleView.setText(title);
        TextView messageView = (TextView) window.findViewById(R.id.message);
        messageView.setText(message);
        TextView okView = (TextView) window.findViewById(R.id.ok);
        okView.setText(okText);
        okView.setOnClickListener(new ClearClickListener(this, callback));
        TextView cancelView = (TextView) window.findViewById(R.id.cancel);
        cancelView.setText(cancelText);
        cancelView.setOnClickListener(new DialogActionClickListener(this, callback));
    }

    /**
     * Mirrors showInviterPopup on the uninviter layout's ids, with different listener classes for
     * resend and delete and the same one for quit.
     */
    public void showUninviterPopup(Context context, int x, int y, String name, ItemActionListener listener) {
        Window window = this.getWindow();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = 16;
        window.setAttributes(params);
        this.setCanceledOnTouchOutside(true);
        this.show();
        TextView titleView = (TextView) window.findViewById(R.id.map_uninviter_title);
        titleView.setText(name + "暂未加入该圈");
        TextView resendView = (TextView) window.findViewById(R.id.map_uninviter_repeat_send_msg);
        TextView deleteView = (TextView) window.findViewById(R.id.map_uninviter_delete_user);
        TextView quitView = (TextView) window.findViewById(R.id.map_uninviter_quit_dialog);
        resendView.setOnClickListener(new ReplyClickListener(this, listener));
        deleteView.setOnClickListener(new CopyClickListener(this, listener));
        quitView.setOnClickListener(new PrimaryClickListener(this, listener));
    }

    /**
     * The dismiss listener is set before show, so it runs however the dialog closes: the button,
     * an outside touch or the back key.
     */
    public void showSimpleDialog(Context context, String title, String message, String buttonText) {
        Window window = this.getWindow();
        this.setCanceledOnTouchOutside(true);
        this.setOnDismissListener(new DialogDismissListener(this, context));
        this.show();
        TextView titleView = (TextView) window.findViewById(R.id.title);
        titleView.setText(title);
        TextView messageView = (TextView) window.findViewById(R.id.message);
        messageView.setText(message);
        TextView buttonView = (TextView) window.findViewById(R.id.but);
        buttonView.setText(buttonText);
        buttonView.setOnClickListener(new DismissClickListener(this));
    }

    public void showSingleButtonDialog(String title, String message, String buttonText, ConfirmCallback callback) {
        Window window = this.getWindow();
        this.setCanceledOnTouchOutside(true);
        this.show();
        TextView titleView = (TextView) window.findViewById(R.id.title);
        titleView.setText(title);
        TextView messageView = (TextView) window.findViewById(R.id.message);
        messageView.setText(message);
        TextView buttonView = (TextView) window.findViewById(R.id.but);
        buttonView.setText(buttonText);
        buttonView.setOnClickListener(new DialogConfirmClickListener(this, callback));
    }

    /**
     * Handles clicks from views wired to this dialog. The clean-history case falls through into
     * the empty default, so nothing more runs after clearChatHistory.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                this.dismiss();
                return;
            case R.id.clean_history_chat:
                clearChatHistory();
            default:
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on first show, so dialogHelper and the content view exist only after show has been
        // called.
        dialogHelper = new com.priraro.mangoplus.utils.FileManager(this.getContext());
        // Installed here rather than in the constructor; every show method's view lookups depend
        // on it.
        this.setContentView(this.layoutId);
    }

    /**
     * The position indexes memberData directly, which works because the adapter was built on that
     * same list. The member is looked up in the circle stored in AppUtils, together with the
     * membership of the current user id. If either lookup returns null, nothing happens and the
     * panel stays open. Otherwise the user's last known coordinates are passed with the member to
     * open the member's location, and the panel closes.
     */
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        String circleId = com.priraro.mangoplus.utils.AppUtils.getInstance().getCurrentCircleId(this.getContext());
        String memberId = (String) ((HashMap) this.memberData.get(position)).get("member_id");
        CircleMemberVo member = ((com.priraro.mangoplus.db.dao.CircleMemberDao) com.priraro.mangoplus.db.dao.InstanceFactory.createInstance(com.priraro.mangoplus.db.dao.CircleMemberDao.class)).findByMemberAndCircle(memberId, circleId);
        String userId = com.priraro.mangoplus.utils.AppUtils.getInstance().getUserId(KidWatchApplication.getAppContext());
        CircleMemberVo self = ((com.priraro.mangoplus.db.dao.CircleMemberDao) com.priraro.mangoplus.db.dao.InstanceFactory.createInstance(com.priraro.mangoplus.db.dao.CircleMemberDao.class)).findByMemberAndCircle(userId, circleId);
        if (member != null && self != null) {
            LatLng selfPosition = new LatLng(self.getLast_latitude().doubleValue(),
                    self.getLast_longitude().doubleValue());
            com.priraro.mangoplus.location.LocationUtils.openMemberLocation(selfPosition, member, this.context);
            this.dismiss();
        }
    }
}
