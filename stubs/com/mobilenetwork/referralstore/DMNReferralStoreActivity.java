package com.mobilenetwork.referralstore;

import android.app.Activity;

/**
 * Stand-in for the referral store's screen: a plain Activity.
 */
public class DMNReferralStoreActivity extends Activity
{
}
