/*
 * Grid of menu entries under the input bar: registerMenuItem appends a model with name, icon, id
 * and listener, and init hands the grid a new ItemAdapter that copies the list at that moment.
 * Clicks go back to each entry's own listener with its id, so several entries may share one
 * listener and switch on the id.
 */
package com.tencent.imui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.imui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入栏下方的扩展菜单（图片、拍照、常用语、用药等），每行 4 项。
 * 先 registerMenuItem 注册各项，再 init 显示；换一组菜单时 clearItemModels、重新注册后再 init
 */
public class EaseChatExtendMenu extends GridView {
    private static final int COLUMNS = 4;

    protected Context context;
    private List<ChatMenuItemModel> itemModels = new ArrayList<>();

    public EaseChatExtendMenu(Context context) {
        this(context, null);
    }

    public EaseChatExtendMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setNumColumns(COLUMNS);
        setStretchMode(STRETCH_COLUMN_WIDTH);
        // setVerticalSpacing takes pixels, so the gap between rows is 24 px and not scaled for
        // screen density.
        setVerticalSpacing(24);
    }

    /**
     * Each call builds a fresh adapter, which is how later registrations or a clear become
     * visible.
     */
    public void init() {
        setAdapter(new ItemAdapter());
    }

    /**
     * @param name        名称，可为 null（只显示图标）
     * @param drawableRes 图标
     * @param itemId      点击时回传的 id
     */
    public void registerMenuItem(String name, int drawableRes, int itemId, EaseChatExtendMenuItemClickListener listener) {
        ChatMenuItemModel item = new ChatMenuItemModel();
        item.name = name;
        item.image = drawableRes;
        item.id = itemId;
        item.clickListener = listener;
        // Entries keep registration order and are not checked for duplicate ids.
        itemModels.add(item);
    }

    public void registerMenuItem(int nameRes, int drawableRes, int itemId, EaseChatExtendMenuItemClickListener listener) {
        // Resolves the name from a string resource; an unknown resource id throws here, at
        // registration.
        registerMenuItem(context.getString(nameRes), drawableRes, itemId, listener);
    }

    public void clearItemModels() {
        itemModels.clear();
    }

    private class ItemAdapter extends BaseAdapter {
        // 注册的菜单项在 init 时取一份，之后的注册要等下一次 init 才显示
        private final List<ChatMenuItemModel> items = new ArrayList<>(itemModels);

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public ChatMenuItemModel getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every bind below sets image, text visibility and listener
            // again rather than only on inflate.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.tencent_chat_menu_item, parent, false);
            }
            final ChatMenuItemModel item = getItem(position);
            ((ImageView) convertView.findViewById(R.id.image)).setImageResource(item.image);
            TextView text = convertView.findViewById(R.id.text);
            // A null or empty name hides the label so an icon-only entry has no blank text line.
            text.setVisibility(TextUtils.isEmpty(item.name) ? GONE : VISIBLE);
            text.setText(item.name);
            // A new listener per bind ties a recycled row to its current item; otherwise a row
            // would report the id it first showed.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An entry registered without a listener is shown but ignores clicks.
                    if (item.clickListener != null) {
                        item.clickListener.onClick(item.id, v);
                    }
                }
            });
            return convertView;
        }
    }

    static class ChatMenuItemModel {
        String name;
        int image;
        int id;
        EaseChatExtendMenuItemClickListener clickListener;
    }

    public interface EaseChatExtendMenuItemClickListener {
        void onClick(int itemId, View view);
    }
}
