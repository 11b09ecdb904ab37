/*
 * Declares an empty Activity that adds nothing to the base Activity.
 */
package com.netease.party.douyinapi;

import android.app.Activity;

public class DouYinEntryActivity extends Activity {
}
