package com.calridex.cultivate.common.Http;

import android.content.Context;

import com.calridex.cultivate.R;

/**
 * 接口配置：请求地址为 server_url + RequestType 的名称
 */
public class NetConfig {

    public enum RequestType {
        ADD_COMMENT, // 添加评论
        ADD_EXAM_0R_ERROR, // 考试/错题提交
        COLLECT_AND_GOOD, // 收藏、点赞
        COLLECT_LIST, // 我的收藏
        COLUMN_LIST, // 专栏列表
        COURSE_STATISTIC, // 课件统计
        EXAM_ERROR, // 错题
        EXAM_LIST, // 考试列表
        EXAM_STATISTICS, // 考试统计
        EXAM_SUBJECT, // 考试题目
        FEEDBACK, // 意见反馈
        FILE_TYPE, // 课程类型
        GET_BANNER, // 图片广告
        GET_COMMENT_LIST, // 评论列表
        GET_COMPANY_EXAM_LIST, // 分公司考试列表
        GET_COURSE_BY_LESSON, // 章节下的课程
        GET_COURSE_STUDY, // 课程学习情况
        GET_EXAM_DETAIL_LIST, // 考试人员明细
        GET_EXAM_LIST, // 考试
        GET_LESSON, // 章节
        GET_LESSON_STUDY, // 章节学习情况
        GET_NOTICE, // 公告
        GUID_LOGIN, // guid 登录
        LOGIN, // 登录
        MESSAGE_LIST, // 消息列表
        PAY, // 支付
        PLAY_END, // 学习结束
        STUDY_HELP, // 学习帮助
        SUBMIT_ANSWER, // 交卷
        TRAIN_PLAN, // 培训计划
        TRAIN_STATISTICS, // 培训统计
        TRAIN_lIST, // 培训列表
        UPLOAD_VERSION, // 版本更新
        USER_DATA, // 用户数据
        USER_STATISTIC // 个人统计
    }

    /**
     * 服务器地址，取自字符串资源 server_url
     */
    static String getUrl(Context context, RequestType type) {
        return context.getString(R.string.server_url) + type.name();
    }
}
