/*
 * Shows a student's download activity for one week. onCreate reads weekIndex and section from the
 * launching intent, and initData shows a loading dialog and sends a request that names this
 * activity as its callback. When the reply succeeds and carries a summary, onSuccess runs three
 * steps in a fixed order. initStudyRecordDetailData drops empty specialties and sums mTotalCount,
 * initPathData turns the summary's day counts into chart data, and initView builds the chart plus
 * either the no-data layout or one FootPrint per remaining specialty. The loading dialog is
 * cancelled on each outcome, and the chart button flips mIsExpend to show or hide the path chart.
 */
package net.ralrivel.project.familycamp.function.downloaddetail;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.base.MainFrameActivity;
import net.ralrivel.project.familycamp.dictionary.ActivityTypeEnum;
import net.ralrivel.project.familycamp.dictionary.ResultCodeEnum;
import net.ralrivel.project.familycamp.entity.StudyRecordDetailEntity;
import net.ralrivel.project.familycamp.entity.StudyRecordDetailListEntity;
import net.ralrivel.project.familycamp.entity.StudyRecordDetailMobileEntity;
import net.ralrivel.project.familycamp.entity.StudyRecordEntity;
import net.ralrivel.project.familycamp.function.common.CommonHttpUtil;
import net.ralrivel.project.familycamp.function.downloaddetail.list.DownloadListAdapter;
import net.ralrivel.project.familycamp.widget.ListViewForScrollView;
import net.ralrivel.project.familycamp.widget.PathView;
import net.ralrivel.project.familycamp.widget.slidemenu.FootPrint;
import net.ralrivel.project.libs.network.http.GenericServiceCallback;
import net.ralrivel.project.libs.widget.dialog.LoadingProgressDialog;

/**
 * 下载明细页面
 */
@SuppressWarnings("deprecation")
public class DownloadDetailActivity extends MainFrameActivity implements View.OnClickListener,
        GenericServiceCallback<StudyRecordDetailListEntity> {
    
    private static String TAG = "DownloadDetailActivity";
    /* 请求 */
    // 获取下载明细
    private static String STUDY_RECORD_DETAIL_LIST_REQUEST = "studyrecord/studyRecordDetailList.do";
    /**
     * Root of the screen, inflated by hand so that child views can be looked up before it becomes
     * the content view.
     */
    private RelativeLayout contentView;
    /**
     * Container that initView fills with one FootPrint view per specialty that has records.
     */
    private LinearLayout showData;
    /* 切换显示或隐藏已学路径的按钮 */
    private ImageButton mDownloadPathBtn;
    /* 下载路径图 */
    private PathView mDownloadPathView;
    /* 用来标识"已学路径”图标的下部列表，是否显示的变量（:true显示，false不显示） */
    private boolean mIsExpend = false;
    /* 用来标识传递的参数(第几周与学年) */
    private int mWeekIndex;
    /**
     * Academic year taken from the "section" extra and sent unchanged as academicYear, so it may
     * be null if the extra is absent.
     */
    private String mSection;
    /* 显示看点列表信息的最外层LISTVIEW */
    private ListViewForScrollView mListView;
    /* 专业明细集合 */
    private List<StudyRecordDetailMobileEntity> mStudyRecordDetailMobileList;
    /* 下载学情详情列表适配器 */
    private DownloadListAdapter mDownloadListAdapter;
    /* 有数据展示的布局 */
    private RelativeLayout hasDataLayout;
    /* 数据总数的字段 */
    private TextView mListTotalCount;
    /* 用来存放周内每天的次数统计的字符串数组 */
    private String[] mDownloadCountsStr;
    /* 下载路径每天百分比数据 */
    private float[] mDownloadDayCounts;
    /* 无数据展示的布局 */
    private LinearLayout noDataLayout;
    /* 看点总次数,初始值为0 */
    private int mTotalCount = 0;
    
    /*
     * (non-Javadoc)
     * @see
     * net.ralrivel.project.familycamp.base.MainFrameActivity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // showData is found through contentView rather than the activity because the inflated tree
        // is not attached until setContentView runs.
        this.contentView = (RelativeLayout) View.inflate(this, R.layout.main_download_detail_list,
                null);
        this.showData = (LinearLayout) contentView.findViewById(R.id.down_show_data);
        settitle("下载详情");
        setControlVisible(0, 0);
        Intent intent = getIntent();
        // A missing extra falls back to week 0.
        mWeekIndex = intent.getIntExtra("weekIndex", 0);
        mSection = intent.getStringExtra("section");
        initData();
        // initView looks views up through the activity, so the content view must be set before the
        // reply is handled.
        setContentView(contentView);
    }
    
    /**
     * Description:初始化数据
     */
    private void initData() {
        // 启动加载等待页面
        LoadingProgressDialog.showLoadingProgressDialog(this, true);
        // 6:DownLoad(下载)
        Map<String, Object> params = new HashMap<String, Object>();
        int activityType = ActivityTypeEnum.DownLoad.getValue();
        // Numbers are sent as strings by appending an empty string, so week 3 is sent as "3".
        params.put("weekIndex", mWeekIndex + "");
        params.put("academicYear", mSection);
        params.put("activityType", activityType + "");
        // userId is sent only when student info is present; otherwise the request goes out without
        // it.
        if (appContext.getStudentUserInfo() != null) {
            params.put("userId", appContext.getStudentUserInfo().getId());
        }
        Log.i(TAG, "根据第几周、学年以及类型获取数据的参数：weekIndex=" + mWeekIndex + ",academicYear="
                + mSection + ",activityType=" + activityType);
        
        // 获取下载明细
        CommonHttpUtil.sendRequest(this, STUDY_RECORD_DETAIL_LIST_REQUEST, params, this,
                StudyRecordDetailListEntity.class);
    }
    
    /**
     * Description:初始化界面
     */
    private void initView() {
        mDownloadPathBtn = (ImageButton) this.findViewById(R.id.main_download_detail_list_btn);
        mDownloadPathBtn.setOnClickListener(this);
        mDownloadPathView = (PathView) this.findViewById(R.id.main_download_detail_list_path);
        // 设置下载路径图的颜色
        mDownloadPathView.setColor(
                getResources().getColor(R.color.foot_print_course_color_yellow_sheep),
                getResources().getColor(R.color.foot_print_course_color_yellow_deep),
                getResources().getColor(R.color.foot_print_course_color_yellow_deep), Color.WHITE);
        // 设置X轴的最大值以及X轴网格个数（用来设置X轴的周内天数）
        mDownloadPathView.setXCount(100, 7);
        // 设置动画效果
        mDownloadPathView.setType(0);
        // 设置数据
        mDownloadPathView.setData(mDownloadCountsStr, mDownloadDayCounts);
        
        // 有数据显示的布局
        hasDataLayout = (RelativeLayout) findViewById(R.id.main_download_detail_list_count_has_data);
        // 无数据展示的布局
        noDataLayout = (LinearLayout) findViewById(R.id.main_download_detail_list_count_has_nodata);
        // mTotalCount is the number of records across the kept specialties; it stays 0 when the
        // list was null or every specialty was empty, and then the sad-face no-data layout is
        // shown.
        if (0 == mTotalCount) {
            hasDataLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            ImageView ivNodata = (ImageView) findViewById(R.id.main_download_detail_list_count_has_nodata_iv);
            ivNodata.setImageDrawable(getResources().getDrawable(R.drawable.face_sad));
            TextView tvNodata = (TextView) findViewById(R.id.main_download_detail_list_count_has_nodata_tv);
            tvNodata.setText(getResources().getString(R.string.Foot_print_no_detail));
        } else {
            noDataLayout.setVisibility(View.GONE);
            hasDataLayout.setVisibility(View.VISIBLE);
            // 下载总次数
            mListTotalCount = (TextView) this
                    .findViewById(R.id.main_download_detail_list_total_count);
            mListTotalCount.setText(getCountString(mTotalCount));
            // The list is non-null here because mTotalCount can only be above zero after
            // initStudyRecordDetailData has walked a non-null list.
            for (int i = 0; i < mStudyRecordDetailMobileList.size(); i++) {
                FootPrint item = new FootPrint(
                        this, mStudyRecordDetailMobileList.get(i).getStudyRecords(), 4,
                        mStudyRecordDetailMobileList.get(i).getSpecialtyName(), 0);
                item.setOrientation(LinearLayout.VERTICAL);
                showData.addView(item);
            }
        }
    }
    
    /**
     * Description:下载明细总数的字符串
     * @param count
     * @return
     */
    private String getCountString(int count) {
        String data = getResources().getString(
                R.string.main_exam_download_detail_specialty_count);
        // The resource string is used as a format pattern, so a count of 5 is substituted into its
        // placeholder.
        return String.format(data, count);
    }
    
    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // 控制“已学路径”的显示与隐藏
        if (v.getId() == mDownloadPathBtn.getId()) {
            // Both branches set the same white background; only the show or hide call differs.
            // mIsExpend starts false, so the first click shows the chart.
            if (mIsExpend) {
                mDownloadPathBtn.setBackgroundColor(getResources().getColor(R.color.white));
                hiddenView(mDownloadPathView);
            } else {
                mDownloadPathBtn.setBackgroundColor(getResources().getColor(R.color.white));
                showView(mDownloadPathView);
            }
            // 图标是否显示的标识取反（true->false;false->true）
            mIsExpend = !mIsExpend;
        }
    }
    
    /**
     * Description:初始化专业明细信息
     */
    private void initStudyRecordDetailData() {
        // With no list the total stays unchanged and initView falls into the no-data branch.
        if (null == mStudyRecordDetailMobileList) {
            return;
        }
        // 专业明细集合的数据处理,删除次数为0的专业明细数据
        ListIterator<StudyRecordDetailMobileEntity> listIterator = mStudyRecordDetailMobileList
                .listIterator();
        // Removal goes through the iterator so the list can shrink while it is walked. For
        // specialties holding 2, 0 and 3 records, the middle one is removed and mTotalCount
        // becomes 5.
        while (listIterator.hasNext()) {
            StudyRecordDetailMobileEntity mobileEntity = listIterator.next();
            List<StudyRecordDetailEntity> detailList = mobileEntity.getStudyRecords();
            if (null == detailList || detailList.isEmpty()) {
                listIterator.remove();
            } else {
                int count = detailList.size();
                // 看点总次数处理
                mTotalCount += count;
            }
        }
    }
    
    /**
     * Description:初始化路径图
     * @param dayCounts
     */
    private void initPathData(float[] dayCounts) {
        // 计算每天的百分比(走路虫子)
        mDownloadDayCounts = calculateFinishPercent(dayCounts, 50);
        // 获得统计结果
        mDownloadCountsStr = getShowData(ActivityTypeEnum.DownLoad.getValue(), dayCounts);
    }
    
    /*
     * (non-Javadoc)
     * @see
     * net.ralrivel.project.libs.network.http.GenericServiceCallback#onSuccess(java.lang.String,
     * java.util.Map, java.lang.Object)
     */
    @Override
    public void onSuccess(String requestUri, Map<String, Object> params,
            StudyRecordDetailListEntity entity) {
        // Only a success code leads to parsing; any other code is passed to showErrorMessage, and
        // both paths reach the dialog cancel at the end.
        if (entity.getResultCode() == ResultCodeEnum.Success.getValue()) {
            // 专业学情集合
            mStudyRecordDetailMobileList = entity.getStudyRecordDetailMobilePOList();
            // 统计学情
            StudyRecordEntity studyRecordEntity = entity.getStudyRecordMobilePO();
            // This gives up when the summary is absent. A null or empty list with a summary
            // continues and shows the no-data layout.
            if (null == studyRecordEntity) {
                // 取消加载等待页面
                LoadingProgressDialog.cancelLoadingDialog();
                // The early return skips the cancel at the end of the method, which is why the
                // dialog is cancelled just above.
                Toast.makeText(this, "加载数据异常,请稍候重试!", Toast.LENGTH_LONG).show();
                return;
            }
            // 数据处理
            initStudyRecordDetailData();
            // 初始化路径图
            initPathData(studyRecordEntity.getDayCounts());
            // 初始化界面
            initView();
        } else {
            // Nothing is built on this path, so the screen shows only the layout as inflated.
            this.showErrorMessage(entity.getResultCode());
        }
        // 取消加载等待页面
        LoadingProgressDialog.cancelLoadingDialog();
    }
    
    /*
     * (non-Javadoc)
     * @see
     * net.ralrivel.project.libs.network.http.GenericServiceCallback#onFailure(java.lang.String,
     * java.lang.String)
     */
    @Override
    public void onFailure(String requestUri, String errorMessage) {
        // The dialog is dismissed before the network error toast, and no views are initialised on
        // this path.
        LoadingProgressDialog.cancelLoadingDialog();
        Toast.makeText(this, getResources().getString(R.string.common_network_error),
                Toast.LENGTH_LONG).show();
    }
}
