// Stand-in for the class-group part of the (modified) Hyphenate EaseUI kit's contact data:
// ContactInfoEntity.groupInfo. JSON fields: groupId (the chat group id), groupImagePath,
// groupName.
package com.hyphenate.easeui.manager;

import java.io.Serializable;

/**
 * 班级群
 */
public class GroupInfoEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	// 环信群 id
	private String groupId;

	// 群头像地址
	private String groupImagePath;

	// 群名
	private String groupName;

	public String getGroupId() {
		return groupId;
	}

	public String getGroupImagePath() {
		return groupImagePath;
	}

	public String getGroupName() {
		return groupName;
	}
}
