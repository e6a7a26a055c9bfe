package com.lanterex.action.web;

/**
 * A web action of the kind that fails with 2000 when the server can't be reached and 3000
 * otherwise (the e-paper, search, questions, recommendations).
 */
abstract class Web2000Action extends WebAction {

    @Override
    protected int networkFailCode() {
        return 2000;
    }

    @Override
    protected int unreadableFailCode() {
        return 3000;
    }

    @Override
    protected int refusedFailCode(int errorCode) {
        return 3000;
    }
}
