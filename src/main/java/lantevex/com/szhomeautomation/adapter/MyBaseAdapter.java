/*
 * Holds adapter rows in an untyped ArrayList that subclasses read and cast when they build their
 * views. Its loaders append to the list and never replace it, but they differ in how they treat
 * null or empty input and when they notify. addObject never notifies, and setAlObjects swaps the
 * list without notifying. getView here returns the view it is given, so subclasses supply the real
 * rows.
 */
package lantevex.com.szhomeautomation.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

import lantevex.com.szhomeautomation.model.device.AbsDevice;

public class MyBaseAdapter extends BaseAdapter {
    /**
     * A raw ArrayList, so any type can be stored; subclasses cast entries to what they expect.
     */
    protected ArrayList<Object> alObjects = new ArrayList();
    protected Context mContext;
    protected String id;
    protected Boolean isShow = false;
    protected int location = 0;

    public MyBaseAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * No notify is sent, so after adding the caller must call notifyDataSetChanged.
     */
    public void addObject(Object obj) {
        this.alObjects.add(obj);
    }

    public void clear() {
        this.alObjects.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy, so edits made through it change what the adapter shows.
     */
    public ArrayList<Object> getAlObjects() {
        return alObjects;
    }

    @Override
    public int getCount() {
        return alObjects.size();
    }

    @Override
    public Object getItem(int position) {
        return alObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public ArrayList<Object> getList() {
        return this.alObjects;
    }

    public int getSize() {
        return this.alObjects.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Returns the convertView unchanged, which may be null; subclasses such as
        // DeviceListAdapter override this.
        return view;
    }

    public void setAlObjects(ArrayList<Object> alObjects) {
        this.alObjects = alObjects;
    }

    /**
     * This overload is chosen whenever the argument's static type is ArrayList; it checks neither
     * null nor empty, and a null list makes addAll throw NullPointerException.
     */
    public ListAdapter setList(ArrayList<? extends Object> list, boolean notify) {
        this.alObjects.addAll(list);
        if (notify) {
            this.notifyDataSetChanged();
        }
        return null;
    }

    public void setList(List<? extends Object> list, boolean notify) {
        // A null or empty list is skipped, and so is the notify even when one was requested.
        if (list != null && list.size() > 0) {
            this.alObjects.addAll(list);
            if (notify) {
                this.notifyDataSetChanged();
            }
        }
    }

    public void setLocalList(List<? extends AbsDevice> list, boolean notify) {
        if (list != null && list.size() > 0) {
            this.alObjects.addAll(list);
        }
        // Unlike setList and setStringList, the notify runs even when the list is null or empty.
        if (notify) {
            this.notifyDataSetChanged();
        }
    }

    public void setStringList(List<String> list, boolean notify) {
        if (list != null && list.size() > 0) {
            this.alObjects.addAll(list);
            if (notify) {
                this.notifyDataSetChanged();
            }
        }
    }
}
