/*
 * Feeds ErrorHandler.handleErrors hand-built Retrofit error responses and checks the ErrorData
 * code it returns and the toasts it shows. Codes for the user toast their description, an object
 * description of invalid_request toasts each field, some codes return without a toast, and unknown
 * codes, unreadable bodies and a null response give null.
 */
package com.brarovel.gotoshop.api;

import com.brarovel.gotoshop.AppTestBase;
import com.brarovel.gotoshop.api.model.base.ErrorData;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Which server error codes ErrorHandler recognises, and what each one shows. */
public class ErrorHandlerTest extends AppTestBase {

  private static ErrorData handle(int status, String body) {
    // Response.error takes only statuses of 400 and above, so every case here is an HTTP error.
    return ErrorHandler.handleErrors(Response.error(status,
        ResponseBody.create(MediaType.get("application/json"), body)));
  }

  private static ErrorData handle(String code, String descriptionJson) {
    // Builds the server's error body, e.g. ("not_found", "\"x\"") gives
    // {"message":"not_found","description":"x"}; descriptionJson is raw JSON, a string or an
    // object.
    return handle(400, "{\"message\":\"" + code + "\",\"description\":" + descriptionJson + "}");
  }

  @Test public void codesForTheUserShowTheirDescription() {
    String[] codes = {"unauthorized", "invalid_request", "not_found", "invalid_shop_id", "error_subscriberapp"};
    for (String code : codes) {
      ErrorData error = handle(code, "\"text of " + code + "\"");
      assertEquals(code, error.getMessage());
      // Checked inside the loop, as only the latest toast's text can be read.
      assertEquals("text of " + code, ShadowToast.getTextOfLatestToast());
    }
    // a comment error comes as HTML and is shown as its text
    assertEquals("error_adding_comment", handle("error_adding_comment", "\"<b>Wait</b> a minute\"").getMessage());
    assertEquals("Wait a minute", ShadowToast.getTextOfLatestToast().toString());
    // Five listed codes plus the comment error: six calls, six toasts, so none showed twice.
    assertEquals(codes.length + 1, ShadowToast.shownToastCount());
  }

  @Test public void eachFieldOfAnInvalidRequestGetsItsOwnToast() {
    ErrorData error = handle("invalid_request",
        "{\"username\":[\"E-mail taken\"],\"password\":\"Too short\",\"old_password\":[\"Old password is wrong\"]}");
    assertEquals("invalid_request", error.getMessage());
    // The array fields and the bare string field all give their text: three fields, three toasts.
    assertEquals(3, ShadowToast.shownToastCount());
    assertTrue(ShadowToast.showedToast("E-mail taken"));
    assertTrue(ShadowToast.showedToast("Too short"));
    assertTrue(ShadowToast.showedToast("Old password is wrong"));
  }

  @Test public void someCodesAreHandledQuietly() {
    assertEquals("user_not_found", handle("user_not_found", "\"No user\"").getMessage());
    assertEquals("incorrect_old_password",
        handle("incorrect_old_password", "{\"old_password\":[\"Wrong\"]}").getMessage());
    assertEquals("error_removing_favorite_shop", handle("error_removing_favorite_shop", "\"x\"").getMessage());
    assertEquals("invalid_request", handle("invalid_request", "\"\"").getMessage());
    assertEquals(0, ShadowToast.shownToastCount());
  }

  @Test public void unknownOrUnreadableErrorsYieldNothing() {
    assertNull(handle("teapot", "\"I am a teapot\""));
    assertNull(handle(500, "java.lang.IllegalStateException: boom"));
    assertNull(ErrorHandler.handleErrors(null));
    assertEquals(0, ShadowToast.shownToastCount());
  }
}
