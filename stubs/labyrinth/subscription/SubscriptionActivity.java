package labyrinth.subscription;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the "No Ads" subscription screen: billing is not rebuilt, so it only shows that
 * the subscription is not bought and cannot be bought here.
 */
public class SubscriptionActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("No Ads subscription (stand-in): "
                + (SubscriptionManager.isSubscribed() ? "subscribed" : "not subscribed")
                + "; billing is not available here.");
        setContentView(text);
    }
}
