/*
 * Lists the members of the current circle, leaving out the signed-in user, each with a checkbox,
 * and turns the ticked members into a new chat circle under the circle passed in the intent.
 * onCreate loads the members into memberData and binds MemberListAdapter; the row listeners and
 * toggleAllChoose then fill selectedIds. Tapping the right text calls createCircle, which posts
 * the request through Volley. CreateCircleListener then stores the circle and calls
 * saveCircleMembers, or CreateCircleErrorListener reports the failure. The adapter and listeners
 * read and write selectedIds, chooseAllState and circleName directly.
 */
package com.priraro.mangoplus.mainframe.startchat;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.priraro.mangoplus.BaseActivity;
import com.priraro.mangoplus.R;
import com.priraro.mangoplus.beans.circle.CircleMemberMessage;
import com.priraro.mangoplus.beans.http.needlogin.CreateCircleWithMemberReq;
import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.db.dao.CircleMemberDao;
import com.priraro.mangoplus.db.dao.InstanceFactory;
import com.priraro.mangoplus.db.dao.UserDao;
import com.priraro.mangoplus.db.dbmodel.CircleMemberVo;
import com.priraro.mangoplus.db.dbmodel.UserVo;
import com.priraro.mangoplus.db.helper.DbService;
import com.priraro.mangoplus.media.image.ImageLoader2;
import com.priraro.mangoplus.utils.AppUtils;
import com.priraro.mangoplus.utils.PreferenceHelper;
import com.priraro.mangoplus.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bugaxx.volley.RequestQueue;
import org.bugaxx.volley.toolbox.JsonObjectRequest;
import org.bugaxx.volley.toolbox.Volley;

public class BuildTempCircle extends BaseActivity implements
		View.OnClickListener {
	private TextView rightText,leftText,titleText;
	private CheckBox allChooseBox;
	/**
	 * CircleMemberMessage entries for the current circle, including the signed-in user;
	 * toggleAllChoose works from this list rather than from memberData.
	 */
	private List circleMembers;
    String userId,parentId;
    private String token;
    /**
     * Each entry is a HashMap with the keys "head", "nickname" and "userid", read by the adapter
     * by list position.
     */
    protected ArrayList memberData = null; // 成员头像、昵称和ID
    protected ListView listView = null;
    protected MemberListAdapter adapter = null;
    private String chatKey;
    CircleProgressDialog loadingDialog;
    /**
     * Member id strings that become target_members of the request and the rows saved locally;
     * onCreate replaces this instance.
     */
    protected ArrayList selectedIds = new ArrayList(); // 选中的账户
    /**
     * "0" after onCreate or any touch on a row checkbox, "1" after select-all, "2" after
     * deselect-all; the adapter and CheckBoxCheckedListener branch on it.
     */
    String chooseAllState; // 全选状态
    String circleName;
    private boolean selectionChanged;
    private RequestQueue requestQueue;
    
    /**
     * Builds one ALIVE member row per selected id from that user's local profile and saves them in
     * a single saveAll call, all stamped with the same time as the circle.
     */
    void saveCircleMembers(String circleId,String createTime){
    	int s = selectedIds.size();
    	List dbDatas = new ArrayList();
        	for (int i=0;i<s;i++){
        		CircleMemberVo circleMember = new CircleMemberVo();   
        		String friendUserId = (String) selectedIds.get(i);      		
        		UserVo targetUser = InstanceFactory.createInstance(UserDao.class)
        				.findByUserId(friendUserId);
        		
        		// Ids with no local user row are skipped, so fewer rows than selected ids can be
        		// saved.
        		if(null!=targetUser){
        		circleMember.setCircle_id(circleId);
        		circleMember.setCreate_time(createTime);
        		circleMember.setUpdate_time(createTime);
        		circleMember.setBirthday(targetUser.getBirthday());
        		circleMember.setEmail(targetUser.getEmail());
				circleMember.setHeader_pic_url(targetUser.getHeader_pic_url());
				circleMember.setMember_id((String) selectedIds.get(i));
				circleMember.setNick_name(targetUser.getNick_name());
				circleMember.setSex(targetUser.getSex());
				circleMember.setTel(targetUser.getTel());
        		circleMember.setStatus("ALIVE");
        		dbDatas.add(circleMember);
        		}
        	}
        InstanceFactory.createInstance(CircleMemberDao.class).saveAll(dbDatas);	
    }
    
    /**
     * Flips between selecting every listed member and selecting none, then redraws the list so
     * getView rewrites checkedStates from the new state.
     */
    private void toggleAllChoose(){
    	if (!chooseAllState.equals("1")) {
			chooseAllState = "1";
			selectedIds.clear();
			int size = circleMembers.size();
			for (int i = 0; i < size; i++) {
				// The signed-in user is excluded here just as onCreate excludes them from
				// memberData, so selectedIds only ever names listed rows.
				if (!((CircleMemberMessage) circleMembers.get(i))
						.getCircleMemberVO().getMember_id().equals(userId)) {
					String currentUserId = ((CircleMemberMessage) circleMembers
							.get(i)).getCircleMemberVO()
							.getMember_id();
				selectedIds.add(currentUserId);
				}
			}
		} else {
			chooseAllState = "2";
			selectedIds.clear();
		}
		// The adapter is null when no parent id was given, since onCreate then creates none.
		if (adapter != null) adapter.notifyDataSetChanged();
    }
	protected void loadHead(String url,ImageView imageView) {
		ImageLoader2.getInstance(this).display(this,imageView, url);
	}
	
	/**
	 * Appends one row; the adapter's checkedStates array is sized from this list once, so rows
	 * must be added before the adapter is built.
	 */
	protected void addMemberData(String head,String nickname,String userid){
	    	HashMap temp = new HashMap();	
	    	temp.put("head", head);
	    	temp.put("nickname", nickname);
	    	temp.put("userid", userid);
	    	memberData.add(temp);
	}

    /**
     * Derives the circle name by joining nicknames with "、". For example, the nicknames A and B
     * give "A、B、", which becomes "A、B" after the trailing separator is stripped.
     */
    public void createCircle() {
        int size = selectedIds.size();
        circleName = "";
        for (int i=0;i<size;i++){
        	String friendUserid = (String) selectedIds.get(i);
        	UserVo friendUser = InstanceFactory.createInstance(UserDao.class)
        			.findByUserId(friendUserid);
        	
            if(null!=friendUser){
            // A selected user without a nickname resets the name to empty, and later nicknames are
            // appended after that reset.
            if(null!=friendUser.getNick_name()){
             circleName =circleName +friendUser.getNick_name()+"、";
            }else circleName="";
            }
        }
        
        circleName = circleName.trim();
        if(null==circleName)circleName="临时聊天圈";
        else{
        	// The name is capped at 30 characters before the trailing separator is removed.
        	if (30 <circleName.length()){
        	circleName=circleName.substring(0, 30);
        	}
        	// An empty result falls back to the default name, so the last-character check below
        	// never runs on an empty string.
        	if(circleName.equals("null")||circleName.isEmpty())circleName="临时聊天圈";
        	if(circleName.substring(circleName.length()-1).equals("、"))
        		circleName=circleName.substring(0, circleName.length()-1);
        }
        
        CreateCircleWithMemberReq createCircleRequest = new CreateCircleWithMemberReq();
		createCircleRequest.user_id = userId;
		// The token is taken from the request helper, not from the token field read in onCreate.
		createCircleRequest.token = createCircleRequest.getToken(this);
    	createCircleRequest.parent_id=parentId;
    	createCircleRequest.circle_name = circleName;
    	createCircleRequest.description = null;
    	createCircleRequest.circle_type = "CHAT";
    	createCircleRequest.single_chat_flag = null;
    	createCircleRequest.target_members = selectedIds;    	              
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(
        		createCircleRequest.getUrlPath(), createCircleRequest.toJson(), 
        		new CreateCircleListener(this),
        		new CreateCircleErrorListener(this));
        // The request runs asynchronously; the loading dialog stays up until one of the two
        // listeners dismisses it.
        requestQueue.add(jsObjRequest);

    }

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.all_choose:
			toggleAllChoose();
			break;
		case R.id.left:
			finish();
			break;
		case R.id.right_text:
			// The dialog is shown before the empty check, so the empty branch has to dismiss it
			// again.
			loadingDialog.show();
            if (selectedIds.size()!=0){
            createCircle();
            }else { 
				loadingDialog.dismiss();
				ToastUtils.showToast(this, "请选择成员", "s");
            }
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_member_layout);
        requestQueue = Volley.newRequestQueue(this);
	    listView = (ListView) findViewById(R.id.chat_list);
		rightText = (TextView) findViewById(R.id.right_text);
		rightText.setOnClickListener(this);
		leftText = (TextView) findViewById(R.id.left);
		leftText.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.title);
		titleText.setText("添加成员");
		
		allChooseBox = (CheckBox) findViewById(R.id.all_choose);
		allChooseBox.setOnClickListener(this);
		chooseAllState = "0";
		selectionChanged = false;
		circleName="";
		memberData = new ArrayList();
		selectedIds = new ArrayList(); 
        userId = PreferenceHelper.getInstance().getStringOrEmpty(this,"user_id");
        token = PreferenceHelper.getInstance().getStringOrEmpty(this,"token");
        chatKey=AppUtils.getInstance().getCurrentCircleId(this);
        // The new circle's parent comes from the intent extra, while members are loaded by the
        // app's current circle id, chatKey.
        parentId = this.getIntent().getExtras().getString("circle_id");
        loadingDialog = new CircleProgressDialog(this)
				.setProgressLayout(R.drawable.refresh_normal);

   	    //加载成员列表
    	circleMembers = new ArrayList();

    	// With no parent id, no members are loaded and no adapter is created, leaving the list
    	// empty.
    	if (parentId != null) {
    		DbService.loadCircleMembers(circleMembers, chatKey);
    		int size = circleMembers.size();
    		if(size!=0){
    		for (int i = 0; i < size; i++) {
    		if(!((CircleMemberMessage) circleMembers.get(i)).getCircleMemberVO().getMember_id().equals(userId))
    		addMemberData(((CircleMemberMessage) circleMembers.get(i)).getCircleMemberVO().getHeader_pic_url(),
                   ((CircleMemberMessage) circleMembers.get(i)).getCircleMemberVO().getNick_name(),
                   ((CircleMemberMessage) circleMembers.get(i)).getCircleMemberVO().getMember_id());
    		  }
    		}
    		// memberData is passed as the adapter's items and is also read by getView through the
    		// activity, so both refer to the same list.
    		adapter = new MemberListAdapter(this,this, memberData);
    	    listView.setAdapter(adapter);
    	    adapter.notifyDataSetChanged();
    	}
	}

	@Override
	protected void onDestroy() {
		// Stopping the queue stops its dispatchers, so work still queued is not handled after the
		// activity is gone.
		if (requestQueue != null) {
			requestQueue.stop();
		}
		super.onDestroy();
	}
}
