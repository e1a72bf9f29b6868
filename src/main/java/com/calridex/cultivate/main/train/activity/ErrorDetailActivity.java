/*
 * Shows one wrongly answered exam question passed in the intent as a serialized ExamSubjectModel,
 * together with its display number. The question title and options are shown in a list, and each
 * option gets an icon from comparing its code with the correct code and with the user's answer
 * code. A positive score is taken to mean the question was answered right. The confirm button
 * closes the screen.
 */
package com.calridex.cultivate.main.train.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calridex.cultivate.R;
import com.calridex.cultivate.base.BaseActivity;
import com.calridex.cultivate.base.TitleStyle;
import com.calridex.cultivate.main.train.model.ExamSubjectModel;

import java.util.ArrayList;

/**
 * 错题详情
 */
public class ErrorDetailActivity extends BaseActivity {
    private ExamSubjectModel data = new ExamSubjectModel();
    private TextView subjectTV;
    private ListView optionLV;
    private Button sureBtn;
    private ArrayList<ExamSubjectModel.GetOptionalList> answerList = new ArrayList<>();
    /**
     * Created at field time but reads answerList on each getCount call, so the list set in
     * onCreate is the one shown.
     */
    private AnswerAdapter adapter = new AnswerAdapter();


    private int score = 0;
    private int number = 1;
    private String optional = "";//正确答案编码
    private String answerCode = "";//我的答案编码


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_detail);

        // Defaults to 1 when the caller sends no number.
        number = getIntent().getIntExtra("number", 1);
        data = (ExamSubjectModel) getIntent().getSerializableExtra("data");
        // UserScore must be a numeric string; anything else throws NumberFormatException here.
        score = Integer.parseInt(data.getUserScore());
        optional = data.getOptional();
        answerCode = data.getAnswerCode();
        answerList = (ArrayList<ExamSubjectModel.GetOptionalList>) data.optionalList;
        initView();
    }

    private void initView() {
        initTitle(TitleStyle.LEFT, "错题详情");

        subjectTV = (TextView) findViewById(R.id.tv_subject_title);
        optionLV = (ListView) findViewById(R.id.lv_answer);
        sureBtn = (Button) findViewById(R.id.btn_sure);

        titleLeftLayout.setOnClickListener(this);
        sureBtn.setOnClickListener(this);
        optionLV.setAdapter(adapter);
        // The number prefixes the question, e.g. number 3 gives "3、" followed by the subject name.
        subjectTV.setText(number + "、" + data.getSubjectName());
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Only the confirm button is handled here; other ids go to the base class.
            case R.id.btn_sure:
                finish();
                break;
        }
    }

    private class AnswerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return answerList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated for every position and the recycled view is not used.
            View view = View.inflate(mContext, R.layout.item_exam_answer, null);
            ImageView selectIV = (ImageView) view.findViewById(R.id.iv_select);
            TextView optionalTV = (TextView) view.findViewById(R.id.tv_optional);

            optionalTV.setText(answerList.get(position).getOptional());

            // Worked case: options A, B, C with correct B and user answer C, score 0: A gets the
            // unknown icon, B the correct icon, C the wrong icon; with a positive score only B is
            // marked and the rest are unknown.
            if (score > 0) {
                //回答正确
                //答案
                if (answerList.get(position).getCode().equals(optional)) {
                    //答案为正确
                    selectIV.setBackgroundResource(R.mipmap.ic_zxks_zq);
                } else {
                    //答案为未知
                    selectIV.setBackgroundResource(R.mipmap.ic_dxt_wz);
                }
            } else {
                //回答错误
                //答案
                if (answerList.get(position).getCode().equals(optional)) {
                    //答案为正确
                    selectIV.setBackgroundResource(R.mipmap.ic_zxks_zq);
                } else {
                    //我的答案
                    if (answerList.get(position).getCode().equals(answerCode)) {
                        //答案为错误
                        selectIV.setBackgroundResource(R.mipmap.ic_zxks_cw);
                    } else {
                        //答案为未知
                        selectIV.setBackgroundResource(R.mipmap.ic_dxt_wz);
                    }
                }
            }

            return view;
        }
    }
}
