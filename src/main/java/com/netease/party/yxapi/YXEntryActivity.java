/*
 * Empty Activity subclass; all behaviour comes from the platform Activity class.
 */
package com.netease.party.yxapi;

import android.app.Activity;

public class YXEntryActivity extends Activity {
}
