/*
 * Declares an activity that adds nothing to the platform's Activity.
 */
package com.velleno.healthsutras;

import android.app.Activity;

public class ContactUsActivity extends Activity {

}
