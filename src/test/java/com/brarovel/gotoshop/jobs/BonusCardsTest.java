/*
 * Walks the bonus card screens against the test backend with a user signed in and camera
 * permission granted. It covers listing, adding a card by picking a shop and scanning a code,
 * viewing and deleting it, rescanning, notes and a photo, and how screens behave offline or when
 * the server refuses. Screens are followed with follow, and each result is handed back by hand
 * through returnResult. Outcomes are checked in the server's list, the local database or
 * GlobalBonusCards.
 */
package com.brarovel.gotoshop.jobs;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarovel.gotoshop.App;
import com.brarovel.gotoshop.AppTestBase;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.API;
import com.brarovel.gotoshop.api.model.bonus_cards.BonusCard;
import com.brarovel.gotoshop.app.activity.bonus_cards.BonusCardsActivity;
import com.brarovel.gotoshop.app.activity.bonus_cards.add.CardShopsActivity;
import com.brarovel.gotoshop.app.activity.bonus_cards.add.ScanCodeActivity;
import com.brarovel.gotoshop.app.activity.bonus_cards.detail.BonusCardActivity;
import com.brarovel.gotoshop.app.activity.bonus_cards.detail.CardImagesActivity;
import com.brarovel.gotoshop.app.activity.bonus_cards.detail.CardNotesActivity;
import com.brarovel.gotoshop.globals.GlobalBonusCards;
import com.brarovel.gotoshop.globals.GlobalIntent;
import com.google.android.material.snackbar.Snackbar;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J9: bonus cards — list, add (shop, scan, save), view, delete, rescan, notes, photos. */
public class BonusCardsTest extends AppTestBase {
  /**
   * The camera permission is granted up front since the scan and photo steps use the camera.
   */
  @Before public void signInWithCamera() throws IOException {
    LoginTest.signIn("user@example.com", "secret12");
    shadowOf(getApplication()).grantPermissions(Manifest.permission.CAMERA);
  }

  private static RecyclerView list(Activity a) {
    return a.findViewById(R.id.recyclerView);
  }

  private static int shown(Activity a) {
    RecyclerView.Adapter<?> adapter = list(a).getAdapter();
    // A list with no adapter yet counts as empty, so waitUntil can poll before the screen has
    // loaded.
    return adapter == null ? 0 : adapter.getItemCount();
  }

  /** Taps a row as a finger would: the screens listen for touches, not clicks. */
  private static void tap(RecyclerView rv, int position) {
    // Measuring and laying out at 1080 by 1920 gives the rows real positions, so that
    // findViewByPosition can return the row to touch.
    rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
    rv.layout(0, 0, 1080, 1920);
    View row = rv.getLayoutManager().findViewByPosition(position);
    // The touch lands at the row's center; for example, a row at y 300 with height 200 is touched
    // at y 400.
    float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
    long t = SystemClock.uptimeMillis();
    // A down and an up at the same point, 20 ms apart, form a tap.
    rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
    rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
  }

  /** Opens the screen {@code from} starts in its place, handing its caller's request on to it. */
  private Activity forwarded(Activity from) {
    Activity next = follow(from);
    IntentForResult started = shadowOf(from).peekNextStartedActivityForResult();
    // A negative request code means a plain startActivity, which FLAG_ACTIVITY_FORWARD_RESULT
    // requires for the result to travel past this screen to its caller.
    assertTrue("asks no result of its own", started.requestCode < 0);
    assertTrue("forwards its caller's request", (started.intent.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
    return next;
  }

  /** Hands {@code child}'s result to the screen that started it, as the system does when it closes. */
  private static void returnResult(Activity child, Activity caller, Intent request) {
    assertTrue(child.isFinishing());
    // The request intent tells the caller which of its requests the result answers; for forwarded
    // results it is the intent the first screen in the chain was started with.
    shadowOf(caller).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
  }

  private static BonusCard stored(int id) {
    // The database is read off the main thread through supplyAsync, and join waits for the row.
    return CompletableFuture.supplyAsync(() -> App.get().getDb().bonusCardDao().getCard(id)).join();
  }

  private static List<BonusCard> onServer() throws IOException {
    // Reads the first 20 cards straight from the server with the current token.
    return API.INSTANCE.getServiceApi().getDiscountCards(20, 0, GlobalIntent.getAuthToken()).execute().body().getDiscountCards();
  }

  @Test public void aCardAddedFromShopAndScanReachesTheListShowsItsBarcodeAndIsDeleted() throws IOException {
    BonusCardsActivity cards = launch(BonusCardsActivity.class);
    // The backend supplies at least two cards, and the count before the add is the baseline for
    // the checks after it.
    waitUntil("the cards", () -> shown(cards) >= 2);
    int before = shown(cards);
    shadowOf(cards).clickMenuItem(R.id.add_bonus_card);
    CardShopsActivity shops = (CardShopsActivity) follow(cards);
    // Five card shops are expected; the search below narrows them to the single matching one.
    waitUntil("the card shops", () -> shown(shops) == 5);
    ((EditText) shops.findViewById(R.id.etSearch)).setText("CINEMA");
    assertEquals(1, shown(shops));
    tap(list(shops), 0);
    ScanCodeActivity scan = (ScanCodeActivity) forwarded(shops);
    // handleResult is given a decoded result directly, so no camera frame is needed.
    scan.handleResult(new Result("4820000000024", null, null, BarcodeFormat.EAN_13));
    BonusCardActivity saved = (BonusCardActivity) forwarded(scan);
    assertEquals("Cinema Card", saved.getTitle().toString());
    // The status text turns to card_saved once the new card is saved.
    waitUntil("the save", () -> saved.getString(R.string.card_saved).contentEquals(((TextView) saved.findViewById(R.id.statusTextView)).getText()));
    shadowOf(saved).clickMenuItem(android.R.id.home);
    // The result goes to the list with the card shops' request intent, since the shop and scan
    // screens forwarded that request.
    returnResult(saved, cards, shops.getIntent());
    waitUntil("the new card in the list", () -> shown(cards) == before + 1);
    BonusCard added = cards.getCardsList().stream().filter(c -> "4820000000024".equals(c.getNumber())).findFirst().get();
    // The chosen shop gives the card its shop id, and the EAN_13 format is stored as the type
    // string checked next.
    assertEquals("8", added.getCardShopId());
    assertEquals("org.gs1.EAN-13", added.getBarcodeType());

    // The row to tap is found by the card's index in getCardsList.
    tap(list(cards), cards.getCardsList().indexOf(added));
    BonusCardActivity card = (BonusCardActivity) follow(cards);
    assertEquals("4820000000024", ((TextView) card.findViewById(R.id.barCode)).getText().toString());
    assertNotNull(((ImageView) card.findViewById(R.id.barcodeImageView)).getDrawable());
    shadowOf(card).clickMenuItem(R.id.action_delete);
    // Confirms the delete in the dialog's positive button.
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    waitUntil("the delete", card::isFinishing);
    returnResult(card, cards, card.getIntent());
    waitUntil("the list without it", () -> shown(cards) == before);
    // The deleted card is also gone from the server's list.
    assertTrue(onServer().stream().noneMatch(c -> c.getId().equals(added.getId())));
  }

  @Test public void aCardForATypedShopTakesARescanNotesAndAPhoto() throws IOException {
    CardShopsActivity shops = launch(CardShopsActivity.class);
    waitUntil("the card shops", () -> shown(shops) == 5);
    ((EditText) shops.findViewById(R.id.etSearch)).setText("Corner Bakery");
    // After typing a name, shopNameView shows, and its click starts the scan with that typed name
    // instead of a listed shop, so the card gets a shop name but no shop id.
    assertEquals(View.VISIBLE, shops.findViewById(R.id.shopNameView).getVisibility());
    shops.findViewById(R.id.shopNameView).performClick();
    ScanCodeActivity scan = (ScanCodeActivity) forwarded(shops);
    scan.handleResult(new Result("BAKERY-1", null, null, BarcodeFormat.CODE_128));
    BonusCardActivity card = (BonusCardActivity) forwarded(scan);
    // card.card is set once the save answers.
    waitUntil("the save", () -> card.card != null);
    assertNull(card.card.getCardShopId());
    assertNull(card.card.getNotes());

    // A rescan sends the card's fields back, the missing shop id and notes among them.
    shadowOf(card).clickMenuItem(R.id.action_edit);
    ScanCodeActivity rescan = (ScanCodeActivity) follow(card);
    // A CODE_39 result is stored on the server as "org.iso.Code39", as the final checks show.
    rescan.handleResult(new Result("BAKERY-2", null, null, BarcodeFormat.CODE_39));
    waitUntil("the rescan", rescan::isFinishing);
    // Once the rescan's result is handed back, the card screen shows the new number.
    returnResult(rescan, card, rescan.getIntent());
    assertEquals("BAKERY-2", ((TextView) card.findViewById(R.id.barCode)).getText().toString());

    card.findViewById(R.id.notesView).performClick();
    CardNotesActivity notes = (CardNotesActivity) follow(card);
    ((EditText) notes.findViewById(R.id.notesEditText)).setText("Bread on Fridays");
    shadowOf(notes).clickMenuItem(R.id.save_bonus_card);
    waitUntil("the notes", notes::isFinishing);
    returnResult(notes, card, notes.getIntent());

    card.findViewById(R.id.imagesView).performClick();
    CardImagesActivity images = (CardImagesActivity) follow(card);
    images.findViewById(R.id.addImageButton).performClick();
    // The dialog's positive button leads to the camera; idling the main looper runs the queued
    // work so the camera intent is recorded.
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    Intent camera = shadowOf(images).getNextStartedActivity();
    assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
    // The camera answers with a 40 by 20 bitmap in the "data" extra, the form ACTION_IMAGE_CAPTURE
    // uses for a thumbnail.
    shadowOf(images).receiveResult(camera, Activity.RESULT_OK,
        new Intent().putExtra("data", Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888)));
    // The photo is set on the card only after upload work completes, so the wait polls for it.
    waitUntil("the photo", () -> images.card.getPhotoFront() != null);
    shadowOf(images).clickMenuItem(android.R.id.home);
    returnResult(images, card, images.getIntent());

    // The server copy holds every change made on the screens: the rescan, its type, the typed shop
    // name, the notes and the photo.
    BonusCard stored = onServer().stream().filter(c -> c.getId().equals(card.card.getId())).findFirst().get();
    assertEquals("BAKERY-2", stored.getNumber());
    assertEquals("org.iso.Code39", stored.getBarcodeType());
    assertEquals("Corner Bakery", stored.getCardShopName());
    assertEquals("Bread on Fridays", stored.getNotes());
    assertEquals(card.card.getPhotoFront(), stored.getPhotoFront());
  }

  @Test public void withoutConnectionTheStoredCardsStay() {
    BonusCardsActivity online = launch(BonusCardsActivity.class);
    waitUntil("the cards", () -> shown(online) >= 2);
    int count = shown(online);
    // Waits until the database holds as many cards as the list showed, so the offline launch has
    // rows to show.
    waitUntil("the cards stored", () -> CompletableFuture.supplyAsync(() -> App.get().getDb().bonusCardDao().getAll().size()).join() == count);
    // Port 1 on localhost refuses connections, so the API rebuilt by reset() cannot reach a
    // server.
    System.setProperty("gotoshop.base.url", "http://127.0.0.1:1/");
    API.INSTANCE.reset();
    try {
      BonusCardsActivity offline = launch(BonusCardsActivity.class);
      ViewGroup screen = offline.findViewById(R.id.coordinatorLayout);
      // The snackbar is added as the coordinator layout's last child, so only that child is
      // checked.
      waitUntil("the no-connection notice", () -> screen.getChildAt(screen.getChildCount() - 1) instanceof Snackbar.SnackbarLayout);
      waitUntil("the stored cards", () -> shown(offline) == count);
      // Cards from the database are shown, so the empty-list text stays gone.
      assertEquals(View.GONE, offline.findViewById(R.id.text_no_items).getVisibility());
    } finally {
      // Runs even when an assertion fails, so later tests reach the test backend again.
      System.setProperty("gotoshop.base.url", backend.url());
      API.INSTANCE.reset();
    }
  }

  @Test public void aCardTheServerRefusesIsReportedAndOffersNothingToChange() throws IOException {
    // Ends the session on the server directly while GlobalIntent still holds the token, so the
    // create request that follows is refused.
    API.INSTANCE.getServiceApi().logout(null, GlobalIntent.getAuthToken()).execute(); // her session ends on the server
    // The extras carry what the scan screen would pass in create mode.
    BonusCardActivity card = launch(BonusCardActivity.class, new Intent(getApplication(), BonusCardActivity.class).putExtra("mode", "create")
        .putExtra("shopName", "Corner Bakery").putExtra("barCodeValue", "BAKERY-1").putExtra("barcodeType", "org.iso.Code128"));
    TextView status = card.findViewById(R.id.statusTextView);
    // Waits until the status leaves the saving text, whatever it becomes next.
    waitUntil("the answer", () -> !card.getString(R.string.saving_card).contentEquals(status.getText()));
    assertEquals(card.getString(R.string.saving_error), status.getText().toString());
    // A card that was not saved offers neither edit nor delete in its menu.
    assertNull(shadowOf(card).getOptionsMenu().findItem(R.id.action_edit));
    assertNull(shadowOf(card).getOptionsMenu().findItem(R.id.action_delete));
  }

  @Test public void withoutConnectionARescanOrNewNotesAreReportedAndNothingStoredChanges() {
    BonusCardsActivity cards = launch(BonusCardsActivity.class);
    // Waits until card 1 is in the database, so it can be compared after the failed edits.
    waitUntil("the cards stored", () -> stored(1) != null);
    BonusCard family = cards.getCardsList().stream().filter(c -> c.getId() == 1).findFirst().get();
    System.setProperty("gotoshop.base.url", "http://127.0.0.1:1/");
    API.INSTANCE.reset();
    try {
      ScanCodeActivity rescan = launch(ScanCodeActivity.class,
          DiscountsTest.sent(new Intent(getApplication(), ScanCodeActivity.class).putExtra("card", family).putExtra("mode", "edit")));
      rescan.handleResult(new Result("4820000000031", null, null, BarcodeFormat.EAN_13));
      // Each failure shows one toast, so counts of 1 and then 2 tell the two failures apart.
      waitUntil("the rescan's failure", () -> ShadowToast.shownToastCount() == 1);
      CardNotesActivity notes = launch(CardNotesActivity.class,
          DiscountsTest.sent(new Intent(getApplication(), CardNotesActivity.class).putExtra("card", family)));
      ((EditText) notes.findViewById(R.id.notesEditText)).setText("Only on Mondays");
      shadowOf(notes).clickMenuItem(R.id.save_bonus_card);
      waitUntil("the notes' failure", () -> ShadowToast.shownToastCount() == 2);
      assertEquals(notes.getString(R.string.saving_error), ShadowToast.getTextOfLatestToast());
      // Neither screen closes on a failed save.
      assertFalse(rescan.isFinishing() || notes.isFinishing());
      BonusCard cached = GlobalBonusCards.getBonusCards().stream().filter(c -> c.getId() == 1).findFirst().get();
      // Both the in-memory list and the database keep the old number and notes.
      for (BonusCard kept : List.of(cached, stored(1))) {
        assertEquals("4820000000017", kept.getNumber());
        assertEquals("Family card", kept.getNotes());
      }
    } finally {
      System.setProperty("gotoshop.base.url", backend.url());
      API.INSTANCE.reset();
    }
  }
}
