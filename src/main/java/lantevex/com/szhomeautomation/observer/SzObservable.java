/*
 * Observable base whose one helper sets the changed flag and notifies in a single call.
 */
package lantevex.com.szhomeautomation.observer;

import java.util.Observable;

/**
 * Base of the app's observable models. java.util.Observable is not Serializable, so a model that
 * is serialized (inside a Gateway put in an Intent) leaves its observers behind.
 */
public class SzObservable extends Observable {

    /**
     * Marks the model changed and hands data to every observer.
     */
    public void notifyObs(Object data) {
        // Without setChanged, notifyObservers would do nothing.
        setChanged();
        notifyObservers(data);
    }
}
