/*
 * Shows a popup the size of the display, with a grid of selectable items under one of two header
 * rows. The constructor inflates the layout, sizes the window, makes it focusable with a
 * transparent background, and hides one header according to the tab index. The grid stays empty
 * until setItems binds a SelectButtonAdapter. After that, an item tap marks the item in the
 * adapter and passes its position to the caller's DialogInterface listener. The window opens
 * either as a toggled drop-down under an anchor or at a fixed location with an extra top margin
 * for the tabs, and any tap on the content area or a header text closes it.
 */
package net.ralrivel.project.libs.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.project.libs.R;
import net.ralrivel.project.libs.entity.BaseEntity;

public class SelectButtonPopupDialog extends PopupWindow implements View.OnClickListener
{

    /**
     * Kept so that setItems can build the adapter with this activity.
     */
    private Activity mActivity;

    /**
     * Looked up only in the five-argument showAtLocation, so it is null until that overload runs.
     */
    private LinearLayout mConTabs;

    private LinearLayout _mConContent;

    private View mConentView;

    private TextView mTvGrade;

    private TextView mTvSubject;

    private RelativeLayout mConGrade;

    private RelativeLayout mConSubject;

    private SelectButtonAdapter _adapter;

    private List<BaseEntity> mListItem;

    private DialogInterface.OnClickListener _onClickListener;

    /**
     * 1 hides the specialty header and keeps the level header; any other value hides the level
     * header instead.
     */
    private int mTabIndex;

    private int mSelectedIndex;

    public SelectButtonPopupDialog(Activity context, int tabIndex)
    {
        super(context);
        this.mActivity = context;
        this.mTabIndex = tabIndex;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated without a parent, so its root layout params are not applied; the
        // window size is set explicitly below.
        mConentView = inflater.inflate(R.layout.selectbutton_dialog, null);

        _mConContent = (LinearLayout) mConentView.findViewById(R.id.selectbutton_dialog_con_content);
        mTvGrade = (TextView) mConentView.findViewById(R.id.selectbutton_dialog_tv_level);
        mTvSubject = (TextView) mConentView.findViewById(R.id.selectbutton_dialog_tv_specialty);
        mConGrade = (RelativeLayout) mConentView.findViewById(R.id.selectbutton_dialog_con_level);
        mConSubject = (RelativeLayout) mConentView.findViewById(R.id.selectbutton_dialog_con_specialty);

        // The content container and both header texts share this class's onClick, which dismisses
        // in every case; grid items get their own listener in setItems.
        _mConContent.setOnClickListener(this);
        mTvGrade.setOnClickListener(this);
        mTvSubject.setOnClickListener(this);
        // 获取屏幕的高度和宽度
        int h = context.getWindowManager().getDefaultDisplay().getHeight();
        // These values are the full display size, so the window covers the whole screen and the
        // content area acts as a backdrop that closes it when tapped.
        int w = context.getWindowManager().getDefaultDisplay().getWidth();
        // 设置弹出窗体的View
        this.setContentView(mConentView);
        // 设置弹出窗体的宽
        this.setWidth(w);
        // 设置弹出窗体的高
        this.setHeight(h);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // Focusable plus outside-touchable lets the window take key input and receive touches that
        // land outside it.
        this.setOutsideTouchable(true);
        this.update();
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

        // INVISIBLE rather than GONE keeps the hidden header's space, so the visible header does
        // not shift position.
        if (this.mTabIndex == 1)
        {
            mConSubject.setVisibility(View.INVISIBLE);
        }
        else
        {
            mConGrade.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Toggles the drop-down: a second call while it is showing closes it instead of reopening it.
     * The x offset is half the anchor's layout-params width, for example 200 px gives 100 px; the
     * y offset is a fixed 18 px.
     */
    public void showPopupWindow(View parent)
    {
        if (!this.isShowing())
        {
            this.showAsDropDown(parent, parent.getLayoutParams().width / 2, 18);
        }
        else
        {
            this.dismiss();
        }
    }

    /**
     * Each call builds a new adapter and rebinds the grid, replacing the previous items, listener
     * and selection. The selected index is passed through so the adapter can mark that item
     * initially.
     */
    public void setItems(List<BaseEntity> items, int selectedIndex, DialogInterface.OnClickListener onClickListener)
    {
        mListItem = items;
        _onClickListener = onClickListener;
        mSelectedIndex = selectedIndex;

        GridView listItem = (GridView) mConentView.findViewById(R.id.selectbutton_dialog_grd_items);

        _adapter = new SelectButtonAdapter(mActivity, mListItem, selectedIndex);

        // 绑定Adapter
        listItem.setAdapter(_adapter);
        listItem.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Reads the adapter from the clicked grid, so the highlight is applied to
                // whichever adapter is currently bound.
                SelectButtonAdapter adp = (SelectButtonAdapter) ((SelectButtonAdapter) parent.getAdapter());
                adp.setSelectedItem(position);
                // There is no dialog object to pass, so the listener receives null as its
                // DialogInterface and must use only the position.
                _onClickListener.onClick(null, position);

            }
        });
    }

    /**
     * Returns null until setItems has been called.
     */
    public SelectButtonAdapter getAdapter()
    {
        return _adapter;
    }

    /**
     * All three branches dismiss, so a tap on any registered view closes the popup.
     */
    @Override
    public void onClick(View v)
    {
        if (v.getId() == mTvGrade.getId())
        {
            this.dismiss();
        }
        else if (v.getId() == mTvSubject.getId())
        {
            this.dismiss();
        }
        else
        {
            this.dismiss();
        }
    }

    /**
     * Sets the tab row's top margin before showing; the left, right and bottom margins are reset
     * to 0. It then delegates to the inherited four-argument showAtLocation.
     */
    public void showAtLocation(View parent, int gravity, int x, int y, int marginTop)
    {
        mConTabs = (LinearLayout) mConentView.findViewById(R.id.selectbutton_dialog_con_tabs);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mConTabs.getLayoutParams();
        lp.setMargins(0, marginTop, 0, 0);
        mConTabs.setLayoutParams(lp);
        this.showAtLocation(parent, gravity, x, y);
    }
}
