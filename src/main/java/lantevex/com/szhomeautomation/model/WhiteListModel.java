/*
 * Keeps a list of id strings without duplicates, calling notifyObs with the live list after each
 * add, clear, remove or replacement.
 */
package lantevex.com.szhomeautomation.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lantevex.com.szhomeautomation.observer.SzObservable;

public class WhiteListModel extends SzObservable implements Serializable {
    private List<String> whiteList = new ArrayList<>();

    void add(String id) {
        // A duplicate id is skipped silently, with no notification.
        if (!exists(id)) {
            whiteList.add(id);
            notifyObs(whiteList);
        }
    }

    void clear() {
        whiteList.clear();
        notifyObs(whiteList);
    }

    boolean exists(String id) {
        for (String whiteId : whiteList) {
            // equals is called on the stored entries, so a null argument simply yields false.
            if (whiteId.equals(id)) {
                return true;
            }
        }
        return false;
    }

    List<String> getWhiteList() {
        return whiteList;
    }

    void remove(String id) {
        // Notifies even when the id was absent and nothing changed.
        whiteList.remove(id);
        notifyObs(whiteList);
    }

    void setWhiteList(List<String> whiteList) {
        this.whiteList.clear();
        this.whiteList.addAll(whiteList);
        notifyObs(this.whiteList);
    }

    int size() {
        return whiteList.size();
    }
}
