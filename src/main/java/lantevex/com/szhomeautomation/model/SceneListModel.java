/*
 * Holds an ordered list of scenes matched by integer ID and reports each change through notifyObs,
 * with every mutator locking on the instance. add and update pass the affected scene, while clear,
 * remove and setSceneList pass the whole list. Adding a scene whose ID is already present replaces
 * it in place instead of appending.
 */
package lantevex.com.szhomeautomation.model;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import lantevex.com.szhomeautomation.observer.SzObservable;

public class SceneListModel extends SzObservable implements Serializable {

    private List<Scene> sceneList = new LinkedList<Scene>();

    void add(Scene scene) {
        synchronized (this) {
            if (scene == null || update(scene)) return;

            sceneList.add(scene);
            notifyObs(scene);
        }
    }

    void clear() {
        synchronized (this) {
            sceneList.clear();
            notifyObs(sceneList);
        }
    }


    Scene get(int index) {
        if (index < 0 || index >= sceneList.size()) return null;
        return sceneList.get(index);
    }

    /**
     * Returns the backing list itself, so changes made through it are neither locked nor reported.
     */
    List<Scene> getSceneList() {
        return sceneList;
    }

    boolean remove(int id) {
        synchronized (this) {
            for (int i = 0; i < sceneList.size(); i++) {
                if (sceneList.get(i).getId() == id) {
                    sceneList.remove(i);
                    notifyObs(sceneList);
                    return true;
                }
            }
        }
        return false;
    }

    boolean remove(Scene scene) {
        // Null or an ID of zero or below returns false. Otherwise the first stored scene with that
        // ID is removed, whichever instance it is.
        return !(scene == null || scene.getId() <= 0) && remove(scene.getId());
    }

    void setSceneList(List<Scene> sceneList) {
        synchronized (this) {
            this.sceneList.clear();
            // Elements are copied into the same list object, so references taken from getSceneList
            // stay current.
            if (sceneList != null) this.sceneList.addAll(sceneList);
            notifyObs(this.sceneList);
        }
    }

    int size() {
        return sceneList.size();
    }

    boolean update(Scene scene) {
        synchronized (this) {
            if (scene != null) {
                for (int i = 0; i < sceneList.size(); i++) {
                    if (scene.getId() == sceneList.get(i).getId()) {
                        sceneList.set(i, scene);
                        notifyObs(scene);
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
