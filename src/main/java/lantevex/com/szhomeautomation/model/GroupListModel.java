/*
 * Holds an ordered list of groups matched by integer ID and reports each change through notifyObs,
 * with every mutator locking on the instance. add and update pass the affected group, while clear,
 * remove and setGroupList pass the whole list.
 */
package lantevex.com.szhomeautomation.model;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import lantevex.com.szhomeautomation.observer.SzObservable;

public class GroupListModel extends SzObservable implements Serializable {
    private List<Group> groupList = new LinkedList<Group>();

    /**
     * With IDs 1 and 2 stored, adding another group with ID 2 lets update overwrite index 1 and
     * notify once, so nothing is appended.
     */
    void add(Group group) {
        synchronized (this) {
            if (group == null || update(group)) return;

            groupList.add(group);
            notifyObs(group);
        }
    }

    void clear() {
        synchronized (this) {
            groupList.clear();
            notifyObs(groupList);
        }
    }


    Group get(int index) {
        if (index < 0 || index >= groupList.size()) return null;
        return groupList.get(index);
    }

    Group getGroupById(int id) {
        for (Group group : groupList) {
            if (group.getId() == id) return group;
        }
        return null;
    }

    /**
     * Returns the backing list itself, so edits made through it skip the lock and notification.
     */
    List<Group> getGroupList() {
        return groupList;
    }

    boolean remove(int id) {
        synchronized (this) {
            for (int i = 0; i < groupList.size(); i++) {
                if (groupList.get(i).getId() == id) {
                    groupList.remove(i);
                    notifyObs(groupList);
                    return true;
                }
            }
        }
        return false;
    }

    boolean remove(Group group) {
        // A null group or an ID of zero or below returns false without searching.
        return !(group == null || group.getId() <= 0) && remove(group.getId());
    }

    void setGroupList(List<Group> groupList) {
        synchronized (this) {
            this.groupList.clear();
            // Null leaves the list empty, and observers are still notified.
            if (groupList != null) this.groupList.addAll(groupList);
            notifyObs(this.groupList);
        }
    }

    int size() {
        return groupList.size();
    }

    boolean update(Group group) {
        synchronized (this) {
            if (group != null) {
                for (int i = 0; i < groupList.size(); i++) {
                    if (group.getId() == groupList.get(i).getId()) {
                        groupList.set(i, group);
                        notifyObs(group);
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
