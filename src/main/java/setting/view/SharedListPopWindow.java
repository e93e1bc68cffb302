/*
 * Shows a drop-down popup that lists every phone key of a phone-to-name map with a checkbox,
 * pre-checked when that phone already appears in the caller's shared list. Checkbox clicks only
 * flip a flag on a per-row SharedPhone object. The caller's list stays untouched until the popup
 * is dismissed. On dismiss, checked phones missing from that list are appended with their mapped
 * names, unchecked ones are removed, and then the callback fires. The constructor must fill the
 * row list before initView builds the adapter, because the adapter fixes its row count when it is
 * created.
 */
package setting.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.zjtelecom.lenjoy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class SharedListPopWindow {
    private Context context;
    private PopupWindow popupWindow;
    /**
     * Keys are phone numbers and values are names; both the row labels and the names of appended
     * items are read from here.
     */
    private HashMap<String, String> sourceMap;//最全的集合
    /**
     * The caller's own list, edited in place on dismiss, so the caller sees the result by the time
     * onCall runs.
     */
    private ArrayList<SharedItem> sharedList;// 底部的集合
    private ArrayList<SharedPhone> sourcePhones = new ArrayList<>();//最全的集合列表
    private CallBack callback;

    /**
     *
     * @param con 上下文引用
     * @param sourcePhones 所有可以选着的电话集合
     * @param sharedItems 当前默认可选着的电话集合
     * @param callback 回调
     */
    public SharedListPopWindow(Context con, HashMap<String, String> sourcePhones, ArrayList<SharedItem> sharedItems,
                               CallBack callback) {
        context = con;
        this.sourceMap = sourcePhones;
        this.sharedList = sharedItems;
        this.callback = callback;

        // Row order follows HashMap key iteration, so rows are not sorted.
        Iterator iterator = sourcePhones.keySet().iterator();
        while (iterator.hasNext()) {
            String phone = (String) iterator.next();
            SharedPhone item = new SharedPhone();
            item.phone = phone;
            // The checked state is a snapshot taken at construction; later edits to sharedList are
            // not reflected in the rows.
            item.status = isContain(item.phone);
            this.sourcePhones.add(item);
        }

        initView();
    }

    /**
     * 判断一个电话是否在当前的集合中
     */
    public boolean isContain(String number) {
        // Linear scan over sharedList; the number must be non-null because equals is called on it.
        boolean flag = false;
        for (SharedItem item : sharedList) {
            if (number.equals(item.phone)) {
                flag = true;
                break;
            }

        }
        return flag;

    }

    /**
     * 初始化view
     */
    private void initView() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.settings_share_list, null);
        ListView list = view.findViewById(R.id.settings_share_list_list);
        SharedAdapter adapter = new SharedAdapter();
        list.setAdapter(adapter);
        list.setFocusableInTouchMode(true);
        //view 设置以及 弹窗的宽度
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //点击ListView空白处时PopupWindow能够消失
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //点击空白处是否消失
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Reconciles the rows with sharedList. For example, if sharedList holds A and the
                // rows have A unchecked and B checked, A is removed and B is appended with
                // sourceMap's name for B.
                for (SharedPhone item : sourcePhones) {
                    // A checked phone that is already present is skipped, so reopening and
                    // dismissing does not add duplicates.
                    if (item.status == true && isContain(item.phone) == false) {//添加进来
                        SharedItem temp = new SharedItem();
                        temp.phone = item.phone;
                        temp.name = sourceMap.get(item.phone);
                        sharedList.add(temp);
                    } else if (item.status == false) {//消除出去
                        // Only the first matching entry is removed, so a phone listed twice in
                        // sharedList keeps one copy after a single dismiss.
                        int index = -1;
                        for (int i = 0; i < sharedList.size(); i++) {
                            if (sharedList.get(i).phone.equals(item.phone)) {
                                index = i;
                                break;
                            }
                        }
                        if (index != -1) {
                            sharedList.remove(index);

                        }
                    }
                }
                if (callback != null) {
                    callback.onCall();//关闭的时候回调
                }
            }
        });
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch outside the window dismisses it and consumes the event, so the same
                // reconciliation in onDismiss runs.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
        LinearLayout root = view.findViewById(R.id.settings_share_list_root);
        // Clicks on the root layout go through close, which reaches the same dismiss listener.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    public void close() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Acts as a toggle: a second call while the popup is showing hides it instead of showing it
     * again.
     */
    public void show(View view) {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            } else {
                popupWindow.showAsDropDown(view);
            }
        }
    }

    private class SharedAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        /**
         * Captured once, so rows added to sourcePhones after construction would never be shown.
         */
        private int count;

        public SharedAdapter() {
            inflater = LayoutInflater.from(context);
            count = sourcePhones.size();
        }

        @Override
        public int getCount() {
            // With an empty map this still reports one row, so getView inflates a single
            // placeholder and hides it instead of leaving the list empty.
            return count == 0 ? 1 : count;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.settings_share_item,
                        null);
                holder = new ViewHolder();
                holder.nameTxt = convertView
                        .findViewById(R.id.settings_share_item_name);
                holder.phoneTxt = convertView
                        .findViewById(R.id.settings_share_item_phone);
                holder.sharedCb = convertView
                        .findViewById(R.id.settings_share_item_cb);
                convertView.setTag(holder);
            } else {
                // Recycled rows reuse their cached child views instead of looking them up again.
                holder = (ViewHolder) convertView.getTag();
            }
            if (count == 0) {
                convertView.setVisibility(View.INVISIBLE);
            } else {
                final SharedPhone shared = sourcePhones.get(position);
                holder.nameTxt.setText(sourceMap.get(shared.phone));
                holder.phoneTxt.setText(shared.phone);
                if (shared.status == true) {
                    holder.sharedCb.setChecked(true);
                } else {
                    holder.sharedCb.setChecked(false);
                }
                // The listener is reattached on every bind, so a recycled row flips the
                // SharedPhone for its current position and not an earlier one. The CheckBox
                // changes its own checked state, and this keeps status in step with it.
                holder.sharedCb.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        shared.status = !shared.status;
                    }
                });
            }
            return convertView;
        }

    }

    private class ViewHolder {
        public TextView nameTxt;
        public TextView phoneTxt;
        public CheckBox sharedCb;
    }

    /**
     * 将所有的和指定的进行合并，标记中默认默认的和非默认的
     */
    private class SharedPhone {
        public String phone;
        public boolean status;//true 表示是默认选着的
    }

    /**
     * Called once per dismiss, after sharedList has been updated.
     */
    public interface CallBack {
        public void onCall();
    }

}
