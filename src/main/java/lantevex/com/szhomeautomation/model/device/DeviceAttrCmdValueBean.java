/*
 * Serializable holder that pairs a display name with an id and a related value of any type, read
 * and replaced through plain getters and setters.
 */
package lantevex.com.szhomeautomation.model.device;

import java.io.Serializable;

/**
 * Description：操作命令
 */
public class DeviceAttrCmdValueBean implements Serializable {
    private String name;
    private String id;
    /**
     * Typed as Object, so callers must know the runtime type before casting it.
     */
    private Object correspondingId;

    public DeviceAttrCmdValueBean(String name, String id, Object correspondingId) {
        this.name = name;
        this.id = id;
        this.correspondingId = correspondingId;
    }

    public Object getCorrespondingId() {
        return correspondingId;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setCorrespondingId(Object correspondingId) {
        this.correspondingId = correspondingId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

}
