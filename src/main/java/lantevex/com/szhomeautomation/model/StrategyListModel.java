/*
 * Keeps an ordered list of Strategy objects matched by getId, and calls notifyObs with the live
 * list after each change. add goes through update first, so a strategy whose id already exists
 * replaces that entry in place instead of being appended a second time. The mutating methods lock
 * on the instance, while get, size and getStrategyList read without taking the lock.
 */
package lantevex.com.szhomeautomation.model;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import lantevex.com.szhomeautomation.observer.SzObservable;

public class StrategyListModel extends SzObservable implements Serializable {
    /**
     * LinkedList keeps insertion order, and get positions refer to that order.
     */
    private List<Strategy> strategyList = new LinkedList<>();

    void add(Strategy strategy) {
        synchronized (this) {
            if (strategy != null) {
                // update has already notified when it replaced a match and returned true, so
                // notifying only on the append path avoids a second call.
                if (!update(strategy)) {
                    strategyList.add(strategy);
                    notifyObs(strategyList);
                }
            }
        }
    }

    boolean update(Strategy strategy) {
        synchronized (this) {
            if (strategy != null) {
                for (int i = 0; i < strategyList.size(); i++) {
                    Strategy existing = strategyList.get(i);
                    // Ids are compared as ints with ==.
                    if (strategy.getId() == existing.getId()) {
                        strategyList.set(i, strategy);
                        notifyObs(strategyList);
                        return true;
                    }
                }
            }
            return false;
        }
    }

    void clear() {
        synchronized (this) {
            strategyList.clear();
            notifyObs(strategyList);
        }
    }

    Strategy get(int position) {
        // An out-of-range position returns null instead of throwing; for example position 3 with
        // size 3 gives null.
        return (position < 0 || position >= strategyList.size()) ? null : strategyList.get(position);
    }

    List<Strategy> getStrategyList() {
        // Returns the internal list itself, so changes made through it skip the lock and
        // notifyObs.
        return strategyList;
    }

    boolean remove(int id) {
        synchronized (this) {
            for (int i = 0; i < strategyList.size(); i++) {
                Strategy strategy = strategyList.get(i);
                if (strategy.getId() == id) {
                    // Only the first matching entry is removed, because the method returns right
                    // after.
                    strategyList.remove(i);
                    notifyObs(strategyList);
                    return true;
                }
            }
            return false;
        }
    }

    boolean remove(Strategy strategy) {
        if (strategy != null) {
            int id = strategy.getId();
            // Ids of zero or below are not looked up, so remove returns false for them.
            if (id > 0) {
                if (remove(id)) {
                    return true;
                }
            }
        }
        return false;
    }

    void setStrategyList(List<Strategy> strategyList) {
        synchronized (this) {
            // Clears and copies into the existing list rather than keeping the argument, so
            // holders of getStrategyList see the new content; a null argument leaves the list
            // empty.
            this.strategyList.clear();
            if (strategyList != null) {
                this.strategyList.addAll(strategyList);
            }
            notifyObs(this.strategyList);
        }
    }

    int size() {
        return strategyList.size();
    }
}
