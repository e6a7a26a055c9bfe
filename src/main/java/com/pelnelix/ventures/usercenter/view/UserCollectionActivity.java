package com.pelnelix.ventures.usercenter.view;

/**
 * The favourites screen as the user centre opens it (articles and videos tabs).
 */
public class UserCollectionActivity extends UserCollectionV2Activity {
}
