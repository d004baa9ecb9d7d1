package net.ralrivel.project.familycamp.function.index.message.listener;

/**
 * 公告标记回调监听
 */
public interface IsShowNoticeSignListener {
    /**
     * 公告标记
     * @param isRead 标记值
     */
    void ShowNoticeSign(int isRead);
}
