/*
 * Shows a child's account information for one of three binding states read from appContext on
 * every onResume: 1 for the experiment-class account, 2 for the basic-class account, 3 for both.
 * onCreate only inflates the layout and wires the two click targets. onResume then picks the name
 * to show, toggles which sections are visible and starts up to two requests. The teacher request
 * reports through an anonymous callback, while the course request reports back to the activity
 * itself as its GenericServiceCallback and fills the basic-class course line.
 */
package net.ralrivel.project.familycamp.function.childinformation;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.base.MainFrameActivity;
import net.ralrivel.project.familycamp.dictionary.IsInitTypeEnum;
import net.ralrivel.project.familycamp.dictionary.StudentStateTypeEnum;
import net.ralrivel.project.familycamp.entity.SignUpCourseEntity;
import net.ralrivel.project.familycamp.entity.SybEntity;
import net.ralrivel.project.familycamp.entity.UserInfoEntity;
import net.ralrivel.project.familycamp.function.childinformation.data.ChildrenClassdata;
import net.ralrivel.project.familycamp.function.common.CommonExperimentClassHttpUtil;
import net.ralrivel.project.familycamp.function.common.CommonHttpUtil;
import net.ralrivel.project.familycamp.global.AppContext;
import net.ralrivel.project.libs.network.http.GenericServiceCallback;
import net.ralrivel.project.libs.utils.StringUtil;
import net.ralrivel.project.libs.widget.dialog.LoadingProgressDialog;

/**
 * 孩子信息
 */
public class ChildInformationActivity extends MainFrameActivity implements GenericServiceCallback<SignUpCourseEntity>{
	private TextView sybStudentName; 
	private TextView studentName; 
	ChildInformationActivity instance;
	private TextView childrenName;
	RelativeLayout childrenAccountRl;
	RelativeLayout schooleAccountRl;
	private TextView mTvAccountTwo;
	LinearLayout childrenClassLl;
	LinearLayout schoolClassLl;
	private TextView childrenRoom;
	private TextView mTVchildrenTeacher;
	private TextView mTvschoolClass;
	/**
	 * Filled from the course response and read only inside onSuccess.
	 */
	private String[] studentRoomText;
	/**
	 * 判断孩子 实验班 绑定状态
	 */
	private int isBind;
	/**
	 * Both user objects are fetched again on every onResume, so changes made in screens opened
	 * from here show on return.
	 */
	SybEntity sybUserInfo;
	UserInfoEntity studentUesrInfo;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance=this;
		setContentView(R.layout.activity_childreninformation);
		settitle("孩子信息");
		initview();
	}
private void initview(){
	childrenName=(TextView)instance.findViewById(R.id.children_name_tv);
	childrenAccountRl=(RelativeLayout)instance.findViewById(R.id.rl_children_account);
	
	schooleAccountRl=(RelativeLayout)instance.findViewById(R.id.rl_children_school_account);
	mTvAccountTwo=(TextView)instance.findViewById(R.id.account_two);
	childrenClassLl=(LinearLayout)instance.findViewById(R.id.ll_children_course);
	schoolClassLl=(LinearLayout)instance.findViewById(R.id.ll_school_study);
	
	sybStudentName=(TextView)instance.findViewById(R.id.syb_school_name);
	studentName=(TextView)instance.findViewById(R.id.student_school_name);
	 
	childrenRoom=(TextView)instance.findViewById(R.id.chilren_class_tv);
	mTVchildrenTeacher=(TextView)instance.findViewById(R.id.children_class_teacher);
	mTvschoolClass=(TextView)instance.findViewById(R.id.tv_study);
	// 班级一栏进孩子的班级页，实验班账号一栏进更改孩子学习账号
	childrenClassLl.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// No extras are passed; ChildrenCalssActivity reads the experiment-class user from
			// appContext itself.
			startActivity(ChildrenCalssActivity.class);
		}
	});
	childrenAccountRl.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			startActivity(OnlineSchoolAccountActivity.class);
		}
	});
	}

    @Override
    protected void onResume() {
        // 判断绑定状态
        super.onResume();
        isBind = appContext.getBindingStudentType();
        studentUesrInfo = appContext.getStudentUserInfo();
        sybUserInfo = appContext.getSybUserInfo();
        // A mobile-bound user's real name takes priority over every binding state. Only when
        // getMobileBindUser returns null does isBind choose between the experiment-class student
        // (1 or 3) and the basic-class student (2); any other value leaves the name unchanged.
        if(appContext.getMobileBindUser()!=null){
            childrenName.setText(appContext.getMobileBindUser().getRealName());
        }else if (isBind == 1) {

            childrenName.setText(sybUserInfo.getStudent().getRealName());
        } else if (isBind == 2) {
            
            childrenName.setText(studentUesrInfo.getRealName());
        } else if ( isBind == 3) {
            childrenName.setText(sybUserInfo.getStudent().getRealName());
        }
        if (isBind == 1) {//绑定实验班
            getTeacherInfo();
            //如果为绑定实验班，先隐藏基础班部分
            schooleAccountRl.setVisibility(View.GONE);
            schoolClassLl.setVisibility(View.GONE);
            childrenAccountRl.setVisibility(View.VISIBLE);
            childrenClassLl.setVisibility(View.VISIBLE);
           //学生名称
            sybStudentName.setText(sybUserInfo.getStudent().getUserName());
            // The class name is shown only when the init flag equals IsInitTypeEnum.Start;
            // otherwise the class line shows the not-activated text.
            if(AppContext.getInstance().getIsInit()!=IsInitTypeEnum.Start.getValue()){
                childrenRoom.setText("您的账号未激活");
            }else{
                childrenRoom.setText("班级："+sybUserInfo.getStudent().getKlassName());
            }
            
           
            
        } else if (isBind == 2) {//绑定基础班
            // An expired basic-class account skips the course request, so the course line keeps
            // the expired text and onSuccess never overwrites it.
            if(appContext.getStudentUserInfo().getState()!=StudentStateTypeEnum.Start.getValue()){
                mTvschoolClass.setText("您的账号已过期");
            }else{
            initSchoolInfo();
            }
            studentName.setText(studentUesrInfo.getUserName());
            //绑定基础班显示基础班
           
            schooleAccountRl.setVisibility(View.VISIBLE);
            schoolClassLl.setVisibility(View.VISIBLE);

            // The account label depends on the state: acount_one when only the basic class is
            // bound, acount_two in state 3, where both accounts are shown.
            mTvAccountTwo.setText(getString(R.string.acount_one));
            //隐藏实验班信息
            childrenAccountRl.setVisibility(View.GONE);
            childrenClassLl.setVisibility(View.GONE);
           
        } else if (isBind == 3) {
           getTeacherInfo();
            //绑定实验班和基础班  实验班和基础班全部显示
            sybStudentName.setText(sybUserInfo.getStudent().getUserName());
            studentName.setText(studentUesrInfo.getUserName()); 
            schooleAccountRl.setVisibility(View.VISIBLE);
            schoolClassLl.setVisibility(View.VISIBLE);
            
            mTvAccountTwo.setText(getString(R.string.acount_two));
            childrenAccountRl.setVisibility(View.VISIBLE);
            childrenClassLl.setVisibility(View.VISIBLE);
            // State 3 repeats the checks from states 1 and 2 independently: the class line and the
            // course line each depend on their own flag.
            if(appContext.getIsInit()!=IsInitTypeEnum.Start.getValue()){
                childrenRoom.setText("您的账号未激活");
            }else{
                childrenRoom.setText("班级："+sybUserInfo.getStudent().getKlassName());
            }
            
            if(appContext.getStudentUserInfo().getState()!=StudentStateTypeEnum.Start.getValue()){
                mTvschoolClass.setText("您的账号已过期");
            }else{
            initSchoolInfo();
            }
        }
    }
    
    
    /**
     * 获取孩子老师信息
     */
    private void getTeacherInfo() {
        // Sends no parameters. The callback updates only the teacher line; on failure it closes
        // the loading dialog and leaves that line as it was.
        CommonExperimentClassHttpUtil.sendRequest(getApplicationContext(), "/mobile/student/klass/klassInfo.do",
                null, new GenericServiceCallback<ChildrenClassdata>() {

                    @Override
                    public void onSuccess(String requestUri, Map<String, Object> params,
                            ChildrenClassdata entity) {
                        // Either a zero count or a null teacher list shows the no-teacher text.
                        // With teachers A and B the loop builds ",A,B", and replaceFirst turns the
                        // leading comma into a space, giving "教师: A,B". A nonzero count with an
                        // empty list gives just "教师:".
                        if (entity.getCount() != 0 && entity.getTeachers() != null) {
                            String teacher = "";
                            for (int i = 0; i < entity.getTeachers().size(); i++) {
                                teacher = teacher + "," + entity.getTeachers().get(i).getTeacherRealName();
                            }
                            teacher = teacher.replaceFirst(",", " ");
                            mTVchildrenTeacher.setText("教师:" + teacher);
                        } else {
                            mTVchildrenTeacher.setText("暂无老师");
                        }
                    }

                    @Override
                    public void onFailure(String requestUri, String error) {
                        LoadingProgressDialog.cancelLoadingDialog();

                    }
                }, ChildrenClassdata.class);
    }
    
    
    /**
     * 获取学校信息
     */
    private void initSchoolInfo() {
        Map<String, Object> mParams = new HashMap<String, Object>(1);
        // When no basic-class user is stored, the request goes out with an empty map and no
        // userId.
        if(appContext.getStudentUserInfo()!=null){
            mParams.put("userId", appContext.getStudentUserInfo().getId());

        }
        // Uses CommonHttpUtil with a relative path, not the experiment-class helper; the result
        // comes back to this activity's onSuccess or onFailure.
        CommonHttpUtil.sendRequest(this, "userorder/signUpCourse.do", mParams, this,
                SignUpCourseEntity.class);
    }

    @Override
    public void onSuccess(String requestUri, Map<String, Object> params, SignUpCourseEntity entity) {
        // Joins course names with ";" and drops the first separator: ["X","Y"] gives ";X;Y", then
        // " X;Y", which is appended to the chinldren_school_class text. An empty array leaves text
        // empty, so the course line is not touched.
        studentRoomText= entity.getSignUpCourses();
        String text="";
        for(int i=0;i<studentRoomText.length;i++){
              
            text=text+";"+studentRoomText[i];
        }
        if(!StringUtil.isEmpty(text)){
            text=text.replaceFirst(";", " ");
            mTvschoolClass.setText(getString(R.string.chinldren_school_class)+text);
        }
    }

    @Override
    public void onFailure(String requestUri, String error) {
        // Only dismisses the loading dialog; the course line stays as it was.
        LoadingProgressDialog.cancelLoadingDialog();
    }
}
