package com.pelnelix.ventures.usercenter.base;

import com.pelnelix.ventures.base.TMActivity;

/**
 * Base of the user centre's screens.
 */
public class UCBaseActivity extends TMActivity {
}
