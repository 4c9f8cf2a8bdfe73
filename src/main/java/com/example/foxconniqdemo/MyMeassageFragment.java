/*
 * Lists message items in a custom list view, with each row's layout wrapped in a SlideView. Once
 * the activity exists, loadMessages fills 20 sample items and attaches the adapter. A checkbox
 * change updates the item's checked flag and, through updateSelection, the selectedMessages list.
 * The slid row is tracked so that a change on another row shrinks it, and clicking a row's holder
 * area removes that message. editMode decides whether the checkboxes are visible.
 */
package com.example.foxconniqdemo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.database.MessageItem;
import com.view.MessageListView;
import com.view.SlideView;

import java.util.ArrayList;
import java.util.List;

public class MyMeassageFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, SlideView.SlideListener {
    private MessageListView listView;
    private MessageAdapter adapter;
    /**
     * This is static, so every instance shares it; it only sets the selectable flag of each item
     * loaded.
     */
    private static boolean defaultChecked = false;
    private RelativeLayout rootView;
    private LinearLayout buttonGroup;
    private List<MessageItem> selectedMessages;   // 选中的条目
    private List<MessageItem> messages = new ArrayList<>();
    private SlideView openSlideView;
    private boolean editMode = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.fragment_message, null);
        listView = (MessageListView) view.findViewById(R.id.mlv_message);
        buttonGroup = (LinearLayout) view.findViewById(R.id.button_group);
        rootView = (RelativeLayout) view.findViewById(R.id.rootView);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading waits until onActivityCreated, so listView, assigned in onCreateView, already
        // exists when the adapter is attached.
        loadMessages();
    }

    private void loadMessages() {
        // Both lists are replaced on every load, so any earlier selection is dropped.
        this.selectedMessages = new ArrayList<>();
        this.messages = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            MessageItem messageItem = new MessageItem();
            messageItem.title = "腾讯新闻" + i;
            messageItem.content = "青岛爆炸满月：大量鱼虾死亡";
            messageItem.time = "晚上18:18";
            messageItem.setChecked(false);
            messageItem.setSelectable(defaultChecked);
            this.messages.add(messageItem);
        }
        this.adapter = new MessageAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.holder: // 滑动后的item被点击
                // getPositionForView maps the clicked holder back to its row. It returns
                // INVALID_POSITION for a view not in the list, and in that case nothing is
                // removed.
                int position = listView.getPositionForView(v);
                if (position != AdapterView.INVALID_POSITION) {
                    messages.remove(position);
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onSlideStateChanged(View view, int openState) {
        // A state change from a different row shrinks the previously recorded row first. Only a
        // state value of 2 makes the reporting view the new openSlideView; other values leave the
        // field as it is.
        if (openSlideView != null && openSlideView != view) {
            openSlideView.shrink();
        }
        if (openState == 2) {
            openSlideView = (SlideView) view;
        }
    }

    public void updateSelection(MessageItem messageItem) { // 根据选择情况，更新选中的条目
        // selectedMessages stays free of duplicates: an item is added only when it is checked and
        // absent, and removed only when it is unchecked and present. Any other combination is a
        // no-op.
        if (messageItem.isChecked() && !this.selectedMessages.contains(messageItem)) {
            this.selectedMessages.add(messageItem);
        } else if (!messageItem.isChecked() && this.selectedMessages.contains(messageItem)) {
            this.selectedMessages.remove(messageItem);
        }
    }

    private class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row arrives as convertView and reuses the holder stored in its tag.
            // Otherwise a new SlideView is built around a freshly inflated item layout.
            SlideView slideView = (SlideView) convertView;
            ViewHolder holder;
            if (slideView == null) {
                View itemView = View.inflate(getContext(), R.layout.message_list_item, null);
                slideView = new SlideView(getContext());
                slideView.setContentView(itemView);
                holder = new ViewHolder(slideView);
                slideView.setOnSlideListener(MyMeassageFragment.this);
                slideView.setTag(holder);
            } else {
                holder = (ViewHolder) slideView.getTag();
            }
            final MessageItem item = messages.get(position);
            item.slideView = slideView;
            // The item keeps a reference to the row now showing it. Shrinking resets a recycled
            // row, so a slid state does not carry over to a different message.
            item.slideView.shrink();
            holder.title.setText(item.title);
            holder.content.setText(item.content);
            holder.time.setText(item.time);
            // The listener is replaced before the setChecked call below. That call can fire the
            // listener when the state differs, so it updates this item rather than the one the
            // recycled row showed before. With the order reversed, this item's state would be
            // written into the old item.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        item.setChecked(true);
                    } else {
                        item.setChecked(false);
                    }
                    updateSelection(item);
                }
            });
            holder.checkBox.setChecked(item.isChecked());
            if (editMode) {
                holder.checkBox.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the checkbox's space, so row content does not
                // shift when edit mode changes.
                holder.checkBox.setVisibility(View.INVISIBLE);
            }
            holder.holder.setOnClickListener(MyMeassageFragment.this);
            return slideView;
        }
    }

    private static class ViewHolder {
        public TextView title;
        public CheckBox checkBox;
        public TextView content;
        public TextView time;
        public ViewGroup holder;

        /**
         * The lookups run on the SlideView, which contains the inflated item layout, so the ids
         * resolve inside the wrapped content.
         */
        ViewHolder(View view) {
            title = (TextView) view.findViewById(R.id.title);
            checkBox = (CheckBox) view.findViewById(R.id.cb_message_item);
            content = (TextView) view.findViewById(R.id.msg);
            time = (TextView) view.findViewById(R.id.time);
            holder = (ViewGroup) view.findViewById(R.id.holder);
        }
    }
}
