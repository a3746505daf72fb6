/*
 * Lets the user pick members of the parent circle to add to a chat circle and returns their ids to
 * the caller. onCreate loads the parent circle's members, drops the chat circle's creator and
 * every member returned by findOtherMembers for that creator and chat circle, and turns what
 * remains into rows tagged notchoose; the returned members follow as rows tagged added. Rows are
 * HashMaps handed to ChatCircleMemberAdapter. Chosen ids collect in selectedIds, which
 * toggleAllSelection fills or empties according to chooseMode, and submitSelection removes
 * duplicates and returns them under addmembers with RESULT_OK.
 */
package com.priraro.mangoplus.familychat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.priraro.mangoplus.BaseActivity;
import com.priraro.mangoplus.R;
import com.priraro.mangoplus.beans.circle.CircleMemberMessage;
import com.priraro.mangoplus.db.dao.CircleDao;
import com.priraro.mangoplus.db.dao.CircleMemberDao;
import com.priraro.mangoplus.db.dao.InstanceFactory;
import com.priraro.mangoplus.db.dbmodel.CircleMemberVo;
import com.priraro.mangoplus.db.dbmodel.CircleVo;
import com.priraro.mangoplus.db.helper.DbService;
import com.priraro.mangoplus.media.image.ImageLoader2;
import com.priraro.mangoplus.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ChatCircleAddMembersActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = ChatCircleAddMembersActivity.class.getSimpleName();
	private static final String NO_VALUE = null;
	protected ChatCircleMemberAdapter memberAdapter = null;
	/**
	 * Raw list of row maps with the keys head, nickname, userid and ischoosed, filled only through
	 * addMemberItem.
	 */
	protected List memberItems = null;
    private TextView titleView;
	protected ListView memberListView = null;
	protected List<HashMap<String, Object>> allItems = null;
	private CheckBox allChooseBox;
	private TextView leftView;
	private TextView rightTextView;
	/**
	 * Only the value 1 makes toggleAllSelection add members; any other value clears the selection.
	 * Starts at 0 in onCreate.
	 */
	String chooseMode ; // 是否选择了"全选"checkbox
	/**
	 * May hold the same id more than once until submitSelection removes the repeats.
	 */
	ArrayList selectedIds = null;
	private String currentUserId = null;
	private String token = null;
	private List<CircleMemberMessage> circleMembers;
	private String creatorId;
    private String chatCircleId;
    private String parentCircleId;

	private String keyword ;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_member_layout);
		memberListView = (ListView) findViewById(R.id.chat_list);
		keyword = "";
		memberItems = new ArrayList();
		allItems = new ArrayList();
		selectedIds = new ArrayList();
		currentUserId = PreferenceHelper.getInstance().getStringOrEmpty(this,
				"user_id");
		token = PreferenceHelper.getInstance().getStringOrEmpty(this, "token");
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("添加成员");
		rightTextView = (TextView) findViewById(R.id.right_text);
		rightTextView.setOnClickListener(this);
		leftView = (TextView) findViewById(R.id.left);
		leftView.setOnClickListener(this);
		
		allChooseBox = (CheckBox) findViewById(R.id.all_choose);
		chooseMode = "0";
		allChooseBox.setOnCheckedChangeListener(new SelectAllListener(this));

        Bundle bundle = getIntent().getExtras();
        // Both ids come from the starting intent; ChatCircleInfoActivity.openAddMembers passes its
        // circle id and parent circle id under these keys.
        chatCircleId = bundle.getString("chatcircleId");
        parentCircleId = bundle.getString("parentcircleId");
		circleMembers = new ArrayList<>();
        
		CircleVo chatcircle = InstanceFactory.getInstance(CircleDao.class).findById(chatCircleId);
        // If the chat circle is not in the database, creatorId stays null, so the creator filter
        // below removes nobody.
        if (chatcircle != null ) {
        	creatorId = chatcircle.getCreator();//创建者id
        }
        
		DbService.loadCircleMembers(circleMembers, parentCircleId);
		
		// Removes at most one entry, the first whose member id equals the creator's.
		for (Iterator iterator = circleMembers.iterator(); iterator.hasNext();) {
	        CircleMemberMessage element = (CircleMemberMessage)iterator.next();
	        if (element.getCircleMemberVO().getMember_id().equals(creatorId)) {
	            iterator.remove();
	            break;
	        }
	    }
		
		 List<CircleMemberVo> chatCircleAddableMembers = InstanceFactory.getInstance(CircleMemberDao.class).findOtherMembers(creatorId,chatCircleId);
	        int circleMemberDbSize = chatCircleAddableMembers.size();
	        // 去掉已在聊天圈中的成员
	        if(circleMemberDbSize != 0 && circleMembers.size() != 0){
	            for (Iterator iterator = circleMembers.iterator(); iterator.hasNext();) {
	                CircleMemberMessage element = (CircleMemberMessage)iterator.next();
	                 boolean isDetected = false;
	                 for (int i = 0; i < circleMemberDbSize; i++) {
	 					if(element.getCircleMemberVO().getMember_id().equals(chatCircleAddableMembers.get(i).getMember_id()) && !isDetected){
	 						iterator.remove();
	 						isDetected = true;
	 					}
	 				}
	             }
	        }
	        

		
		// Row order: remaining parent members first as notchoose, then the returned members as
		// added.
		int size = circleMembers.size();
		if (size != 0) {
			for (int i = 0; i < size; i++) {
				this.addMemberItem(circleMembers.get(i).getCircleMemberVO().getHeader_pic_url(),
						circleMembers.get(i).getCircleMemberVO().getNick_name(),
						circleMembers.get(i).getCircleMemberVO().getMember_id(),"notchoose");
			}
		}
		for (int i = 0; i < circleMemberDbSize; i++) {
			this.addMemberItem(chatCircleAddableMembers.get(i).getHeader_pic_url(),
					chatCircleAddableMembers.get(i).getNick_name(),
					chatCircleAddableMembers.get(i).getMember_id(),"added");
		}
		memberAdapter = new ChatCircleMemberAdapter(this, this, memberItems);
		memberListView.setAdapter(memberAdapter);

		if (memberAdapter != null) {
			memberAdapter.notifyDataSetChanged();
		}

	}
    protected void loadHead(String fileUrl, ImageView head) {
        ImageLoader2.getInstance(this).display(this,head,fileUrl);
	}

	protected void addMemberItem(String head, String nickname,
			String userId, String isChoosedString) {
		HashMap map = new HashMap();
		map.put("head", head);
		map.put("nickname", nickname);
		map.put("userid", userId);
		map.put("ischoosed", isChoosedString);
		memberItems.add(map);
	}

	// 全选时加入除当前用户外的所有成员
	final void toggleAllSelection() {
		// Adds only members left in circleMembers after the filters in onCreate, and never
		// currentUserId. Nothing is cleared before adding, so ids already selected are added
		// again.
		if (chooseMode.equals("1")) {
			int size = circleMembers.size();
			for (int i = 0; i < size; i++) {
				if (!circleMembers.get(i).getCircleMemberVO().getMember_id().equals(currentUserId)) {
					selectedIds.add(circleMembers.get(i).getCircleMemberVO().getMember_id());
				}
			}
		} else {
			// Any other mode empties the whole selection, including ids added by other means.
			selectedIds.clear();
		}
		memberAdapter.notifyDataSetChanged();
	}

	private void submitSelection() {
		//相同的值清除掉
		for(int i = 0; i < this.selectedIds.size(); i++){ 
	           for(int j = this.selectedIds.size() - 1; j > i; j--){ 
	        	   if(this.selectedIds.get(i).equals(this.selectedIds.get(j))){ 

	        		   this.selectedIds.remove(j); 
	               } 
	           }
	       }
		Intent intent = new Intent();
		// ChatCircleInfoActivity reads this list in onActivityResult under request code 2.
		intent.putStringArrayListExtra("addmembers", this.selectedIds);//返回所有选中项
		this.setResult(RESULT_OK, intent);
		ChatCircleAddMembersActivity.this.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			// Finishing without setResult gives the caller RESULT_CANCELED and null data, which
			// ChatCircleInfoActivity treats as nothing to add.
			this.finish();
			break;
		case R.id.right_text:
			submitSelection();

			break;
		default:
			break;
		}
	}

}
