/*
 * Shows a paged list of file entries for the user's company. Pulling down reloads from page one,
 * and pulling up fetches the next page. getFileList builds and sends the request, and fileHandler
 * parses the reply, appends rows to dataList and stores the total count that paging uses.
 * pageIndex is shared by the load-more check, the request and the rollback after a failed page.
 * headerHandler and footerHandler only end the pull animations. Tapping a row opens
 * FileWebActivity with that entry.
 */
package com.calridex.cultivate.main.column.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calridex.cultivate.R;
import com.calridex.cultivate.application.UserInfo;
import com.calridex.cultivate.base.BaseActivity;
import com.calridex.cultivate.base.TitleStyle;
import com.calridex.cultivate.common.Http.HttpClient;
import com.calridex.cultivate.common.Http.NetConfig;
import com.calridex.cultivate.common.Http.ResponseParser;
import com.calridex.cultivate.common.andbase.AbPullToRefreshView;
import com.calridex.cultivate.common.handler.MyHandler;
import com.calridex.cultivate.common.utils.MyLog;
import com.calridex.cultivate.common.utils.Utils;
import com.calridex.cultivate.main.column.model.ColumnResult;
import com.calridex.cultivate.main.train.activity.FileWebActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件专区
 */
public class FileColumnActivity extends BaseActivity implements
		AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {
	private ListView fileLV;
	private RelativeLayout nodataLayout;

	private AbPullToRefreshView mAbPullToRefreshView = null;
	private UserInfo userInfo;
	private HttpClient httpClient;
	private Dialog dialog;

	private ArrayList<ColumnResult> dataList = new ArrayList<ColumnResult>(); // 文件列表集合
	private FileListAdapter myAdapter = new FileListAdapter();

	/**
	 * One-based number of the last requested page. It goes up on load-more, resets to 1 on refresh
	 * and goes back one page when a page fails.
	 */
	private int pageIndex = 1; // 页码
	private int pageSize = 20; // 每页显示数量
	/**
	 * Taken from the reply's "total" field. It stays 0 until the first success, so a load-more
	 * before that reports no more data.
	 */
	private int dataCount = 0; // 返回结果总数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_column);
		userInfo = new UserInfo(mContext);
		httpClient = new HttpClient(mContext);
		initPull();
		initView();
		// The first load passes false, which is the only case that shows the loading dialog.
		getFileList(false, pageIndex);
	}

	private void initView() {
		initTitle(TitleStyle.LEFT, "文件专区"); // 设置头部标题

		fileLV = (ListView) findViewById(R.id.list_view);
		nodataLayout = (RelativeLayout) findViewById(R.id.layout_no_data);

		titleLeftLayout.setOnClickListener(this);
		fileLV.setAdapter(myAdapter);
	}

	private void initPull() {
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		// 设置进度条的样式
		mAbPullToRefreshView.getHeaderView()
				.setHeaderProgressBarDrawable(
						this.getResources().getDrawable(
								R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView()
				.setFooterProgressBarDrawable(
						this.getResources().getDrawable(
								R.drawable.progress_circular));
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// This rounds up to find the page count. For example, 45 results at 20 per page give 2
		// full pages plus a remainder of 5, so 3 pages. At pageIndex 3 nothing more is fetched.
		int totalPage = dataCount / pageSize;
		if (dataCount % pageSize > 0) {
			totalPage = totalPage + 1;
		}
		if (pageIndex < totalPage) {
			pageIndex += 1;
			getFileList(true, pageIndex);
		} else {
			Toast.makeText(mContext, "无更多数据", Toast.LENGTH_SHORT).show();
			// No request is sent in this branch, so both pull animations are ended here instead of
			// by fileHandler.
			headerHandler.sendEmptyMessage(0);
			footerHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * 刷新
	 */
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// Resetting to 1 makes getFileList clear the current rows before fetching, so a refresh
		// replaces the list instead of appending to it.
		pageIndex = 1;
		getFileList(true, pageIndex);
	}

	/**
	 * 头刷新
	 */
	private Handler headerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mAbPullToRefreshView.onHeaderRefreshFinish();
		}
	};

	/**
	 * 尾刷新
	 */
	private Handler footerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mAbPullToRefreshView.onFooterLoadFinish();
		}
	};

	/**
	 * 获取文件列表数据
	 */
	private Handler fileHandler = new MyHandler(mContext) {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// The dialog is dismissed on every reply, including empty ones, because getFileList
			// creates it for every request.
			dialog.dismiss(); // 隐藏对话框
			if (msg == null || "".equals(msg.obj)) // 判断是否有数据
				return;

			// 解析接口
			ResponseParser parser = null;
			try {
				parser = (ResponseParser) msg.obj;
			} catch (Exception e) {
				e.printStackTrace();
			}
			switch (msg.what) {
			case 0:
				// Both animations are ended whichever pull started the request, because the
				// handler cannot tell which one did.
				headerHandler.sendEmptyMessage(0);
				footerHandler.sendEmptyMessage(0);
				try {
					// 解析总条数
					JSONObject result = ResponseParser.getResultJson(parser);
					// The total is rewritten on every page, so paging follows the server's latest
					// count.
					dataCount = result.getInt("total"); // 结果总数
					JSONArray data = result.getJSONArray("data"); // 数据
					// Rows are appended after the ones already shown. If a key is missing in a
					// row, parsing stops there, but rows added before it stay in the list.
					for (int i = 0; i < data.length(); i++) {
						ColumnResult column = new ColumnResult();
						column.setCompanyID(data.getJSONObject(i).getString(
								"CompanyID"));
						column.setCompanyName(data.getJSONObject(i).getString(
								"CompanyName"));
						column.setID(data.getJSONObject(i).getString("ID"));
						column.setColumnTitle(data.getJSONObject(i).getString(
								"ColumnTitle"));
						column.setDescribe(data.getJSONObject(i).getString(
								"Describe"));
						column.setTeacher(data.getJSONObject(i).getString(
								"Teacher"));
						column.setColumnType(data.getJSONObject(i).getString(
								"ColumnType"));
						column.setFileType(data.getJSONObject(i).getString(
								"FileType"));
						column.setVideoID(data.getJSONObject(i).getString(
								"VideoID"));
						column.setVideoUrl(data.getJSONObject(i).getString(
								"VideoUrl"));
						column.setVideoLength(data.getJSONObject(i).getString(
								"VideoLength"));
						column.setImgUrl(data.getJSONObject(i).getString(
								"ImgUrl"));
						column.setTarget(data.getJSONObject(i).getString(
								"Target"));
						column.setContent(data.getJSONObject(i).getString(
								"Content"));
						column.setPoints(data.getJSONObject(i)
								.getString("Points"));
						column.setIsWarn(data.getJSONObject(i).getString(
								"IsWarn"));
						column.setWarnTime(data.getJSONObject(i).getString(
								"WarnTime"));
						column.setStartTime(data.getJSONObject(i).getString(
								"StartTime"));
						column.setEndTime(data.getJSONObject(i).getString(
								"EndTime"));
						column.setGrade(data.getJSONObject(i).getString("Grade"));
						column.setVisitors(data.getJSONObject(i).getString(
								"Visitors"));
						column.setCollects(data.getJSONObject(i).getString(
								"Collects"));
						column.setVotes(data.getJSONObject(i).getString("Votes"));
						column.setRemark(data.getJSONObject(i)
								.getString("Remark"));
						column.setIsCollect(data.getJSONObject(i).getString(
								"IsCollect"));
						column.setIsVote(data.getJSONObject(i)
								.getString("IsVote"));
						column.setIsVisit(data.getJSONObject(i).getString(
								"IsVisit"));
						column.setIsShow(data.getJSONObject(i).getString(
								"IsShow"));
						column.setCreationTime(data.getJSONObject(i).getString(
								"CreationTime"));
						dataList.add(column);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// With no rows at all, the list is hidden and the empty-state layout is shown in
				// its place.
				if (dataList.size() > 0) {
					fileLV.setVisibility(View.VISIBLE);
					myAdapter.notifyDataSetChanged();
					nodataLayout.setVisibility(View.GONE);
				} else {
					fileLV.setVisibility(View.GONE);
					nodataLayout.setVisibility(View.VISIBLE);
				}
				break;
			case -1:
				headerHandler.sendEmptyMessage(0);
				footerHandler.sendEmptyMessage(0);
				// The rollback never goes below page 1, so the next pull-up asks for the failed
				// page again.
				if (pageIndex > 1)
					pageIndex -= 1; // 加载失败的页，下次上拉再取
				Toast.makeText(mContext, parser.getMsg(), Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 获取文件列表数据
	 */
	private void getFileList(Boolean isRefresh, int pageIndex) {
		// Page 1 empties the list and refreshes the adapter straight away. Later pages keep the
		// existing rows so the reply can append to them.
		if (pageIndex == 1) {
			dataList.clear();
			myAdapter.notifyDataSetChanged();
		}

		HashMap<String, Object> paramMap = new HashMap<String, Object>(); // 创建键值对
		paramMap.put("ColumnId", "0");
		paramMap.put("ColumnType", "0");
		paramMap.put("FileType", "2");
		paramMap.put("CompanyID", userInfo.getCompanyID());
		paramMap.put("UserCode", userInfo.getUserCode());
		paramMap.put("Flag", "pagelist");
		paramMap.put("ColumnTitle", "");
		paramMap.put("StartTime", Utils.getStartTime() + "-01"); // 默认当月第一天
		paramMap.put("EndTime", Utils.getDate()); // 默认当天
		// This uses the parameter, which hides the field of the same name. Callers pass the
		// field's current value.
		paramMap.put("PageIndex", pageIndex);
		paramMap.put("PageSize", pageSize);
		String jsonParam = Utils.hashMapToJson(paramMap); // 转JSON格式
		MyLog.d("文件参数 ==== ", jsonParam);
		new HttpClient(mContext, fileHandler, NetConfig.RequestType.COLUMN_LIST,
				jsonParam).getRequestToArray();
		// A new dialog is created for every request so fileHandler always has one to dismiss. Pull
		// actions pass true and rely on the pull views' own progress instead.
		dialog = Utils.createLoadingDialog(FileColumnActivity.this, "加载中...");
		if (!isRefresh)
			dialog.show(); // 显示对话框
	}

	/**
	 * 文件列表适配器
	 */
	private class FileListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int i) {
			return dataList.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int i, View view, ViewGroup viewGroup) {
			// A new row view is inflated on every call, and the recycled view argument is not
			// used.
			View v = View.inflate(mContext, R.layout.item_file_list, null);
			TextView titleTV = (TextView) v.findViewById(R.id.tv_subject_title);
			TextView countTV = (TextView) v.findViewById(R.id.tv_count);
			TextView timeTV = (TextView) v.findViewById(R.id.tv_time);

			// Shows the one-based position as the row number, so the first row reads "1".
			countTV.setText((i + 1) + "");
			titleTV.setText(dataList.get(i).getColumnTitle());
			// Shows the first ten characters of CreationTime, so the value must be at least ten
			// characters long.
			timeTV.setText(dataList.get(i).getCreationTime().substring(0, 10));

			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(FileColumnActivity.this,
							FileWebActivity.class);
					intent.putExtra("tag", "column");
					// The whole ColumnResult is passed as an extra, which Intent.putExtra only
					// accepts if it is Serializable or Parcelable. The "column" tag goes with it.
					intent.putExtra("data", dataList.get(i));
					startActivity(intent);
				}
			});
			return v;
		}
	}

}
