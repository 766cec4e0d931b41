/*
 * Lets a user ask for a password reset by email. onCreate wires up the layout, the progress view
 * and the action bar, and the keyboard's editor action calls sendEmail. While the request runs,
 * the form container is hidden and the progress view is shown. A successful reply shows the
 * server's message and closes the screen; any other reply goes to ErrorHandler. The back, up and
 * destroy paths hide the soft keyboard first.
 */
package com.brarovel.gotoshop.app.activity.auth;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.API;
import com.brarovel.gotoshop.api.ErrorHandler;
import com.brarovel.gotoshop.api.SnackBarNoInternetCallback;
import com.brarovel.gotoshop.api.model.base.MessageResponse;
import com.brarovel.gotoshop.app.activity.base.BaseProgressActivity;

import retrofit2.Call;
import retrofit2.Response;

public class RestorePasswordActivity extends BaseProgressActivity {
  private AutoCompleteTextView email;
  private View container;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_restore_pass);

    email = findViewById(R.id.email);
    container = findViewById(R.id.container);
    // initProgress looks up the progress view by id, so it must run after setContentView.
    initProgress();

    // The action bar is used without a null check, so this screen's theme must supply one.
    final ActionBar actionBar = getSupportActionBar();
    actionBar.setHomeButtonEnabled(true);
    actionBar.setDisplayHomeAsUpEnabled(true);
    setTitle(R.string.restore_pass);

    // Any editor action submits; a hardware Enter, heard on key down and again on key up, submits
    // on key down only. Returning true consumes it, so the keyboard's default action does not
    // also run.
    email.setOnEditorActionListener((textView, id, keyEvent) -> {
      if (keyEvent == null || keyEvent.getAction() == KeyEvent.ACTION_DOWN) sendEmail(textView);
      return true;
    });
  }

  /**
   * Uses the email field's window token, so it works whichever view has focus in this window.
   */
  private void hideKeyBoard() {
    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(email.getWindowToken(), 0);
  }

  public void sendEmail(View v) {
    hideKeyBoard();
    String emailStr = email.getText().toString();
    // An empty field sends nothing and leaves the form as it is; only the keyboard has been
    // hidden.
    if (!emailStr.isEmpty()) {
      showProgress(true);
      container.setVisibility(View.GONE);
      API.INSTANCE.getServiceApi().resetPassword(emailStr)
          .enqueue(new SnackBarNoInternetCallback<MessageResponse>(this) {
            @Override
            public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
              // The superclass handler runs first, before this screen reads the reply.
              super.onResponse(call, response);
              if (response.isSuccessful()) {
                // body() is read only on a successful reply, and the toast is shown just before
                // finish() closes the screen.
                Toast.makeText(RestorePasswordActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                finish();
              } else {
                ErrorHandler.handleErrors(response);
              }
              // Progress and form are restored on both branches, even after finish() on success.
              showProgress(false);
              container.setVisibility(View.VISIBLE);
            }
          });
    }
  }

  @Override
  protected void onDestroy() {
    hideKeyBoard();
    super.onDestroy();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The up arrow acts like back, so the keyboard is hidden here too; the superclass result is
    // still returned.
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onBackPressed() {
    hideKeyBoard();
    super.onBackPressed();
  }
}
