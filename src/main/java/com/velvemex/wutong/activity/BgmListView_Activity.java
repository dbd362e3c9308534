/*
 * Shows a searchable list of background-music videos with a row of tag tiles above it, and lets
 * the user pick a tag or a list item. onCreate asks the search command for the tag list and the
 * first page of videos. The results come back through the public backData and paging methods. Tag
 * views are built on a worker thread and added to the header on the main thread through
 * tagHandler. pageIndex holds the last page received, so a load-more asks for the page after it
 * and a pull-to-refresh resets it to zero.
 */
package com.velvemex.wutong.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvemex.wutong.BaseMainActivity;
import com.velvemex.wutong.R;
import com.velvemex.wutong.bitmap.ImageUrlUtility;
import com.velvemex.wutong.bitmap.ScaleImageView;
import com.velvemex.wutong.body.BgmTagModel;
import com.velvemex.wutong.body.VideoModel;
import com.velvemex.wutong.dal.CMD_SearchBgmKichiku;
import com.velvemex.wutong.receiver.Recevier_BgmListView;
import com.velvemex.wutong.waterfollowtool.XListView;

import java.util.LinkedList;
import java.util.List;

public class BgmListView_Activity extends BaseMainActivity {

    /**
     * One command object serves both the tag-list request and the paged video search; each request
     * passes this activity's name plus a result key.
     */
    private CMD_SearchBgmKichiku cmd_searchBgmKichiku = CMD_SearchBgmKichiku.getInstance(BgmListView_Activity.this);

    private XListView xListView;
    private BgmListAdatper adatper;
    private LinearLayout headTagListView;
    private View headView = null;
    private LayoutInflater layoutInflater;
    /**
     * Side of each square tag image in pixels, set in onCreate to one fifth of the screen width.
     */
    private int sWidth = 0;
    /**
     * Rows asked for per request; DoPage uses the same size to turn a total into a page count.
     */
    private int pageSize = 20;
    /**
     * Zero-based index of the last page received; onRefresh resets it to 0.
     */
    private int pageIndex = 0;
    private final int HeadTag_Item = 1;
    private final int IntentTo_NextActivity = 2;
    private Recevier_BgmListView recevier;
    /**
     * Becomes true once any page arrives, so BgmListNoDataSource can tell an empty first load from
     * an exhausted list.
     */
    private boolean isHasListData = false;
    /**
     * Edge length in pixels of the list cover images, converted from 66dp.
     */
    private int CellWidth = 0;
    private InputMethodManager inputMethodManager;
    private EditText editText;
    private Button cancelButton;
    /** The head tag worker's Looper, which its views' handlers use; it is quit in onDestroy. */
    private volatile Looper tagLooper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bgmlistview_activity);
        showProgressView();

        // The receiver is created and registered only once; onDestroy unregisters it.
        if (recevier == null) {
            recevier = new Recevier_BgmListView();
            RegisterBroadCast(this, recevier, "com.velvemex.wutong.activity.BgmListView_Activity");
        }

        try {
        	cmd_searchBgmKichiku.TagListData("com.velvemex.wutong.activity.BgmListView_Activity", Me.getUserid(), 3, 20, 0, "bgmtaglist_data");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Mode 1 loads page 0, which fills the list once results are delivered.
        sendCommand(1);

        int screenWidth = getDeviceWidth();
        // For example, a 1080-pixel-wide screen gives 216-pixel tag images.
        sWidth = (int) (screenWidth / 5.0F);

        CellWidth = dip2px(this, 66.00f);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        layoutInflater = LayoutInflater.from(this);
        headView = layoutInflater.inflate(R.layout.bgmlistview_head_activity, null);
        headTagListView = (LinearLayout) headView.findViewById(R.id.head_tag_list_view);

        editText = (EditText) findViewById(R.id.list_top_edittext);
        cancelButton = (Button) findViewById(R.id.top_cancel_button);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2,
                                          int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }

        });

        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false after showing the cancel button leaves the touch to the
                // EditText, so it still takes focus and places the cursor.
                cancelButton.setVisibility(View.VISIBLE);
                return false;
            }
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the search action hides the cancel button and the keyboard, but every
                // editor action is consumed by returning true.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    cancelButton.setVisibility(View.GONE);
                    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return true;
            }

        });

        xListView = (XListView) findViewById(R.id.bgmlistview_list);
        xListView.setPullLoadEnable(true);
        xListView.setColumnNumber(1);
        xListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Clearing the page and the has-data flag before requesting page 0 makes the reply
                // be treated as a fresh first load.
                pageIndex = 0;
                isHasListData = false;
                sendCommand(1);
            }

            @Override
            public void onLoadMore() {
                // Mode 2 asks for pageIndex + 1.
                sendCommand(2);
            }
        });

        adatper = new BgmListAdatper(BgmListView_Activity.this);
        xListView.addHeaderView(headView);
        xListView.setAdapter(adatper);
    }

    /**
     * Builds one tag tile per non-null model and hands each to tagHandler, which adds them to the
     * header in list order. Returns at once for a null or empty list. The worker thread prepares a
     * Looper and stores it in tagLooper, then stays in Looper.loop() after posting every tile
     * until onDestroy quits it. A tile click opens BgmLibDetailView_Activity with the tag name
     * under "pagetag" and request code IntentTo_NextActivity, so onActivityResult can react to its
     * result.
     */
    public void backDataFromHeadTagSource(final List<BgmTagModel> sourceData) {
        if (sourceData == null || sourceData.size() <= 0) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                tagLooper = Looper.myLooper();
                for (final BgmTagModel model : sourceData) {
                    if (model == null) {
                        continue;
                    }
                    View view = layoutInflater.inflate(R.layout.bgmlistview_headitem_activity, null);
                    ScaleImageView tagImageView = (ScaleImageView) view.findViewById(R.id.head_item_image);
                    TextView tagTextView = (TextView) view.findViewById(R.id.head_item_text);

                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(sWidth, sWidth);
                    tagImageView.setLayoutParams(layoutParams);

                    // An empty or null URL leaves the image unloaded, while the tile and its text
                    // are still added.
                    String PageTagCover = ImageUrlUtility.urlWH(model.getPagetagcover(), 1, 0, 0);
                    if (PageTagCover != null && PageTagCover.length() > 0) {
                        IMWork.loadImage(PageTagCover, tagImageView, 5);
                    }

                    tagTextView.setText(model.getPagetagname());
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle = new Bundle();
                            bundle.putString("pagetag", model.getPagetagname());
                            RedirectActivityWithResult(BgmListView_Activity.this, BgmLibDetailView_Activity.class, bundle, IntentTo_NextActivity);
                        }
                    });

                    Message message = new Message();
                    message.what = HeadTag_Item;
                    message.obj = view;
                    tagHandler.sendMessage(message);
                }
                Looper.loop();
            }
        }).start();
    }

    /**
     * The handler is built while the activity is constructed on the main thread, so it runs there
     * and can add the tiles to the header layout.
     */
    Handler tagHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case HeadTag_Item:
                    View view = (View) msg.obj;
                    if (headTagListView != null && view != null) {
                        headTagListView.addView(view);
                    }
                    break;

            }
            return false;
        }
    });

    /**
     * Mode 2 requests the page after pageIndex, and any other mode requests page 0. Exceptions
     * from the command are printed and dropped, so a failed request leaves the list as it was.
     */
    private void sendCommand(int mode) {
        int currentPage = 0;
        if (mode == 2) {
            currentPage = pageIndex + 1;
        }
        try {
        	cmd_searchBgmKichiku.SearchBgmKichiku("com.velvemex.wutong.activity.BgmListView_Activity", 1, pageSize, currentPage, "", "bgmlist_data");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 1 ends a pull-to-refresh and inserts at the top, and any other type ends a load-more
     * and appends.
     */
    private void bindData(int type, List<VideoModel> result) {
        if (type == 1) {
            adatper.addItemTop(result);
            xListView.stopRefresh();
        } else {
            adatper.addItemLast(result);
            xListView.stopLoadMore();
        }
    }

    /**
     * Holds the video rows in a LinkedList and drops any incoming model whose sampleid is already
     * present. Each incoming item is checked against every row, so adding m items to n rows takes
     * about m times n comparisons.
     */
    public class BgmListAdatper extends BaseAdapter {

        private Context mContext;
        private LinkedList<VideoModel> mList;

        public BgmListAdatper(Context context) {
            this.mContext = context;
            this.mList = new LinkedList<VideoModel>();
        }

        public void deleteAllData() {
            if (mList != null && mList.size() > 0) {
                mList.clear();
            }
            // Listeners are notified even when the list was already empty.
            notifyDataSetChanged();
        }

        public void addItemLast(List<VideoModel> datas) {
            for (VideoModel hc : datas) {
                if (!contains(hc)) {
                    mList.add(hc);
                }
            }
            notifyDataSetChanged();
        }

        /**
         * pos advances only for inserted items, so the new batch keeps its order at the head. For
         * example, rows [C] plus datas [A, B] give [A, B, C]. A duplicate in datas is skipped
         * without moving pos.
         */
        public void addItemTop(List<VideoModel> datas) {
            int pos = 0;
            for (VideoModel hc : datas) {
                if (!contains(hc)) {
                    mList.add(pos, hc);
                    pos++;
                }
            }
            notifyDataSetChanged();
        }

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

        /**
         * Reuses a recycled row through its HolderView tag, so findViewById runs only when a row
         * is first inflated.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HolderView holderView;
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

            final VideoModel videoModel = this.mList.get(position);
            if (videoModel != null) {
                String Cover = ImageUrlUtility.urlWH(videoModel.getCover(), 1, CellWidth, CellWidth);
                if (Cover != null && Cover.trim().length() > 0) {
                    holderView.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    IMWork.loadImage(Cover, holderView.imageView, 1500);
                } else {
                    holderView.imageView.setImageDrawable(null);
                }

                holderView.nameTextView.setText(videoModel.getTitle());

                holderView.contentTextView.setText(videoModel.getAuthor());

                // The listener is set again on every bind, and a row click closes the activity.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selecedItemView();
                    }
                });
            }
            return convertView;
        }

        public class HolderView {
            ScaleImageView imageView;
            TextView nameTextView;
            TextView contentTextView;
        }
    }

    /**
     * Receives one page of results and records its index. Page 0 hides the spinner and clears the
     * adapter, then takes the top-insert path, so a refresh replaces the list. Any later page is
     * appended, and addItemLast skips items whose sampleid already exists.
     */
    public void backDataFromBgmListSource(List<VideoModel> sourceData, int currentPage) {
        isHasListData = true;
        pageIndex = currentPage;
        if (currentPage == 0) {
            hideProgressView();

            if (adatper != null) {
                adatper.deleteAllData();
            }
        }

        int type = 1;
        if (currentPage > 0) {
            type = 2;
        }
        bindData(type, sourceData);
    }

    public void BgmListLessData() {
        xListView.hideFooterView();
    }

    /**
     * Divides totalPage by pageSize, rounding up, and hides the footer when the last received page
     * is the final one. For example, 45 with pageSize 20 gives 3 pages, so the footer hides when
     * pageIndex is 2. Exactly 40 gives 2 pages, so it hides at pageIndex 1.
     */
    public void DoPage(int totalPage) {
        int pageIndexer = 0;
        if (totalPage % pageSize == 0) {
            pageIndexer = totalPage / pageSize;
        } else {
            pageIndexer = totalPage / pageSize + 1;
        }
        if (pageIndexer == pageIndex + 1) {
            xListView.hideFooterView();
        } else {
            xListView.showFooterView();
        }
    }

    /**
     * Both paths hide the footer. Only when no page has arrived does it also hide the spinner
     * still showing from onCreate.
     */
    public void BgmListNoDataSource() {
        if (isHasListData) {
            xListView.hideFooterView();
        } else {
            hideProgressView();
            xListView.hideFooterView();
        }
    }

    public void ActivityRespondClickView(View v) {
        switch (v.getId()) {
            case R.id.list_close_image:
                finish();
                break;
            // Hides the cancel button and closes the keyboard for the clicked view's window.
            case R.id.top_cancel_button:
                cancelButton.setVisibility(View.GONE);
                inputMethodManager.hideSoftInputFromWindow(v
                        .getWindowToken(), 0);
                break;
        }
    }

    private void selecedItemView() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A tag detail screen that returns "selected" under "bgmdetial" closes this list too. Any
        // other result keeps the list open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case IntentTo_NextActivity:
                    if (data != null) {
                        Bundle bundle = data.getExtras();
                        if (bundle != null && bundle.containsKey("bgmdetial")) {
                            String bgm = bundle.getString("bgmdetial");
                            if ("selected".equals(bgm)) {
                                finish();
                            }
                        }
                    }
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Quitting the looper lets the tag worker thread leave Looper.loop() and end.
        if (tagLooper != null) {
            tagLooper.quit();
        }
        if (recevier != null) {
            UnRegisterBroadCast(this, recevier);
        }
    }
}
