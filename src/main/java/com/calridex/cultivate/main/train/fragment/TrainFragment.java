/*
 * Builds a training home screen with three parts: a circular menu of four entries that opens other
 * screens, an image banner filled from one network request and moved on by a timer, and a
 * scrolling notice strip filled from a second request. onCreateView inflates the layout, wires the
 * views in initView, then sends both requests and starts the timer. Each reply arrives on its own
 * handler, which parses the JSON "data" array into a model list and refreshes its view. The banner
 * list is shared by the adapter, the click listener and the reply handler, so it is cleared and
 * refilled in place rather than replaced. The timer thread only raises a shared index and posts a
 * message, and the gallery is moved by a handler on the fragment's thread.
 */
package com.calridex.cultivate.main.train.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.calridex.cultivate.R;
import com.calridex.cultivate.application.UserInfo;
import com.calridex.cultivate.common.Http.HttpClient;
import com.calridex.cultivate.common.Http.NetConfig;
import com.calridex.cultivate.common.Http.ResponseParser;
import com.calridex.cultivate.common.handler.MyHandler;
import com.calridex.cultivate.common.ui.CircleMenuLayout;
import com.calridex.cultivate.common.ui.GallerySelect;
import com.calridex.cultivate.common.ui.GalleryView;
import com.calridex.cultivate.common.utils.MyLog;
import com.calridex.cultivate.common.utils.Utils;
import com.calridex.cultivate.main.train.activity.ExamActivity;
import com.calridex.cultivate.main.train.activity.StatisticsActivity;
import com.calridex.cultivate.main.train.activity.TrainActivity;
import com.calridex.cultivate.main.train.activity.TrainPlanActivity;
import com.calridex.cultivate.main.train.activity.UserStatisticsActivity;
import com.calridex.cultivate.main.train.activity.WebActivity;
import com.calridex.cultivate.main.train.adapter.GalleryImageAdapter;
import com.calridex.cultivate.main.train.model.BannerData;
import com.calridex.cultivate.main.train.model.NoticeResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrainFragment extends Fragment implements View.OnClickListener{
    private CircleMenuLayout mCircleMenuLayout;
    /**
     * Parallel to mItemImgs: entry i of each array forms one menu item, and the switch in
     * itemClick assumes this same order, with 0 for education, 1 for the plan, 2 for statistics
     * and 3 for exams.
     */
    private String[] mItemTexts;
    private int[] mItemImgs;
    //图片广告
    private GalleryView mGalleryView;
    /**
     * This list is passed to the gallery adapter when the view is built and is also read by
     * GallaryClick, so the banner reply handler empties and refills this same list instead of
     * assigning a new one.
     */
    private ArrayList<BannerData> banlist = new ArrayList<BannerData>();
    private GalleryImageAdapter mGalleryImageAdapter;
    private RadioGroup mRadioGroupGallery;
    private UserInfo userInfo;
    private RelativeLayout bannerLayout;
    //公告
    private ViewFlipper flipper;
    /**
     * Refilled by noticeHandler on each successful reply and then passed to doStartFlipper to
     * build the scrolling notice views.
     */
    private ArrayList<NoticeResult> noticeList = new ArrayList<>();

    /**
     * Starts at 3 and changes only when a non-empty banner reply arrives, where it takes the entry
     * count that is passed to GallerySelect together with the indicator group.
     */
    private int pageSize = 3;//图片广告
    private Timer timer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflating with a null root means the layout_* attributes of the XML root are not
        // resolved against the container.
        View view = inflater.inflate(R.layout.fragment_train, null);
        // Must be set before getBannerImg and getNotice run, because both read the user code and
        // company id from it; itemClick also reads the role code from it later.
        userInfo = new UserInfo(getActivity());
        initView(view);
        getBannerImg();//获取图片广告数据
        getNotice();//获取公告数据
        try {
            //设置图片自动切换
            // Both the first delay and the repeat interval are 3000 ms, so the banner first
            // advances 3 s after the view is created and then every 3 s. The task runs on the
            // timer's own thread. One timer serves the fragment's views; onDestroy cancels it.
            if (timer == null) {
                timer = new Timer();
                timer.schedule(task, 3000, 3000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Timer stays null if onCreateView never ran, so the check avoids calling cancel on null.
        if (timer != null) {
            timer.cancel();
        }
    }

    private void initView(View view){
        //图片广告与公告
        mGalleryView = (GalleryView) view.findViewById(R.id.newImageGallery);
        bannerLayout = (RelativeLayout) view.findViewById(R.id.rl_banner);
        mRadioGroupGallery = (RadioGroup) view.findViewById(R.id.mainRadioGallery);
        flipper = (ViewFlipper) view.findViewById(R.id.flipper);

        mItemTexts =  new String[] { "教育培训", "培训计划", "统计分析","在线考试"  };
        mItemImgs = new int[] { R.mipmap.ic_education, R.mipmap.ic_train_plan,R.mipmap.ic_statistics, R.mipmap.ic_examination  };

        mCircleMenuLayout = (CircleMenuLayout) view.findViewById(R.id.id_menulayout);
        mCircleMenuLayout.setMenuItemIconsAndTexts(mItemImgs, mItemTexts);
        mGalleryImageAdapter = new GalleryImageAdapter(getActivity(), banlist);
        mGalleryView.setAdapter(mGalleryImageAdapter);
        mGalleryView.setOnItemClickListener(new GallaryClick());// 绑定事件


        mCircleMenuLayout.setOnMenuItemClickListener(new CircleMenuLayout.OnMenuItemClickListener()
        {
            @Override
            public void itemClick(View view, int pos)
            {
                Intent intent;
                // Any position other than 0 to 3 falls through the switch and opens nothing.
                switch (pos){
                    case 0:
                        //教育培训
                        intent = new Intent(getActivity(),TrainActivity.class);
                        startActivity(intent);
                        break;
                    case 1:
                        //培训计划
                        startActivity(new Intent(getActivity(), TrainPlanActivity.class));
                        break;
                    case 2:
                        //统计分析，角色 105 进入个人统计
                        if("105".equals(userInfo.getAppRoleCode())){
                            startActivity(new Intent(getActivity(), UserStatisticsActivity.class));
                        }else {
                            startActivity(new Intent(getActivity(), StatisticsActivity.class));
                        }
                        break;
                    case 3:
                        //在线考试
                        intent = new Intent(getActivity(), ExamActivity.class);
                        startActivity(intent);
                        break;
                }
            }

            @Override
            public void itemCenterClick(View view) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }

    //获取图片广告数据
    private void getBannerImg(){
        // All values are sent as strings and turned into one JSON string by Utils.hashMapToJson.
        // PageIndex 1 with PageSize 100 asks for up to 100 banners in a single page.
        HashMap paramMap = new HashMap();
        paramMap.put("Platform", "1");
        paramMap.put("PageIndex", "1");
        paramMap.put("PageSize", "100");
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("CompanyId", userInfo.getCompanyID());
        paramMap.put("Location", "1");
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("banner图请求参数 ==", jsonParam);

        // The request does not return a value here; the reply comes back through mHandler, which
        // treats what -1 as an error with a message and what 0 as success.
        new HttpClient(getActivity(),mHandler,NetConfig.RequestType.GET_BANNER,jsonParam).getRequestToArray();
    }


    private Handler mHandler = new MyHandler(getContext()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // An empty-string obj is treated as no response and ignored, and so is a reply that
            // comes after the fragment has left its activity.
            if(msg != null && !"".equals(msg.obj) && isAdded()) {
                ResponseParser parser = null;
                try {
                    // If obj is not a ResponseParser, the cast throws, the exception is printed
                    // and parser stays null for the switch below.
                    parser =(ResponseParser) msg.obj;

                }catch (Exception e){
                    e.printStackTrace();
                }
                // Message codes other than -1 and 0 fall through and are ignored.
                switch (msg.what) {
                    case -1:
                        Toast.makeText(getActivity(),parser.getMsg(),Toast.LENGTH_SHORT).show();
                        break;
                    case 0 :
                        try {
                            JSONObject result = ResponseParser.getResultJson(parser);
                            // A missing or non-array "data" throws before banlist.clear, so the
                            // earlier banner list stays as it was and the adapter is not notified.
                            JSONArray bannerArray = result.getJSONArray("data");
                            banlist.clear();
                            for (int i= 0; i<bannerArray.length() ; i++){
                                BannerData bannerData = new BannerData();
                                // Each getString throws if its key is missing, which ends the loop
                                // and skips the notify step, leaving only the entries parsed so
                                // far in banlist.
                                bannerData.setID(bannerArray.getJSONObject(i).getString("ID"));
                                bannerData.setImgUrl(bannerArray.getJSONObject(i).getString("ImgUrl"));
                                bannerData.setLinkUrl(bannerArray.getJSONObject(i).getString("LinkUrl"));
                                bannerData.setName(bannerArray.getJSONObject(i).getString("Name"));
                                bannerData.setType(bannerArray.getJSONObject(i).getString("Type"));
                                bannerData.setIsShow(bannerArray.getJSONObject(i).getString("IsShow"));

                                // Entries are added to the list the adapter was created with,
                                // which each response first clears, so a reload after the view is
                                // made again does not repeat them.
                                banlist.add(bannerData);
                            }
                            // With zero entries the banner keeps the visibility the layout gave
                            // it, and no indicators are added.
                            if (banlist.size() != 0) {
                                // For example, a reply with 5 banners sets pageSize to 5 before it
                                // is passed to GallerySelect.
                                pageSize = banlist.size();
                                try {
                                    mGalleryView.setOnItemSelectedListener(new GallerySelect(pageSize,
                                            mRadioGroupGallery));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                bannerLayout.setVisibility(View.VISIBLE);
                                mGalleryImageAdapter.notifyDataSetChanged();
                                // Adds one indicator button for each parsed banner, after the
                                // adapter has been told the data changed.
                                setRadioButton(banlist);
                            }

                            MyLog.d("banner数据 ===",result.toString());
                        }catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        }
    };

    /**
     * 图片广告点击事件
     */
    private class GallaryClick implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                int myPosition;
                // Gallery positions can run past the list size, so they are wrapped. With 3
                // banners, position 7 gives 7 % 3 = 1, the second banner. With an empty list, the
                // modulo by zero throws and is caught below, so nothing opens.
                if (position >= banlist.size()) {
                    myPosition = position % banlist.size();
                } else {
                    myPosition = position;
                }

                // Only a banner with a non-empty link opens WebActivity, and the link is passed
                // under the extra key "link".
                if (banlist != null && banlist.size() > myPosition) {
                    String link = banlist.get(myPosition).getLinkUrl();
                    if(!TextUtils.isEmpty(link)){
                        Intent intent = new Intent(getActivity(),WebActivity.class);
                        intent.putExtra("link",link);
                        startActivity(intent);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * 动态设置RadioButton 添加RadioButton
     */
    private void setRadioButton(ArrayList<BannerData> bannerData) {
        try {
            // Each indicator is 15 dp wide, converted to pixels for this device, and its height
            // wraps its content.
            ViewGroup.LayoutParams indicatorParams = new ViewGroup.LayoutParams(
                    Utils.convertDipOrPx(getActivity(), 15),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            if (bannerData != null) {
                for (int i = 0; i < bannerData.size(); i++) {
                    RadioButton mRadioButton = new RadioButton(getActivity());
                    mRadioButton
                            .setButtonDrawable(R.drawable.feature_radio_selector);
                    mRadioButton.setBackgroundColor(Color.TRANSPARENT);
                    mRadioButton.setWidth(Utils.convertDipOrPx(getActivity(), 15));
                    // The tag stores the banner index that this indicator stands for, from 0 to
                    // size minus 1.
                    mRadioButton.setTag(i);
                    mRadioGroupGallery.addView(mRadioButton, indicatorParams);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Raised by one on the timer thread on each tick and never wrapped. After 10 ticks it is 10,
     * and the gallery is asked to select position 10.
     */
    private int index = 0;


    /**************
     * 图片自动播放************************
     */

    private TimerTask task = new TimerTask() {
        @Override
        public void run() {
            // 需要做的事:发送消息
            Message message = new Message();
            // Code 2 matches the case in handler that moves the gallery; the task itself touches
            // no views.
            message.what = 2;
            index++;
            handler.sendMessage(message);
        }
    };

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the fragment. setSelection therefore runs there and not on the timer thread.
     */
    private android.os.Handler handler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    // 更新UI
                    mGalleryView.setSelection(index);
                    break;
                case 3:
                    break;
            }
        }
    };

    /**
     * Builds one single-line, 13 sp, vertically centred TextView per notice title, adds each to
     * the flipper in list order, and then starts the automatic cycling through them.
     */
    private void doStartFlipper(ArrayList<NoticeResult> dataArray) {
        for (int i = 0; i < dataArray.size(); i++) {
            final TextView text = new TextView(getContext());
            text.setText(dataArray.get(i).getNoticeTitle());
            text.setTextColor(getResources().getColor(R.color.gray_text_color));
            text.setTextSize(13);
            text.setSingleLine();
            text.setGravity(Gravity.CENTER_VERTICAL);
            flipper.addView(text);

            // 设置单个点击事件
            text.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });
        }
        flipper.startFlipping();
    }

    //获取公告数据
    private void getNotice(){
        // Asks for the first page of up to 100 notices for this user and company; the "pagelist"
        // flag and the other values are sent as strings in one JSON body.
        HashMap paramMap = new HashMap();
        paramMap.put("ColumnId", "0");
        paramMap.put("CompanyID", userInfo.getCompanyID());
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("Flag", "pagelist");
        paramMap.put("PageIndex","1");
        paramMap.put("PageSize","100");
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("公告请求参数 ==", jsonParam);

        new HttpClient(getActivity(), noticeHandler, NetConfig.RequestType.GET_NOTICE,jsonParam).getRequestToArray();
    }

    /**
     * Follows the same reply contract as mHandler: what -1 shows the error message in a toast and
     * what 0 carries the parsed JSON, while other codes are ignored.
     */
    private Handler noticeHandler = new MyHandler(getContext()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply that comes after the fragment has left its activity is ignored.
            if(msg != null && !"".equals(msg.obj) && isAdded()) {
                ResponseParser parser = null;
                try {
                    parser =(ResponseParser) msg.obj;

                }catch (Exception e){
                    e.printStackTrace();
                }
                switch (msg.what) {
                    case -1:
                        Toast.makeText(getActivity(),parser.getMsg(),Toast.LENGTH_SHORT).show();
                        break;
                    case 0 :
                        try {
                            JSONObject result = ResponseParser.getResultJson(parser);

                            // A missing "data" array throws before the list is cleared, so the
                            // earlier notices stay and the flipper is not fed again.
                            JSONArray noticeArray = result.getJSONArray("data");
                            // 重新加载时先清空，公告不重复加入
                            noticeList.clear();
                            for(int i=0 ; i<noticeArray.length();i++){
                                NoticeResult noticeData = new NoticeResult();
                                // All seventeen keys read below must be present in every entry;
                                // the first missing one throws and stops the loop before the
                                // flipper is started.
                                noticeData.setCompanyID(noticeArray.getJSONObject(i).getString("CompanyID"));
                                noticeData.setCompanyName(noticeArray.getJSONObject(i).getString("CompanyName"));
                                noticeData.setID(noticeArray.getJSONObject(i).getString("ID"));
                                noticeData.setNoticeTitle(noticeArray.getJSONObject(i).getString("NoticeTitle"));
                                noticeData.setDescribe(noticeArray.getJSONObject(i).getString("Describe"));
                                noticeData.setNoticeType(noticeArray.getJSONObject(i).getString("NoticeType"));
                                noticeData.setAttachName(noticeArray.getJSONObject(i).getString("AttachName"));
                                noticeData.setAttachUrl(noticeArray.getJSONObject(i).getString("AttachUrl"));
                                noticeData.setAttachImg(noticeArray.getJSONObject(i).getString("AttachImg"));
                                noticeData.setIsWarn(noticeArray.getJSONObject(i).getString("IsWarn"));
                                noticeData.setWarnTime(noticeArray.getJSONObject(i).getString("WarnTime"));
                                noticeData.setStartTime(noticeArray.getJSONObject(i).getString("StartTime"));
                                noticeData.setEndTime(noticeArray.getJSONObject(i).getString("EndTime"));
                                noticeData.setVisitors(noticeArray.getJSONObject(i).getString("Visitors"));
                                noticeData.setRemark(noticeArray.getJSONObject(i).getString("Remark"));
                                noticeData.setIsVisit(noticeArray.getJSONObject(i).getString("IsVisit"));
                                noticeData.setWebUrl(noticeArray.getJSONObject(i).getString("WebUrl"));

                                noticeList.add(noticeData);
                            }

                            //启动公告滚动
                            doStartFlipper(noticeList);

                        }catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        }
    };
}
