/*
 * Wraps the bonus-card endpoints: creating, updating and loading cards in pages of 20. Every
 * request carries the current auth token and goes through SnackBarNoInternetCallback, so a failure
 * reports onError and a later automatic retry can still deliver onLoaded to the same listener.
 * Paged loads record the server's total count and the last page. The short-circuit in load reads
 * them, and cancel resets them.
 */
package com.brarovel.gotoshop.api.handler;

import com.brarovel.gotoshop.api.API;
import com.brarovel.gotoshop.api.ErrorHandler;
import com.brarovel.gotoshop.api.SnackBarNoInternetCallback;
import com.brarovel.gotoshop.api.model.base.ErrorData;
import com.brarovel.gotoshop.api.model.bonus_cards.BonusCard;
import com.brarovel.gotoshop.api.model.bonus_cards.BonusCardResponse;
import com.brarovel.gotoshop.api.model.bonus_cards.DiscountCards;
import com.brarovel.gotoshop.app.activity.base.BaseActivity;
import com.brarovel.gotoshop.globals.GlobalIntent;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

public class BonusCardsHandler extends BaseHandler {
    private static final int LIMIT = 20;
    /**
     * Only the latest paged load request; create and update calls are not stored.
     */
    private Call<DiscountCards> call;
    /**
     * -1 means no page has been counted yet, which disables the short-circuit in load.
     */
    private int total = -1;
    /**
     * Holds the latest page received, replaced on each successful load; it is the same list object
     * handed to the listener.
     */
    private List<BonusCard> cachedBonusCardsList;

    public BonusCardsHandler(BaseActivity activity) {
        super(activity);
    }

    public void create(String number, String barcodeType, @Nullable String cardShopId, @Nullable String cardShopName, OnLoadListener<BonusCardResponse> listener) {
        API.INSTANCE.getServiceApi().addBonusCard(number, barcodeType, cardShopId, cardShopName, GlobalIntent.getAuthToken()).enqueue(new SnackBarNoInternetCallback<BonusCardResponse>(getActivity()) {
            @Override
            public void onResponse(Call<BonusCardResponse> call, Response<BonusCardResponse> response) {
                super.onResponse(call, response);
                if (listener != null) {
                    // Retrofit's body() is null for an unsuccessful status, so the listener then
                    // gets null rather than an error.
                    listener.onLoaded(response.body());
                }
            }

            @Override
            public void onFailure(Call<BonusCardResponse> call, Throwable t) {
                super.onFailure(call, t);
                if (listener != null) {
                    listener.onError(t.getLocalizedMessage());
                }
            }
        });
    }

    public void update(Integer id, RequestBody number, RequestBody barcodeType, @Nullable RequestBody cardShopId, @Nullable RequestBody cardShopName, @Nullable RequestBody notes, @Nullable RequestBody isService, @Nullable RequestBody action, OnLoadListener<BonusCardResponse> listener) {
        API.INSTANCE.getServiceApi().updateBonusCard(id, number, barcodeType, cardShopId, cardShopName, notes, isService, action, GlobalIntent.getAuthToken()).enqueue(new SnackBarNoInternetCallback<BonusCardResponse>(getActivity()) {
            @Override
            public void onResponse(Call<BonusCardResponse> call, Response<BonusCardResponse> response) {
                super.onResponse(call, response);
                if (listener != null) {
                    listener.onLoaded(response.body());
                }
            }

            @Override
            public void onFailure(Call<BonusCardResponse> call, Throwable t) {
                super.onFailure(call, t);
                if (listener != null) {
                    listener.onError(t.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Sends only the action part, without the card fields of the longer overload.
     */
    public void update(Integer id, RequestBody action, OnLoadListener<BonusCardResponse> listener) {
        API.INSTANCE.getServiceApi().updateBonusCard(id, action, GlobalIntent.getAuthToken()).enqueue(new SnackBarNoInternetCallback<BonusCardResponse>(getActivity()) {
            @Override
            public void onResponse(Call<BonusCardResponse> call, Response<BonusCardResponse> response) {
                super.onResponse(call, response);
                if (listener != null) {
                    listener.onLoaded(response.body());
                }
            }

            @Override
            public void onFailure(Call<BonusCardResponse> call, Throwable t) {
                super.onFailure(call, t);
                if (listener != null) {
                    listener.onError(t.getLocalizedMessage());
                }
            }
        });
    }

    public void load(int page, OnLoadListListener<BonusCard> listener) {
        // Answers without a request once the page starts past the known total: with total 45, page
        // 4 gives 80 - 20 = 60 ≥ 45; page 3 gives 40, which still loads.
        if (total > 0 && (page * LIMIT) - LIMIT >= total) {
            if (cachedBonusCardsList == null) {
                cachedBonusCardsList = new ArrayList<>(0);
            }
            // Hands over whatever the last load stored, with a count of 0; it is an empty list
            // only if nothing has loaded yet.
            listener.onLoaded(cachedBonusCardsList, 0);
        } else if (GlobalIntent.getUser() != null) {
            // The offset is page × 20, so page 0 asks for items 0–19 and page 1 for 20–39.
            call = API.INSTANCE.getServiceApi().getDiscountCards(LIMIT, page * LIMIT, GlobalIntent.getAuthToken());
            call.enqueue(new SnackBarNoInternetCallback<DiscountCards>(getActivity()) {
                @Override
                public void onResponse(Call<DiscountCards> call, Response<DiscountCards> response) {
                    super.onResponse(call, response);
                    if (response.isSuccessful()) {
                        DiscountCards result = response.body();
                        // Overwrites the count on every page, so the short-circuit uses the latest
                        // figure.
                        total = result.getTotalCount();
                        cachedBonusCardsList = result.getDiscountCards();
                        if (listener != null) {
                            listener.onLoaded(cachedBonusCardsList, total);
                        }
                    } else {
                        ErrorData errorData = ErrorHandler.handleErrors(response);
                        if (listener != null) {
                            listener.onError(errorData == null ? "UNKNOWN ErrorData!" : errorData.getMessage());
                        }
                    }
                }

                @Override
                public void onFailure(Call<DiscountCards> call, Throwable t) {
                    super.onFailure(call, t);
                    listener.onError(t.getLocalizedMessage());
                }
            });
        } else {
            // Without a logged-in user no request is made.
            listener.onError("Error! No user found!");
        }
    }

    public void cancel() {
        // Resetting to -1 lets the next load reach the server again for any page.
        total = -1;
        if (cachedBonusCardsList != null && !cachedBonusCardsList.isEmpty()) {
            // Clears the list object the listener last received, so a caller still holding it sees
            // it empty.
            cachedBonusCardsList.clear();
        }
        // Cancels only a call that has started and is not already cancelled.
        if (call != null && call.isExecuted() && !call.isCanceled()) {
            call.cancel();
        }
        call = null;
    }
}
