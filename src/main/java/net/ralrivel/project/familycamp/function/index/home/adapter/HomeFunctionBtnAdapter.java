/*
 * Builds the home page's grid of function buttons: each cell gets a divider image chosen by its
 * position and a button background from imgResSelecters, which may be swapped for the matching
 * imgResPresseds entry. getView reads the binding type from AppContext on every call, maps it to a
 * state from 0 to 3, lets changeState swap the icons that state marks, and wires a click handler
 * that goes through showToastAndOnClick. That method either shows a CommonToast or forwards the
 * position to the listener set by setOnHomeItemClicklistener. The two icon arrays are read with
 * the same position index.
 */
package net.ralrivel.project.familycamp.function.index.home.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.dictionary.BindingTypeEnum;
import net.ralrivel.project.familycamp.dictionary.IsInitTypeEnum;
import net.ralrivel.project.familycamp.dictionary.StateTypeEnum;
import net.ralrivel.project.familycamp.dictionary.StudentStateTypeEnum;
import net.ralrivel.project.familycamp.global.AppContext;
import net.ralrivel.project.familycamp.widget.CommonToast;

public class HomeFunctionBtnAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private int[] imgResSelecters;
    /**
     * Read only at positions 0 to 5 inside changeState, at the same index as imgResSelecters.
     */
    private int[] imgResPresseds;
    private OnHomeItemClicklistener onHomeItemClicklistener;

    public HomeFunctionBtnAdapter(Activity activity, int[] imgResSelecters, int[] imgResPresseds) {
        this.activity = activity;
        this.imgResSelecters = imgResSelecters;
        this.imgResPresseds = imgResPresseds;
        inflater = LayoutInflater.from(activity);
    }

    class ViewHolder {
        ImageView backImg;
        Button btn;
    }

    @Override
    public int getCount() {
        // The count comes only from imgResSelecters; the length of imgResPresseds is never checked
        // against it.
        return imgResSelecters.length;
    }

    @Override
    public Object getItem(int position) {
        return imgResSelecters[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Passing the parent with false gives the item its layout params without attaching it,
            // which an adapter needs because the grid adds the view itself.
            convertView = inflater.inflate(R.layout.fragment_home_function_btn_item, parent, false);
            holder.backImg = (ImageView) convertView.findViewById(R.id.fragment_home_function_btn_item_imageview_background);
            holder.btn = (Button) convertView.findViewById(R.id.fragment_home_function_btn_item_btn);
            convertView.setTag(holder);
        } else {
            // A recycled view keeps its holder, so the two child lookups run once per inflated
            // view rather than once per bind.
            holder = (ViewHolder) convertView.getTag();
        }
        //右下角留空间的灰色分割线
        if (position == imgResSelecters.length - 2) {
            // Worked example with 8 icons: position 6 gets only a right stroke and position 7 gets
            // no divider. Positions 0 to 5 alternate, with even positions taking bottom and right
            // and odd positions taking bottom and left.
            holder.backImg.setImageResource(R.drawable.fragment_home_function_stroke_right);
        } else if (position == imgResSelecters.length - 1) {

        } else {
            if (position % 2 == 0) {//判断是否是偶数，设置分割效果
                holder.backImg.setImageResource(R.drawable.fragment_home_function_stroke_bottom_and_right);
            } else {
                holder.backImg.setImageResource(R.drawable.fragment_home_function_stroke_bottom_and_left);
            }
        }

        // The default icon is set first so that changeState only has to override some positions;
        // on a recycled view this also clears a swapped icon left from an earlier bind.
        holder.btn.setBackgroundResource(imgResSelecters[position]);
        //0为获取 101+校本资源 学生 的绑定关系
        //1为获取 校本资源 学生 的绑定关系
        //2为获取 101+ 学生 的绑定关系
        //3为获取 其它 学生 的绑定关系
        int bindingType = AppContext.getInstance().getBindingStudentType();
        // Binding type maps to a state: both kinds gives 0, school-resource only gives 1, 101+
        // only gives 2, and a literal 0 gives 3. Any other value gets no icon swap and no new
        // click handler.
        if (bindingType == BindingTypeEnum.BindingSybStudentAndXsbStudent.getValue()) {
            changeState(0, holder.btn, position);
            holder.btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The listener is checked when the click happens, so clicks before
                    // setOnHomeItemClicklistener is called do nothing in states 0 to 2.
                    if (onHomeItemClicklistener != null) {
                        showToastAndOnClick(0, position);
                    }
                }
            });
        } else if (bindingType == BindingTypeEnum.BindingXsbStudent.getValue()) {//绑定了校本资源学生
            changeState(1, holder.btn, position);
            holder.btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (onHomeItemClicklistener != null) {
                        showToastAndOnClick(1, position);
                    }
                }
            });
        } else if (bindingType == BindingTypeEnum.BindingSybStudent.getValue()) {//绑定了101+学生
            changeState(2, holder.btn, position);
            holder.btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (onHomeItemClicklistener != null) {
                        showToastAndOnClick(2, position);
                    }
                }
            });
        } else if (bindingType == 0) {
            // With state 3 every position only shows the toast, and the listener is never called,
            // even when one is set.
            changeState(3, holder.btn, position);
            holder.btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    new CommonToast(activity).show(activity.getResources().getString(R.string.student_count_has_not_info), activity.getResources().getString(R.string.student_count_is_not_stated_1));
                }
            });
        }
        return convertView;
    }

    /**
     * 根据学生类型改变相应的APP主页功能按钮的图标
     */
    private void changeState(int state, Button btn, int position) {
        // Which positions get swapped: state 0 swaps none, state 1 swaps 0 to 3, state 2 swaps 4
        // and 5, and state 3 swaps 0 to 5. Positions 6 and above always keep their default icon.
        switch (state) {
            case 0://绑定了101+和校本资源学生
                break;
            case 1://绑定了没有101+有校本资源学生
                if ((position >= 0) && (position < 4)) {
                    btn.setBackgroundResource(imgResPresseds[position]);
                }
                break;
            case 2://绑定了有101+没有校本资源学生
                if ((position >= 4) && (position < 6)) {
                    btn.setBackgroundResource(imgResPresseds[position]);
                }
                break;
            case 3://绑定了以上均无的学生
                if ((position >= 0) && (position < 6)) {
                    btn.setBackgroundResource(imgResPresseds[position]);
                }
                break;
        }
    }

    /**
     * 根据学生类型点击不同的主页功能按钮所弹出的提示语
     */
    private void showToastAndOnClick(int state, int position){

        // The same position ranges as changeState decide the outcome. In state 0, positions 6 and
        // above go straight to the listener. In states 1 and 2, positions outside 0 to 5 match no
        // branch, so the click does nothing. For example, state 1 at position 7 shows nothing.
        switch (state) {
            case 0:
                if ((position >= 0) && (position < 4)) {
                    // The three checks run in this order and only the first one that fails shows
                    // its toast. The listener fires only when the init state, the state type and
                    // the experiment class info all pass.
                    if (AppContext.getInstance().getIsInit() != IsInitTypeEnum.Start.getValue()) {
                        new CommonToast(activity).show(activity.getResources().getString(R.string.student_count_is_not_stated), activity.getResources().getString(R.string.student_count_is_not_stated_1));
                    } else if (AppContext.getInstance().getStateType() != StateTypeEnum.Start.getValue()) {
                        new CommonToast(activity).show(activity.getResources().getString(R.string.student_count_has_stop));
                    } else if (!AppContext.getInstance().isExperimentClassInfo()) {
                        new CommonToast(activity).show(activity.getResources().getString(R.string.student_count_has_not_info),activity.getResources().getString(R.string.put_in_by_pc));
                    } else {
                        onHomeItemClicklistener.onHomeItemClick(position);
                    }
                } else if ((position >= 4) && (position < 6)) {
                    // The student state is read fresh from AppContext on each click, so a change
                    // there applies without rebinding the view.
                    int studentType = AppContext.getInstance().getStudentUserInfo().getState();
                    if (studentType == StudentStateTypeEnum.Overdue.getValue()) {
                        new CommonToast(activity).show(activity.getResources().getString(R.string.student_count_has_stop));
                    } else {
                        onHomeItemClicklistener.onHomeItemClick(position);
                    }
                } else {
                    onHomeItemClicklistener.onHomeItemClick(position);
                }
                break;
            case 1:
                if ((position >= 0) && (position < 4)) {
                        // In state 1, positions 0 to 3 always end in this toast and never reach
                        // the listener, matching the icons swapped for those positions.
                        new CommonToast(activity).show(activity.getResources().getString(R.string.home_join_imformation_class),activity.getResources().getString(R.string.common_customer_service_phone));
                } else if ((position >= 4) && (position < 6)) {
                    int studentType = AppContext.getInstance().getStudentUserInfo().getState();
                    if (studentType == StudentStateTypeEnum.Overdue.getValue()) {
                        new CommonToast(activity).show(activity.getResources().getString(R.string.student_count_has_stop));
                    } else {
                        onHomeItemClicklistener.onHomeItemClick(position);
                    }
                }
                break;
            case 2:
                if ((position >= 4) && (position < 6)) {
                        // In state 2, positions 4 and 5 always end in this toast, which mirrors
                        // the pressed icons set for that range.
                        new CommonToast(activity).show(activity.getResources().getString(R.string.home_join_101_school), activity.getResources().getString(R.string.common_customer_service_phone));
                } else if ((position >= 0) && (position < 4)) {
                    if (AppContext.getInstance().getIsInit() != IsInitTypeEnum.Start.getValue()) {
                        new CommonToast(activity).show(activity.getResources().getString(R.string.student_count_is_not_stated), activity.getResources().getString(R.string.student_count_is_not_stated_1));
                    } else if (AppContext.getInstance().getStateType() != StateTypeEnum.Start.getValue()) {
                        new CommonToast(activity).show(activity.getResources().getString(R.string.student_count_has_stop));
                    } else if (!AppContext.getInstance().isExperimentClassInfo()) {
                        new CommonToast(activity).show(activity.getResources().getString(R.string.student_count_has_not_info),activity.getResources().getString(R.string.put_in_by_pc));
                    } else {
                        onHomeItemClicklistener.onHomeItemClick(position);
                    }
                }
                break;
        }
    }

    /**
     * 设置监听
     */
    public void setOnHomeItemClicklistener(OnHomeItemClicklistener onHomeItemClicklistener) {
        // Click handlers read this field when a click happens, so setting it after the grid is
        // built still takes effect for views already bound.
        this.onHomeItemClicklistener = onHomeItemClicklistener;
    }

    /**
     * Receives the adapter position of the tapped cell, which is also the index into the icon
     * arrays.
     */
    public interface OnHomeItemClicklistener {
        public void onHomeItemClick(int position);
    }
}
