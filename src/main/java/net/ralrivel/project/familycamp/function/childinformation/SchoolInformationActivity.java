/*
 * Shows the accounts bound to the current mobile user, and lets the user unbind one, switch to
 * another, or open a popup that leads to adding one. onResume reads the active bound user from
 * appContext and loads the list. The adapter's delete callback and row clicks store an id in
 * deleteStudentId and open showDeleteDialog, whose confirm button calls deleteAcount or
 * changeAcount. A successful switch rewrites the session data in appContext, logs the chat client
 * out and back in, sends "broadcast_rebinding_action" and finishes the activity. popupWindow is
 * created by showDialog, and only its add row can trigger the dismiss in onClick.
 */
package net.ralrivel.project.familycamp.function.childinformation;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chatuidemo.DemoHelper;
import com.hyphenate.easeui.manager.CacheDataManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.base.MainFrameActivity;
import net.ralrivel.project.familycamp.dictionary.BindingTypeEnum;
import net.ralrivel.project.familycamp.dictionary.IsInitTypeEnum;
import net.ralrivel.project.familycamp.dictionary.ResultCodeEnum;
import net.ralrivel.project.familycamp.dictionary.StateTypeEnum;
import net.ralrivel.project.familycamp.entity.LoginEntity;
import net.ralrivel.project.familycamp.function.childinformation.adapter.ChildrenClassAdapter;
import net.ralrivel.project.familycamp.function.childinformation.data.StudentAcount;
import net.ralrivel.project.familycamp.function.common.CommonExperimentClassHttpUtil;
import net.ralrivel.project.familycamp.function.common.CommonHttpUtil;
import net.ralrivel.project.familycamp.function.login.HyphenateLoginUtils;
import net.ralrivel.project.familycamp.function.register.BingAccountAgainActivity;
import net.ralrivel.project.familycamp.function.workonline.Entity.SybStudentAcademicYearEntity;
import net.ralrivel.project.familycamp.widget.listview.WeiKeLibSwipeListView;
import net.ralrivel.project.familycamp.widget.listview.XListView;
import net.ralrivel.project.libs.entity.CommonEntity;
import net.ralrivel.project.libs.network.http.GenericServiceCallback;
import net.ralrivel.project.libs.widget.dialog.LoadingProgressDialog;

/**
 * 学校信息-可关注的孩子
 * 
 */
public class SchoolInformationActivity extends MainFrameActivity implements View.OnClickListener, XListView.IXListViewListener {

	/**
	 * Title-bar button; clicking it runs showDialog, which opens the add-account popup.
	 */
	private ImageButton btnShare;
	/**
	 * Reference to this activity, used as the click listener and to finish the screen from nested
	 * chat callbacks.
	 */
	private SchoolInformationActivity instance;
	private WeiKeLibSwipeListView mListViewstudentAcount;
	private List<StudentAcount.StudentInfo> list;
	private ChildrenClassAdapter mAdapter;
	private PopupWindow popupWindow;
	private LinearLayout mLlAddAcount;
	/**
	 * Id picked in the list, set by the delete callback or a row click and read later when the
	 * dialog is confirmed, so it must be set before showDeleteDialog runs.
	 */
	private String deleteStudentId;
	/**
	 * Id of the active bound user, refreshed on every resume; handed to the adapter and compared
	 * after an unbind to see if the active account was removed.
	 */
	private String mobileBindUserId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigned before initView because initView registers it as a click listener.
		instance = this;
		setContentView(R.layout.school_information_children_account);
		settitle("可关注的学生");
		initView();
	}

	private void initView() {
		// The button layout is inflated without a parent and then installed as the title bar's
		// right-hand view.
		View view = View.inflate(this, R.layout.share_btn_layout, null);
		btnShare = (ImageButton) view.findViewById(R.id.new_discovery_info_header_share_btn);
		btnShare.setOnClickListener(instance);
		setTitleRightView(view);

		mListViewstudentAcount = (WeiKeLibSwipeListView) findViewById(R.id.lv_checkAttention_studentAcount);
		// 禁用下载更多，禁用刷新
		mListViewstudentAcount.setPullLoadEnable(false);
		mListViewstudentAcount.setPullRefreshEnable(false);
		// The listener is registered even though both pull actions are off, which is why onRefresh
		// and onLoadMore are empty.
		mListViewstudentAcount.setXListViewListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume makes the list current after returning from the add-account
		// screen; with no bound user, nothing is requested.
		if (appContext.getMobileBindUser() != null) {
			mobileBindUserId = appContext.getMobileBindUser().getUserId();
			initdata(mobileBindUserId);
		}
	}

	/**
	 * Requests all bound users with no parameters; each success builds a new adapter. If the
	 * returned list is null, the previous adapter stays and only the loading dialog is closed.
	 */
	private void initdata(final String id) {
		LoadingProgressDialog.showLoadingProgressDialog(this, false);
		CommonHttpUtil.sendRequest(this, "user/findAllBindUser.do", null, new GenericServiceCallback<StudentAcount>() {

			@Override
			public void onSuccess(String requestUri, Map<String, Object> params, StudentAcount entity) {
				LoadingProgressDialog.cancelLoadingDialog();
				if (null != entity.getMobileBindUserList()) {
					mAdapter = new ChildrenClassAdapter(SchoolInformationActivity.this, id, entity.getMobileBindUserList(),
							new ChildrenClassAdapter.onDelectClickListener() {
								@Override
								public void onDeleteClick(String studentId) {
									// With one row left, the info-only dialog (state 3) opens and
									// no id is stored, so the last account cannot be unbound here.
									if (mAdapter.getCount() == 1) {
										showDeleteDialog(3);
									} else {
										deleteStudentId = studentId;
										showDeleteDialog(1);
									}
								}
							});
					mListViewstudentAcount.setAdapter(mAdapter);
					mListViewstudentAcount.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// The click position is offset by one from the adapter index, e.g.
							// position 1 maps to item 0.
							StudentAcount.StudentInfo item = (StudentAcount.StudentInfo) mAdapter.getItem(position - 1);
							deleteStudentId = item.getUserId();
							// Tapping any row offers to switch to that account.
							showDeleteDialog(2);
						}
					});
				}
			}

			@Override
			public void onFailure(String requestUri, String errorMessage) {
				LoadingProgressDialog.cancelLoadingDialog();
			}

		}, StudentAcount.class);

	}

	private ChildrenClassAdapter.onDelectClickListener deleteClickListener;

	/**
	 * State 1 asks to confirm an unbind, state 2 asks to confirm a switch, and any other value
	 * shows a notice with a single close button.
	 */
	private void showDeleteDialog(final int state) {
		View view = View.inflate(this, R.layout.dialog_delete_studentcount, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final AlertDialog alertDialog = builder.create();
		alertDialog.setCancelable(true);
		alertDialog.setCanceledOnTouchOutside(true);
		// The custom view replaces the dialog's content after show(); the lookups below search the
		// inflated view directly.
		alertDialog.show();
		alertDialog.setContentView(view);

		TextView titleTv = (TextView) view.findViewById(R.id.tv_dialog_delete_title);
		LinearLayout llDelete = (LinearLayout) view.findViewById(R.id.ll_delete);
		Button lastBtn = (Button) view.findViewById(R.id.btn_delete_last);
		if (state == 1) {
			llDelete.setVisibility(View.VISIBLE);
			lastBtn.setVisibility(View.GONE);
			titleTv.setText(getString(R.string.dialog_deletestudent_sure));
		} else if (state == 2) {
			llDelete.setVisibility(View.VISIBLE);
			lastBtn.setVisibility(View.GONE);
			titleTv.setText(getString(R.string.dialog_deletestudent_change));
		} else {
			llDelete.setVisibility(View.GONE);
			lastBtn.setVisibility(View.VISIBLE);
			titleTv.setText(getString(R.string.dialog_deletestudent_last));
			lastBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
				}
			});
			// Returning here leaves the cancel and confirm buttons without listeners in the notice
			// state.
			return;
		}
		Button cancelBtn = (Button) view.findViewById(R.id.btn_delete_cancel);
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		Button sureBtn = (Button) view.findViewById(R.id.btn_delete_sure);
		sureBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog closes before the request starts, so the loading dialog is not hidden
				// behind it.
				alertDialog.dismiss();
				if (state == 1) {
					deleteAcount();
				} else if (state == 2) {
					changeAcount(deleteStudentId);
					// The list is refreshed at once, but a successful switch ends by finishing the
					// activity anyway.
					mAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Posts deleteStudentId as bindUserIds. Only on result code 0 is the row removed from the
	 * adapter; other codes close the loading dialog and show nothing.
	 */
	private void deleteAcount() {
		LoadingProgressDialog.showLoadingProgressDialog(this, false);
		Map<String, Object> parms = new HashMap<String, Object>(1);
		parms.put("bindUserIds", deleteStudentId);
		CommonHttpUtil.sendPostRequest(this, "user/unBindUser.do", parms, new GenericServiceCallback<CommonEntity>() {

			@Override
			public void onSuccess(String requestUri, Map<String, Object> params, CommonEntity entity) {
				LoadingProgressDialog.cancelLoadingDialog();
				if (entity.getResultCode() == 0) {
					mAdapter.deleteAcount(deleteStudentId);
					showCommonToast("删除成功");
					// If the active account was removed, the first remaining one becomes active.
					// Example: rows A (active) and B, delete A, so the adapter holds only B and
					// changeAcount(B) runs.
					if (deleteStudentId.equals(mobileBindUserId)) {
						// At least one row remains, because the unbind dialog opens only when the
						// adapter had more than one row.
						StudentAcount.StudentInfo item = (StudentAcount.StudentInfo) mAdapter.getItem(0);
						String id = item.getUserId();
						changeAcount(id);
					} else {
						mAdapter.notifyDataSetChanged();
						// Setting the adapter again redraws the shortened list.
						mListViewstudentAcount.setAdapter(mAdapter);
					}
				}
			}

			@Override
			public void onFailure(String requestUri, String errorMessage) {
				LoadingProgressDialog.cancelLoadingDialog();
				Toast.makeText(SchoolInformationActivity.this,
						SchoolInformationActivity.this.getResources().getString(R.string.common_network_error), Toast.LENGTH_LONG).show();
			}
		}, CommonEntity.class);

	}

	/**
	 * Posts the chosen bindUserId with deviceType "1". The loading dialog stays open through the
	 * chat logout and login and is closed in each final callback, or at once on an error code or
	 * network failure.
	 */
	private void changeAcount(String id) {

		LoadingProgressDialog.showLoadingProgressDialog(this, false);
		Map<String, Object> parms = new HashMap<String, Object>(2);
		parms.put("bindUserId", id);
		parms.put("deviceType", "1");
		CommonHttpUtil.sendPostRequest(this, "/user/cutoverBindUser.do", parms, new GenericServiceCallback<LoginEntity>() {

			@Override
			public void onSuccess(String requestUri, Map<String, Object> params, LoginEntity entity) {

				if (entity.getResultCode() == ResultCodeEnum.Success.getValue()) {
					if (entity.getMobileBindUser() != null) {
						appContext.setMobileBindUser(entity.getMobileBindUser());
					}
					// Which parts are present decides the binding type: both gives
					// BindingSybStudentAndXsbStudent, only syb gives BindingSybStudent and clears
					// the student user, only the student user gives BindingXsbStudent and clears
					// syb. If neither is present, the previous session values stay.
					if (entity.getSyb() != null && entity.getStudentUser() != null) {
						appContext.setSybUserInfo(entity.getSyb());
						appContext.setStudentUserInfo(entity.getStudentUser());
						appContext.setKEY_SESSIONID(entity.getSyb().getKEY_SESSIONID());
						appContext.setBindingStudentType(BindingTypeEnum.BindingSybStudentAndXsbStudent.getValue());
						appContext.setClassLeaderId(entity.getClassLeaderId());
						appContext.setSybStudentLastLoginTime(entity.getSyb().getSybStudentLastLoginTime());
						appContext.setStudentLastLoginTime(entity.getStudentLastLoginTime());
						appContext.setIsInit(entity.getSyb().getStudent().getIsInit());
						appContext.setStateType(entity.getSyb().getStudent().getState());
						// Must run after setIsInit and setStateType, because it reads both back
						// from appContext to decide whether to request.
						setExceptionClassAcademicYear();
						appContext.setXingeTag(entity.getSyb().getStudent().getGradeCode());

					} else if (entity.getSyb() != null && entity.getStudentUser() == null) {
						appContext.setSybUserInfo(entity.getSyb());
						appContext.setKEY_SESSIONID(entity.getSyb().getKEY_SESSIONID());
						appContext.setBindingStudentType(BindingTypeEnum.BindingSybStudent.getValue());
						appContext.setSybStudentLastLoginTime(entity.getSyb().getSybStudentLastLoginTime());
						appContext.setIsInit(entity.getSyb().getStudent().getIsInit());
						appContext.setStateType(entity.getSyb().getStudent().getState());
						setExceptionClassAcademicYear();
						appContext.setXingeTag(entity.getSyb().getStudent().getGradeCode());
						// Cleared so data from a previously bound student user is not kept.
						appContext.setStudentUserInfo(null);

					} else if (entity.getSyb() == null && entity.getStudentUser() != null) {
						appContext.setSybUserInfo(null);
						appContext.setStudentUserInfo(entity.getStudentUser());
						appContext.setBindingStudentType(BindingTypeEnum.BindingXsbStudent.getValue());
						appContext.setStudentLastLoginTime(entity.getStudentLastLoginTime());
						appContext.setClassLeaderId(entity.getClassLeaderId());
						appContext.setXingeTag(entity.getStudentUser().getGradeCode());
					}

					// The grade list and mobile version are only overwritten when the response
					// carries them; version data is stored only when the reported OS is "android".
					if (entity.getMobileUserGrades() != null) {
						appContext.setStudentUserGradeList(entity.getMobileUserGrades());
					}
					if ("android".equals(entity.getMoblieOS())) {
						appContext.setMobileVersionEntity(entity.getMobileVersionEntity());
					}
					// If the new binding is not XSB-only and the chat client is logged in, the
					// cache manager is stopped and the old chat session is logged out before
					// logging in again. Otherwise login runs directly.
					if (appContext.getBindingStudentType() != BindingTypeEnum.BindingXsbStudent.getValue()
							&& DemoHelper.getInstance().isLoggedIn()) {
						CacheDataManager.getInstance().stop();
						// 退出环信
						HyphenateLoginUtils.getInstance().logout(SchoolInformationActivity.this,
								new HyphenateLoginUtils.HyphenateLogoutCallBack() {

									@Override
									public void successful() {
										// 登录注册环信
										HyphenateLoginUtils.getInstance().login(SchoolInformationActivity.this,
												new HyphenateLoginUtils.HyphenateLoginCallBack() {

													@Override
													public void successful() {
														// Every final chat callback, success or failure,
														// does the same three steps: close the loading
														// dialog, broadcast the rebinding action, finish the
														// activity.
														LoadingProgressDialog.cancelLoadingDialog();
														Intent broadIntent = new Intent();
														broadIntent.setAction("broadcast_rebinding_action");
														// Listeners for this action learn that the bound
														// account changed; it is sent after chat failures
														// too, because appContext has already been switched.
														sendBroadcast(broadIntent);
														instance.finish();
													}

													@Override
													public void failture(int errorcode, String errormessage) {
														LoadingProgressDialog.cancelLoadingDialog();
														Intent broadIntent = new Intent();
														broadIntent.setAction("broadcast_rebinding_action");
														sendBroadcast(broadIntent);
														instance.finish();

													}

												});

									}

									@Override
									public void failture(int errorcode, String errormessage) {
										LoadingProgressDialog.cancelLoadingDialog();
										Intent broadIntent = new Intent();
										broadIntent.setAction("broadcast_rebinding_action");
										sendBroadcast(broadIntent);
										instance.finish();
									}
								});

					} else {
						// 登录注册环信
						HyphenateLoginUtils.getInstance().login(SchoolInformationActivity.this, new HyphenateLoginUtils.HyphenateLoginCallBack() {

									@Override
									public void successful() {
										LoadingProgressDialog.cancelLoadingDialog();
										Intent broadIntent = new Intent();
										broadIntent.setAction("broadcast_rebinding_action");
										sendBroadcast(broadIntent);
										instance.finish();
									}

									@Override
									public void failture(int errorcode,
											String errormessage) {
										LoadingProgressDialog.cancelLoadingDialog();
										Intent broadIntent = new Intent();
										broadIntent.setAction("broadcast_rebinding_action");
										sendBroadcast(broadIntent);
										instance.finish();
									}

								});
					}

				} else {
					// The message comes from appContext for the returned code; the activity stays
					// open so another account can be chosen.
					Toast.makeText(SchoolInformationActivity.this, appContext.getResultMessage(entity.getResultCode()),
							Toast.LENGTH_LONG).show();
					LoadingProgressDialog.cancelLoadingDialog();
				}
			}

			@Override
			public void onFailure(String requestUri, String errorMessage) {
				LoadingProgressDialog.cancelLoadingDialog();
				Toast.makeText(SchoolInformationActivity.this,
						SchoolInformationActivity.this.getResources().getString(R.string.common_network_error), Toast.LENGTH_LONG).show();
			}
		}, LoginEntity.class);
	}

	/**
	 * 设置实验班 请求实验班学年数据
	 */
	private void setExceptionClassAcademicYear() {

		// The academic-year request is sent only when both the init flag and the state equal their
		// Start values.
		if (appContext.getIsInit() == IsInitTypeEnum.Start.getValue() && appContext.getStateType() == StateTypeEnum.Start.getValue()) {
			CommonExperimentClassHttpUtil.sendPostRequest(this, "mobile/student/common/findSybStudentAcademicYear.do", null,
					new GenericServiceCallback<SybStudentAcademicYearEntity>() {

						@Override
						public void onSuccess(String requestUri, Map<String, Object> params, SybStudentAcademicYearEntity entity) {
							// An empty list marks the student as not in an experiment class; the
							// entity is stored in both cases. A failed request changes nothing.
							if (entity.getSybStudentAcademicYear().isEmpty() || entity.getSybStudentAcademicYear().size() == 0) {
								appContext.setExperimentClassInfo(false);
							} else {
								appContext.setExperimentClassInfo(true);
							}
							appContext.setSybStudentAcademicYearEntity(entity);
						}

						@Override
						public void onFailure(String requestUri, String errorMessage) {
						}

					}, SybStudentAcademicYearEntity.class);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_checkstudent_add:
			// popupWindow is non-null here, since this row exists only inside the popup that
			// showDialog creates.
			popupWindow.dismiss();
			Intent intent = new Intent();
			intent.setClass(this, BingAccountAgainActivity.class);
			startActivity(intent);
			break;
		case R.id.new_discovery_info_header_share_btn:
			showDialog();
			break;
		default:
			break;
		}

	}

	/**
	 * Builds a new popup on each click. Being focusable and touchable outside, with a transparent
	 * background, it closes when the user taps elsewhere. It is placed at the top-right of the
	 * list's window, offset by 10 and 120 pixels.
	 */
	private void showDialog() {

		View view = View.inflate(this, R.layout.dialog_check_acount, null);
		popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.showAtLocation(mListViewstudentAcount, Gravity.RIGHT | Gravity.TOP, 10, 120);

		mLlAddAcount = (LinearLayout) view.findViewById(R.id.ll_checkstudent_add);
		// The add row routes to onClick, which closes the popup and opens the rebinding screen.
		mLlAddAcount.setOnClickListener(instance);

	}

	/**
	 * Pull refresh and load-more are disabled in initView, so these callbacks have nothing to do.
	 */
	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

}
