/*
 * A list adapter that shows each entity's name in a TextView. The row at _selectedIndex gets the
 * checked border background, and every other row gets the selector drawable.
 */
package net.ralrivel.project.libs.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.project.libs.R;
import net.ralrivel.project.libs.entity.BaseEntity;

/**
 * 选择按钮适配器
 */
public class SelectButtonAdapter extends BaseAdapter {
    private Context _context;
    private List<BaseEntity> _items;
    private int _selectedIndex;
    
    /**
     * 构造函数
     * @param ct         上下文
     * @param items      选择项
     * @param selectedIndex 被选中索引
     */
    public SelectButtonAdapter(Context ct, List<BaseEntity> items, int selectedIndex) {
        _context = ct;
        _items = items;
        _selectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        return _items.size();
    }

    @Override
    public Object getItem(int arg0) {
        return _items.get(arg0);
    }

    @Override
    public long getItemId(int position) {
        // The id of an item is simply its position.
        return position;
    }
    
    /**
     * 设置选择项
     * @param position 选择项
     */
    public void setSelectedItem(int position){
        // Only stores the index; rows change once the list redraws, for example after
        // notifyDataSetChanged. An index outside 0..count-1, such as -1, highlights no row.
        this._selectedIndex = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater factory = LayoutInflater.from(_context);
        // A new row is inflated on each call and its background is always set, so no row carries
        // an old checked look.
        TextView txt = (TextView) factory.inflate(R.layout.selectbutton_item, null);
        txt.setText(_items.get(position).getName());
        if(position == _selectedIndex){
            txt.setBackgroundResource(R.drawable.select_button_border_shape_checked);
        }
        else{
            txt.setBackgroundResource(R.drawable.select_button_selector);
        }
        return txt;
    }
}
