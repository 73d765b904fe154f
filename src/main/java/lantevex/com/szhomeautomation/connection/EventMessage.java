/*
 * Carries one event over the default EventBus: eventType names the addressee (Messenger passes a
 * class name), messageType is an int code, and the payload is a Bundle, an arbitrary object or an
 * error string. Messenger's send methods build instances through the package-private constructors.
 * Receivers read them through getters that turn missing values into "", null or 0.
 */
package lantevex.com.szhomeautomation.connection;

import android.os.Bundle;

public class EventMessage {

    // 需要保持对象的数据
    private String eventType;
    private int messageType;
    private Bundle bundle;
    private Object eventData;
    private String exception;
    /**
     * The int and String constructors share this one Bundle key, so a message holds either a
     * resource id or a text here, never both; getStrId and getMessage both read it.
     */
    private static final String KEY_STRING = "string_message";

    public EventMessage() {
        // 空构造方法
    }

    EventMessage(String eventType, int messageType) {
        this.eventType = eventType;
        this.messageType = messageType;
    }

    EventMessage(String eventType, int messageType, int strId) {
        this.eventType = eventType;
        this.messageType = messageType;
        bundle = new Bundle();
        bundle.putInt(KEY_STRING, strId);
    }

    EventMessage(String eventType, int messageType, Bundle bundle) {
        this.eventType = eventType;
        this.messageType = messageType;
        this.bundle = bundle;
    }

    EventMessage(String eventType, int messageType, Object eventData) {
        this.eventType = eventType;
        this.messageType = messageType;
        this.eventData = eventData;
    }

    EventMessage(String eventType, int messageType, Object eventData, String exception) {
        this.eventType = eventType;
        this.messageType = messageType;
        this.eventData = eventData;
        this.exception = exception;
    }

    EventMessage(String eventType, int messageType, String message) {
        this.eventType = eventType;
        this.messageType = messageType;
        bundle = new Bundle();
        bundle.putString(KEY_STRING, message);
    }

    public Bundle getBundle() {
        return bundle;
    }

    public Object getEventData() {
        return eventData;
    }

    /**
     * Returns "" rather than null so receivers can call equals on the result directly;
     * getException does the same.
     */
    public String getEventType() {
        if (eventType == null) {
            return "";
        }
        return eventType;
    }

    public String getException() {
        if (exception == null) {
            return "";
        }
        return exception;
    }

    /**
     * Returns null with no bundle, and Bundle.getString also gives null when the key holds an int
     * from the strId constructor.
     */
    public String getMessage() {
        if (bundle != null) {
            return bundle.getString(KEY_STRING);
        }
        return null;
    }

    public int getMessageType() {
        return messageType;
    }

    /**
     * Bundle.getInt yields 0 when the key is absent or holds a String, so 0 is also the result for
     * text messages.
     */
    public int getStrId() {
        if (bundle != null) {
            return bundle.getInt(KEY_STRING);
        }
        return 0;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }
}
