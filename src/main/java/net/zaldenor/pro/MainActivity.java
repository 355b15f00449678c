/*
 * On creation, turns any launch Intent extras into a JSON string stored on MainApplication; its
 * other methods finish the activity, move its task back, switch the status-bar icon shade and
 * whiten the window, the last two posted to the UI thread.
 */
package net.zaldenor.pro;

import android.os.Bundle;
import android.view.View;

import com.facebook.react.ReactActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends ReactActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle bundle = getIntent().getExtras();
    if (bundle != null) {
      JSONObject extras = new JSONObject();
      try {
        for (String key : bundle.keySet()) {
          // wrap returns null for a value it cannot convert, and put with null removes the key, so
          // such extras are simply left out.
          extras.put(key, JSONObject.wrap(bundle.get(key)));
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
      ((MainApplication) getApplication()).setExtras(extras.toString());
    }
  }

  public void exitApp() {
    finish();
  }

  public void moveAppToBackground() {
    moveTaskToBack(true);
  }

  public void changeStatusBarStyle(final String style) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        View decorView = getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if ("dark-content".equals(style)) {
          flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
          // Any style but "dark-content", null included, clears only this bit, and the other UI
          // flags read above are kept.
          flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
      }
    });
  }

  public void setBackground() {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        getWindow().setBackgroundDrawableResource(android.R.color.white);
      }
    });
  }
}
