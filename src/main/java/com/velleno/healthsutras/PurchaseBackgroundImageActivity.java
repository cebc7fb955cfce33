/*
 * Declares an activity that adds nothing to the platform Activity it extends.
 */
package com.velleno.healthsutras;

import android.app.Activity;

public class PurchaseBackgroundImageActivity extends Activity {

}
