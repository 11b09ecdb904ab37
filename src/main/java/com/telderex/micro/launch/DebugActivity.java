/*
 * Shows a debug launch screen that keeps its inputs in SharedPrefs between runs. onCreate restores
 * the area, vmid, local config path and two switches from saved keys, then routes every click to
 * onClick. Tapping a row flips its switch. The config button opens the system document picker, and
 * onActivityResult writes the chosen file's path into the input. The run button saves all five
 * values, applies the log switch to MicroManager, starts the cloud game and closes this screen.
 */
package com.telderex.micro.launch;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.telderex.micro.R;
import com.telderex.micro.core.MicroManager;
import com.telderex.utils.SharedPrefs;
import com.telderex.utils.UriUtils;

public class DebugActivity extends Activity implements View.OnClickListener {

  /**
   * Ties the picker result back to the request made in onClick. Results with any other code are
   * ignored.
   */
  private static final int REQUEST_CODE = 101;

  public EditText areaInput;
  public EditText vmidInput;
  public EditText localConfigInput;
  public TextView localConfigButton;

  public LinearLayout gameInfoLayout;
  public Switch gameInfoSwitch;

  public LinearLayout logLayout;
  public Switch logSwitch;

  public TextView runButton;

  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only a successful pick with data changes the input. A cancelled picker leaves the previous
    // path in place.
    if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
      if (data != null) {
        Uri uri = data.getData();
        // The picker returns a content Uri. UriUtils turns it into a file path so it can be shown
        // and saved as plain text.
        String path = UriUtils.getPathFromUri(this, uri);
        localConfigInput.setText(path);
      }
    }
  }

  @Override
  public void onClick(View view) {
    // The whole row is the click target, so a tap anywhere on it flips the switch it contains.
    if (view.getId() == R.id.ll_debug_game_info) {
      gameInfoSwitch.setChecked(!gameInfoSwitch.isChecked());
    } else if (view.getId() == R.id.bt_local_config) {
      // Any MIME type is accepted. CATEGORY_OPENABLE limits the picker to documents that can be
      // opened as a stream.
      Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
      intent.setType("*/*");
      intent.addCategory(Intent.CATEGORY_OPENABLE);
      startActivityForResult(intent, REQUEST_CODE);
    } else if (view.getId() == R.id.ll_debug_log) {
      logSwitch.setChecked(!logSwitch.isChecked());
    } else if (view.getId() == R.id.bt_run) {
      // Values are trimmed before saving. An empty field is stored as an empty string, and
      // onCreate restores it that way.
      SharedPrefs.set("debug_area", areaInput.getText().toString().trim());
      SharedPrefs.set("debug_vmid", vmidInput.getText().toString().trim());
      SharedPrefs.set("debug_config", localConfigInput.getText().toString().trim());
      SharedPrefs.putBoolean("debug_game_info", gameInfoSwitch.isChecked());
      SharedPrefs.putBoolean("debug_log", logSwitch.isChecked());
      // The log switch is both saved and applied at once, so it takes effect for this start as
      // well as later ones.
      MicroManager.setDebugEnable(logSwitch.isChecked());
      // All preferences are written before this call, so anything that reads these keys while
      // starting sees the values just entered.
      MicroManager.startCloudGame(this);

      finish();
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // When this activity is not the root of its task, it closes at once instead of showing a
    // second debug screen on top of other activities.
    if (!isTaskRoot()) {
      finish();
      return;
    }

    setContentView(R.layout.activity_debug);

    areaInput = findViewById(R.id.et_area);
    vmidInput = findViewById(R.id.et_vmid);
    localConfigInput = findViewById(R.id.et_local_config);
    localConfigButton = findViewById(R.id.bt_local_config);

    gameInfoLayout = findViewById(R.id.ll_debug_game_info);
    gameInfoSwitch = findViewById(R.id.sw_debug_game_info);

    logLayout = findViewById(R.id.ll_debug_log);
    logSwitch = findViewById(R.id.sw_debug_log);

    runButton = findViewById(R.id.bt_run);

    // Restores the last run's inputs, so repeated runs need no retyping.
    areaInput.setText(SharedPrefs.get("debug_area"));
    vmidInput.setText(SharedPrefs.get("debug_vmid"));
    localConfigInput.setText(SharedPrefs.get("debug_config"));
    gameInfoSwitch.setChecked(SharedPrefs.getBoolean("debug_game_info"));
    logSwitch.setChecked(SharedPrefs.getBoolean("debug_log"));

    gameInfoLayout.setOnClickListener(this);
    localConfigButton.setOnClickListener(this);
    logLayout.setOnClickListener(this);
    runButton.setOnClickListener(this);
  }
}
