package net.ralrivel.project.familycamp.function.index.home.listener;

/**
 * 作业通知图标提醒 是否显示作业通知更新标志(一级菜单) 通知接口
 */
public interface IsShowWorkNoticeSignListener {
	/**
	 * 通知
	 */
	public void ShowNewWorkNotice(int count);
}
