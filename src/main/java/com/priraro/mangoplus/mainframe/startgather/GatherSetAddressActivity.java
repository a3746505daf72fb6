/*
 * Map screen for picking a gathering venue with the AMap SDK. onCreate centres the camera at zoom
 * 15 on the coordinates from the intent. Each finished camera move, except those started by
 * addPoiMark, runs a POI search within 2000 m of the map centre, and onPoiSearched fills the list.
 * A keyword search in the top bar shares the same adapter, so topBar's visibility decides whether
 * results land in searchResults or nearbyPois. confirmSelection returns the chosen nearby POI to
 * the caller, and the MapView lifecycle is forwarded from the activity's own callbacks.
 */
package com.priraro.mangoplus.mainframe.startgather;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.OnCameraChangeListener;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.poisearch.PoiSearch.OnPoiSearchListener;
import com.amap.api.services.poisearch.PoiSearch.SearchBound;
import com.priraro.mangoplus.BaseActivity;
import com.priraro.mangoplus.R;
import com.priraro.mangoplus.ui.ClearEditText;
import com.priraro.mangoplus.utils.PreferenceHelper;
import com.priraro.mangoplus.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class GatherSetAddressActivity extends BaseActivity implements OnClickListener, OnCameraChangeListener, 
	OnPoiSearchListener {
	ClearEditText searchInput;
	protected MapView mapView;
	protected AMap aMap;
	/**
	 * Start position from the intent; the location button animates the camera back to it.
	 */
	LatLng initialLatLng;
	private TextView emptyView;
	TextView emptyViewTop;
	private int pageIndex = 0;

	/**
	 * Holds the newest query. onPoiSearched drops any result whose query differs, so only the
	 * latest search updates the list.
	 */
	private PoiSearch.Query searchQuery;
	private PoiResult searchResult;
	private ProgressDialog progressDialog = null;
	private LinearLayout progressLayout;
	LinearLayout progressLayoutTop;
	private ListView resultList;
	ListView resultListTop;
	TextView confirmButton;
	private Marker centerMarker;
	View topBar;
	/**
	 * searchResults holds the keyword results shown with the top bar and nearbyPois the results
	 * around the map centre; confirmSelection reads only nearbyPois.
	 */
	List<PoiItem> searchResults;
	List<PoiItem> nearbyPois;
	private String cityName;
	private Projection projection;
	PoiAddressAdapter resultAdapter;
	int topSelectedIndex;
	/**
	 * selectedIndex starts at 0, matching the selection index 0 that onPoiSearched gives the
	 * adapter for nearby results.
	 */
	int selectedIndex;
	/**
	 * Set by addPoiMark so that onCameraChangeFinish skips the move it starts; while it stays
	 * true, map drags trigger no search.
	 */
	boolean animatingToPoi;

	private double initialLatitude;
	private double initialLongitude;

	/**
	 * Moves the camera over 10 ms to the nearby POI at position, which must be a valid index into
	 * a loaded nearbyPois.
	 */
	void addPoiMark(int position) {
		animatingToPoi = true;
		aMap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(nearbyPois.get(position).getLatLonPoint()
				.getLatitude(), nearbyPois.get(position).getLatLonPoint().getLongitude())), 10L, new MapAnimationCallback(this));
	}

	/**
	 * Adds the pin only once, and later calls leave it as it is. Anchor (0.5, 1) puts the icon's
	 * bottom centre on the point, and setPositionByPixels fixes it to latlng's screen pixel taken
	 * from projection.
	 */
	private void showCenterMarker(LatLng latlng) {
		if (centerMarker == null) {
			BitmapDescriptor b = BitmapDescriptorFactory.fromResource(R.drawable.pin);
			MarkerOptions markOptions = new MarkerOptions().anchor(0.5f, 1f).position(latlng).icon(b).draggable(true);
			centerMarker = aMap.addMarker(markOptions);
			Point p = projection.toScreenLocation(latlng);
			centerMarker.setPositionByPixels(p.x, p.y);
		}
	}

	/**
	 * 无坐标时按关键字在当前省份内搜索，有坐标时搜索其周边2000米内的POI
	 * @param llPoint 搜索中心，可为空
	 * @param queryText 搜索关键字
	 */
	final void searchPois(LatLonPoint llPoint, String queryText) {
		if (llPoint == null) {
			searchQuery = new PoiSearch.Query(queryText, "", cityName);// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
		} else {
			// The bounded search below supplies the area, so this query carries no keyword, type
			// or city.
			searchQuery = new PoiSearch.Query("", "", "");
		}
		// 设置每页最多返回多少条poiitem
		searchQuery.setPageSize(20);
		// 设置查第一页
		searchQuery.setPageNum(pageIndex);

		PoiSearch poiSearch = new PoiSearch(this, searchQuery);
		if (llPoint != null) {
			// 2000 is the radius in metres around llPoint.
			poiSearch.setBound(new SearchBound(llPoint, 2000, true));
		}
		poiSearch.setOnPoiSearchListener(this);
		// Each call builds a new PoiSearch, and its result arrives later in onPoiSearched.
		poiSearch.searchPOIAsyn();
	}

	/**
	 * 镜头到达初始位置后放置中心标记，并搜索其周边的POI
	 */
	final void searchNearby(LatLng latLng) {
		showCenterMarker(latLng);
		searchPois(new LatLonPoint(latLng.latitude, latLng.longitude), "");
	}

	/**
	 * Shows a toast instead when no nearby list has loaded or the index is outside it, e.g.
	 * selectedIndex 3 with 3 items. 2000 is used as the result code, and GatherActivity reads the
	 * data under its request code 2000 without checking this value.
	 */
	private void confirmSelection() {
		if (selectedIndex < 0 || nearbyPois == null || selectedIndex >= nearbyPois.size()) {
			ToastUtils.showToast(this, this.getString(R.string.gather_address_null), "s");
			return;
		}
		PoiItem selectedItem = nearbyPois.get(selectedIndex);
		final String selectedAddress = selectedItem.getSnippet(); // 地址
		final String poiTitle = selectedItem.getTitle();
		final double latitude = selectedItem.getLatLonPoint().getLatitude();
		final double longitude =selectedItem.getLatLonPoint().getLongitude();
		Intent intent = new Intent();
		intent.putExtra("address", selectedAddress);
		intent.putExtra("title", poiTitle);
		intent.putExtra("lat", latitude);
		intent.putExtra("lon", longitude);

		setResult(2000, intent);
		MobclickAgent.onEvent(this, "venueSetFinish");
		finish();
	}
	
	/**
	 * Both search callbacks call this first, so a spinner does not stay up after any response,
	 * including a failed or stale one.
	 */
	private void hideProgress() {
		if (progressLayoutTop.getVisibility() == View.VISIBLE) {
			progressLayoutTop.setVisibility(View.GONE);
		}
		if (progressLayout.getVisibility() == View.VISIBLE) {
			progressLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		// Camera moves started by addPoiMark are skipped, so picking a list item does not reload
		// the list it came from.
		if (!animatingToPoi) {
			LatLng curLatLng = cameraPosition.target;
			LatLonPoint llPoint = new LatLonPoint(curLatLng.latitude, curLatLng.longitude);
			// The spinner stays visible until a search callback calls hideProgress.
			progressLayout.setVisibility(View.VISIBLE);
			searchPois(llPoint, "");
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left:
			// With the search bar open, the left button only closes it and restores nearbyPois,
			// scrolled to topSelectedIndex, without starting a new search.
			if (topBar != null && topBar.getVisibility() == View.VISIBLE) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// hideSoftInputFromWindow closes the keyboard opened for the search box, never
				// reopening it as toggling would.
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				topBar.setVisibility(View.GONE);
				resultAdapter.setItems(nearbyPois, topSelectedIndex);
				resultAdapter.notifyDataSetChanged();
				resultList.setSelectionFromTop(topSelectedIndex, 0);
				return;
			}
			finish();
			break;
		case R.id.location:
			// Unless animatingToPoi is set, the move ends in onCameraChangeFinish, which searches
			// around the start point again.
			aMap.animateCamera(CameraUpdateFactory.changeLatLng(initialLatLng));
			break;
		case R.id.right_text:
			confirmSelection();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The province stored under current_province bounds keyword searches, and a fixed province
		// name is used when none is stored.
		cityName = PreferenceHelper.getInstance().getString2(this, "current_province", "湖南省");
		initialLatitude = getIntent().getDoubleExtra("lat", 0.0);
		initialLongitude = getIntent().getDoubleExtra("lon", 0.0);
		setContentView(R.layout.gather_set_address);
		findViewById(R.id.left).setOnClickListener(this);
		confirmButton = (TextView) findViewById(R.id.right_text);
		// The confirm button starts disabled and in a pale colour.
		confirmButton.setTextColor(0xffeeb7b1);
		confirmButton.setText("确定");
		confirmButton.setEnabled(false);
		confirmButton.setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText(getString(R.string.gather_address));
		findViewById(R.id.location).setOnClickListener(this);
		searchInput = (ClearEditText) findViewById(R.id.gather_address_search);
		searchInput.setOnClickListener(new AddressListShowClickListener(this));
		searchInput.setmOnThisTextChange(new AddressSearchListener(this));
		mapView = (MapView) findViewById(R.id.map);
		// MapView needs the saved state forwarded here, and the other lifecycle calls are
		// forwarded below.
		mapView.onCreate(savedInstanceState);

		aMap = mapView.getMap();
		aMap.getUiSettings().setZoomControlsEnabled(false);
		aMap.setOnCameraChangeListener(this);
		// Read once here and used by showCenterMarker to turn a position into screen pixels.
		projection = aMap.getProjection();
		initialLatLng = new LatLng(initialLatitude, initialLongitude);
        // Zoom 15 around the start point; MapMoveFinishCallback receives this activity for the end
        // of the 10 ms move.
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(initialLatLng, 15F), 10L, new MapMoveFinishCallback(this));
		
		topBar = findViewById(R.id.top_view);
		resultList = (ListView) findViewById(R.id.gather_address_result_list);
		resultAdapter = new PoiAddressAdapter(this);
		resultList.setAdapter(resultAdapter);
		resultList.setOnItemClickListener(new AddressItemClickListener(this));
		resultListTop = (ListView) findViewById(R.id.gather_address_result_list_top);
		// Both lists share one adapter, so the visible list shows whichever items were last set on
		// it.
		resultListTop.setAdapter(resultAdapter);
		resultListTop.setOnItemClickListener(new AddressTopItemClickListener(this));
		emptyView = (TextView) findViewById(R.id.gather_address_result_null);
		emptyViewTop = (TextView) findViewById(R.id.gather_address_result_null_top);
		progressLayout = (LinearLayout) findViewById(R.id.progressbar_linear);
		progressLayoutTop = (LinearLayout) findViewById(R.id.progressbar_linear_top);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mapView != null) {
			mapView.onDestroy();
			mapView = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back with the search bar open closes only the bar and runs a fresh nearby search at
			// the camera target. The left button, by contrast, reuses nearbyPois.
			if (topBar.getVisibility() == View.VISIBLE) {
				topBar.setVisibility(View.GONE);
				LatLng curLatLng = aMap.getCameraPosition().target;
				LatLonPoint llPoint = new LatLonPoint(curLatLng.latitude, curLatLng.longitude);
				progressLayout.setVisibility(View.VISIBLE);
				searchPois(llPoint, "");
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("venueSetPage");
		MobclickAgent.onPause(this);
		if (mapView != null) {
			mapView.onPause();
		}
	}

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail itemDetail, int errorCode) {
		hideProgress();
	}

	@Override
	public void onPoiSearched(PoiResult result, int rcode) {
		hideProgress();
		// Only rcode 0 is handled; with any other code the list stays as it was, and the spinner
		// is already hidden.
		if (rcode == 0) {
			if (result != null && result.getQuery() != null) { // search POI
				// A result for an older query is dropped, because searchQuery already points to
				// the newer one.
				if (result.getQuery().equals(searchQuery)) {
					searchResult = result;
					List<PoiItem> poiItems = searchResult.getPois();
					boolean isTop = topBar.getVisibility() == View.VISIBLE;
					if (poiItems != null && poiItems.size() > 0) {
						
						// In the top bar nothing is preselected (-1), while nearby results
						// preselect the first item.
						if (isTop) {
							searchResults = poiItems;
							resultAdapter.setItems(poiItems, -1);
							emptyViewTop.setVisibility(View.GONE);
						} else {
							nearbyPois = poiItems;
							resultAdapter.setItems(poiItems, 0);
							emptyView.setVisibility(View.GONE);
						}
						
						resultAdapter.notifyDataSetChanged();
					} else {
						// An empty result leaves the adapter's previous items in place and only
						// shows the matching empty view and a toast.
						if (isTop) {
							emptyViewTop.setVisibility(View.VISIBLE);
						} else {
							emptyView.setVisibility(View.VISIBLE);
						}
						
						Toast.makeText(this, "搜索不到数据", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("venueSetPage"); // 统计页面
		MobclickAgent.onResume(this);
		if (mapView != null) {
			mapView.onResume();
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mapView != null) {
			mapView.onSaveInstanceState(outState);
		}
	}
}
