/*
 * Opens the detail screen for a tapped notice row, but first checks connectivity; when neither
 * check reports a connection, it shows a toast on the current activity's UI thread and stops.
 * Otherwise the notice is read from the list's adapter at the tapped position, and its id, title,
 * introduction, image path and video id are passed as extras to NewDiscoveryInfoActivity.
 */
package net.ralrivel.project.familycamp.function.newdiscovery;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import net.ralrivel.project.familycamp.entity.AppNotice;
import net.ralrivel.project.familycamp.global.AppContext;
import net.ralrivel.project.familycamp.widget.CommonToast;
import net.ralrivel.project.libs.utils.NetWorkUtils;

public class NewDiscoveryItemClickListener implements AdapterView.OnItemClickListener {
    private Context context;

    public NewDiscoveryItemClickListener(Context context) {
        this.context = context;
    }

    /**
     * 列表子项处理事件
     *
     * @param parent   父view
     * @param view     子view
     * @param position 位置
     * @param id       id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!NetWorkUtils.checkNetWork(context) && !NetWorkUtils.checkWifiNetWork(context)) {
            AppContext.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new CommonToast(context).show("网络连接失败，请连接后重试！");
                }
            });
            return;
        }
        // Reads through parent.getAdapter(), so it works with any adapter the list holds as long
        // as getItem returns AppNotice objects.
        AppNotice an = (AppNotice) parent.getAdapter().getItem(position);
        Intent i = new Intent();
        i.setClass(context, NewDiscoveryInfoActivity.class);
        i.putExtra("appNoticeId", an.getId());//新闻id
        i.putExtra("title", an.getTitle());
        i.putExtra("introduction", an.getIntroduction());
        i.putExtra("imagePath", an.getImagePath());
        i.putExtra("videoId", an.getVideoId());
        context.startActivity(i);
    }
}
