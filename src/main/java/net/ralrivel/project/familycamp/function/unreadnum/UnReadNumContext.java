package net.ralrivel.project.familycamp.function.unreadnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.familycamp.db.DBBaseService;
import net.ralrivel.project.familycamp.db.DBTables;
import net.ralrivel.project.familycamp.dictionary.AppNoticeTypeEnum;
import net.ralrivel.project.familycamp.dictionary.UnReadNumTypeEnum;
import net.ralrivel.project.familycamp.service.NativeDBService;

/**
 * 未读消息数上下文
 * 每个登录用户一份，计数存在本地 unReadNum 表（userId + type 一行），每次都读写数据库，
 * 所以和直接改表的地方（MessageActivity 经 NativeDBService.updateUnReadNum）保持一致。
 * 某类消息的界面在前台时注册监听器：注册即表示用户正在看这类消息，该类计数清零；
 * 之后到来的这类消息交给监听器处理（notifyUnReadNumChanged 返回 true，调用方不再计数、不发通知）。
 */
public class UnReadNumContext {

	private static UnReadNumContext mContext;

	/** 当前用户id */
	private String mUserId;

	/** 各类型的监听器 */
	private Map<Integer, List<IUnReadNumChangedListener>> mListeners = new HashMap<Integer, List<IUnReadNumChangedListener>>();

	private UnReadNumContext(String userId) {
		this.mUserId = userId;
	}

	/**
	 * 登录成功后初始化当前用户的未读上下文；换了用户就换一份（监听器不带过去）
	 */
	public static synchronized void init(String userId) {
		if (mContext == null || mContext.mUserId == null || !mContext.mUserId.equals(userId)) {
			mContext = new UnReadNumContext(userId);
		}
	}

	/**
	 * 取当前用户的未读上下文，须先 init
	 */
	public static synchronized UnReadNumContext getContext() {
		return mContext;
	}

	/**
	 * 该用户在本机第一次登录：所有类型的未读数置 0
	 */
	public void firstLoginInit() {
		for (UnReadNumTypeEnum type : UnReadNumTypeEnum.values()) {
			saveUnReadNum(type.getValue(), 0);
		}
	}

	/**
	 * 以后的登录：保留已存的未读数，缺少的类型补一行 0
	 */
	public void initData() {
		for (UnReadNumTypeEnum type : UnReadNumTypeEnum.values()) {
			if (findUnReadNum(type.getValue()) == null) {
				saveUnReadNum(type.getValue(), 0);
			}
		}
	}

	/**
	 * 某类的未读数
	 */
	public int getUnReadNum(int unReadNumType) {
		Integer num = findUnReadNum(unReadNumType);
		return num == null ? 0 : num;
	}

	/**
	 * 注册监听（该类界面已打开）：该类未读清零，不通知
	 */
	public synchronized void registerUnReadNumChangedListener(int unReadNumType,
			IUnReadNumChangedListener listener) {
		List<IUnReadNumChangedListener> list = mListeners.get(unReadNumType);
		if (list == null) {
			list = new ArrayList<IUnReadNumChangedListener>();
			mListeners.put(unReadNumType, list);
		}
		if (!list.contains(listener)) {
			list.add(listener);
		}
		saveUnReadNum(unReadNumType, 0);
	}

	/**
	 * 取消监听（该类界面已离开）
	 */
	public synchronized void unRegisterUnReadNumChangedListener(int unReadNumType,
			IUnReadNumChangedListener listener) {
		List<IUnReadNumChangedListener> list = mListeners.get(unReadNumType);
		if (list != null) {
			list.remove(listener);
		}
	}

	/**
	 * 某类来了 num 条新消息
	 * 
	 * @return true：该类有监听器（界面正在显示），已交给监听器，调用方不再处理；
	 *         false：没有监听器，未读数已加 num，调用方去更新角标、发通知
	 */
	public boolean notifyUnReadNumChanged(int unReadNumType, int num) {
		List<IUnReadNumChangedListener> listeners = copyListeners(unReadNumType);
		if (!listeners.isEmpty()) {
			for (IUnReadNumChangedListener listener : listeners) {
				listener.onUnReadNumChanged(unReadNumType, num);
			}
			return true;
		}
		saveUnReadNum(unReadNumType, getUnReadNum(unReadNumType) + num);
		return false;
	}

	/**
	 * 某类未读数加一（不通知监听器）
	 */
	public void plusOneUnReadNum(int unReadNumType) {
		saveUnReadNum(unReadNumType, getUnReadNum(unReadNumType) + 1);
	}

	/**
	 * 某类未读清零，并通知该类的监听器（未读数 0）
	 */
	public void clearUnReadNum(int unReadNumType) {
		saveUnReadNum(unReadNumType, 0);
		for (IUnReadNumChangedListener listener : copyListeners(unReadNumType)) {
			listener.onUnReadNumChanged(unReadNumType, 0);
		}
	}

	/**
	 * 某类未读清零，不通知监听器
	 */
	public void clearUnReadNumNotNotify(int unReadNumType) {
		saveUnReadNum(unReadNumType, 0);
	}

	/**
	 * 发现消息类型（AppNoticeTypeEnum）转未读类型：活动→网校活动，资讯→教育资讯，其余→精彩课程
	 */
	public int connectionAppNoticeToUnReadNumType(int appNoticeType) {
		if (appNoticeType == AppNoticeTypeEnum.Activity.getValue()) {
			return UnReadNumTypeEnum.SchoolActivity.getValue();
		} else if (appNoticeType == AppNoticeTypeEnum.Notice.getValue()) {
			return UnReadNumTypeEnum.EduNews.getValue();
		} else {
			return UnReadNumTypeEnum.ExcellentCourse.getValue();
		}
	}

	private synchronized List<IUnReadNumChangedListener> copyListeners(int unReadNumType) {
		List<IUnReadNumChangedListener> list = mListeners.get(unReadNumType);
		if (list == null) {
			return new ArrayList<IUnReadNumChangedListener>();
		}
		// 复制一份，监听器回调里注册/取消不影响遍历
		return new ArrayList<IUnReadNumChangedListener>(list);
	}

	/**
	 * 读库：没有这一行时返回 null
	 */
	private Integer findUnReadNum(int unReadNumType) {
		return DBBaseService.getInstance().selectOneInt(DBTables.UNREADNUM, "num",
				"userId=? and type=?", new String[] { mUserId, String.valueOf(unReadNumType) });
	}

	/**
	 * 写库：更新，没有这一行时新增
	 */
	private void saveUnReadNum(int unReadNumType, int num) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", mUserId);
		params.put("type", String.valueOf(unReadNumType));
		params.put("num", String.valueOf(num));
		NativeDBService.updateUnReadNum(params);
	}
}
