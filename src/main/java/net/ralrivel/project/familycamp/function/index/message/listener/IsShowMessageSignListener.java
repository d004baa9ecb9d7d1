package net.ralrivel.project.familycamp.function.index.message.listener;

/**
 * 私信标记回调监听
 */
public interface IsShowMessageSignListener {
    /**
     * 私信标记
     * @param isRead 标记值
     */
    void ShowMessageSign(int isRead);
}
