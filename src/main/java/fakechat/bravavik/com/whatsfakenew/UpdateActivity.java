package fakechat.bravavik.com.whatsfakenew;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.bravavik.fakechat.R;

public class UpdateActivity extends AppCompatActivity {
    String packageName;
    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Default target, used when no extra is given or the "package" extra is missing or empty.
        packageName = "com.bravavik.fakechat";
        setContentView(R.layout.activity_update);

        Bundle extras = getIntent().getExtras();

        if(extras != null)
        {
            packageName      = extras.getString("package");
            if(packageName == null || packageName.isEmpty()) {
                packageName = "com.bravavik.fakechat";
            }
        }
        try {
            // getPackageInfo throws when the Play Store app is absent. The web listing is then
            // opened instead of the market: link.
            getPackageManager().getPackageInfo("com.android.vending", 0);
            url = "market://details?id=" + packageName;
        } catch (final Exception e) {
            url = "https://play.google.com/store/apps/details?id=" + packageName;
        }

        Log.i("731my:type", "open play store");

        Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        browse.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

        startActivity(browse);
        // Finishing here means Back from the store does not return to this empty screen.
        finish();
    }
}
