package net.ralrivel.project.familycamp.function.index.message.listener;

/**
 * @Title: OnMessageFragmentChangeListener
 * @Package net.ralrivel.project.familycamp.function.index.message.listener
 * @Description: 子消息fragment选中状态变化监听器
 */
public interface OnMessageFragmentChangeListener {
	/**
	 * @param fragmentIndex 选中的子fragment序号
	 */
    public void OnMessageFragmentChangeListener(int fragmentIndex);
}
