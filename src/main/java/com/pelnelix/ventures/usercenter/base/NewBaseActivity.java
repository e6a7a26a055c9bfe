package com.pelnelix.ventures.usercenter.base;

/**
 * The user centre's base under its newer name (the address screens use it).
 */
public class NewBaseActivity extends UCBaseActivity {
}
