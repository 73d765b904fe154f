package lantevex.com.szhomeautomation.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：网关列表。The one Gateway object of each ZigBee MAC: screens keep its live lists,
 * so a MAC always gives the same object.
 */
public class GatewayListModel {
    private static GatewayListModel instance;
    private final List<Gateway> gatewayList = new ArrayList<>();

    private GatewayListModel() {
    }

    public static synchronized GatewayListModel getInstance() {
        if (instance == null) {
            instance = new GatewayListModel();
        }
        return instance;
    }

    /**
     * Matches the web id; a gateway not known by it gives an empty Gateway, never null.
     */
    public synchronized Gateway getByWebId(String webId) {
        for (Gateway gateway : gatewayList) {
            if (gateway.getId() != null && gateway.getId().equals(webId)) {
                return gateway;
            }
        }
        return new Gateway(null);
    }

    /**
     * Matches the MAC ignoring case. An unknown MAC is registered with a new Gateway, so the
     * result is never null and the same for every call.
     */
    public synchronized Gateway getByZigBeeMac(String zigbeeMac) {
        for (Gateway gateway : gatewayList) {
            if (gateway.getZigbeeMac() != null && gateway.getZigbeeMac().equalsIgnoreCase(zigbeeMac)) {
                return gateway;
            }
        }
        Gateway gateway = new Gateway(zigbeeMac);
        gatewayList.add(gateway);
        return gateway;
    }
}
