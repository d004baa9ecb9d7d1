// Stand-in for the (modified) Hyphenate EaseUI kit's com.hyphenate.easeui.manager.CacheDataManager.
// It holds, for real, what the app caches for the chat screens after
// mobile/instantmessaging/getGroupAndMembersForParent.do: the contact data (ContactInfoEntity),
// the parent's user name, avatar and shown name, and the class group's id and icon. stop() drops
// all of it (logout or child switch).
package com.hyphenate.easeui.manager;

/**
 * 环信聊天缓存数据（通讯录、家长资料、班级群）
 */
public class CacheDataManager {

	private static CacheDataManager instance;

	// 通讯录
	private ContactInfoEntity mContactInfoEntity;

	// 家长用户名
	private String mParentUsername;

	// 家长头像地址
	private String mParentAbsImagePath;

	// 家长显示名
	private String mParentRealName;

	// 班级群 id
	private String mGroupId;

	// 班级群头像地址
	private String mGroupIconUrl;

	private CacheDataManager() {
	}

	public static synchronized CacheDataManager getInstance() {
		if (instance == null) {
			instance = new CacheDataManager();
		}
		return instance;
	}

	/**
	 * 清空缓存
	 */
	public synchronized void stop() {
		mContactInfoEntity = null;
		mParentUsername = null;
		mParentAbsImagePath = null;
		mParentRealName = null;
		mGroupId = null;
		mGroupIconUrl = null;
	}

	public synchronized void setContactInfoEntity(ContactInfoEntity contactInfoEntity) {
		mContactInfoEntity = contactInfoEntity;
	}

	public synchronized void setParentUsername(String parentUsername) {
		mParentUsername = parentUsername;
	}

	public synchronized void setParentAbsImagePath(String parentAbsImagePath) {
		mParentAbsImagePath = parentAbsImagePath;
	}

	public synchronized void setParentRealName(String parentRealName) {
		mParentRealName = parentRealName;
	}

	public synchronized String getGroupId() {
		return mGroupId;
	}

	public synchronized void setGroupId(String groupId) {
		mGroupId = groupId;
	}

	public synchronized void setGroupIconUrl(String groupIconUrl) {
		mGroupIconUrl = groupIconUrl;
	}
}
