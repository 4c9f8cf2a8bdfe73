/*
 * Shows a list of twenty sample messages with swipe-to-reveal rows and a multi-select delete mode.
 * initData fills messages and attaches MessageAdapter. Each row is a SlideView whose slide
 * callbacks return to onSlideStateChanged, so only one row stays open, and whose holder click
 * reaches onClick to delete that row. enterEditMode shows the checkboxes and swaps the bottom
 * button group for a delete menu whose buttons select all, delete the selected items or cancel.
 * selectedMessages follows each item's selected flag through updateSelection, and leaving the mode
 * resets inSelectMode, showCheckBoxes and the item flags together.
 */
package com.quarevex;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.database.MessageItem;
import com.example.foxconniqdemo.R;
import com.view.MessageListView;
import com.view.SlideView;

import java.util.ArrayList;
import java.util.List;

public class MyMeassageFragment extends Fragment implements
        OnClickListener, AdapterView.OnItemClickListener, SlideView.SlideListener  {
    private MessageListView listView;
    private MessageAdapter messageAdapter;
    LinearLayout deleteMenu;
    /**
     * Set by newInstance and static, so the last value passed is shared by every instance.
     */
    private static int fragmentType;
    private RelativeLayout rootView;
    private LinearLayout buttonGroup;
    /**
     * Selection mode of this instance. initData copies it into each new item.
     */
    private boolean inSelectMode;
    private List<MessageItem> selectedMessages; // 记录被选中的消息
    /**
     * getView reads this to show or hide the checkbox on every row.
     */
    private boolean showCheckBoxes = false;
    private List<MessageItem> messages = new ArrayList<>();
    /**
     * The type goes into the static field, not into the arguments bundle, which stays empty.
     */
    public static MyMeassageFragment newInstance(int type) {
        MyMeassageFragment fragment = new MyMeassageFragment();
        Bundle args = new Bundle();
        fragmentType = type;
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Replaces both lists and the adapter, so any earlier selection is dropped. It runs from
     * onActivityCreated, after onCreateView has set listView.
     */
    private void initData() {
        selectedMessages = new ArrayList<MessageItem>();
        messages = new ArrayList<MessageItem>();
        for (int i = 0; i < 20; i++) {
            MessageItem item = new MessageItem();
            item.title = "新的考试任务" + (i);
            item.message = "拍摄修图详解";
            item.time = "课程简介";
            item.setSelected(false);
            item.setSelectMode(inSelectMode);
            messages.add(item);
        }
        messageAdapter = new MessageAdapter();
        listView.setAdapter(messageAdapter);
        listView.setOnItemClickListener(this); // 消息列表点击事件
    }

    /**
     * 显示删除菜单
     */
    private void showDeleteMenu() {
        // The menu is pinned to the bottom of rootView and takes the place of buttonGroup.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // 创建布局加载器
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 加载删除菜单布局
        deleteMenu = (LinearLayout) inflater.inflate(R.layout.delmenu_layout,
                null);
        // buttonGroup is removed here and added back by hideDeleteMenu, while the menu is inflated
        // anew on each call.
        rootView.removeView(buttonGroup);
        rootView.addView(deleteMenu, params);
        // 定义删除菜单的相关按钮
        final Button selectAll = deleteMenu.findViewById(R.id.selectAll);
        Button deleteSelectMessagesBtn = deleteMenu
                .findViewById(R.id.del_button);
        Button deleteCancelBtn = deleteMenu
                .findViewById(R.id.cancel_button);
        // 全选按钮点击事件
        selectAll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's own label decides the action and is switched after each press, so a
                // single button alternates between selecting all and clearing all.
                if ("全选".equals(selectAll.getText().toString())) {
                    // 遍历messages，获取所有消息
                    for (MessageItem items : messages) {
                        //将已选中的进行过滤
                        if (!items.isSelected()) {
                            items.setSelected(true);
                            // The contains check stops an item from being added to
                            // selectedMessages twice.
                            if (!selectedMessages.contains(items)) {
                                selectedMessages.add(items);
                            }
                        }
                    }
                    messageAdapter.notifyDataSetChanged();
                    selectAll.setText("反选");
                } else if ("反选".equals(selectAll.getText().toString())) {
                    // 遍历messages，获取所有消息
                    for (MessageItem items : messages) {
                        //checkbox全部变为不选中
                        items.setSelected(false);
                        if (selectedMessages.contains(items)) {
                            selectedMessages.remove(items);
                        }
                    }
                    messageAdapter.notifyDataSetChanged();
                    selectAll.setText("全选");
                }
            }
        });
        // 删除选中消息点击事件
        deleteSelectMessagesBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes every selected item from messages, refreshes the list, then clears the
                // selection. Clearing first would make removeAll delete nothing. With nothing
                // selected, a toast asks the user to pick items.
                if (selectedMessages != null && selectedMessages.size()>0) {

                    //删除选中的消息
                    messages.removeAll(selectedMessages);
                    messageAdapter.notifyDataSetChanged();
                    selectedMessages.clear();
                }else{
                    Toast.makeText(getContext(), "请选择条目", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
        // 取消按钮事件
        deleteCancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only while select mode is on: it clears every item's flags, hides the
                // checkboxes and swaps the menu back for buttonGroup.
                if (inSelectMode) {
                    selectedMessages.clear();
                    for (MessageItem items : messages) {
                        items.setSelected(false);
                        items.setSelectMode(false);
                    }
                    showCheckBoxes = false;
                    messageAdapter.notifyDataSetChanged();
                    inSelectMode = false;
                    hideDeleteMenu();
                }
            }
        });
    }

    /**
     * 隐藏删除菜单
     */
    private void hideDeleteMenu() {
        // buttonGroup is appended to rootView's children before the menu is removed, and
        // deleteMenu is nulled to mark that no menu is showing.
        rootView.addView(buttonGroup);
        if (deleteMenu != null) {
            rootView.removeView(deleteMenu);
            deleteMenu = null;
        }
    }

    /**
     * 进入选择模式
     */
    public void enterEditMode() {
        // The checkboxes appear after the refresh, inSelectMode is set so the cancel button will
        // act, and then the menu replaces buttonGroup. The items' own select-mode flags are not
        // changed here.
        showCheckBoxes = true;
        messageAdapter.notifyDataSetChanged();
        inSelectMode = true;
        showDeleteMenu();
    }

    private SlideView openSlideView;

    @Override
    public void onSlideStateChanged(View v, int state) {
        // A state change from any other row shrinks the row recorded as open, so at most one row
        // stays slid out.
        if (openSlideView != null && openSlideView != v) {
            openSlideView.shrink();
        }
        // Only state 2 records v as the open row; other states leave the record as it is.
        if (state == 2) {
            openSlideView = (SlideView) v;
        }

    }

    /**
     * Brings selectedMessages in line with the item's selected flag, adding or removing the item
     * at most once.
     */
    public void updateSelection(MessageItem messageItem) {
        if (messageItem.isSelected() && !selectedMessages.contains(messageItem)
                ) {
            selectedMessages.add(messageItem);
        } else if (!messageItem.isSelected() && selectedMessages
                .contains(messageItem)
                ) {
            selectedMessages.remove(messageItem);
        }

    }


    private class MessageAdapter extends BaseAdapter  {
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // 自定义视图
            SlideView slideView = (SlideView) convertView;
            ViewHolder viewHolder;
            // A new row wraps the inflated item layout in a SlideView, registers this fragment for
            // slide events and keeps a ViewHolder in its tag.
            if (slideView == null) {
                View itemView = View.inflate(getContext(),R.layout.message_list_item,null);
                slideView = new SlideView(getContext());
                slideView.setContentView(itemView);
                viewHolder = new ViewHolder(slideView);

                slideView.setOnSlideListener(MyMeassageFragment.this);
                slideView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) slideView.getTag();
            }
            // 设置slideView内容
            final MessageItem messageItem = messages.get(position);
            // The item records its current row, and the row is shrunk so a recycled row never
            // shows another item's slid-open state.
            messageItem.slideView = slideView;
            messageItem.slideView.shrink();

            viewHolder.titleView.setText(messageItem.title);
            viewHolder.contentView.setText(messageItem.message);
            viewHolder.timeView.setText(messageItem.time);

            // 更新被选中消息集合，以便删除
            viewHolder.checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            if (isChecked) {
                                messageItem.setSelected(true);
                            } else {
                                messageItem.setSelected(false);
                            }
                            updateSelection(messageItem);
                        }
                    });
            // Restores the item's flag. This call can fire the new listener, which writes the same
            // value back and updates selectedMessages.
            viewHolder.checkBox.setChecked(messageItem.isSelected());
            if (showCheckBoxes) {
                viewHolder.checkBox.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the checkbox's space, so the row layout does not shift when the
                // mode changes.
                viewHolder.checkBox.setVisibility(View.INVISIBLE);
            }
            // The holder view works as the row's delete control, and onClick handles it.
            viewHolder.holder.setOnClickListener( MyMeassageFragment.this);

            return slideView;
        }

    }


    private static class ViewHolder {
        public TextView titleView;
        public CheckBox checkBox;
        public TextView contentView;
        public TextView timeView;
        public ViewGroup holder;


        ViewHolder(View view) {
            titleView=view.findViewById(R.id.title);
            checkBox=view.findViewById(R.id.cb_message_item);
            contentView=view.findViewById(R.id.msg);
            timeView=view.findViewById(R.id.time);
            holder=view.findViewById(R.id.holder);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();

    }

    @Override
    public void onClick(View v) {

        // Message Item的删除按钮点击事件
        if (v.getId() == R.id.holder) {
            // The list maps the clicked holder back to its row position; a view that is no longer
            // in the list gives INVALID_POSITION and is ignored.
            int position = listView.getPositionForView(v);
            if (position != AdapterView.INVALID_POSITION) {
                messages.remove(position);
                messageAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated on each call. rootView and buttonGroup are taken from this layout so the delete
        // menu can later be swapped into it.
        View view = View.inflate(getContext(), R.layout.fragment_message, null);
        listView = view.findViewById(R.id.mlv_message);
        // An empty ColorDrawable removes the list's selection highlight.
        listView.setSelector(new ColorDrawable());
        // 获取按钮组布局
        buttonGroup = view.findViewById(R.id.button_group);
        // 获取根布局，以便添加操作菜单
        rootView = view.findViewById(R.id.rootView);
        return view;
    }
}
