package com.pelnelix.ventures.usercenter;

/**
 * The login screen opened on the SMS-code login (the default mode of LoginV2Activity); the extra
 * "isUseHistory" false starts it without the remembered account.
 */
public class LoginByValidateCodeActivity extends LoginV2Activity {
}
