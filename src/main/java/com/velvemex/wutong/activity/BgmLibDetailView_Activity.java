/*
 * Shows a paged list of videos for a tag passed in the "pagetag" extra. onCreate URL-encodes the
 * tag and registers a Receiver_BgmLibDetailView under this class's full name. It then requests
 * page 0 and wires pull-to-refresh and load-more on the XListView. Results come back through the
 * public callbacks: backDataFromBgmLibDetail stores the page index and fills the adapter, DoPage
 * and BgmListLessData set the load-more footer, and BgmListNoDataSource ends the progress overlay
 * when nothing arrived. Tapping any row returns RESULT_OK with "bgmdetial" set to "selected".
 */
package com.velvemex.wutong.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvemex.wutong.BaseMainActivity;
import com.velvemex.wutong.R;
import com.velvemex.wutong.bitmap.ImageUrlUtility;
import com.velvemex.wutong.bitmap.ScaleImageView;
import com.velvemex.wutong.body.VideoModel;
import com.velvemex.wutong.dal.CMD_SearchBgmKichiku;
import com.velvemex.wutong.receiver.Receiver_BgmLibDetailView;
import com.velvemex.wutong.waterfollowtool.XListView;

import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;

public class BgmLibDetailView_Activity extends BaseMainActivity {

	private Receiver_BgmLibDetailView receiver;

	/**
	 * Created when the activity object is constructed, before onCreate runs.
	 */
	private CMD_SearchBgmKichiku cmd_searchBgmKichiku = CMD_SearchBgmKichiku
			.getInstance(this);


	private BgmLibListAdatper adatper;
	private LayoutInflater layoutInflater;
	/**
	 * 66 dp in pixels, set in onCreate; used as both width and height in each cover image URL.
	 */
	private int CellWidth=0;
	private int pageSize = 20;
	/**
	 * Index of the last page received; load-more requests the one after it.
	 */
	private int pageIndex = 0;
	private String tag="";
	/**
	 * True once any page has arrived since the last refresh; BgmListNoDataSource uses it to tell
	 * whether the progress overlay is still up.
	 */
	private boolean isHasSource = false;
	
	private XListView xListView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bgmlibdetailview_activity);
		// The overlay stays until page 0 arrives in backDataFromBgmLibDetail or
		// BgmListNoDataSource is called.
		showProgressView();
		Bundle mBundle= getIntent().getExtras();
		if(mBundle!=null){
			if(mBundle.containsKey("pagetag")) {
				tag = mBundle.getString("pagetag");
				if(tag!=null&&tag.trim().length()>0){
					try {
						// If encoding throws, tag keeps the raw value.
						tag= URLEncoder.encode(tag,"utf-8");
					}catch (Exception e){
						e.printStackTrace();
					}

				}
			}
		}
		if (receiver == null) {
			receiver = new Receiver_BgmLibDetailView();
			// Registered before the first request is sent and unregistered in onDestroy.
			RegisterBroadCast(this, receiver,
					"com.velvemex.wutong.activity.BgmLibDetailView_Activity");
		}		
		sendCommand(1);


		CellWidth = dip2px(BgmLibDetailView_Activity.this, 66);

		layoutInflater = LayoutInflater.from(this);
		xListView= (XListView) findViewById(R.id.bgmdetail_listview);
		xListView.setPullLoadEnable(true);
		xListView.setColumnNumber(1);

		xListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
					pageIndex=0;
				isHasSource = false;
				sendCommand(1);
			}

			@Override
			public void onLoadMore() {
				sendCommand(2);
			}
		});

		adatper = new BgmLibListAdatper(this);
		xListView.setAdapter(adatper);
	}

	// type 1 refreshes from the first page, type 2 loads the next page
	private void sendCommand(int type) {
		int page = 0;
		if (type == 2) {
			// For example, with pageIndex 2 a load-more asks for page 3, while a refresh always
			// asks for page 0.
			page = pageIndex + 1;
		}
		try {

			cmd_searchBgmKichiku.SearchBgmKichiku(
					"com.velvemex.wutong.activity.BgmLibDetailView_Activity",
					0, pageSize, page,tag,"bgmlib_detaillist");
		}  catch (Exception e) {
			e.printStackTrace();
		} 
	}


	private void bindData(int type, List<VideoModel> result) {
		if (type == 1) {
			adatper.addItemTop(result);
			xListView.stopRefresh();
		} else {
			adatper.addItemLast(result);
			xListView.stopLoadMore();
		}
	}

	public void backDataFromBgmLibDetail(List<VideoModel> sourceData,
			int pageIndex) {
		isHasSource = true;
		this.pageIndex = pageIndex;
		// Page 0 means a fresh list: the overlay from onCreate goes, and old rows are dropped
		// before the new ones are added at the top.
		if(pageIndex==0){
			hideProgressView();
			if (adatper != null) {
				adatper.deleteAllData();
			}
		}
		int type = 1;
		if(pageIndex>0){
			type=2;
		}
		this.bindData(type, sourceData);
		
	}

	public void BgmListLessData() {
		xListView.hideFooterView();
	}

	/**
	 * Rounds totalCount up to whole pages: 45 rows at 20 per page give 3 pages, so the footer is
	 * hidden once page index 2 has arrived and shown after pages 0 and 1; a total of 0 leaves the
	 * footer as it is.
	 */
	public void DoPage(int totalCount){
		if(totalCount!=0) {
			int Page=0;
			if(totalCount%pageSize==0){
				Page=totalCount/pageSize;
			}else{
				Page=totalCount/pageSize+1;
			}
			if(Page==pageIndex+1){
				xListView.hideFooterView();
			}else{
				xListView.showFooterView();
			}
		}
	}

	public void BgmListNoDataSource() {
		// The progress overlay is hidden only when no page has arrived; the footer is hidden
		// either way.
		if (isHasSource) {
			xListView.hideFooterView();
		} else {
			hideProgressView();
			xListView.hideFooterView();
		}
	}

	public void DetailActivityOnClick(View v){
		switch (v.getId()){
			case R.id.bgmdetail_back:
				finish();
				break;
		}
	}

	private void closeActivityView() {
		Intent intent = new Intent();
		intent.putExtra("bgmdetial", "selected");
		setResult(RESULT_OK, intent);
		finish();
	}

	public class BgmLibListAdatper extends BaseAdapter{

		private LinkedList<VideoModel> mList = null;

		private Context mContext = null;

		public class HolderView {
			ScaleImageView imageView;
			TextView nameTextView;
			TextView contentTextView;

		}

		public BgmLibListAdatper(Context context) {
			mContext = context;
			mList = new LinkedList<VideoModel>();
		}


		public void deleteAllData() {
			if (mList != null && mList.size() > 0) mList.clear();
			notifyDataSetChanged();
		}

		/**
		 * Rows whose sampleid is already present are skipped, so a page that overlaps earlier
		 * results adds no duplicates.
		 */
		public void addItemLast(List<VideoModel> datas) {
			for (VideoModel hc : datas) {
				if (!contains(hc)) {
					mList.add(hc);
				}
			}
			notifyDataSetChanged();
		}

		public void addItemTop(List<VideoModel> datas) {
			// pos advances only for added items, so new items keep their order ahead of existing
			// ones: adding [A, B] to [C] gives [A, B, C].
			int pos = 0;
			for (VideoModel hc : datas) {
				if (!contains(hc)) {
					mList.add(pos, hc);
					pos++;
				}
			}
			notifyDataSetChanged();
		}

		/**
		 * Linear scan by sampleid, so adding n items to m rows costs up to n times m comparisons.
		 */
		private boolean contains(VideoModel h) {
			boolean result = false;
			for (VideoModel hc : mList) {
				if (hc.getSampleid() == h.getSampleid()) {
					result = true;
					break;
				}
			}
			return result;
		}



		@Override
		public int getCount() {
			return mList != null ? mList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mList != null ? mList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return mList != null ? position : 0;
		}

		@Override
		public View getView(int position, View convertView , ViewGroup parent) {
			HolderView holderView = null;
			// Views are recycled through the HolderView kept in the tag, so findViewById runs once
			// per inflated row.
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.bgmlistview_item_activity, null);
				holderView = new HolderView();
				holderView.imageView = (ScaleImageView) convertView.findViewById(R.id.bgmlist_item_image);
				holderView.nameTextView = (TextView) convertView.findViewById(R.id.bgmlist_item_name);
				holderView.contentTextView = (TextView) convertView.findViewById(R.id.bgmlist_item_content);
				convertView.setTag(holderView);
			} else {
				holderView = (HolderView) convertView.getTag();
			}

			VideoModel videoModel = mList.get(position);
			if (videoModel != null) {

				String Cover = videoModel.getCover();
				Cover= ImageUrlUtility.urlWH(Cover,1,CellWidth,CellWidth);
				if (Cover != null && Cover.trim().length() > 0) {

					holderView.imageView
							.setScaleType(ImageView.ScaleType.CENTER_CROP);
					IMWork.loadImage(Cover, holderView.imageView,1500);
				} else {
					// Clearing the drawable keeps a recycled row from showing the previous row's
					// cover.
					holderView.imageView.setImageDrawable(null);
				}

				holderView.nameTextView.setText(videoModel.getTitle());
				holderView.contentTextView.setText(videoModel.getAuthor());

				// Every row does the same thing when tapped; the position is not passed on.
				convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							closeActivityView();
						}
				});
			}
			return convertView;
		}

	}


	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (receiver != null) {
			UnRegisterBroadCast(BgmLibDetailView_Activity.this, receiver);
		}

	}
}
