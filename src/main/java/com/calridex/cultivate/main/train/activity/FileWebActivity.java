/*
 * Shows one learning item, either a training course or a column entry depending on the "tag"
 * extra, as a web page inside an in-app WebView, with its counts, introduction, related files and
 * comments around it. onCreate reads the item from the intent, fills the header and panels, loads
 * the item's Remark URL and starts two requests in parallel: the other files of the same lesson
 * and the comment list. Each request has its own MyHandler, and every handler treats message what
 * 0 as the success path and -1 as failure, which it shows as a toast. Clicks toggle collect and
 * like with immediate counter updates, post comments that trigger a reload, and switch between
 * three overlay panels. In train mode a one-second timer counts dwell time; after the camera check
 * reports success, the count is sent as the study-end report and the page finishes.
 */
package com.calridex.cultivate.main.train.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.calridex.cultivate.R;
import com.calridex.cultivate.application.UserInfo;
import com.calridex.cultivate.base.BaseActivity;
import com.calridex.cultivate.base.TitleStyle;
import com.calridex.cultivate.common.Http.HttpClient;
import com.calridex.cultivate.common.Http.NetConfig;
import com.calridex.cultivate.common.Http.ResponseParser;
import com.calridex.cultivate.common.handler.MyHandler;
import com.calridex.cultivate.common.utils.MyLog;
import com.calridex.cultivate.common.utils.Utils;
import com.calridex.cultivate.main.column.model.ColumnResult;
import com.calridex.cultivate.main.train.model.CommentListResult;
import com.calridex.cultivate.main.train.model.VideoListModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The mode is fixed once from the "tag" extra, and nearly every later method branches again on
 * tag.equals("train"), so tag must be set before initView, initWeb or any request runs.
 */
public class FileWebActivity extends BaseActivity{
    private TextView fileTitleTV, lookTV, collectTV, goodTV, introduceTV, catalogueTV, appraiseTV, teacherTV, timeTV, contentTV,
            noFileTV, noCommentTV, sendTV;
    private ImageView collectIV, goodIV;
    private LinearLayout collectLayout, goodLayout, introduceLayout, commentLayout;
    private RelativeLayout bottomLayout, otherLayout, catalogueLayout, appraiseLayout;
    private Button finishBtn;
    private ListView fileLV, commentLV;
    private RatingBar scoreRB;
    private EditText contentET;
    private WebView webView;

    /**
     * Both models start as empty instances, so whichever one the intent does not supply is still
     * non-null; only the one matching tag is replaced in onCreate.
     */
    private VideoListModel trainData = new VideoListModel();
    private ColumnResult columnData = new ColumnResult();
    /**
     * fileList backs MyAdapter and is filled once by myHandler; commentList backs CommentAdapter
     * and is refilled each time the comments are fetched.
     */
    private List<VideoListModel> fileList = new ArrayList<>();
    private List<CommentListResult> commentList = new ArrayList<>();

    private MyAdapter myAdapter = new MyAdapter();
    private CommentAdapter commentAdapter = new CommentAdapter();

    /**
     * isShow records whether the overlay is visible; isCollect and isGood start from the item's
     * flags and decide which request the next click sends.
     */
    private Boolean isShow = false, isCollect = false, isGood = false;
    private UserInfo userInfo;
    private HttpClient httpClient; //联网对象
    /**
     * Seconds counted by runnable while a training item is open, sent as BrowTimeCount in
     * doStudyEnd.
     */
    private int duration = 0;
    /**
     * Loading dialog created in getCommentList and dismissed by commentListHandler on every
     * message it receives.
     */
    private Dialog dialog;

    /**
     * Overwritten in initView according to tag, then sent as FunType with the comment list, add
     * comment, collect or like, and study-end requests.
     */
    private String funType = "5200";
    /**
     * faceCount and picturesSeconds are forwarded to CameraActivity as the "faceCount" and
     * "cameraCount" extras.
     */
    private String tag = "", faceCount = "", picturesSeconds = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_detail);

        // A missing "tag" extra would make equals throw NullPointerException; any value other than
        // "train" is handled as column mode.
        tag = getIntent().getStringExtra("tag");
        if (tag.equals("train")) {
            trainData = (VideoListModel) getIntent().getSerializableExtra("data");
        } else {
            columnData = (ColumnResult) getIntent().getSerializableExtra("data");
        }

        // These are always read from trainData, so in column mode they come from the empty default
        // model.
        faceCount = trainData.getFaceCount();
        picturesSeconds = trainData.getPicturesSeconds();

        // httpClient and userInfo must exist before the requests below, which read the company ID
        // and user code from userInfo; MyAdapter later uses httpClient to load row images.
        httpClient = new HttpClient(mContext);
        userInfo = new UserInfo(mContext);
        initView();
        initWeb();

        // The two requests run independently and report to myHandler and commentListHandler
        // respectively, in whatever order they finish.
        getFileByLesson();
        getCommentList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // runnable reschedules itself every second, so without removing it the tick would keep
        // running on the main looper after the activity is destroyed.
        handler.removeCallbacks(runnable);
    }

    private void initView() {
        initTitle(TitleStyle.LEFT, "文件详情");
        fileTitleTV = (TextView) findViewById(R.id.tv_file_title);
        lookTV = (TextView) findViewById(R.id.tv_look_count);
        collectLayout = (LinearLayout) findViewById(R.id.ll_collect);
        collectIV = (ImageView) findViewById(R.id.iv_collect);
        collectTV = (TextView) findViewById(R.id.tv_collect_count);
        goodLayout = (LinearLayout) findViewById(R.id.ll_good);
        goodIV = (ImageView) findViewById(R.id.iv_good);
        goodTV = (TextView) findViewById(R.id.tv_good_count);
        introduceTV = (TextView) findViewById(R.id.tv_introduce);
        catalogueTV = (TextView) findViewById(R.id.tv_catalogue);
        appraiseTV = (TextView) findViewById(R.id.tv_appraise);
        bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom);
        finishBtn = (Button) findViewById(R.id.btn_finish);
        otherLayout = (RelativeLayout) findViewById(R.id.rl_other);

        introduceLayout = (LinearLayout) findViewById(R.id.ll_introduce);
        teacherTV = (TextView) findViewById(R.id.tv_teacher);
        timeTV = (TextView) findViewById(R.id.tv_time);
        contentTV = (TextView) findViewById(R.id.tv_content);
        catalogueLayout = (RelativeLayout) findViewById(R.id.ll_catalogue);
        fileLV = (ListView) findViewById(R.id.lv_file);
        noFileTV = (TextView) findViewById(R.id.tv_no_file);
        appraiseLayout = (RelativeLayout) findViewById(R.id.ll_appraise);
        noCommentTV = (TextView) findViewById(R.id.tv_no_comment);
        commentLayout = (LinearLayout) findViewById(R.id.ll_comment);
        scoreRB = (RatingBar) findViewById(R.id.rb_score);
        sendTV = (TextView) findViewById(R.id.tv_send);
        contentET = (EditText) findViewById(R.id.et_content);
        commentLV = (ListView) findViewById(R.id.lv_comment);

        // The activity itself is the click listener for every interactive view, and onClick
        // dispatches on view id.
        titleLeftLayout.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
        goodLayout.setOnClickListener(this);
        introduceTV.setOnClickListener(this);
        catalogueTV.setOnClickListener(this);
        appraiseTV.setOnClickListener(this);
        finishBtn.setOnClickListener(this);
        sendTV.setOnClickListener(this);
        otherLayout.setOnClickListener(this);

        fileLV.setAdapter(myAdapter);
        commentLV.setAdapter(commentAdapter);

        if (tag.equals("train")) {
            funType = "5200";

            // The dwell timer starts only in train mode, with its first tick one second after
            // setup; column mode never increments duration.
            handler.postDelayed(runnable, 1000);
            fileTitleTV.setText(trainData.getCourseTitle());
            lookTV.setText(trainData.getVisitors());
            collectTV.setText(trainData.getCollects());
            goodTV.setText(trainData.getVotes());

            // The constant is on the left of equals, so a null flag counts as not collected; only
            // the exact string "1" shows the collected icon and sets isCollect.
            if ("1".equals(trainData.getIsCollect())) {
                collectIV.setBackgroundResource(R.mipmap.ic_btn_collected);
                isCollect = true;
            } else {
                collectIV.setBackgroundResource(R.mipmap.ic_collect);
                isCollect = false;
            }

            if ("1".equals(trainData.getIsVote())) {
                goodIV.setBackgroundResource(R.mipmap.ic_btn_gooded);
                isGood = true;
            } else {
                goodIV.setBackgroundResource(R.mipmap.ic_good);
                isGood = false;
            }

            // A teacher value that is empty, or the literal text "null", is shown as a blank
            // field.
            if (TextUtils.isEmpty(trainData.getTeacher()) || "null".equals(trainData.getTeacher())) {
                teacherTV.setText("");
            }else {
                teacherTV.setText(trainData.getTeacher());
            }
            // Keeps the first ten characters of the start and end times and joins them with 至; a
            // time string shorter than ten characters throws StringIndexOutOfBoundsException.
            timeTV.setText(trainData.getStartTime().substring(0, 10) + "至" + trainData.getEndTime().substring(0, 10));
            contentTV.setText(trainData.getDescribe());
        } else {
            funType = "5204";

            // Column mode has no catalogue tab and no bottom bar, so the catalogue panel cannot be
            // opened from here.
            catalogueTV.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            fileTitleTV.setText(columnData.getColumnTitle());
            lookTV.setText(columnData.getVisitors());
            collectTV.setText(columnData.getCollects());
            goodTV.setText(columnData.getVotes());

            if ("1".equals(columnData.getIsCollect())) {
                collectIV.setBackgroundResource(R.mipmap.ic_btn_collected);
                isCollect = true;
            } else {
                collectIV.setBackgroundResource(R.mipmap.ic_collect);
                isCollect = false;
            }

            if ("1".equals(columnData.getIsVote())) {
                goodIV.setBackgroundResource(R.mipmap.ic_btn_gooded);
                isGood = true;
            } else {
                goodIV.setBackgroundResource(R.mipmap.ic_good);
                isGood = false;
            }

            // When the column's teacher is empty, teacherTV keeps whatever text the layout gives
            // it.
            if (!TextUtils.isEmpty(columnData.getTeacher())) {
                teacherTV.setText(columnData.getTeacher());
            }
            timeTV.setText(columnData.getStartTime().substring(0, 10) + "至" + columnData.getEndTime().substring(0, 10));
            contentTV.setText(columnData.getDescribe());
        }
    }

    private void initWeb() {
        webView = (WebView) findViewById(R.id.webview);
        // JavaScript and multiple windows are enabled, file and file-URL access are turned off,
        // and zoom controls are on.
        webView.removeAllViews();
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);//最小缩放等级
        // The wide viewport together with overview mode fits the page to the screen width;
        // clearing the cache makes each open fetch the page again.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webView.clearCache(true);
        if (tag.equals("train")) {
            // The item's Remark field is used as the URL of the page to show.
            webView.loadUrl(trainData.getRemark());
        } else {
            webView.loadUrl(columnData.getRemark());
        }

        //覆盖WebView默认调用第三方浏览器打开
        webView.setWebViewClient(new webViewClient());
    }

    //在当前WebView中打开链接
    private class webViewClient extends WebViewClient {

        /**
         * Loading the URL into the same view and returning true keeps every link navigation inside
         * this WebView.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_collect:
                // An empty counter is read as "0". For example, a collected item showing "5" sends
                // collectAndGood("0","1") and shows 4 straight away. The icon and count change
                // before any reply arrives, and collectHandler only toasts on failure, so the
                // display is not reverted. Non-numeric text would throw NumberFormatException.
                String collect = collectTV.getText().toString();
                if (TextUtils.isEmpty(collect)) {
                    collect = "0";
                }
                if (isCollect) {
                    collectAndGood("0", "1");
                    collectTV.setText("" + (Integer.parseInt(collect) - 1));
                    collectIV.setBackgroundResource(R.mipmap.ic_collect);
                } else {
                    collectAndGood("1", "1");
                    collectTV.setText("" + (Integer.parseInt(collect) + 1));
                    collectIV.setBackgroundResource(R.mipmap.ic_btn_collected);
                }
                // The flag flips only after the request is sent, so the branch above always acts
                // on the state from before the click.
                isCollect = !isCollect;
                break;

            case R.id.ll_good:
                // Liking works one way only: once isGood is true, later clicks do nothing and no
                // removal request is sent.
                if (!isGood) {
                    collectAndGood("1", "0");
                    String good = goodTV.getText().toString();
                    if (TextUtils.isEmpty(good)) {
                        good = "0";
                    }
                    goodTV.setText("" + (Integer.parseInt(good) + 1));
                    goodIV.setBackgroundResource(R.mipmap.ic_btn_gooded);
                    isGood = true;
                }
                break;
            case R.id.tv_introduce:
                doLayoutChange(introduceTV);
                break;

            case R.id.tv_appraise:
                doLayoutChange(appraiseTV);
                break;

            case R.id.tv_send:
                doComment();
                break;

            case R.id.tv_catalogue:
                doLayoutChange(catalogueTV);
                break;

            // Starts the face check with request code 100; its outcome decides, in
            // onActivityResult, whether the study-end report is sent.
            case R.id.btn_finish:
                Intent intent = new Intent(FileWebActivity.this, CameraActivity.class);
                intent.putExtra("faceCount", faceCount);
                intent.putExtra("cameraCount", picturesSeconds);
                startActivityForResult(intent, 100);
                break;

            // Tapping the overlay background closes whichever panel is open.
            case R.id.rl_other:
                otherLayout.setVisibility(View.GONE);
                isShow = false;
                break;
        }
    }

    // 界面切换
    private void doLayoutChange(View view) {
        // Shows the overlay and makes exactly one of the introduction, catalogue and appraise
        // panels visible, chosen by the id of the tab that was tapped.
        isShow = true;
        otherLayout.setVisibility(View.VISIBLE);
        switch (view.getId()) {
            case R.id.tv_introduce:
                introduceLayout.setVisibility(View.VISIBLE);
                catalogueLayout.setVisibility(View.GONE);
                appraiseLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_appraise:
                introduceLayout.setVisibility(View.GONE);
                catalogueLayout.setVisibility(View.GONE);
                appraiseLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_catalogue:
                introduceLayout.setVisibility(View.GONE);
                catalogueLayout.setVisibility(View.VISIBLE);
                appraiseLayout.setVisibility(View.GONE);
                break;

        }
    }

    /**
     * Created during field initialisation on the main thread, so runnable runs on the UI looper.
     */
    Handler handler = new Handler();

    /**
     * Each run adds one to duration and posts itself again one second later. After 90 ticks, for
     * example, duration is 90 and doStudyEnd sends BrowTimeCount "90".
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // handler自带方法实现定时器
            duration++;
            MyLog.d("停留计时：", duration + " ");
            handler.postDelayed(this, 1000);//间隔1秒

        }
    };


    /**
     * Builds one row per entry in fileList. A new view is inflated on every call rather than
     * reusing the recycled one, and getItem returns null, so rows must be read from fileList by
     * position.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return fileList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            view = View.inflate(mContext, R.layout.item_video_list_layout, null);
            NetworkImageView imageView = (NetworkImageView) view.findViewById(R.id.niv_img);
            TextView teacherTV = (TextView) view.findViewById(R.id.tv_teacher);
            TextView scoreTV = (TextView) view.findViewById(R.id.tv_score);
            TextView titleTV = (TextView) view.findViewById(R.id.tv_subject_title);
            TextView lookTV = (TextView) view.findViewById(R.id.tv_look);
            TextView collectTV = (TextView) view.findViewById(R.id.tv_collect);
            TextView goodTV = (TextView) view.findViewById(R.id.tv_good);
            TextView timeTV = (TextView) view.findViewById(R.id.tv_time);
            Button studyBtn = (Button) view.findViewById(R.id.btn_study);
            Button commentBtn = (Button) view.findViewById(R.id.btn_comment);
            // The comment button is hidden in this list; only the study button is active.
            commentBtn.setVisibility(View.GONE);
            // The image URL is read from the public ImgUrl field and loaded into the
            // NetworkImageView through httpClient.
            httpClient.setImageRes(fileList.get(i).ImgUrl, imageView);
            teacherTV.setText("讲师：" + fileList.get(i).getTeacher());
            scoreTV.setText(fileList.get(i).getGrade() + "分");
            titleTV.setText(fileList.get(i).getCourseTitle());
            lookTV.setText(fileList.get(i).getVisitors());
            collectTV.setText(fileList.get(i).getCollects());
            goodTV.setText(fileList.get(i).getVotes());
            // Same ten-character date trimming as the header, with the same length precondition on
            // both time strings.
            timeTV.setText(fileList.get(i).getStartTime().substring(0, 10) + "至" + fileList.get(i).getEndTime().substring(0, 10));
            studyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // FileType "1" opens VideoActivity. Any other type opens a new FileWebActivity
                    // in train mode for that row, so instances can stack on each other.
                    if ("1".equals(fileList.get(i).getFileType())) { //如果是视频
                        Intent intent = new Intent(mContext, VideoActivity.class);
                        intent.putExtra("data", fileList.get(i));
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, FileWebActivity.class);
                        intent.putExtra("tag", "train");
                        intent.putExtra("data", fileList.get(i));
                        startActivity(intent);
                    }

                }
            });

            commentBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            return view;
        }
    }

    /**
     * Builds one row per entry in commentList, inflating a fresh view for each position; getItem
     * returns null, just as in MyAdapter.
     */
    private class CommentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return commentList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            view = View.inflate(mContext, R.layout.item_comment, null);
            TextView commentTV = (TextView) view.findViewById(R.id.tv_comment);
            TextView userName = (TextView) view.findViewById(R.id.tv_user_name);
            TextView timeTV = (TextView) view.findViewById(R.id.tv_time);
            RatingBar scoreRB = (RatingBar) view.findViewById(R.id.rb_score);

            commentTV.setText(commentList.get(i).getContent());
            userName.setText(commentList.get(i).getNickName());
            // Every "T" in the creation time is replaced with a space for display.
            timeTV.setText(commentList.get(i).getCreationTime().replace("T", " "));
            // Grade must be a numeric string; a non-numeric value throws NumberFormatException and
            // null throws NullPointerException.
            scoreRB.setRating(Float.parseFloat(commentList.get(i).getGrade()));
            return view;
        }
    }

    /**
     * Receives the lesson's file list requested by getFileByLesson.
     */
    private Handler myHandler = new MyHandler(mContext) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // An empty obj ends handling early. If obj is not a ResponseParser the cast fails and
            // responseParser stays null.
            if (msg == null || "".equals(msg.obj))
                return;

            ResponseParser responseParser = null;

            try {
                responseParser = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }

            switch (msg.what) {
                case 0:
                    try {
                        // ResultJson holds the array as a string. Each object must contain every
                        // key read below, or getString throws JSONException, the loop stops, and
                        // the rows already added stay in fileList without the adapter being
                        // notified.
                        String resultJson = responseParser.getJsonString("ResultJson");
                        MyLog.d("目录数据 ==== ", resultJson);
                        JSONArray jsonArray = new JSONArray(resultJson);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            VideoListModel videoModel = new VideoListModel();
                            videoModel.setCourseID(jsonArray.getJSONObject(i).getString("CourseID"));
                            videoModel.setLessonID(jsonArray.getJSONObject(i).getString("LessonID"));
                            videoModel.setLessonName(jsonArray.getJSONObject(i).getString("LessonName"));
                            videoModel.setCompanyID(jsonArray.getJSONObject(i).getString("CompanyID"));
                            videoModel.setGroupIDs(jsonArray.getJSONObject(i).getString("GroupIDs"));
                            videoModel.setCompanyName(jsonArray.getJSONObject(i).getString("CompanyName"));
                            videoModel.setCourseTitle(jsonArray.getJSONObject(i).getString("CourseTitle"));
                            videoModel.setDescribe(jsonArray.getJSONObject(i).getString("Describe"));
                            videoModel.setTeacher(jsonArray.getJSONObject(i).getString("Teacher"));
                            videoModel.setVideoID(jsonArray.getJSONObject(i).getString("VideoID"));
                            videoModel.setVideoUrl(jsonArray.getJSONObject(i).getString("VideoUrl"));
                            videoModel.setVideoLength(jsonArray.getJSONObject(i).getString("VideoLength"));
                            videoModel.setCourseType(jsonArray.getJSONObject(i).getString("CourseType"));
                            videoModel.setFileType(jsonArray.getJSONObject(i).getString("FileType"));
                            videoModel.setCourseFee(jsonArray.getJSONObject(i).getString("CourseFee"));
                            videoModel.setTarget(jsonArray.getJSONObject(i).getString("Target"));
                            videoModel.setPoints(jsonArray.getJSONObject(i).getString("Points"));
                            videoModel.setReceives(jsonArray.getJSONObject(i).getString("Receives"));
                            videoModel.setWarnTime(jsonArray.getJSONObject(i).getString("WarnTime"));
                            videoModel.setStartTime(jsonArray.getJSONObject(i).getString("StartTime"));
                            videoModel.setEndTime(jsonArray.getJSONObject(i).getString("EndTime"));
                            videoModel.setGrade(jsonArray.getJSONObject(i).getString("Grade"));
                            videoModel.setVisitors(jsonArray.getJSONObject(i).getString("Visitors"));
                            videoModel.setStudys(jsonArray.getJSONObject(i).getString("Studys"));
                            videoModel.setCollects(jsonArray.getJSONObject(i).getString("Collects"));
                            videoModel.setVotes(jsonArray.getJSONObject(i).getString("Votes"));
                            videoModel.setCreatorId(jsonArray.getJSONObject(i).getString("CreatorId"));
                            videoModel.setCreationTime(jsonArray.getJSONObject(i).getString("CreationTime"));
                            videoModel.setRemark(jsonArray.getJSONObject(i).getString("Remark"));
                            videoModel.setSort(jsonArray.getJSONObject(i).getString("Sort"));
                            videoModel.setIsValid(jsonArray.getJSONObject(i).getString("IsValid"));
                            videoModel.setIsPay(jsonArray.getJSONObject(i).getString("IsPay"));
                            videoModel.setPicturesSeconds(jsonArray.getJSONObject(i).getString("PicturesSeconds"));
                            videoModel.setFaceCount(jsonArray.getJSONObject(i).getString("FaceCount"));
                            videoModel.setImgUrl(jsonArray.getJSONObject(i).getString("ImgUrl"));
                            videoModel.setTargetTable(jsonArray.getJSONObject(i).getString("TargetTable"));
                            videoModel.setTargetId(jsonArray.getJSONObject(i).getString("TargetId"));
                            videoModel.setTargetCode(jsonArray.getJSONObject(i).getString("TargetCode"));
                            fileList.add(videoModel);
                        }
                        // Removes the currently open item from its own lesson list, matching
                        // CourseID against the course ID in train mode or the column ID in column
                        // mode.
                        if (tag.equals("train")) {
                            for (int i = 0; i < fileList.size(); i++) {
                                if (fileList.get(i).getCourseID().equals(trainData.getCourseID())) {
                                    fileList.remove(i);
                                    MyLog.d("i ===========", i + "");
                                    i--; // the next entry has moved to i
                                }
                            }
                        } else {
                            for (int i = 0; i < fileList.size(); i++) {
                                if (fileList.get(i).getCourseID().equals(columnData.getID())) {
                                    fileList.remove(i);
                                    MyLog.d("i ===========", i + "");
                                    i--; // the next entry has moved to i
                                }
                            }
                        }

                        // fileList is appended to without clearing, which suits the single request
                        // made in onCreate; an empty result shows noFileTV instead of refreshing
                        // the list.
                        if (fileList.size() == 0) {
                            noFileTV.setVisibility(View.VISIBLE);
                        } else {
                            myAdapter.notifyDataSetChanged();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;

                case -1:
                    Toast.makeText(mContext, responseParser.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
                default:

                    break;
            }
        }
    };

    /**
     * Builds the parameters as a map turned into JSON. In column mode the column's ID is sent as
     * LessonId, and the reply goes to myHandler.
     */
    private void getFileByLesson() {
        HashMap map = new HashMap<String, String>();
        if (tag.equals("train")) {
            map.put("LessonId", trainData.getLessonID());
        } else {
            map.put("LessonId", columnData.getID());
        }
        map.put("CompanyID", userInfo.getCompanyID());
        String mapJson = Utils.hashMapToJson(map);
        MyLog.d("参数 ==", mapJson);
        new HttpClient(mContext, myHandler, NetConfig.RequestType.GET_COURSE_BY_LESSON, mapJson).getRequestToArray();
    }


    /**
     * Receives the comment list from getCommentList. The dialog is dismissed before msg is
     * checked, so it relies on getCommentList having set dialog.
     */
    private Handler commentListHandler = new MyHandler(mContext) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dialog.dismiss();
            if (msg == null || "".equals(msg.obj))
                return;

            ResponseParser responseParser = null;

            try {
                responseParser = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }

            switch (msg.what) {
                case 0:
                    try {
                        // The comment array is read from the "data" key of the parsed result JSON;
                        // a missing key or field throws JSONException and skips the UI update.
                        JSONArray jsonArray = ResponseParser.getResultJson(responseParser).getJSONArray("data");

                        // 重新加载时先清空旧的评论
                        commentList.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            CommentListResult result = new CommentListResult();
                            result.setCourseID(jsonArray.getJSONObject(i).getString("CourseID"));
                            result.setCompanyID(jsonArray.getJSONObject(i).getString("CompanyID"));
                            result.setCompanyName(jsonArray.getJSONObject(i).getString("CompanyName"));
                            result.setGrade(jsonArray.getJSONObject(i).getString("Grade"));
                            result.setNickName(jsonArray.getJSONObject(i).getString("NickName"));
                            result.setHeadImg(jsonArray.getJSONObject(i).getString("HeadImg"));
                            result.setIsSecret(jsonArray.getJSONObject(i).getString("IsSecret"));
                            result.setFunType(jsonArray.getJSONObject(i).getString("FunType"));
                            result.setCreatorId(jsonArray.getJSONObject(i).getString("CreatorId"));
                            result.setCreationTime(jsonArray.getJSONObject(i).getString("CreationTime"));
                            result.setIsValid(jsonArray.getJSONObject(i).getString("IsValid"));
                            result.setTargetTable(jsonArray.getJSONObject(i).getString("TargetTable"));
                            result.setTargetId(jsonArray.getJSONObject(i).getString("TargetId"));
                            result.setTargetCode(jsonArray.getJSONObject(i).getString("TargetCode"));
                            result.setContent(jsonArray.getJSONObject(i).getString("Content"));
                            commentList.add(result);
                        }
                        MyLog.d("评论条数 ===", commentList.size() + "");
                        // noCommentTV is set in both directions because this list is reloaded
                        // after every posted comment and may go from empty to non-empty.
                        if (commentList.size() == 0) {
                            noCommentTV.setVisibility(View.VISIBLE);
                        } else {
                            noCommentTV.setVisibility(View.GONE);
                            commentAdapter.notifyDataSetChanged();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;

                case -1:
                    Toast.makeText(mContext, responseParser.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
                default:

                    break;
            }
        }
    };

    /**
     * Requests the first page of up to 100 comments for the current item, with the course ID
     * chosen by mode and the user code sent as OpenCode.
     */
    private void getCommentList() {
        HashMap map = new HashMap();
        if (tag.equals("train")) {
            map.put("CourseId", trainData.getCourseID());
        } else {
            map.put("CourseId", columnData.getID());
        }

        map.put("OpenCode", userInfo.getUserCode());
        map.put("PageIndex", "1");
        map.put("PageSize", "100");
        map.put("FunType", funType);
        String mapJson = Utils.hashMapToJson(map);
        MyLog.d("参数 ==", mapJson);
        new HttpClient(mContext, commentListHandler, NetConfig.RequestType.GET_COMMENT_LIST, mapJson).getRequestToArray();
        // A new loading dialog is created and shown on every call, including the reload after a
        // comment is posted.
        dialog = Utils.createLoadingDialog(this, "加载中......");
        dialog.show();
    }

    /**
     * On success, shows the server message and calls getCommentList, which clears commentList and
     * fills it again so the new comment appears.
     */
    private Handler commentHandler = new MyHandler(mContext) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null || "".equals(msg.obj))
                return;

            ResponseParser responseParser = null;

            try {
                responseParser = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                case 0:
                    Toast.makeText(FileWebActivity.this.mContext, responseParser.getMsg(), Toast.LENGTH_SHORT).show();
                    getCommentList();
                    break;

                case -1:
                    Toast.makeText(mContext, responseParser.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Sends a comment only when the trimmed text is non-empty; blank input just shows a toast. The
     * rating is sent as float text, so four stars becomes "4.0" and three and a half becomes
     * "3.5".
     */
    private void doComment() {
        String content = contentET.getText().toString().trim();
        float score = scoreRB.getRating();

        if (content.isEmpty()) {
            Toast.makeText(this, "请输入评论内容", Toast.LENGTH_SHORT).show();
        } else {
            HashMap map = new HashMap();
            map.put("Content", content);
            if (tag.equals("train")) {
                map.put("CourseId", trainData.getCourseID());
            } else {
                map.put("CourseId", columnData.getID());
            }
            map.put("UserCode", userInfo.getUserCode());
            map.put("Grade", score + "");
            map.put("FunType", funType);
            String mapJson = Utils.hashMapToJson(map);
            MyLog.d("参数 ==", mapJson);
            new HttpClient(mContext, commentHandler, NetConfig.RequestType.ADD_COMMENT, mapJson).getRequestToArray();
        }
    }

    /**
     * Reacts only to failures, with a toast; success changes nothing because onClick has already
     * updated the counters.
     */
    private Handler collectHandler = new MyHandler(mContext) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null || "".equals(msg.obj))
                return;

            ResponseParser responseParser = null;

            try {
                responseParser = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                case -1:
                    Toast.makeText(mContext, responseParser.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The calls made are ("1","1") to collect, ("0","1") to remove a collect, and ("1","0") to
     * like; the course ID and funType follow the current mode.
     */
    private void collectAndGood(String isAdd, String type) {
        HashMap map = new HashMap();
        map.put("CompanyID", userInfo.getCompanyID());
        if (tag.equals("train")) {
            map.put("CourseId", trainData.getCourseID());
        } else {
            map.put("CourseId", columnData.getID());
        }
        map.put("IsStudy", isAdd); //是否添加：0=删除，1=添加
        map.put("CourseType", type); //收藏：1，点赞：0
        map.put("UserCode", userInfo.getUserCode());
        map.put("FunType", funType);
        String mapJson = Utils.hashMapToJson(map);
        MyLog.d("参数 ==", mapJson);
        new HttpClient(mContext, collectHandler, NetConfig.RequestType.COLLECT_AND_GOOD, mapJson).getRequestToArray();
    }

    /**
     * Always reads the course ID and video length from trainData. BrowTimeCount is duration at the
     * moment of the call. The reply goes to mHandler.
     */
    private void doStudyEnd() {
        HashMap map = new HashMap();
        map.put("CourseId", trainData.getCourseID());
        map.put("TimeCount", trainData.getVideoLength());
        map.put("BrowTimeCount", duration + "");
        map.put("FunType", funType);
        map.put("UserCode", userInfo.getUserCode());
        String mapJson = Utils.hashMapToJson(map);
        MyLog.d("参数 ==", mapJson);
        new HttpClient(mContext, mHandler, NetConfig.RequestType.PLAY_END, mapJson).getRequestToArray();
    }

    /**
     * A successful study-end report finishes the activity; a failure shows the message and leaves
     * the page open.
     */
    private Handler mHandler = new MyHandler(mContext) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null || "".equals(msg.obj))
                return;

            ResponseParser responseParser = null;

            try {
                responseParser = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                case 0:
                    finish();
                    break;

                case -1:
                    Toast.makeText(mContext, responseParser.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled camera screen leaves the page open with the
        // timer still running.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    Boolean result = data.getBooleanExtra("result", false);
                    // A true result sends the study-end report. A false or missing "result" extra
                    // shows that face recognition failed and finishes the page without sending it.
                    if (result) {
                        doStudyEnd();
                    } else {
                        Toast.makeText(mContext, "人脸识别未通过", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                    break;
            }
        }
    }
}
