package com.example.pengpai;

/**
 * The ask-politics home page in its voice style (any index_style but 1).
 */
public class MainFragmentXiAn extends AskPoliticsBaseFragment {

    @Override
    String getLoadUrl() {
        // Same page as the default style, opened at the #/voiceHomePage route.
        return new Function(getContext(), this).getDomain() + "/application/politics/app/index.html#/voiceHomePage";
    }
}
