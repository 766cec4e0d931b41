package com.brarovel.gotoshop.app.activity.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.brarovel.gotoshop.App;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.model.base.ErrorData;
import com.brarovel.gotoshop.api.model.user.LoginHash;
import com.brarovel.gotoshop.api.model.user.User;
import com.brarovel.gotoshop.api.model.user.UserWrapper;
import com.brarovel.gotoshop.app.activity.ProgressActivityDelegate;
import com.brarovel.gotoshop.globals.GlobalIntent;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKScope;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKError;

import retrofit2.Response;

/**
 * Sign-in by e-mail and password, or by a VK account (signed up on first use). The session is
 * stored as the splash restores it: site id and token, plus the e-mail and password or the social
 * id for the next start. On success the screen closes back into the app.
 */
public class LoginActivity extends BaseAuthActivity {

  private static final String SOCIAL_VK = "vk";

  private EditText email;
  private EditText password;
  private View container;
  private ProgressActivityDelegate progressDelegate;
  /**
   * The social profile used to sign up when the social id has no account yet.
   */
  private User socialUser;

  public static void start(Activity activity) {
    activity.startActivity(new Intent(activity, LoginActivity.class));
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_login);
    initActionBar(R.string.login_title);
    email = findViewById(R.id.email);
    password = findViewById(R.id.password);
    container = findViewById(R.id.container);
    progressDelegate = new ProgressActivityDelegate(this);
    progressDelegate.initProgress();

    email.setText(GlobalIntent.getUser().getEmail());
    password.setOnEditorActionListener((textView, id, keyEvent) -> {
      signIn(textView);
      return true;
    });
  }

  public void signIn(View v) {
    String emailStr = email.getText().toString().trim();
    String passwordStr = password.getText().toString();
    if (emailStr.isEmpty() || passwordStr.isEmpty()) {
      (emailStr.isEmpty() ? email : password).setError(getString(R.string.login_field_required));
      return;
    }
    GlobalIntent.getUser().setEmail(emailStr);
    GlobalIntent.setPassword(passwordStr);
    // A password session: the splash signs in again by e-mail only while no social id is set.
    setSocial("", "", "");
    showProgress(true);
    loginHash();
  }

  public void signInVk(View v) {
    VKSdk.login(this, VKScope.EMAIL);
  }

  public void restorePassword(View v) {
    startActivity(new Intent(this, RestorePasswordActivity.class));
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    boolean handled = VKSdk.onActivityResult(requestCode, resultCode, data, new VKCallback<VKAccessToken>() {
      @Override public void onResult(VKAccessToken token) {
        User user = new User();
        user.setEmail(token.email);
        user.setName(token.email);
        signInSocial(SOCIAL_VK, token.userId, token.accessToken, user);
      }

      @Override public void onError(VKError error) {
      }
    });
    if (!handled) {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  /**
   * Signs in with an account of a social network; an unknown id is signed up with the given
   * profile and then signed in.
   */
  void signInSocial(String social, String socialId, String secret, User user) {
    setSocial(social, socialId, secret);
    socialUser = user;
    showProgress(true);
    loginSocial();
  }

  private void setSocial(String social, String socialId, String secret) {
    GlobalIntent.social = social;
    GlobalIntent.setSocialId(socialId);
    GlobalIntent.secret = secret;
  }

  private void showProgress(boolean show) {
    progressDelegate.showProgress(show);
    container.setVisibility(show ? View.GONE : View.VISIBLE);
  }

  private void onSignedIn() {
    GlobalIntent.setAuth(true);
    GlobalIntent.saveConfig(this);
    App.setNewFavoriteSession(true);
    finish();
  }

  @Override protected void handleLoginHashSuccess(Response<LoginHash> response) {
    LoginHash body = response.body();
    if (body != null) {
      login(GlobalIntent.getUser().getEmail(), GlobalIntent.getPassword(), body.getHash());
    } else {
      handleLoginError(null);
    }
  }

  @Override protected void handleLoginSuccess(Response<UserWrapper> response) {
    UserWrapper body = response.body();
    if (body != null && !TextUtils.isEmpty(body.getAccessToken())) {
      onSignedIn();
    } else {
      handleLoginError(null);
    }
  }

  /**
   * ErrorHandler has already shown the server's message.
   */
  @Override protected void handleLoginError(ErrorData errorData) {
    GlobalIntent.setPassword("");
    showProgress(false);
  }

  @Override protected void handleSocialLoginSuccess(Response<UserWrapper> response) {
    onSignedIn();
  }

  @Override protected void handleSocialLoginError(ErrorData errorData) {
    if (errorData != null && "user_not_found".equals(errorData.getMessage())) {
      registerSocial(socialUser);
    } else {
      handleSocialRegisterError(errorData);
    }
  }

  @Override protected void handleSocialRegisterSuccess(Response<UserWrapper> response) {
    loginSocial();
  }

  @Override protected void handleSocialRegisterError(ErrorData errorData) {
    setSocial("", "", "");
    showProgress(false);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
    }
    return super.onOptionsItemSelected(item);
  }
}
