package lantevex.com.szhomeautomation.activity;

/**
 * Scaffold until the real screen is brought in: an empty class, so that the model and connection
 * layers, which address this screen's events by its class name, compile without the screens.
 */
public class AddDeviceActivity {
}
