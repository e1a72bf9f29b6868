/*
 * Stores a user's chosen options for exam questions in the "YG_USER_ANSWER" preferences file, with
 * one string set per set name. Each entry in a set is a JSON object holding the question index,
 * question ID, option ID and option code. The constructor loads one set into answerSet. saveAnswer
 * drops any entry with the same question ID and writes the whole in-memory set back, so at most
 * one answer per question is kept. getNewAnswer, getAllAnswer and hasAnswer read the stored set,
 * not answerSet, so they see only what has been committed.
 */
package com.calridex.cultivate.application;

import android.content.Context;
import android.content.SharedPreferences;

import com.calridex.cultivate.common.utils.MyLog;
import com.calridex.cultivate.common.utils.Utils;
import com.calridex.cultivate.main.train.model.AnswerModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class AnswerInfo {
    //key
    public static final String SUBJECT_INDEX = "subjectIndex";
    public static final String SUBJECT_ID = "subjectID";
    public static final String OPTIONAL_ID = "optionalID";
    public static final String OPTIONAL_CODE = "optionalCode";

    private static AnswerInfo answerInfo;

    private SharedPreferences shared;
    private SharedPreferences.Editor mEditor;
    /**
     * Working copy of the set read for the constructor's setName. saveAnswer writes this whole set
     * under whatever name it is given, and clearAnswer empties only this copy.
     */
    private Set<String> answerSet;

    public AnswerInfo(Context context, String setName){
        shared = context.getSharedPreferences("YG_USER_ANSWER", Context.MODE_PRIVATE);
        mEditor = shared.edit();

        //读取之前保存的答案（复制一份：preferences 返回的集合不能就地修改）
        this.answerSet = new HashSet<String>(shared.getStringSet(setName, new HashSet<String>()));
        MyLog.d("之前保存的数据 ==", answerSet.toString());
    }

    public void saveAnswer(String setName, String subjectIndex, String subjectID, String optionalID, String optionalCode){
        HashMap answerMap = new HashMap();
        answerMap.put(SUBJECT_INDEX, subjectIndex);
        answerMap.put(SUBJECT_ID, subjectID);
        answerMap.put(OPTIONAL_ID, optionalID);
        answerMap.put(OPTIONAL_CODE, optionalCode);
        String answerJson = Utils.hashMapToJson(answerMap);
        MyLog.d("保存的答案json ==", answerJson);

        //移除原来的答案
        deleteRepeatAnswer(setName, subjectID);

        // The old entry is removed before the new one is added, so resaving question 12 with a new
        // option leaves one entry for 12. An identical JSON string would also collapse, because
        // set entries are unique.
        answerSet.add(answerJson);
        MyLog.d("保存后的数据 ==", answerSet.toString());

        mEditor.putStringSet(setName,answerSet);
        // commit writes synchronously, so hasAnswer and getNewAnswer see this answer as soon as
        // saveAnswer returns.
        mEditor.commit();
    }

    //删除重复的试题答案
    private void deleteRepeatAnswer(String setName, String subjectID){
        // Matches against the stored entries but removes from answerSet by exact string, so it
        // only removes entries present in both. Entries that fail to parse or lack subjectID are
        // logged and kept.
        Set<String> jsonSet = shared.getStringSet(setName, new HashSet<String>());
        //解析数据
        String[] jsonData=jsonSet.toArray(new String[jsonSet.size()]);
        for (int i = 0;i < jsonData.length; i++){
            try {
                JSONObject json=new JSONObject(jsonData[i]);
                if (json.getString(SUBJECT_ID).equals(subjectID)){
                    answerSet.remove(jsonData[i]);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //获取最新答案
    public JSONObject getNewAnswer(String setName) throws JSONException {
        Set<String> jsonSet = shared.getStringSet(setName, new HashSet<String>());

        //解析数据
        String[] jsonData=jsonSet.toArray(new String[jsonSet.size()]);
        // An empty stored set makes jsonData[0] throw ArrayIndexOutOfBoundsException; hasAnswer
        // tells the caller beforehand whether that will happen.
        JSONObject newJson = new JSONObject(jsonData[0]);

        for (int i = 1;i < jsonData.length; i++){
            JSONObject json = new JSONObject(jsonData[i]);
            int newIndex = Integer.valueOf(newJson.getString(SUBJECT_INDEX));
            int index = Integer.valueOf(json.getString(SUBJECT_INDEX));
            // Keeps the entry with the largest numeric subjectIndex, for example indexes 3, 7, 5
            // give the entry with 7. Because of <=, a tie goes to the later array entry, and set
            // order is unspecified. A non-numeric index throws NumberFormatException.
            if (newIndex <= index){
                newJson = json;
            }
            MyLog.d("比较index大小：", newIndex + "-----" + index);
        }
        MyLog.d("最新一条答案信息 ==", newJson.toString());
        return newJson;
    }

    public ArrayList<AnswerModel> getAllAnswer(String setName) {
        Set<String> jsonSet = shared.getStringSet(setName, new HashSet<String>());
        //解析数据
        String[] jsonData = jsonSet.toArray(new String[jsonSet.size()]);
        ArrayList<AnswerModel> answerArray = new ArrayList<>();
        //有答案返回答案
        for (int i = 0; i < jsonData.length; i++){
            String jsonString = jsonData[i];
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                AnswerModel answerModel = new AnswerModel();
                answerModel.setID(jsonObject.getString(SUBJECT_ID));
                answerModel.setOptional(jsonObject.getString(OPTIONAL_CODE));
                answerArray.add(answerModel);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return answerArray;
    }

    public void clearAnswer(){
        // Only memory is cleared. Storage keeps the answers until the next saveAnswer commits the
        // emptied set plus one new entry.
        this.answerSet.clear();
    }

    //判断考试是否有答案
    public Boolean hasAnswer(String setName){
        // Reads storage, so after clearAnswer this still reports true until a save.
        Set<String> jsonSet = shared.getStringSet(setName, new HashSet<String>());
        return jsonSet.size() > 0 ? true :false;
    }
}
