/*
 * Shows a Jivo chat widget in a web view in Russian, with the action bar's up arrow acting as
 * back. The activity is the SDK's delegate, so link taps inside the chat arrive in onEvent and are
 * opened in an external app.
 */
package com.syrara.iliziumig.view.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.syrara.iliziumig.R;
import com.syrara.iliziumig.utils.ErrorNotifier;
import com.jivosite.sdk.JivoDelegate;
import com.jivosite.sdk.JivoSdk;
import com.splunk.mint.Mint;

public class JivoActivity extends AppCompatActivity implements JivoDelegate {
  JivoSdk jivoSdk;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Mint.initAndStartSession(this.getApplication(), "MINT_API_KEY");

    setContentView(R.layout.activity_jivo);

    try {
      // getSupportActionBar returns null when the theme has no action bar; the catch keeps that
      // from stopping onCreate.
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    jivoSdk = new JivoSdk(findViewById(R.id.webview), "ru"); // language code
    jivoSdk.delegate = this;
    jivoSdk.prepare();
  }

  @Override public void onEvent(String name, String data) {
    if (name.equals("url.click")) {
      // The first and last characters of data are dropped, so '"abc"' becomes 'abc'; data of two
      // characters or fewer is ignored, since nothing would remain.
      if (data.length() > 2) {
        String url = data.substring(1, data.length() - 1);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
          startActivity(intent);
        } catch (ActivityNotFoundException e) {
          ErrorNotifier.notifyInfoForActivity("Ошибка", "Не удалось найти программу для открытия ссылки", this);
        }
      }
    }
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        // The up arrow behaves exactly like the system back button.
        onBackPressed();
        return true;
    }

    return super.onOptionsItemSelected(item);
  }
}
