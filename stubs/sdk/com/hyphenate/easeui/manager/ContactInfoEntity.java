// Stand-in for the (modified) Hyphenate EaseUI kit's com.hyphenate.easeui.manager.ContactInfoEntity:
// the campus server's reply to mobile/instantmessaging/getGroupAndMembersForParent.do, bound by
// Gson from "data". JSON fields: klassTeachers [ClassTeacherContactInfoEntity], klassLeader
// (ClassMasterContactInfoEntity), parentCount, parentList [ParentContactInfoEntity], groupInfo
// (GroupInfoEntity).
package com.hyphenate.easeui.manager;

import java.util.List;

import net.ralrivel.project.libs.entity.CommonExperimentClassEntity;

/**
 * 班级通讯录：任课老师、班主任、家长和班级群
 */
public class ContactInfoEntity extends CommonExperimentClassEntity {

	private static final long serialVersionUID = 1L;

	// 任课老师
	private List<ClassTeacherContactInfoEntity> klassTeachers;

	// 班主任
	private ClassMasterContactInfoEntity klassLeader;

	// 家长人数
	private int parentCount;

	// 家长
	private List<ParentContactInfoEntity> parentList;

	// 班级群
	private GroupInfoEntity groupInfo;

	public List<ClassTeacherContactInfoEntity> getKlassTeachers() {
		return klassTeachers;
	}

	public ClassMasterContactInfoEntity getKlassLeader() {
		return klassLeader;
	}

	public int getParentCount() {
		return parentCount;
	}

	public List<ParentContactInfoEntity> getParentList() {
		return parentList;
	}

	public GroupInfoEntity getGroupInfo() {
		return groupInfo;
	}
}
