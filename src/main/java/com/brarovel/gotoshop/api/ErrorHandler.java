/*
 * Turns a failed Retrofit response into an ErrorData parsed from JSON and runs it through a fixed
 * chain of handlers, each keyed on the error's message string. Handlers log the error, and most
 * show its description as a short toast using the context from App.get(). The first handler that
 * recognises the message stops the chain. handleErrors returns the parsed error only in that case,
 * so callers get null both for errors that cannot be parsed and for messages no handler knows. The
 * Gson instance and a single handler object are shared statically.
 */
package com.brarovel.gotoshop.api;

import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.LinkedTreeMap;
import com.brarovel.gotoshop.App;
import com.brarovel.gotoshop.api.model.base.ErrorData;
import com.brarovel.gotoshop.api.model.base.error.OldPasswordDescriptor;
import com.brarovel.gotoshop.api.model.base.error.UserErrorDescriptor;
import com.brarovel.gotoshop.utils.L;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class ErrorHandler {

    private static final String TAG = "ErrorHandler";

    /**
     * The handlers are instance methods, so the static entry points call them on this one shared
     * instance.
     */
    private static ErrorHandler errorHandler = new ErrorHandler();
    private static Gson gson = new GsonBuilder().create();

    /**
     * Returns null when the response is null or cannot be parsed, or when it carries a message
     * that no handler recognises.
     */
    public static <T> ErrorData handleErrors(Response<T> response) {
        ErrorData error = getError(response);

        if (handleErrorData(error)) return error;

        return null;
    }

    /**
     * Handlers run in this order and the first that returns true ends the chain; a null errorData
     * fails every handler's null check and gives false.
     */
    public static boolean handleErrorData(ErrorData errorData) {
        if (errorHandler.handleUnauthorizedError(errorData)) return true;
        if (errorHandler.handleInvalidRequestUsersError(errorData)) return true;
        if (errorHandler.handleNotFoundUsersError(errorData)) return true;
        if (errorHandler.handleShopsError(errorData)) return true;
        if (errorHandler.handleSubscriptionsError(errorData)) return true;
        if (errorHandler.handleRestorePasswordError(errorData)) return true;
        if (errorHandler.handleFavoriteShopError(errorData)) return true;
        if (errorHandler.handleNewCommentError(errorData)) return true;

        return false;
    }

    /**
     * Prefers the error body over the HTTP status message; a failure to read or parse is logged
     * and leaves the result null.
     */
    public static ErrorData getError(Response response) {
        ErrorData errorData = null;

        if (response == null) return null;

        ResponseBody errorBody = response.errorBody();
        String message = response.message();

        if (errorBody != null || message != null) {

            debugLog("getMessage: errorData code: " + response.code());

            try {
                if (errorBody != null) {
                    // string() reads and consumes the body, so it cannot be read again later.
                    String error = errorBody.string();

                    debugLog("getMessage: errorBody: " + error);

                    if (error != null) {
                        errorData = gson.fromJson(error, ErrorData.class);
                    } else {
                        errorData = tryHandleErrorFromMessage(message, errorData);
                    }
                } else {
                    errorData = tryHandleErrorFromMessage(message, errorData);
                }
            } catch (Exception e) {
                Log.e(TAG, "getMessage: ERROR", e);
            }
        } else {
            debugLog("getMessage: unknown errorData code: " + response.code());
            // With neither an error body nor a message, the case is reported through L and null is
            // returned.
            L.logException(new IllegalStateException("Unknown errorData: " + message));
        }
        return errorData;
    }

    /**
     * Parses the message itself as ErrorData JSON; for an empty or null message it logs and
     * returns the errorData passed in, which is null at both call sites.
     */
    private static ErrorData tryHandleErrorFromMessage(String message, ErrorData errorData) {
        debugLog("getMessage: message: " + message);

        if (!TextUtils.isEmpty(message)) {
            errorData = gson.fromJson(message, ErrorData.class);
        } else {
            L.logException(new IllegalStateException("Unknown errorData NO ERROR"));
        }
        return errorData;
    }

    public boolean handleUnauthorizedError(ErrorData<String> errorData) {
        if (errorData != null) {
            // The constant is compared first, so a null message simply fails to match.
            if ("unauthorized".equals(errorData.getMessage())) {
                Log.e(TAG, "handleUnauthorizedError: " + errorData.getDescription());
                Toast.makeText(App.get(), errorData.getDescription(), Toast.LENGTH_SHORT).show();
                return true;
            }
        }
        return false;
    }

    public boolean handleInvalidRequestUsersError(ErrorData errorData) {
        if (errorData != null) {
            if ("invalid_request".equals(errorData.getMessage())) {
                if (errorData.getDescription() != null) {
                    // A description that Gson reads as a JSON object arrives as a LinkedTreeMap
                    // and a JSON string arrives as a String; any other shape leaves the error
                    // unhandled.
                    if (errorData.getDescription() instanceof LinkedTreeMap) {
                        return handleInvalidRequestMap(errorData);
                    } else if (errorData.getDescription() instanceof String) {
                        return handleInvalidRequestString(errorData);
                    }
                }
            }
        }
        return false;
    }

    private boolean handleInvalidRequestString(ErrorData<String> errorData) {
        String description = errorData.getDescription();
        if (!TextUtils.isEmpty(description)) {
            Log.e(TAG, "handleInvalidRequestUsersError: " + description);
            Toast.makeText(App.get(), description, Toast.LENGTH_SHORT).show();
        }
        // Returns true even for an empty description, so the error counts as handled without any
        // toast.
        return true;
    }

    private boolean handleInvalidRequestMap(ErrorData<LinkedTreeMap> errorData) {
        // Each non-empty field gets its own toast, in the order name, user name, password, old
        // password; the error counts as handled even when all four are empty.
        UserErrorDescriptor description = new UserErrorDescriptor(errorData.getDescription());
        String name = description.getName();
        String userName = description.getUserName();
        String password = description.getPassword();
        String oldPassword = description.getOldPassword();

        if (!TextUtils.isEmpty(name)) {
            Log.e(TAG, "handleInvalidRequestUsersError: NAME: " + name);
            Toast.makeText(App.get(), name, Toast.LENGTH_SHORT).show();
        }
        if (!TextUtils.isEmpty(userName)) {
            Log.e(TAG, "handleInvalidRequestUsersError: USERNAME (EMAIL): " + userName);
            Toast.makeText(App.get(), userName, Toast.LENGTH_SHORT).show();
        }
        if (!TextUtils.isEmpty(password)) {
            Log.e(TAG, "handleInvalidRequestUsersError: PASSWORD: " + password);
            Toast.makeText(App.get(), password, Toast.LENGTH_SHORT).show();
        }
        if (!TextUtils.isEmpty(oldPassword)) {
            Log.e(TAG, "handleInvalidRequestUsersError: OLD PASSWORD: " + oldPassword);
            Toast.makeText(App.get(), oldPassword, Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    private boolean handleNotFoundUsersError(ErrorData<String> errorData) {
        if (errorData != null) {
            if ("not_found".equals(errorData.getMessage())) {
                Log.e(TAG, "handleNotFoundUsersError: " + errorData.getDescription());
                Toast.makeText(App.get(), errorData.getDescription(), Toast.LENGTH_SHORT).show();
                return true;
            } else if ("user_not_found".equals(errorData.getMessage())) {
                Log.e(TAG, "handleNotFoundUsersError: " + errorData.getDescription());
                return true;
            }
        }
        return false;
    }

    private boolean handleShopsError(ErrorData<String> errorData) {
        if (errorData != null) {
            if ("invalid_shop_id".equals(errorData.getMessage())) {
                Log.e(TAG, "handleShopsError: " + errorData.getDescription());
                Toast.makeText(App.get(), errorData.getDescription(), Toast.LENGTH_SHORT).show();
                return true;
            }
        }
        return false;
    }

    private boolean handleSubscriptionsError(ErrorData<String> errorData) {
        if (errorData != null) {
            if ("error_subscriberapp".equals(errorData.getMessage())) {
                Log.e(TAG, "handleSubscriptionsError: " + errorData.getDescription());
                Toast.makeText(App.get(), errorData.getDescription(), Toast.LENGTH_SHORT).show();
                return true;
            }
        }
        return false;
    }


    private boolean handleRestorePasswordError(ErrorData<LinkedTreeMap> errorData) {
        if (errorData != null) {
            // This case and the favorite-shop case below are claimed with a log entry only.
            if ("incorrect_old_password".equals(errorData.getMessage())) {
                OldPasswordDescriptor oldPasswordDescriptor = new OldPasswordDescriptor(errorData.getDescription());
                Log.e(TAG, "handleSubscriptionsError: " + oldPasswordDescriptor.getOldPassword());
                return true;
            }
        }
        return false;
    }

    private boolean handleFavoriteShopError(ErrorData<LinkedTreeMap> errorData) {
        if (errorData != null) {
            if ("error_removing_favorite_shop".equals(errorData.getMessage())) {
                Log.e(TAG, "handleSubscriptionsError: " + errorData.getDescription());
                return true;
            }
        }
        return false;
    }

    private boolean handleNewCommentError(ErrorData<String> errorData) {
        if (errorData != null) {
            if ("error_adding_comment".equals(errorData.getMessage())) {
                String description = errorData.getDescription();
                Log.e(TAG, "handleSubscriptionsError: " + description);
                // The description is rendered as HTML: from API 24 the overload with a mode flag
                // is used, and older versions use the single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Toast.makeText(App.get(), Html.fromHtml(description, Html.FROM_HTML_MODE_COMPACT), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(App.get(), Html.fromHtml(description), Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        }
        return false;
    }

    private static void debugLog(String message) {
    }
}
