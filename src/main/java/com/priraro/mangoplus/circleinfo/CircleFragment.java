/*
 * Fragment header that shows the current circle and lets the user switch between circles or open a
 * circle's details. Circle data lives in the static MainFramesActivity.circleItems list and
 * currentCircleIndex. updateCurrentCircle picks an index, persists its id as "currentCircleId" and
 * the home IP, and sets the title. Tapping the title toggles a dropdown popup listing the circles,
 * sized to at most three rows. Results for request codes 13 to 16 refresh the list through the
 * host activity, then reselect a circle, and may chain into the QR-join screen or the circle info
 * screen.
 */
package com.priraro.mangoplus.circleinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.priraro.mangoplus.R;
import com.priraro.mangoplus.app.KidWatchApplication;
import com.priraro.mangoplus.beans.circle.CircleMessage;
import com.priraro.mangoplus.commview.MPFragment;
import com.priraro.mangoplus.mainframe.MainFramesActivity;
import com.priraro.mangoplus.scan.ScanningInfoCircleActivity;
import com.priraro.mangoplus.utils.AppUtils;
import com.priraro.mangoplus.utils.LogUtils;
import com.priraro.mangoplus.utils.PreferenceHelper;
import com.priraro.mangoplus.utils.ToastUtils;

public class CircleFragment extends MPFragment implements View.OnClickListener {
    private FrameLayout frameLayout;
    private LinearLayout popupLayout;
    /**
     * This is the popup's y position from the top of the screen: the visible frame's top plus the
     * header frame's bottom.
     */
    private int popupOffsetY;
    TextView titleText;
    ImageView titleImage;
    PopupWindow circlePopup;
    private ListView circleListView;
    private CircleListAdapter circleAdapter;
    private int popupWidth;

    /**
     * The toast appears only when showToast is false. The title-button path passes false; the
     * result handlers pass true, so they stay silent when the list is empty.
     */
    private void openCircleInfo(boolean showToast){

        if (MainFramesActivity.circleItems.size() > 0) {
            Intent intent = new Intent(getSafeContext(), CircleInfoActivity.class);
            // This relies on currentCircleIndex being within circleItems; updateCurrentCircle only
            // ever stores an index found in the list, or 0 for a non-empty list.
            intent.putExtra("circle_id", ((CircleMessage) MainFramesActivity.circleItems.get(MainFramesActivity.currentCircleIndex)).getCircleVO().getCircle_id());
            intent.putExtra("index", MainFramesActivity.currentCircleIndex);
            startActivityForResult(intent, 15);
        } else {
            if(!showToast){
                ToastUtils.showToast(getSafeContext(),"您还没有加入任何圈","s");
            }
        }
    }
    /**
     * When the fragment is detached, this falls back to the application context. Callers that cast
     * the result to Activity or MainFramesActivity therefore require the fragment to be attached.
     */
    final Context getSafeContext(){
        return getActivity()!=null?getActivity():KidWatchApplication.getAppContext();
    }
    /**
     * A null id falls back to the stored current id, and an id not found in the list selects index
     * 0. For example, with circles [A, B, C], "B" gives index 1 and "Z" gives index 0.
     */
    private void updateCurrentCircle(String circleId) {
        if (MainFramesActivity.circleItems.size() == 0) {
            // 更新标题
            titleText.setText(getSafeContext().getString(R.string.add_new_circle));
            // With no circles, the stored id and the home IP are both cleared, and the title
            // invites adding a circle.
            PreferenceHelper.getInstance().put(getSafeContext(),(Object) null,"currentCircleId");
            KidWatchApplication.getInstance().setHomeIp(null);
        } else {
            if (circleId == null) {
                circleId = AppUtils.getInstance().getCurrentCircleId(getSafeContext());
            }
            int index = 0;
            if (circleId != null) {
                int count = MainFramesActivity.circleItems.size();
                for (int i=0; i<count; i++) {
                    if (circleId.equals(((CircleMessage) MainFramesActivity.circleItems.get(i)).getCircleVO().getCircle_id())) {
                        index = i;
                        break;
                    }
                }
            }
            MainFramesActivity.currentCircleIndex = index;

            // Persisting the chosen id lets a later call with a null id resolve back to this same
            // circle.
            PreferenceHelper.getInstance().put(getSafeContext(), (Object) ((CircleMessage) MainFramesActivity.circleItems.get(index)).getCircleVO().getCircle_id(), "currentCircleId");
            KidWatchApplication.getInstance().setHomeIp(((CircleMessage) MainFramesActivity.circleItems.get(index)).getCircleVO().getCircle_id());

            // 更新标题
            titleText.setText(((CircleMessage) MainFramesActivity.circleItems.get(index)).getCircleVO().getCircle_name());
        }
    }

    private void togglePopup() {
        if (circlePopup == null || !circlePopup.isShowing()) {
            Rect rect = new Rect();
            // Casting to Activity here requires the fragment to be attached, since the fallback
            // application context is not an Activity.
            Activity activity = (Activity) getSafeContext();
            View view = activity.getWindow().getDecorView();
            view.getWindowVisibleDisplayFrame(rect);

            // For example, a visible-frame top of 50 px and a header bottom of 120 px place the
            // popup at y = 170, just under the header.
            popupOffsetY = rect.top + frameLayout.getBottom();

            //获取下拉框View
            popupLayout = (LinearLayout) LayoutInflater.from(getSafeContext()).inflate(R.layout.popup_dropdown_circle, null);
            circleListView = (ListView) popupLayout.findViewById(R.id.circle);

            String userId = PreferenceHelper.getInstance().getStringOrEmpty(getSafeContext(), "user_id");
            // 当前用户创建过任一圈时为1，否则为2
            int adminType = 2;
            for (Object circleItem: MainFramesActivity.circleItems) {
                if (userId.equals(((CircleMessage) circleItem).getCircleVO().getCreator())) {
                    adminType = 1;
                    break;
                }
            }
            //绑定Adapter
            circleAdapter = new CircleListAdapter(this, adminType);
            circleListView.setAdapter(circleAdapter);
            circleListView.setOnItemClickListener(new CircleItemClickListener(this));
            //设置popup
            circlePopup = new CirclePopupWindow(this, getSafeContext());
            circlePopup.setBackgroundDrawable(new BitmapDrawable());

            //	popupWindow宽度
            popupWidth = frameLayout.getWidth();
            circlePopup.setWidth(popupWidth);
            // The height comes from measureListHeight, so lists longer than three items scroll
            // inside a three-row popup.
            int listHeight = measureListHeight(circleListView);
            LogUtils.error("tag", "listHeight:" + listHeight);
            //popupWindow高度
            circlePopup.setHeight(listHeight);

            circlePopup.setFocusable(true);
            circlePopup.setTouchable(true);
            circlePopup.setOutsideTouchable(false);
            circlePopup.setAnimationStyle(R.style.popuwindow_in_out);
            circlePopup.setContentView(popupLayout);
            //显示popup
            circlePopup.showAtLocation(popupLayout, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, popupOffsetY);

        } else {
            // A second tap on the title while the popup is showing closes it.
            circlePopup.dismiss();
        }
    }

    /**
     * Each of the first min(count, 3) rows is measured with unspecified size specs, and one
     * divider is added per measured row. For example, five rows of 60 px with 2 px dividers give
     * 3*60 + 3*2 = 186. A list with no adapter gives 0.
     */
    public int measureListHeight(ListView listView) {
        int totalHeight = 0;
        CircleListAdapter listAdapter = (CircleListAdapter) listView.getAdapter();
        if (listAdapter != null) {
            int adapterCount = listAdapter.getCount();
            for (int i = 0; i < adapterCount && i < 3; i++) {
                View listItem = listAdapter.getView(i, null, listView);
                listItem.measure(0, 0); // 计算子项View 的宽高
                totalHeight += listItem.getMeasuredHeight(); // 累加前三个子项的高度
            }
            totalHeight += listView.getDividerHeight() * Math.min(adapterCount, 3);
        }
        return totalHeight;
    }

    /**
     * The host activity's list is refreshed before updateCurrentCircle reads circleItems to choose
     * the index and title.
     */
    public void switchCircle(String circleId) {
        // 更新数据
        ((MainFramesActivity) getSafeContext()).refreshListCircles2();
        // 更新窗口
        updateCurrentCircle(circleId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that carry no intent skip all handling below.
        if (data == null) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        switch (requestCode) {
            // A successful result (result 1) selects the returned circle, then opens its info
            // screen without the empty-list toast.
            case 14: {
                int result = data.getIntExtra("result", 0);
                if (result == 1) {
                    String circleId = data.getStringExtra("circle_id");
                    // 更新数据
                    ((MainFramesActivity) getSafeContext()).refreshListCircles2();
                    // 更新窗口
                    updateCurrentCircle(circleId);
                    //打开圈子信息页面
                    openCircleInfo(true);
                }
                break;
            }
            // This is the info screen started by openCircleInfo. Passing null keeps the stored
            // current circle; if that circle was deleted it no longer matches, and index 0 is
            // chosen.
            case 15: {
                //从圈信息页返回，圈被删除或修改后刷新
                String result = data.getStringExtra("circle_info");
                if ("delete".equals(result) || "update".equals(result)) {
                    switchCircle(null);
                }
                break;
            }
            // This is the join screen started from the scan branch below; its "change" extra names
            // the circle to select before its info screen opens.
            case 16: {//扫描二维码加圈页面跳转
                String circleId = data.getStringExtra("change");
                //更新圈
                switchCircle(circleId);
                openCircleInfo(true);
                break;
            }
            // Only RESULT_OK is handled. The scanned text is split on "_", and its second part
            // picks the branch: "x_CIRCLE_y" opens the join screen with the whole text as
            // circle_id, and any other type shows the invalid-code toast.
            case 13: {//扫描二维码跳转
                if (resultCode == Activity.RESULT_OK) {
                    String result = data.getExtras().getString("result");
                    if (result != null) {
                        String[] infos = result.split("_");
                        if (infos.length >= 2) {
                            String type = infos[1];
                            if ("CIRCLE".equalsIgnoreCase(type)) {//圈二维码
                                Intent intent = new Intent(getSafeContext(), ScanningInfoCircleActivity.class);
                                intent.putExtra("circle_id", result);
                                startActivityForResult(intent, 16);
                            } else if ("USER".equalsIgnoreCase(type)) {//用户二维码
                                ToastUtils.showToast(getSafeContext(), "无效的二维码", "l");
                            } else {
                                ToastUtils.showToast(getSafeContext(), "无效的二维码", "l");
                            }
                        } else {
                            ToastUtils.showToast(getSafeContext(), "无效的二维码", "l");
                        }
                    } else {
                        ToastUtils.showToast(getSafeContext(), "扫描失败", "l");
                    }
                }
                break;
            }

            default:
                break;
        }
        // Every result that carries an intent also reaches the superclass after its own handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 单击事件：点击标题切换圈子列表，点击右侧按钮打开圈信息
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fragment_title_lin: {
                togglePopup();
                break;
            }
            case R.id.fragment_right: {
                openCircleInfo(false);
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.circle, container, false);
        frameLayout = (FrameLayout) view.findViewById(R.id.frame_layout);
        titleText = (TextView) view.findViewById(R.id.fragment_title);
        titleImage = (ImageView) view.findViewById(R.id.fragment_imag);
        view.findViewById(R.id.fragment_title_lin).setOnClickListener(this);
        view.findViewById(R.id.fragment_right).setOnClickListener(this);
        // The title is filled from the stored current circle as soon as the views exist, which
        // needs titleText to be bound first.
        updateCurrentCircle(null);
        return view;
    }
}
