/*
 * Discovery tab showing three entry rows built from the parallel ROW_IDS and TYPES arrays.
 * onCreateView labels each row from its enum, keeps the row's count view in mNumTVs at the same
 * index, and opens NewDiscoveryActivity with the row's unread-type value as an extra.
 * refreshUnReadNum later writes counts from the hosting MainFunctionActivity into those views, so
 * it needs onCreateView to have run first.
 */
package net.ralrivel.project.familycamp.function.index.discovery;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.base.BaseFragment;
import net.ralrivel.project.familycamp.dictionary.UnReadNumTypeEnum;
import net.ralrivel.project.familycamp.function.common.Tag_Name_Constant;
import net.ralrivel.project.familycamp.function.main.MainFunctionActivity;
import net.ralrivel.project.familycamp.function.newdiscovery.NewDiscoveryActivity;

/**
 * 发现页签：网校活动、教育资讯、精彩课程，各带未读数
 */
public class DiscoveryFragment extends BaseFragment {

	/** 各行，与 TYPES 一一对应 */
	private static final int[] ROW_IDS = { R.id.fragment_discovery_school_activity,
			R.id.fragment_discovery_edu_news, R.id.fragment_discovery_excellent_course };

	/** 各行的未读类型，即 NewDiscoveryActivity 的 readUnnumType */
	private static final UnReadNumTypeEnum[] TYPES = { UnReadNumTypeEnum.SchoolActivity,
			UnReadNumTypeEnum.EduNews, UnReadNumTypeEnum.ExcellentCourse };

	private TextView[] mNumTVs = new TextView[ROW_IDS.length];

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_discovery, container, false);
		for (int i = 0; i < ROW_IDS.length; i++) {
			// Copied to a final local so each click listener captures its own row's type rather
			// than the loop index.
			final UnReadNumTypeEnum type = TYPES[i];
			View row = rootView.findViewById(ROW_IDS[i]);
			((TextView) row.findViewById(R.id.main_function_entry_row_label)).setText(type.getLabel());
			mNumTVs[i] = (TextView) row.findViewById(R.id.main_function_entry_row_num);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, NewDiscoveryActivity.class);
					intent.putExtra(Tag_Name_Constant.READUNNUMTYPE, type.getValue());
					startActivity(intent);
				}
			});
		}
		return rootView;
	}

	/**
	 * 按库里的未读数刷新各行角标
	 */
	public void refreshUnReadNum() {
		// The cast assumes the host is MainFunctionActivity; any other host throws
		// ClassCastException, and a detached fragment gets null here and fails on the next call.
		MainFunctionActivity host = (MainFunctionActivity) getActivity();
		for (int i = 0; i < TYPES.length; i++) {
			MainFunctionActivity.showUnReadNum(mNumTVs[i], host.getUnReadNum(TYPES[i].getValue()));
		}
	}
}
