package lantevex.com.szhomeautomation.activity;

/**
 * Scaffold until the real screen is brought in: an empty class, so that the screens that name it
 * in their result intents (LightControlActivity) compile without it.
 */
public class AddActionActivity {
}
