/*
 * Builds a timeline of activity rows from a list of entities, all at construction time. The
 * constructor passes its list to inview. For each entity, inview reads the activity type and
 * detail type, inflates one of two row layouts, and fills its text views from the entity's getters
 * or from fixed labels. It then appends the row. The type pair decides both the layout and which
 * fields appear: type 1 uses the one_detail layout, and types 2, 3 and 4 use the two_detail
 * layout. Finally, the connector line above the first entity's row and below the last entity's row
 * is hidden.
 */
package net.ralrivel.project.familycamp.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.function.classshow.data.ClassRoomSpecaltyDetailEntity;

/**
 * Description: 班级风采包含详细信息的View
 */
public class ClassPerformanceDetailView extends LinearLayout {
    /**
     * The list must be non-null. Every row is built before the constructor returns, so nothing
     * else has to be called to fill the view.
     */
    public ClassPerformanceDetailView(Context context, List<ClassRoomSpecaltyDetailEntity> list) {
        super(context);
        inview(context,list);
    }

    /**
     * Appends rows to this layout without removing existing children, so a second call adds a
     * second set of rows after the first. An empty list adds nothing. Each branch assumes the
     * layout it inflated contains every id it looks up.
     */
    public void inview(Context context, List<ClassRoomSpecaltyDetailEntity> list) {
        for (int i = 0; i < list.size(); i++) {
            ClassRoomSpecaltyDetailEntity entity = list.get(i);
            // Starting as null lets the check after the branch chain tell a matched entity from an
            // unmatched one.
            LinearLayout item = null;
            // Each branch tests a distinct pair of these two ints, so at most one branch runs per
            // entity and the order of the branches does not change the result.
            int activityType = entity.getActivityType();
            int detailType = entity.getActivityDetailType();
            // Any pair not matched below leaves item null, and that entity is skipped with no
            // row added. Supported pairs are
            // (1,1..5), (2,1..3), (3,4..16) and (4,1).
            if (activityType == 1 && detailType==1) {
                //大样式1情况1
                  item = (LinearLayout) View.inflate(context, R.layout.activity_classshow_one_detail, null);
                  // The creation time is split between two getters, with part 1 going to the year
                  // view and part 2 to the time view. Every branch repeats this split.
                  TextView yearTimer = (TextView) item.findViewById(R.id.classshow_year_timer);
                  yearTimer.setText(entity.getCreateTimePart1());

                  TextView timer = (TextView) item.findViewById(R.id.classshow_timer);
                  timer.setText(entity.getCreateTimePart2());

                  TextView userTimer = (TextView) item.findViewById(R.id.uesr_timer);
                  // Case 1 has no duration. GONE removes the duration view from the row instead of
                  // leaving an empty gap.
                  userTimer.setVisibility(View.GONE);

                  TextView userScore = (TextView) item.findViewById(R.id.user_score);
                  // Shows the study count with fixed text around it; for example, getStudyTimes()
                  // of 3 reads 学习：3次.
                  userScore.setText("学习："+entity.getStudyTimes()+"次");

                  TextView detailTv = (TextView) item.findViewById(R.id.classshow_detail_tv);
                  // In all type-1 cases the name comes from the entity. In types 2 to 4 this view
                  // gets a fixed label instead.
                  detailTv.setText(entity.getName());
            }else if (activityType == 1 && detailType==2){
                //大样式1情况2
                  item = (LinearLayout) View.inflate(context, R.layout.activity_classshow_one_detail, null);
                  TextView yearTimer = (TextView) item.findViewById(R.id.classshow_year_timer);
                  yearTimer.setText(entity.getCreateTimePart1());

                  TextView timer = (TextView) item.findViewById(R.id.classshow_timer);
                  timer.setText(entity.getCreateTimePart2());

                  TextView detailTv = (TextView) item.findViewById(R.id.classshow_detail_tv);
                  detailTv.setText(entity.getName());

                  TextView userTimer = (TextView) item.findViewById(R.id.uesr_timer);
                  // This is the only type-1 case that writes into uesr_timer. A length of 45 reads
                  // 用时:45秒.
                  userTimer.setText("用时:"+entity.getStudyTimeLength()+"秒");

                  TextView userScore = (TextView) item.findViewById(R.id.user_score);
                  // The score is concatenated with 分, so a score of 90 reads 90分.
                  userScore.setText(entity.getStudyScore()+"分");

            }else if (activityType == 1 && detailType==3) {
                //大样式1情况3
                  item = (LinearLayout) View.inflate(context, R.layout.activity_classshow_one_detail, null);
                  TextView yearTimer = (TextView) item.findViewById(R.id.classshow_year_timer);
                  yearTimer.setText(entity.getCreateTimePart1());

                  TextView timer = (TextView) item.findViewById(R.id.classshow_timer);
                  timer.setText(entity.getCreateTimePart2());

                  TextView detailTv = (TextView) item.findViewById(R.id.classshow_detail_tv);
                  // Cases 3, 4 and 5 fill the same three text views as case 2 but never touch
                  // uesr_timer, so it keeps whatever the layout inflates it with.
                  detailTv.setText(entity.getName());

                  TextView userScore = (TextView) item.findViewById(R.id.user_score);
                  // Shows a label from getHierarchicalEnumLabel rather than a number, prefixed
                  // with 得分：.
                  userScore.setText("得分："+entity.getHierarchicalEnumLabel());
            }else if (activityType == 1 && detailType==4) {
                //大样式1情况4
                  item = (LinearLayout) View.inflate(context, R.layout.activity_classshow_one_detail, null);
                  TextView yearTimer = (TextView) item.findViewById(R.id.classshow_year_timer);
                  yearTimer.setText(entity.getCreateTimePart1());

                  TextView timer = (TextView) item.findViewById(R.id.classshow_timer);
                  timer.setText(entity.getCreateTimePart2());

                  TextView detailTv = (TextView) item.findViewById(R.id.classshow_detail_tv);
                  detailTv.setText(entity.getName());

                  TextView userScore = (TextView) item.findViewById(R.id.user_score);
                  // getStudyTimes is shown here as a reply count: a value of 4 reads 回复：4条.
                  userScore.setText("回复："+entity.getStudyTimes()+"条");
            }else if (activityType == 1 && detailType==5){
                //大样式1情况5
                  item = (LinearLayout) View.inflate(context, R.layout.activity_classshow_one_detail, null);
                  TextView yearTimer = (TextView) item.findViewById(R.id.classshow_year_timer);
                  yearTimer.setText(entity.getCreateTimePart1());

                  TextView timer = (TextView) item.findViewById(R.id.classshow_timer);
                  timer.setText(entity.getCreateTimePart2());

                  TextView detailTv = (TextView) item.findViewById(R.id.classshow_detail_tv);
                  detailTv.setText(entity.getName());

                  TextView userScore = (TextView) item.findViewById(R.id.user_score);
                  // Same getter as case 4, now with 秒 appended: a value of 30 reads 时间：30秒.
                  userScore.setText("时间："+entity.getStudyTimes()+"秒");
            }else if (activityType == 2 &&detailType == 1 ){
                //小样式2情况1:参与了抢答
                  item = (LinearLayout) View.inflate(context, R.layout.activity_classshow_two_detail, null);
                  // Type-2, type-3 and type-4 rows use the two_detail layout, whose ids
                  // (classshow_years_timer, classshows_timer, classshows_detail_tv) differ from
                  // the one_detail ids. Each set works only with its own layout.
                  TextView yearTimer = (TextView) item.findViewById(R.id.classshow_years_timer);
                  yearTimer.setText(entity.getCreateTimePart1());

                  TextView timer = (TextView) item.findViewById(R.id.classshows_timer);
                  timer.setText(entity.getCreateTimePart2());

                  TextView detailTv = (TextView) item.findViewById(R.id.classshows_detail_tv);
                  // The text is a fixed label; apart from the two creation-time parts, no entity
                  // field reaches a type-2 row.
                  detailTv.setText("参与了抢答");

                  ImageView follow = (ImageView) item.findViewById(R.id.classshow_follow);
                  // Type 2 hides the follow icon and never sets classshow_followcounts, so that
                  // view keeps the layout's own content.
                  follow.setVisibility(View.GONE);
            }else if (activityType == 2 && detailType == 2){
                //小样式2情况2:得到了互动机会
                  item = (LinearLayout) View.inflate(context, R.layout.activity_classshow_two_detail, null);
                  TextView yearTimer = (TextView) item.findViewById(R.id.classshow_years_timer);
                  yearTimer.setText(entity.getCreateTimePart1());

                  TextView timer = (TextView) item.findViewById(R.id.classshows_timer);
                  timer.setText(entity.getCreateTimePart2());

                  TextView detailTv = (TextView) item.findViewById(R.id.classshows_detail_tv);
                  // Differs from case 1 only in the fixed label.
                  detailTv.setText("得到了互动机会");

                  ImageView follow = (ImageView) item.findViewById(R.id.classshow_follow);
                  follow.setVisibility(View.GONE);
            }else if (activityType == 2 && detailType == 3){
                //小样式2情况3:谈一谈学习心得
                  item = (LinearLayout) View.inflate(context, R.layout.activity_classshow_two_detail, null);
                  TextView yearTimer = (TextView) item.findViewById(R.id.classshow_years_timer);
                  yearTimer.setText(entity.getCreateTimePart1());

                  TextView timer = (TextView) item.findViewById(R.id.classshows_timer);
                  timer.setText(entity.getCreateTimePart2());

                  TextView detailTv = (TextView) item.findViewById(R.id.classshows_detail_tv);
                  // Third and last type-2 case, again differing only in the label.
                  detailTv.setText("谈一谈学习心得");

                  ImageView follow = (ImageView) item.findViewById(R.id.classshow_follow);
                  // Hidden here exactly as in the other two type-2 cases.
                  follow.setVisibility(View.GONE);
            }else if (activityType == 3 && detailType == 4) {
                  //小样式3情况4
                  item = (LinearLayout) View.inflate(context, R.layout.activity_classshow_two_detail, null);
                  // Detail types 4 through 16 of type 3 run identical steps. Each yields a
                  // two_detail row with the flower count and the label 获得老师奖励; only the count
                  // changes from entity to entity.
                  TextView yearTimer = (TextView) item.findViewById(R.id.classshow_years_timer);
                  yearTimer.setText(entity.getCreateTimePart1());

                  TextView timer = (TextView) item.findViewById(R.id.classshows_timer);
                  timer.setText(entity.getCreateTimePart2());

                  TextView followCounts = (TextView) item.findViewById(R.id.classshow_followcounts);
                  // The plus sign is prepared first, so a flower count of 2 shows +2. The follow
                  // icon is left visible, unlike in type 2.
                  followCounts.setText(String.valueOf("+"+entity.getFlowerCount()));

                  TextView detailTv = (TextView) item.findViewById(R.id.classshows_detail_tv);
                  // The label is fixed, so the detail type itself is not shown anywhere in a
                  // type-3 row.
                  detailTv.setText("获得老师奖励");
            }else if (activityType == 3 && detailType == 5) {
                  //小样式3情况5
                  item = (LinearLayout) View.inflate(context, R.layout.activity_classshow_two_detail, null);
                  TextView yearTimer = (TextView) item.findViewById(R.id.classshow_years_timer);
                  yearTimer.setText(entity.getCreateTimePart1());

                  TextView timer = (TextView) item.findViewById(R.id.classshows_timer);
                  timer.setText(entity.getCreateTimePart2());

                  TextView followCounts = (TextView) item.findViewById(R.id.classshow_followcounts);
                  // Same formatting as case 4: a flower count of 0 shows +0, not an empty string.
                  followCounts.setText(String.valueOf("+" + entity.getFlowerCount()));

                  TextView detailTv = (TextView) item.findViewById(R.id.classshows_detail_tv);
                  detailTv.setText("获得老师奖励");
            }else if (activityType == 3 && detailType == 6) {
                  //小样式3情况6
                  item = (LinearLayout) View.inflate(context, R.layout.activity_classshow_two_detail, null);
                  TextView yearTimer = (TextView) item.findViewById(R.id.classshow_years_timer);
                  yearTimer.setText(entity.getCreateTimePart1());

                  TextView timer = (TextView) item.findViewById(R.id.classshows_timer);
                  timer.setText(entity.getCreateTimePart2());

                  TextView followCounts = (TextView) item.findViewById(R.id.classshow_followcounts);
                  // Same count text as in every other type-3 case.
                  followCounts.setText(String.valueOf("+" + entity.getFlowerCount()));

                  TextView detailTv = (TextView) item.findViewById(R.id.classshows_detail_tv);
                  detailTv.setText("获得老师奖励");
            } else if (activityType == 3 && detailType == 7) {
                //小样式3情况7
                item = (LinearLayout) View.inflate(context, R.layout.activity_classshow_two_detail, null);
                TextView yearTimer = (TextView) item.findViewById(R.id.classshow_years_timer);
                yearTimer.setText(entity.getCreateTimePart1());

                TextView timer = (TextView) item.findViewById(R.id.classshows_timer);
                timer.setText(entity.getCreateTimePart2());

                TextView followCounts = (TextView) item.findViewById(R.id.classshow_followcounts);
                // Same count text as in the type-3 cases above.
                followCounts.setText(String.valueOf("+" + entity.getFlowerCount()));

                TextView detailTv = (TextView) item.findViewById(R.id.classshows_detail_tv);
                detailTv.setText("获得老师奖励");
            } else if (activityType == 3 && detailType == 8) {
                //小样式3情况8
                item = (LinearLayout) View.inflate(context, R.layout.activity_classshow_two_detail, null);
                TextView yearTimer = (TextView) item.findViewById(R.id.classshow_years_timer);
                yearTimer.setText(entity.getCreateTimePart1());

                TextView timer = (TextView) item.findViewById(R.id.classshows_timer);
                timer.setText(entity.getCreateTimePart2());

                TextView followCounts = (TextView) item.findViewById(R.id.classshow_followcounts);
                // Unchanged from case 4; only the matched detail type differs.
                followCounts.setText(String.valueOf("+" + entity.getFlowerCount()));

                TextView detailTv = (TextView) item.findViewById(R.id.classshows_detail_tv);
                detailTv.setText("获得老师奖励");
            } else if (activityType == 3 && detailType == 9) {
                //小样式3情况9
                item = (LinearLayout) View.inflate(context, R.layout.activity_classshow_two_detail, null);
                TextView yearTimer = (TextView) item.findViewById(R.id.classshow_years_timer);
                yearTimer.setText(entity.getCreateTimePart1());

                TextView timer = (TextView) item.findViewById(R.id.classshows_timer);
                timer.setText(entity.getCreateTimePart2());

                TextView followCounts = (TextView) item.findViewById(R.id.classshow_followcounts);
                // Same plus-prefixed count as the other type-3 branches.
                followCounts.setText(String.valueOf("+" + entity.getFlowerCount()));

                TextView detailTv = (TextView) item.findViewById(R.id.classshows_detail_tv);
                detailTv.setText("获得老师奖励");
            }else if (activityType == 3 && detailType == 10) {
                //小样式3情况10
                item = (LinearLayout) View.inflate(context, R.layout.activity_classshow_two_detail, null);
                TextView yearTimer = (TextView) item.findViewById(R.id.classshow_years_timer);
                yearTimer.setText(entity.getCreateTimePart1());

                TextView timer = (TextView) item.findViewById(R.id.classshows_timer);
                timer.setText(entity.getCreateTimePart2());

                TextView followCounts = (TextView) item.findViewById(R.id.classshow_followcounts);
                // Same count text as above.
                followCounts.setText(String.valueOf("+" + entity.getFlowerCount()));

                TextView detailTv = (TextView) item.findViewById(R.id.classshows_detail_tv);
                detailTv.setText("获得老师奖励");
            } else if (activityType == 3 && detailType == 11) {
                //小样式3情况11
                item = (LinearLayout) View.inflate(context, R.layout.activity_classshow_two_detail, null);
                TextView yearTimer = (TextView) item.findViewById(R.id.classshow_years_timer);
                yearTimer.setText(entity.getCreateTimePart1());

                TextView timer = (TextView) item.findViewById(R.id.classshows_timer);
                timer.setText(entity.getCreateTimePart2());

                TextView followCounts = (TextView) item.findViewById(R.id.classshow_followcounts);
                // Same count text as above.
                followCounts.setText(String.valueOf("+" + entity.getFlowerCount()));

                TextView detailTv = (TextView) item.findViewById(R.id.classshows_detail_tv);
                detailTv.setText("获得老师奖励");
            }else if (activityType == 3 && detailType == 12) {
                //小样式3情况12
                item = (LinearLayout) View.inflate(context, R.layout.activity_classshow_two_detail, null);
                TextView yearTimer = (TextView) item.findViewById(R.id.classshow_years_timer);
                yearTimer.setText(entity.getCreateTimePart1());

                TextView timer = (TextView) item.findViewById(R.id.classshows_timer);
                timer.setText(entity.getCreateTimePart2());

                TextView followCounts = (TextView) item.findViewById(R.id.classshow_followcounts);
                // Same count text as above.
                followCounts.setText(String.valueOf("+" + entity.getFlowerCount()));

                TextView detailTv = (TextView) item.findViewById(R.id.classshows_detail_tv);
                detailTv.setText("获得老师奖励");
            }else if (activityType == 3 && detailType == 13) {
                //小样式3情况13
                item = (LinearLayout) View.inflate(context, R.layout.activity_classshow_two_detail, null);
                TextView yearTimer = (TextView) item.findViewById(R.id.classshow_years_timer);
                yearTimer.setText(entity.getCreateTimePart1());

                TextView timer = (TextView) item.findViewById(R.id.classshows_timer);
                timer.setText(entity.getCreateTimePart2());

                TextView followCounts = (TextView) item.findViewById(R.id.classshow_followcounts);
                // Same count text as above.
                followCounts.setText(String.valueOf("+" + entity.getFlowerCount()));

                TextView detailTv = (TextView) item.findViewById(R.id.classshows_detail_tv);
                detailTv.setText("获得老师奖励");
            }else if (activityType == 3 && detailType == 14) {
                //小样式3情况14
                item = (LinearLayout) View.inflate(context, R.layout.activity_classshow_two_detail, null);
                TextView yearTimer = (TextView) item.findViewById(R.id.classshow_years_timer);
                yearTimer.setText(entity.getCreateTimePart1());

                TextView timer = (TextView) item.findViewById(R.id.classshows_timer);
                timer.setText(entity.getCreateTimePart2());

                TextView followCounts = (TextView) item.findViewById(R.id.classshow_followcounts);
                // Same count text as above.
                followCounts.setText(String.valueOf("+" + entity.getFlowerCount()));

                TextView detailTv = (TextView) item.findViewById(R.id.classshows_detail_tv);
                detailTv.setText("获得老师奖励");
            }else if (activityType == 3 && detailType == 15) {
                //小样式3情况15
                item = (LinearLayout) View.inflate(context, R.layout.activity_classshow_two_detail, null);
                TextView yearTimer = (TextView) item.findViewById(R.id.classshow_years_timer);
                yearTimer.setText(entity.getCreateTimePart1());

                TextView timer = (TextView) item.findViewById(R.id.classshows_timer);
                timer.setText(entity.getCreateTimePart2());

                TextView followCounts = (TextView) item.findViewById(R.id.classshow_followcounts);
                // Same count text as above.
                followCounts.setText(String.valueOf("+" + entity.getFlowerCount()));

                TextView detailTv = (TextView) item.findViewById(R.id.classshows_detail_tv);
                detailTv.setText("获得老师奖励");
            }else if (activityType == 3 && detailType == 16) {
                //小样式3情况16
                item = (LinearLayout) View.inflate(context, R.layout.activity_classshow_two_detail, null);
                TextView yearTimer = (TextView) item.findViewById(R.id.classshow_years_timer);
                yearTimer.setText(entity.getCreateTimePart1());

                TextView timer = (TextView) item.findViewById(R.id.classshows_timer);
                timer.setText(entity.getCreateTimePart2());

                TextView followCounts = (TextView) item.findViewById(R.id.classshow_followcounts);
                // Last type-3 case; same count text as case 4.
                followCounts.setText(String.valueOf("+" + entity.getFlowerCount()));

                TextView detailTv = (TextView) item.findViewById(R.id.classshows_detail_tv);
                detailTv.setText("获得老师奖励");

            }else if (activityType == 4 && detailType == 1) {
                //提醒好好听课
                item = (LinearLayout) View.inflate(context, R.layout.activity_classshow_two_detail, null);
                // Type 4 has a single case. It builds the same row as the type-2 cases but with
                // the label 提醒好好听课.
                TextView yearTimer = (TextView) item.findViewById(R.id.classshow_years_timer);
                yearTimer.setText(entity.getCreateTimePart1());

                TextView timer = (TextView) item.findViewById(R.id.classshows_timer);
                timer.setText(entity.getCreateTimePart2());

                TextView detailTv = (TextView) item.findViewById(R.id.classshows_detail_tv);
                detailTv.setText("提醒好好听课");

                ImageView follow = (ImageView) item.findViewById(R.id.classshow_follow);
                // As in type 2, the follow icon is hidden and the follow count is not set.
                follow.setVisibility(View.GONE);
            }
            if (item == null) {
                // continue also bypasses the timeline-line and layout-param steps below, which
                // need an inflated item.
                continue;
            }
            //第一个时间线没有,最后一个时间没有
            if (i==0){
            // For a list of one entity, i is both 0 and size-1, so both the upper and lower lines
            // of that row are hidden. Both layouts must contain classshow_upline and
            // class_downline, because these lookups run for rows of either layout.
            ImageView upline = (ImageView) item.findViewById(R.id.classshow_upline);
            // INVISIBLE, unlike GONE, keeps the line's space in the row.
            upline.setVisibility(View.INVISIBLE);
            }
            if (i==list.size()-1){
            ImageView downline = (ImageView) item.findViewById(R.id.class_downline);
            downline.setVisibility(View.INVISIBLE);
            }
            // Each row fills the width of this layout and is as tall as its content.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            item.setLayoutParams(layoutParams);
            // Rows are added in list order, so the timeline reads in the same order as the list.
            addView(item);
        }
    }
}
