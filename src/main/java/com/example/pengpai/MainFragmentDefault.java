package com.example.pengpai;

/**
 * The ask-politics home page in its default style (index_style 1).
 */
public class MainFragmentDefault extends AskPoliticsBaseFragment {

    @Override
    String getLoadUrl() {
        // The hash route picks the page: #/homePage is the default style.
        return new Function(getContext(), this).getDomain() + "/application/politics/app/index.html#/homePage";
    }
}
