package com.lanterex.action.web;

import com.lanterex.constants.ActionConstants;

/**
 * A web action of the kind that fails with 2000 when the server can't be reached and 3000
 * otherwise (the e-paper, search, questions, recommendations).
 */
abstract class Web2000Action extends WebAction {

    @Override
    protected int networkFailCode() {
        return ActionConstants.SHOW_NETWORK_ERROR;
    }

    @Override
    protected int unreadableFailCode() {
        return ActionConstants.SHOW_DATA_EMPTY;
    }

    @Override
    protected int refusedFailCode(int errorCode) {
        // Every refusal becomes SHOW_DATA_EMPTY, whatever error code the server gave, so that code
        // never reaches the listener.
        return ActionConstants.SHOW_DATA_EMPTY;
    }
}
