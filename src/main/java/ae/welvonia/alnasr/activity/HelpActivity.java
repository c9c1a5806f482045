package ae.welvonia.alnasr.activity;

import ae.welvonia.alnasr.R;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * User guide shown over the login screen on first use. Its button closes it, which returns to the
 * screen that opened it.
 */
public class HelpActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userguide);
        findViewById(R.id.userguide_close).setOnClickListener(v -> finish());
    }
}
