package com.pelnelix.ventures.usercenter.viewModel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * What the login screens wait for: a validate code sent (true) or refused, the server's config
 * read (true) or failed, and the address of a new picture code.
 */
public class LoginViewModel extends ViewModel {
    /**
     * Each field keeps only its latest value. An observer added later receives that value again
     * straight away.
     */
    public final MutableLiveData<Boolean> validateCodeMessage = new MutableLiveData<>();
    public final MutableLiveData<Boolean> getConfigCallback = new MutableLiveData<>();
    public final MutableLiveData<String> randomVerifyUrl = new MutableLiveData<>();
}
