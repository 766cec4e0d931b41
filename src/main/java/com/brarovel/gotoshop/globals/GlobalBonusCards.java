/*
 * Holds app-wide bonus-card state in static fields and sends card requests through one shared
 * BonusCardsHandler. Each request method reuses that handler only if it belongs to the given
 * activity; otherwise it builds a new one, so the handler follows the latest caller.
 * loadBonusCards stores the received page in the in-memory list, writes it to the local database
 * on a background task and records the server total before notifying the caller. barcodeFormat and
 * barcodeType convert between barcode type strings and ZXing formats, and clear resets every field
 * to its starting value.
 */
package com.brarovel.gotoshop.globals;

import android.graphics.Bitmap;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.brarovel.gotoshop.App;
import com.brarovel.gotoshop.AppExtensionKt;
import com.brarovel.gotoshop.api.handler.BaseHandler;
import com.brarovel.gotoshop.api.handler.BonusCardsHandler;
import com.brarovel.gotoshop.api.model.bonus_cards.BonusCard;
import com.brarovel.gotoshop.api.model.bonus_cards.BonusCardResponse;
import com.brarovel.gotoshop.app.activity.base.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.annotation.Nullable;

import kotlin.Unit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class GlobalBonusCards {
    private static final String TAG = GlobalBonusCards.class.getSimpleName() + "_";
    private static BonusCardsHandler bonusCardsHandler;
    /**
     * -1 means no load has finished yet; loadBonusCards sets it from the server and clear puts it
     * back.
     */
    public static int total = -1;
    /**
     * One list instance for the whole process, changed only in place, so a reference returned by
     * getBonusCards keeps seeing later updates.
     */
    private static List<BonusCard> bonusCardList = new ArrayList<>();

    /**
     * Replaces the contents rather than the reference. An empty input leaves the shared list
     * empty.
     */
    public static void addAllBonusCards(List<BonusCard> bonusCards) {
        bonusCardList.clear();
        bonusCardList.addAll(bonusCards);
    }

    /**
     * Sorts the shared list in place with BonusCard's own compareTo on every call and returns that
     * same list, so any earlier-held reference is reordered too.
     */
    public static List<BonusCard> getBonusCards() {
        Collections.sort(bonusCardList, new Comparator<BonusCard>() {
            @Override
            public int compare(BonusCard o1, BonusCard o2) {
                return o1.compareTo(o2);
            }
        });
        return bonusCardList;
    }

    /**
     * Unknown strings fall back to CODE_128: "org.gs1.EAN-8" gives EAN_8, and an unlisted string
     * also gives CODE_128. A null argument throws NullPointerException, because a switch on a null
     * String does.
     */
    public static BarcodeFormat barcodeFormat(String barcodeType) {
        switch (barcodeType) {
            case "com.intermec.Code93":
                return BarcodeFormat.CODE_93;
            case "org.iso.Aztec":
                return BarcodeFormat.AZTEC;
            case "org.gs1.EAN-13":
                return BarcodeFormat.EAN_13;
            case "org.gs1.EAN-8":
                return BarcodeFormat.EAN_8;
            case "org.gs1.UPC-A":
                return BarcodeFormat.UPC_A;
            case "org.gs1.UPC-E":
                return BarcodeFormat.UPC_E;
            case "org.iso.Code39":
                return BarcodeFormat.CODE_39;
            case "org.iso.Code128":
                return BarcodeFormat.CODE_128;
        }
        return BarcodeFormat.CODE_128;
    }

    /**
     * Maps back the eight formats that barcodeFormat produces, so barcodeType(barcodeFormat(s))
     * returns s for each listed string. Any other format falls to "org.iso.Code128"; for example
     * QR_CODE round-trips to CODE_128.
     */
    public static String barcodeType(BarcodeFormat barcodeFormat) {
        switch (barcodeFormat) {
            case CODE_93:
                return "com.intermec.Code93";
            case AZTEC:
                return "org.iso.Aztec";
            case EAN_13:
                return "org.gs1.EAN-13";
            case EAN_8:
                return "org.gs1.EAN-8";
            case UPC_A:
                return "org.gs1.UPC-A";
            case UPC_E:
                return "org.gs1.UPC-E";
            case CODE_39:
                return "org.iso.Code39";
            default:
                return "org.iso.Code128";
        }
    }

    public static void createCard(String number, String barcodeType, @Nullable String shopId, @Nullable String shopName,
                                  BaseActivity context, BaseHandler.OnLoadListener<BonusCardResponse> listener) {
        // Reuses the cached handler only if it was built for this activity. This check is repeated
        // in every request method.
        if (bonusCardsHandler == null
                || !bonusCardsHandler.isCurrentActivity(context)) {
            bonusCardsHandler = new BonusCardsHandler(context);
        }
        // Passes the values through unchanged; shopId and shopName may be null.
        bonusCardsHandler.create(number, barcodeType, shopId, shopName, listener);
    }

    public static void updateCardNotes(Integer cardId, String notes, String barcode, String type, @Nullable String shopId,
                                       @Nullable String shopName, BaseActivity context, BaseHandler.OnLoadListener<BonusCardResponse> listener) {
        if (bonusCardsHandler == null
                || !bonusCardsHandler.isCurrentActivity(context)) {
            bonusCardsHandler = new BonusCardsHandler(context);
        }
        // Each field is wrapped as its own form-data body before being passed to update. A null
        // field has no body, and its part is left out of the request.
        RequestBody barcodeRequest = RequestBody.create(barcode, MediaType.get("multipart/form-data"));
        RequestBody typeRequest = RequestBody.create(type, MediaType.get("multipart/form-data"));
        RequestBody shopIdRequest = shopId == null ? null : RequestBody.create(shopId, MediaType.get("multipart/form-data"));
        RequestBody shopNameRequest = shopName == null ? null : RequestBody.create(shopName, MediaType.get("multipart/form-data"));
        RequestBody notesRequest = notes == null ? null : RequestBody.create(notes, MediaType.get("multipart/form-data"));
        bonusCardsHandler.update(cardId, barcodeRequest, typeRequest, shopIdRequest, shopNameRequest, notesRequest, null, null, listener);
    }

    public static void updateCardImages(Integer cardId, String notes, String barcode, String type, @Nullable String shopId,
                                        @Nullable String shopName, @Nullable Bitmap photoFront, @Nullable Bitmap photoBack,
                                        BaseActivity context, BaseHandler.OnLoadListener<BonusCardResponse> listener) {
        if (bonusCardsHandler == null
                || !bonusCardsHandler.isCurrentActivity(context)) {
            bonusCardsHandler = new BonusCardsHandler(context);
        }
        // One stream serves both photos. The back photo is compressed first, at JPEG quality 80.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        byte[] byteArrayBack = null;
        byte[] byteArrayFront = null;
        if (photoBack != null) {
            photoBack.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            byteArrayBack = stream.toByteArray();
        }
        if (photoFront != null) {
            // Without this reset the front bytes would be appended after the back image. The back
            // array is unaffected because toByteArray returns a copy.
            stream.reset();
            photoFront.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            byteArrayFront = stream.toByteArray();
        }

        // number and barcode_type are always sent; the shop fields and each photo part are added
        // only when non-null.
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("number", barcode)
                .addFormDataPart("barcode_type", type);
        if (shopId != null)
            builder.addFormDataPart("card_shop_id", shopId);
        if (shopName != null)
            builder.addFormDataPart("card_shop_name", shopName);
        // A photo is sent as octet-stream under a fixed file name, and only when its bitmap was
        // given.
        if (byteArrayFront != null)
            builder.addFormDataPart("photo_front", "photo_front.jpg",
                    RequestBody.create(byteArrayFront, MediaType.parse("application/octet-stream")));
        if (byteArrayBack != null)
            builder.addFormDataPart("photo_back", "photo_back.jpg",
                    RequestBody.create(byteArrayBack, MediaType.parse("application/octet-stream")));
        bonusCardsHandler.update(cardId, builder.build(), listener);
    }

    public static void loadBonusCards(Integer page, BaseActivity context, final BaseHandler.OnLoadListListener<BonusCard> listener) {
        if (bonusCardsHandler == null
                || !bonusCardsHandler.isCurrentActivity(context)) {
            bonusCardsHandler = new BonusCardsHandler(context);
        }
        // Wraps the caller's listener so the shared state is updated before the caller hears of
        // the result.
        bonusCardsHandler.load(page, new BaseHandler.OnLoadListListener<BonusCard>() {
            @Override
            public void onLoaded(final List<BonusCard> receivedData, int total) {
                // Replaces rather than appends: after loading page 2, the list holds only page 2's
                // cards.
                addAllBonusCards(receivedData);
                // The database insert runs through doAsync. The lambda returns Unit.INSTANCE
                // because doAsync takes a Kotlin function returning Unit.
                AppExtensionKt.doAsync(() -> {
                    App.get().getDb().bonusCardDao().insert(receivedData);
                    return Unit.INSTANCE;
                });

                // Set before the caller is notified, so the listener already sees the new total.
                GlobalBonusCards.total = total;
                if (listener != null)
                    listener.onLoaded(receivedData, total);
            }

            @Override
            public void onError(String mesage) {
                // On error the stored list and total stay as they were; the message is only logged
                // and passed on.
                Log.d(TAG, "onError: " + mesage);
                if (listener != null)
                    listener.onError(mesage);
            }
        });
    }

    /**
     * Dropping the handler makes the next request build a fresh one for its activity.
     */
    public static void clear() {
        total = -1;
        bonusCardList.clear();
        bonusCardsHandler = null;
    }
}
