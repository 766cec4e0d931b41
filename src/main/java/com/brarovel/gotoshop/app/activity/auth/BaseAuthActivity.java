/*
 * Runs the sign-in flows against the service API: password login, social login, social
 * registration and loading the login hash. Each request is enqueued asynchronously with a
 * SnackBarNoInternetCallback. After a successful login, the site id and token are written into
 * GlobalIntent, a second request fetches the user, and handleUserResponse stores the user and
 * loads and saves the settings. Only then is the subclass success hook called, through IResult.
 * The password login, social login and social register requests carry the stored guest comment
 * ids, which are reset after a successful reply.
 */
package com.brarovel.gotoshop.app.activity.auth;

import android.text.TextUtils;

import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.API;
import com.brarovel.gotoshop.api.ErrorHandler;
import com.brarovel.gotoshop.api.SnackBarNoInternetCallback;
import com.brarovel.gotoshop.api.model.base.ErrorData;
import com.brarovel.gotoshop.api.model.user.LoginHash;
import com.brarovel.gotoshop.api.model.user.User;
import com.brarovel.gotoshop.api.model.user.UserSetting;
import com.brarovel.gotoshop.api.model.user.UserSettingManager;
import com.brarovel.gotoshop.api.model.user.UserSettings;
import com.brarovel.gotoshop.api.model.user.UserWrapper;
import com.brarovel.gotoshop.app.activity.base.BaseActivity;
import com.brarovel.gotoshop.app.activity.detail.ProductDetailActivityHelper;
import com.brarovel.gotoshop.app.activity.pref.SettingsActivity;
import com.brarovel.gotoshop.app.notif.NotificationUtil;
import com.brarovel.gotoshop.globals.GlobalIntent;
import com.brarovel.gotoshop.utils.Hash;

import retrofit2.Call;
import retrofit2.Response;

public abstract class BaseAuthActivity extends BaseActivity {
    /**
     * Receives the original login response, not the later user response, and runs only after the
     * user settings have been saved.
     */
    protected abstract void handleLoginSuccess(Response<UserWrapper> response);
    /**
     * Receives the ErrorHandler result for a non-successful login reply; this class does not call
     * it from onFailure.
     */
    protected abstract void handleLoginError(ErrorData errorData);
    protected abstract void handleSocialLoginSuccess(Response<UserWrapper> response);
    /**
     * Called with null when the request fails outright, or with the parsed error data when the
     * reply is unsuccessful.
     */
    protected abstract void handleSocialLoginError(ErrorData errorData);
    protected abstract void handleSocialRegisterSuccess(Response<UserWrapper> response);
    protected abstract void handleSocialRegisterError(ErrorData errorData);
    /**
     * Only successful replies reach this hook; an error reply goes to ErrorHandler with no
     * subclass callback.
     */
    protected abstract void handleLoginHashSuccess(Response<LoginHash> response);

    /**
     * Shared by both login paths. The user is stored globally before the settings request, which
     * uses that user's id and the auth token. If the settings reply fails, its errors are handled
     * and result is never called, so the subclass success hook does not run.
     */
    public static void handleUserResponse(final BaseActivity activity, final Response<UserWrapper> response, final IResult result) {
        // обработка пользователя
        final User user = response.body().getUser();
        GlobalIntent.setUser(user);
        NotificationUtil.tryRegisterToken();

        API.INSTANCE.getServiceApi().getUserSettings(user.getUserId(), GlobalIntent.getAuthToken()).enqueue(new SnackBarNoInternetCallback<UserSettings>(activity) {
            @Override
            public void onResponse(Call<UserSettings> call, Response<UserSettings> response) {
                super.onResponse(call, response);
                if (response.isSuccessful()) {
                    UserSetting userSetting = response.body().getSettings();
                    UserSettingManager userSettingManager = UserSettingManager.getInstance(activity.getBaseContext());

                    // настройки пользователя

                    userSettingManager.setUserSetting(userSetting);

                    // The listener passed to save reacts only to the language key, casting its
                    // value to String and applying it through SettingsActivity.
                    userSettingManager.save(activity.getBaseContext(), (key, value) -> {
                        if (key == R.string.pref_key_language) {
                            SettingsActivity.doChangeLanguage(activity, (String) value);
                        }
                    });

                    // Runs last, so the continuation sees the user and saved settings already in
                    // place.
                    result.onResult();
                } else {
                    ErrorHandler.handleErrors(response);
                }
            }
        });
    }

    /**
     * hashSalt is mixed into the password hash, so the caller must already hold the salt value
     * before calling.
     */
    protected void login(String login, String password, final String hashSalt) {
        SnackBarNoInternetCallback<UserWrapper> cb = new SnackBarNoInternetCallback<UserWrapper>(this) {
            @Override
            public void onResponse(Call<UserWrapper> call, Response<UserWrapper> response) {
                super.onResponse(call, response);
                if (response.isSuccessful()) {

                    // Guest comment ids are cleared only after the server has accepted a login
                    // that carried them.
                    ProductDetailActivityHelper.resetGuestCommentIds(getBaseContext());

                    UserWrapper userWrapper = response.body();
                    // The site id and token are replaced only when the body has a non-empty access
                    // token. Otherwise handleLoginResponse still runs with whatever GlobalIntent
                    // held before.
                    if (userWrapper != null && !TextUtils.isEmpty(userWrapper.getAccessToken())) {
                        GlobalIntent.setSiteId(String.valueOf(userWrapper.getId()));
                        GlobalIntent.setTokenSite(userWrapper.getAccessToken());
                    }

                    handleLoginResponse(response);
                } else {
                    ErrorData errorData = ErrorHandler.handleErrors(response);
                    handleLoginError(errorData);
                }
            }
        };

        // Double MD5: with password "abc" and salt "s", the sent value is md5(md5("abc") + "s"),
        // so the plain password is never sent.
        String hashpass = Hash.md5(Hash.md5(password) + hashSalt);

        final String commentIds = ProductDetailActivityHelper.getGuestCommentIdsString(getBaseContext());
        API.INSTANCE.getServiceApi().login("password", login, hashpass, commentIds).enqueue(cb);
    }

    /**
     * Fetches the user by the site id just stored and passes the first login response through to
     * handleLoginSuccess once the settings are done.
     */
    private void handleLoginResponse(final Response<UserWrapper> response) {
        API.INSTANCE.getServiceApi().getUser(GlobalIntent.getSiteId(), GlobalIntent.getAuthToken()).enqueue(new SnackBarNoInternetCallback<UserWrapper>(this) {
            @Override
            public void onResponse(Call<UserWrapper> call, Response<UserWrapper> userResponse) {
                super.onResponse(call, userResponse);
                if (userResponse.isSuccessful()) {
                    handleUserResponse(BaseAuthActivity.this, userResponse, () -> handleLoginSuccess(response));
                } else {
                    ErrorHandler.handleErrors(userResponse);
                }
            }
        });
    }

    /**
     * The social network name and id are read from GlobalIntent, so they must be set before this
     * is called.
     */
    protected void loginSocial() {
        String social = GlobalIntent.social;
        String socialId = GlobalIntent.getSocialId();

        final String commentIds = ProductDetailActivityHelper.getGuestCommentIdsString(getBaseContext());

        API.INSTANCE.getServiceApi().loginSocial(social, socialId, commentIds).enqueue(new SnackBarNoInternetCallback<UserWrapper>(this) {
            @Override
            public void onFailure(Call<UserWrapper> call, Throwable t) {
                super.onFailure(call, t);
                // A null ErrorData tells the subclass there was no server reply to parse.
                handleSocialLoginError(null);
            }

            @Override
            public void onResponse(Call<UserWrapper> call, final Response<UserWrapper> response) {
                super.onResponse(call, response);
                if (response.isSuccessful()) {

                    ProductDetailActivityHelper.resetGuestCommentIds(getBaseContext());

                    UserWrapper userWrapper = response.body();
                    // Unlike the password path, the id and token are written without checking the
                    // body or the token.
                    GlobalIntent.setSiteId(String.valueOf(userWrapper.getId()));
                    GlobalIntent.setTokenSite(userWrapper.getAccessToken());

                    API.INSTANCE.getServiceApi().getUser(GlobalIntent.getSiteId(), GlobalIntent.getAuthToken()).enqueue(new SnackBarNoInternetCallback<UserWrapper>(BaseAuthActivity.this) {
                        @Override
                        public void onResponse(Call<UserWrapper> call, Response<UserWrapper> userResponse) {
                            super.onResponse(call, userResponse);
                            if (userResponse.isSuccessful()) {
                                handleUserResponse(BaseAuthActivity.this, userResponse, new IResult() {
                                    @Override
                                    public void onResult() {
                                        // Hands over the social login response captured by the
                                        // outer callback, not userResponse.
                                        handleSocialLoginSuccess(response);
                                    }
                                });
                            } else {
                                ErrorHandler.handleErrors(userResponse);
                            }
                        }
                    });
                } else {
                    ErrorData data = ErrorHandler.handleErrors(response);

                    handleSocialLoginError(data);
                }
            }
        });
    }

    /**
     * Registration sends the given user's name, photo URL and email plus the lower-case app
     * language. On success it does not fetch the user or settings; the raw response goes straight
     * to the hook.
     */
    protected void registerSocial(User user) {
        String social = GlobalIntent.social;
        String socialId = GlobalIntent.getSocialId();
        String name = user.getName();
        String email = user.getEmail();
        String photoUrl = user.getPhotoUrl();

        final String commentIds = ProductDetailActivityHelper.getGuestCommentIdsString(getBaseContext());

        API.INSTANCE.getServiceApi().registerSocial(social, socialId, name, photoUrl, email, UserSettingManager.getLowCaseLang(getApplicationContext()), commentIds).enqueue(new SnackBarNoInternetCallback<UserWrapper>(this) {
            @Override
            public void onResponse(Call<UserWrapper> call, Response<UserWrapper> response) {
                super.onResponse(call, response);
                if (response.isSuccessful()) {
                    ProductDetailActivityHelper.resetGuestCommentIds(getBaseContext());
                    handleSocialRegisterSuccess(response);
                } else {
                    ErrorData data = ErrorHandler.handleErrors(response);

                    handleSocialRegisterError(data);
                }
            }
        });
    }

    /**
     * Requests the login hash; the result is handled only by the subclass hook.
     */
    protected void loginHash() {
        API.INSTANCE.getServiceApi().loadLoginHash().enqueue(new SnackBarNoInternetCallback<LoginHash>(this) {
            @Override
            public void onResponse(Call<LoginHash> call, Response<LoginHash> response) {
                super.onResponse(call, response);
                if (response.isSuccessful()) {
                    handleLoginHashSuccess(response);
                } else {
                    ErrorHandler.handleErrors(response);
                }
            }
        });
    }

    /**
     * One-shot continuation that handleUserResponse calls after the user settings are saved.
     */
    public interface IResult {
        void onResult();
    }
}
