/*
 * Shows one class-showcase block: a header row with a date, then one row per ClassRoomDetailEntity
 * with the lesson name, four counters and a date. A tap on a row's look_doclick view opens
 * ClassRoomDetaiActivity. The constructor calls inview first, which inflates the header into
 * upitem, and then init, which adds that header ahead of the entity rows. init relies on this
 * order because it adds upitem. The last entity uses the downitem layout and the others use
 * middleitem, and fillData fills both from the same ids.
 */
package net.ralrivel.project.familycamp.widget;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.function.classshow.ClassRoomDetaiActivity;
import net.ralrivel.project.familycamp.function.classshow.data.ClassRoomDetailEntity;

/**
 * Description: 班级风采的View展示
 */
public class ClassPerformanceView extends LinearLayout {

    /**
     * Inflated by inview and added by init; null until inview has run.
     */
    private RelativeLayout upitem;
    private TextView show_timer;

    public ClassPerformanceView(Context context, List<ClassRoomDetailEntity> list) {
        super(context);
        inview(context,list);
        init(context,list);
    }
    public void inview(Context context, List<ClassRoomDetailEntity> list){
        upitem = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.activity_classshow_upitem, null);
        show_timer = (TextView) upitem.findViewById(R.id.show_timer);
        // The header date comes only from the first entity. The list must hold at least one entry,
        // or get(0) throws IndexOutOfBoundsException.
        show_timer.setText(list.get(0).getFormatedDate());
    }
    public void init(Context context, List<ClassRoomDetailEntity> list) {
        addView(upitem);
        for (int i = 0; i < list.size(); i++) {
            final ClassRoomDetailEntity de = list.get(i);
            LinearLayout item = null;
            // In a one-entity list, index 0 is also the last, so that single row gets the downitem
            // layout.
            if (i == list.size() - 1) {
                //最后一项
                item = (LinearLayout) View.inflate(context, R.layout.activity_classshow_downitem, null);

            } else {
                item = (LinearLayout) View.inflate(context, R.layout.activity_classshow_middleitem, null);
            }
            // Works for both layouts only because they share the class_item_* and look_doclick
            // ids.
            fillData(de,item);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            item.setLayoutParams(layoutParams);
            addView(item);
        }


    }

    private void fillData(final ClassRoomDetailEntity e, LinearLayout itemLayout) {
        TextView class_downitem_name = (TextView) itemLayout.findViewById(R.id.class_item_name);
        TextView class_downitem_student = (TextView) itemLayout.findViewById(R.id.class_item_student);
        TextView class_downitem_hudong = (TextView) itemLayout.findViewById(R.id.class_item_hudong);
        TextView class_downitem_xinde = (TextView) itemLayout.findViewById(R.id.class_item_xinde);
        TextView class_downitem_jiangli = (TextView) itemLayout.findViewById(R.id.class_item_jiangli);
        TextView class_downitem_timer = (TextView) itemLayout.findViewById(R.id.class_item_timer);
        TextView look_doclick = (TextView) itemLayout.findViewById(R.id.look_doclick);

        class_downitem_name.setText(e.getLessionName());
        // Each counter reads as label(count); for example, a study count of 5 gives 学习(5).
        class_downitem_student.setText("学习("+e.getStudyCount()+")");
        class_downitem_hudong.setText("互动("+e.getHudongCount()+")");
        class_downitem_xinde.setText("心得("+e.getXindeCount()+")");
        class_downitem_jiangli.setText("奖励("+e.getFollowCount()+")");
        class_downitem_timer.setText(e.getDate());
        look_doclick.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                // Each listener captures its own entity e, so every row opens the detail screen
                // for its own classroomId. The id travels under the key classroomId, which the
                // receiving activity must read by the same key.
                i.putExtra("classroomId",e.getClassroomId());
                i.setClass(getContext(),ClassRoomDetaiActivity.class);
                getContext().startActivity(i);
            }
        });
    }
}
