/*
 * Home tab laying out six function buttons in a grid. The four static arrays are parallel and
 * indexed by grid position: the image, disabled image, label and target activity at one index
 * describe one button, so adding a button means extending all four. HomeFunctionBtnAdapter draws
 * the images and decides whether a tap is allowed; this class only sets the label text and, in
 * onHomeItemClick, starts the matching activity.
 */
package net.ralrivel.project.familycamp.function.index.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.base.BaseFragment;
import net.ralrivel.project.familycamp.function.classranking.ClassRankingActivity;
import net.ralrivel.project.familycamp.function.classshow.ClassShowActivity;
import net.ralrivel.project.familycamp.function.index.home.adapter.HomeFunctionBtnAdapter;
import net.ralrivel.project.familycamp.function.index.home.footprint.FootprintActivity;
import net.ralrivel.project.familycamp.function.notice.ClassNoticeActivity;
import net.ralrivel.project.familycamp.function.studyreport.ExamStaticsActivity;
import net.ralrivel.project.familycamp.function.workonline.WorkOnlineActivity;

/**
 * 首页页签：功能按钮表格
 * 0-3 为实验班功能，4-5 为学生版功能，是否可点由 HomeFunctionBtnAdapter 按绑定类型校验
 */
public class HomeFragment extends BaseFragment implements HomeFunctionBtnAdapter.OnHomeItemClicklistener {

	/** 按钮图（按下有变化） */
	private static final int[] IMG_RES_SELECTERS = { R.drawable.main_home_function_workonline,
			R.drawable.main_home_function_classshow, R.drawable.main_home_function_classranking,
			R.drawable.main_home_function_classnotice, R.drawable.main_home_function_footprint,
			R.drawable.main_home_function_studyreport };

	/** 不可用时的灰色按钮图 */
	private static final int[] IMG_RES_PRESSEDS = { R.drawable.main_home_function_disabled,
			R.drawable.main_home_function_disabled, R.drawable.main_home_function_disabled,
			R.drawable.main_home_function_disabled, R.drawable.main_home_function_disabled,
			R.drawable.main_home_function_disabled };

	/** 按钮上的文字 */
	private static final String[] FUNCTION_NAMES = { "在线作业", "课堂表现", "班级排名", "班级通知", "学习足迹", "学习报告" };

	/** 各按钮打开的页面 */
	private static final Class<?>[] FUNCTION_ACTIVITYS = { WorkOnlineActivity.class, ClassShowActivity.class,
			ClassRankingActivity.class, ClassNoticeActivity.class, FootprintActivity.class,
			ExamStaticsActivity.class };

	/**
	 * Created in onCreateView and dereferenced in onResume, which relies on the normal fragment
	 * order of view creation before resume.
	 */
	private HomeFunctionBtnAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_home, container, false);
		GridView gridView = (GridView) rootView.findViewById(R.id.fragment_home_function_gridview);
		// The anonymous subclass lets the adapter build the cell, then writes
		// FUNCTION_NAMES[position] on its button, so the names array must be at least as long as
		// the adapter's item count.
		mAdapter = new HomeFunctionBtnAdapter(activity, IMG_RES_SELECTERS, IMG_RES_PRESSEDS) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				((Button) view.findViewById(R.id.fragment_home_function_btn_item_btn)).setText(FUNCTION_NAMES[position]);
				return view;
			}
		};
		mAdapter.setOnHomeItemClicklistener(this);
		gridView.setAdapter(mAdapter);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 绑定的孩子或其状态可能变了，按钮重新按绑定类型显示
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 校验通过后的点击：打开对应页面
	 */
	@Override
	public void onHomeItemClick(int position) {
		// Bounds check keeps a position outside FUNCTION_ACTIVITYS, such as 6 with six entries,
		// from throwing ArrayIndexOutOfBoundsException; such taps do nothing.
		if (position >= 0 && position < FUNCTION_ACTIVITYS.length) {
			startActivity(new Intent(activity, FUNCTION_ACTIVITYS[position]));
		}
	}
}
