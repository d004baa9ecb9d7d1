/*
 * Builds a study footprint timeline by adding one inflated row per StudyRecordDetailEntity to this
 * layout, in list order. parmas chooses the record type: 1 video, 2 practice, 3 exam, 4 download.
 * Every type fills the same row layout with an icon, the activity name and the start time, and the
 * types differ only in the header text and in what the score field shows. The first row shows the
 * header and hides its upper connector line, and the last row hides its lower connector line, so
 * the line runs only between items; a one-item list gets both. All of this happens once, from the
 * constructor.
 */
package net.ralrivel.project.familycamp.widget.slidemenu;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.entity.StudyRecordDetailEntity;
import net.ralrivel.project.libs.utils.DateUtils;

/**
 * 足迹
 */

public class FootPrint extends LinearLayout {

    /**
     * fillist supplies the rows, parmas picks the record type, and classname starts the header
     * text. ssize is read only for practice records, as the question count in the header.
     */
    public FootPrint(Context context,List<StudyRecordDetailEntity> fillist,Integer parmas, String classname,Integer ssize) {
        super(context);

        initview(context,fillist,parmas,classname,ssize);


    }

    /**
     * Each branch repeats the same row-building steps. An empty list adds no rows, and a parmas
     * outside 1 to 4 adds nothing. A null parmas throws NullPointerException when it is unboxed
     * for the first comparison.
     */
    private void initview(Context context, List<StudyRecordDetailEntity> fillist, Integer parmas, String classname,Integer ssize) {
        StudyRecordDetailEntity details;
        //1视频
        if(parmas==1){
            for(int i=0;i<fillist.size();i++){

                details = (StudyRecordDetailEntity)fillist.get(i);
                // The row is inflated with no parent, so it gets explicit MATCH_PARENT by
                // WRAP_CONTENT parameters before addView.
                LinearLayout linearlayout = (LinearLayout)View.inflate(context, R.layout.activity_footprint_listitem,null);

                TextView foot_title_up = (TextView)linearlayout.findViewById(R.id.foot_title_up);
                // The header is hidden on every row and shown again only for i == 0, so it appears
                // once, above the first record. Here its text uses the list size as the lesson
                // count.
                foot_title_up.setVisibility(View.GONE);
                foot_title_up.setText(classname+" "+"共"+fillist.size()+"节");

                ImageView foot_radio = (ImageView)linearlayout.findViewById(R.id.foot_radio);
                foot_radio.setImageResource(R.drawable.footprint_computer);

                TextView footprint_cotent = (TextView)linearlayout.findViewById(R.id.footprint_cotent);
                footprint_cotent.setText(details.getActivityName());

                TextView footprint_timer = (TextView)linearlayout.findViewById(R.id.footprint_timer);
                // The start time is formatted through DateUtils with a full date and 24-hour time
                // pattern.
                footprint_timer.setText(DateUtils.date2String("yyyy-MM-dd HH:mm:ss",details.getStartTime()));

                TextView footprint_score = (TextView)linearlayout.findViewById(R.id.footprint_score);
                // videoTime is treated as seconds. Values up to 60 show only seconds, so 60 gives
                // 60秒. Longer values split into hours, minutes and seconds, and the hour part is
                // dropped when it is zero.
                int videoTime = details.getVideoTime();
                if (videoTime <= 60) {
                    footprint_score.setText(String.valueOf(videoTime) + "秒");
                } else {
                    // Integer division peels off each unit. For 3725, hour is 1, min is (3725 -
                    // 3600) / 60 = 2 and sec is 3725 - 3600 - 120 = 5, shown as 1小时2分钟5秒; 61 gives
                    // 1分钟1秒.
                    int hour = videoTime / (60 * 60);
                    int min = (videoTime - hour * 60 * 60) / 60;
                    int sec = (videoTime - hour * 60 * 60 - min * 60);
                    if (hour > 0) {
                        footprint_score.setText(String.valueOf(hour) + "小时" + String.valueOf(min) + "分钟" + String.valueOf(sec) + "秒");
                    } else {
                        footprint_score.setText(String.valueOf(min) + "分钟" + String.valueOf(sec) + "秒");
                    }
                }


                if(i==0){
                    // The upper connector is made INVISIBLE rather than GONE, so the first row
                    // keeps the same spacing as the others.
                    ImageView footprint_upline = (ImageView)linearlayout.findViewById(R.id.footprint_upline);
                    footprint_upline.setVisibility(View.INVISIBLE);
                    foot_title_up.setVisibility(View.VISIBLE);
                }
                if(i==fillist.size()-1){
                    ImageView footprint_downline = (ImageView)linearlayout.findViewById(R.id.footprint_downline);
                    // This is also INVISIBLE, so the last row keeps the same height as the rest.
                    footprint_downline.setVisibility(View.INVISIBLE);
                }
                linearlayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT));
                // Rows are appended as the loop runs, so fillist order is display order.
                addView(linearlayout);
            }
        }//2练习
        else if(parmas==2){
            for(int i=0;i<fillist.size();i++){
                details = (StudyRecordDetailEntity)fillist.get(i);
                LinearLayout linearlayout = (LinearLayout)View.inflate(context, R.layout.activity_footprint_listitem,null);
                TextView foot_title_up = (TextView)linearlayout.findViewById(R.id.foot_title_up);
                // The practice header counts questions from ssize, not from the number of rows.
                foot_title_up.setText(classname+" "+"共"+ssize+"道");
                foot_title_up.setVisibility(View.GONE);
                ImageView foot_radio = (ImageView)linearlayout.findViewById(R.id.foot_radio);
                foot_radio.setImageResource(R.drawable.foorprint_pen);
                TextView footprint_cotent = (TextView)linearlayout.findViewById(R.id.footprint_cotent);
                footprint_cotent.setText(details.getActivityName());
                TextView footprint_timer = (TextView)linearlayout.findViewById(R.id.footprint_timer);
                footprint_timer.setText(DateUtils.date2String("yyyy-MM-dd HH:mm:ss",details.getStartTime()));
                TextView footprint_score = (TextView)linearlayout.findViewById(R.id.footprint_score);
                // The score shows right answers over total questions; for example, 8 right of 10
                // gives 8/10.
                footprint_score.setText(String.valueOf(details.getTestRightQuestionCount())+"/"+String.valueOf(details.getTestQuestionCount()));

                if(i==0){
                    ImageView footprint_upline = (ImageView)linearlayout.findViewById(R.id.footprint_upline);
                    footprint_upline.setVisibility(View.INVISIBLE);
                    foot_title_up.setVisibility(View.VISIBLE);
                }
                if(i==fillist.size()-1){
                    ImageView footprint_downline = (ImageView)linearlayout.findViewById(R.id.footprint_downline);
                    footprint_downline.setVisibility(View.INVISIBLE);
                }
                linearlayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT));
                addView(linearlayout);

            }
        }//3考场记录
        else if(parmas==3){
            for(int i=0;i<fillist.size();i++){
                details = (StudyRecordDetailEntity)fillist.get(i);
                LinearLayout linearlayout = (LinearLayout)View.inflate(context, R.layout.activity_footprint_listitem,null);
                TextView foot_title_up = (TextView)linearlayout.findViewById(R.id.foot_title_up);
                // Exam and download headers both count rows, with 次 as the unit.
                foot_title_up.setText(classname+" "+"共"+fillist.size()+"次");
                foot_title_up.setVisibility(View.GONE);
                ImageView foot_radio = (ImageView)linearlayout.findViewById(R.id.foot_radio);
                foot_radio.setImageResource(R.drawable.footprint_tmer);
                TextView footprint_cotent = (TextView)linearlayout.findViewById(R.id.footprint_cotent);
                footprint_cotent.setText(details.getActivityName());
                TextView footprint_timer = (TextView)linearlayout.findViewById(R.id.footprint_timer);
                footprint_timer.setText(DateUtils.date2String("yyyy-MM-dd HH:mm:ss",details.getStartTime()));
                TextView footprint_score = (TextView)linearlayout.findViewById(R.id.footprint_score);
                // Exam rows show the exam score followed by 分.
                footprint_score.setText(String.valueOf(details.getExamScore())+"分");

                if(i==0){
                    ImageView footprint_upline = (ImageView)linearlayout.findViewById(R.id.footprint_upline);
                    footprint_upline.setVisibility(View.INVISIBLE);
                    foot_title_up.setVisibility(View.VISIBLE);
                }
                if(i==fillist.size()-1){
                    ImageView footprint_downline = (ImageView)linearlayout.findViewById(R.id.footprint_downline);
                    footprint_downline.setVisibility(View.INVISIBLE);
                }
                linearlayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT));
                addView(linearlayout);

            }
        }
        //4下载
        else if(parmas==4){
            // The download branch fills the same rows with the download icon and does not set a
            // score.
            for(int i=0;i<fillist.size();i++){
                details = (StudyRecordDetailEntity)fillist.get(i);
                LinearLayout linearlayout = (LinearLayout)View.inflate(context, R.layout.activity_footprint_listitem,null);
                TextView foot_title_up = (TextView)linearlayout.findViewById(R.id.foot_title_up);
                foot_title_up.setText(classname+" "+"共"+fillist.size()+"次");
                foot_title_up.setVisibility(View.GONE);
                ImageView foot_radio = (ImageView)linearlayout.findViewById(R.id.foot_radio);
                foot_radio.setImageResource(R.drawable.footprint_down);
                TextView footprint_cotent = (TextView)linearlayout.findViewById(R.id.footprint_cotent);
                footprint_cotent.setText(details.getActivityName());
                TextView footprint_timer = (TextView)linearlayout.findViewById(R.id.footprint_timer);
                // footprint_score is never set here, so it keeps whatever the row layout gives it.
                footprint_timer.setText(DateUtils.date2String("yyyy-MM-dd HH:mm:ss",details.getStartTime()));


                if(i==0){
                    ImageView footprint_upline = (ImageView)linearlayout.findViewById(R.id.footprint_upline);
                    footprint_upline.setVisibility(View.INVISIBLE);
                    foot_title_up.setVisibility(View.VISIBLE);
                }
                if(i==fillist.size()-1){
                    ImageView footprint_downline = (ImageView)linearlayout.findViewById(R.id.footprint_downline);
                    footprint_downline.setVisibility(View.INVISIBLE);
                }

                linearlayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT));
                addView(linearlayout);
            }
        }

    }
}
