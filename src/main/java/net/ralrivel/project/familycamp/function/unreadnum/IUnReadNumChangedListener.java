package net.ralrivel.project.familycamp.function.unreadnum;

/**
 * 未读数变化监听器
 * 某类消息的界面正在显示时注册（UnReadNumContext.registerUnReadNumChangedListener），
 * 这类新消息就交给它处理，不再计数也不发通知
 */
public interface IUnReadNumChangedListener {

	/**
	 * @param unReadNumType 未读类型（UnReadNumTypeEnum 的值）
	 * @param unReadNum     新到的条数；清零时为 0
	 */
	void onUnReadNumChanged(int unReadNumType, int unReadNum);
}
