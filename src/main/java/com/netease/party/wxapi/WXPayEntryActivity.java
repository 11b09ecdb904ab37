/*
 * Another empty Activity subclass, relying entirely on Activity defaults.
 */
package com.netease.party.wxapi;

import android.app.Activity;

public class WXPayEntryActivity extends Activity {
}
