/*
 * Drives the discount detail screen against the test backend: comments, answers, edits, deletes,
 * votes, reports, favourites, sharing and a highlighted comment. open, comments and text are
 * inherited helpers. row, idAt, send and menu find comment rows by the Comment stored in each
 * row's tag, and they replay typing, sending and the long-press popup. Every test except the guest
 * one signs in first. Most actions reach the server asynchronously, so results are awaited with
 * waitUntil before they are asserted. changedFavoriteState reads a private field by reflection so
 * a test can wait for the favourite answer.
 */
package com.brarovel.gotoshop.jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.API;
import com.brarovel.gotoshop.api.model.comment.Comment;
import com.brarovel.gotoshop.api.model.products.Product;
import com.brarovel.gotoshop.app.activity.detail.ProductDetailActivity;
import com.brarovel.gotoshop.app.activity.detail.ProductDetailActivityHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J5: a discount's detail screen, opened from a shop's discount list. */
public class ProductDetailTest extends DetailSteps {

  /**
   * Finds a row by comment id, not by position, because answers and deletes shift positions. Each
   * row carries its Comment under the tag_item_comment key. The test fails if no row has that id.
   */
  static View row(Activity detail, long commentId) {
    for (int i = 0; i < comments(detail).getChildCount(); i++) {
      View row = comments(detail).getChildAt(i);
      if (((Comment) row.getTag(R.id.tag_item_comment)).getId() == commentId) return row;
    }
    throw new AssertionError("no comment " + commentId);
  }

  /**
   * Reads the id of the comment bound at a position, so a just-sent comment can be remembered
   * before later rows move it.
   */
  static long idAt(Activity detail, int index) {
    return ((Comment) comments(detail).getChildAt(index).getTag(R.id.tag_item_comment)).getId();
  }

  static void send(Activity detail, String comment) {
    ((TextView) detail.findViewById(R.id.myComment)).setText(comment);
    // The text is put into the comment field before the click, as typing would.
    detail.findViewById(R.id.sendComment).performClick();
  }

  /** A long press on the comment, then the popup menu's item at that place. */
  static void menu(View row, int item) {
    // The long press opens a popup list, and the item at position item is clicked through the
    // latest popup window. One second of looper time then lets the chosen action's posted work
    // run.
    row.findViewById(R.id.container).performLongClick();
    ((ListView) shadowOf(getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, item, item);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
  }

  @Test public void showsTheDiscountAndTakesAComment() throws IOException {
    LoginTest.signIn("user@example.com", "secret12");
    ProductDetailActivity detail = open(101, false);
    assertEquals("Milk 2.5%, 1 l", text(detail, R.id.titleProduct));
    // Product 101 starts with three comments. The third is a guest's, so its header shows the
    // name, "(guest)" and a city.
    assertEquals(3, comments(detail).getChildCount());
    assertEquals("Ivan (guest), Lviv", text(comments(detail).getChildAt(2), R.id.header));
    assertEquals("3", text(detail, R.id.numComments));
    // An empty comment is refused on the device with a toast, and no row is added.
    send(detail, "");
    assertEquals(detail.getString(R.string.app_product_detail_toast_empty_message), ShadowToast.getTextOfLatestToast());
    send(detail, "Still there today");
    // Sending is asynchronous. Both the list and the count in numComments grow from three to four.
    waitUntil("the new comment", () -> comments(detail).getChildCount() == 4);
    assertEquals("Still there today", text(comments(detail).getChildAt(3), R.id.text));
    assertEquals("4", text(detail, R.id.numComments));
  }

  @Test public void answersEditsAndDeletesOwnComments() throws IOException {
    LoginTest.signIn("user@example.com", "secret12");
    ProductDetailActivity detail = open(102, false);
    send(detail, "Fresh?");
    waitUntil("the comment", () -> comments(detail).getChildCount() == 1);
    long first = idAt(detail, 0);
    // Answer prefills the field with the commenter's name and a comma. 300 ms of looper time lets
    // that posted prefill run.
    row(detail, first).findViewById(R.id.btn_answer).performClick();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    assertEquals("Olena, ", text(detail, R.id.myComment));
    send(detail, "Olena, yes");
    waitUntil("the answer", () -> comments(detail).getChildCount() == 2);
    long answer = idAt(detail, 1);
    // The product's comments are read back through get. The answer must name the first comment as
    // its parent.
    String sent = get("api/products/102/comments");
    assertTrue(sent, sent.contains("\"parent\":" + first));
    // On one's own comment, menu item 0 loads its text into the field for editing, and saveButton
    // sends the edit.
    menu(row(detail, answer), 0);
    assertEquals("Olena, yes", text(detail, R.id.myComment));
    ((TextView) detail.findViewById(R.id.myComment)).setText("Yes, fresh");
    detail.findViewById(R.id.saveButton).performClick();
    waitUntil("the edit", () -> text(row(detail, answer), R.id.text).equals("Yes, fresh"));
    // On one's own comment, item 1 asks for confirmation before deleting. Afterwards the answer is
    // the only row left, so deleting a parent leaves its answers in place.
    menu(row(detail, first), 1);
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    waitUntil("the delete", () -> comments(detail).getChildCount() == 1);
    assertEquals(answer, idAt(detail, 0));
  }

  @Test public void votesOnOthersCommentsAndReportsThem() throws IOException {
    LoginTest.signIn("user@example.com", "secret12");
    ProductDetailActivity detail = open(101, false);
    // Comment 2 belongs to someone else, so the like counts. Comment 1 is the user's own, so the
    // server refuses it with a toast and its count stays at 1.
    row(detail, 2).findViewById(R.id.textCommentLikes).performClick();
    waitUntil("the like", () -> text(row(detail, 2), R.id.textCommentLikes).equals("1"));
    row(detail, 1).findViewById(R.id.textCommentLikes).performClick();
    waitUntil("the refusal", () -> detail.getString(R.string.you_cannot_like_your_comments).equals(ShadowToast.getTextOfLatestToast()));
    assertEquals("1", text(row(detail, 1), R.id.textCommentLikes));
    int before = comments(detail).getChildCount();
    // On another user's comment, item 0 reports it. After the confirm, a thanks dialog replaces
    // it, which the test detects as the latest dialog changing. That dialog's neutral button
    // closes it, and the reported comment then leaves the list.
    menu(row(detail, 3), 0);
    AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
    confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    waitUntil("the thanks", () -> ShadowAlertDialog.getLatestAlertDialog() != confirm);
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
    waitUntil("the reported comment to go", () -> comments(detail).getChildCount() == before - 1);
  }

  @Test public void guestCommentsUnderANameButMustSignInForTheRest() throws IOException {
    // Nobody is signed in here, so the app-wide settings are fetched straight from the API and set
    // on the application before the screen opens.
    getApplication().setAppSettings(API.INSTANCE.getServiceApi().getSettings().execute().body().getSettings());
    ProductDetailActivity detail = open(104, false);
    assertEquals(View.VISIBLE, detail.findViewById(R.id.commentsEmpty).getVisibility());
    // Favourite needs an account, so a guest gets only the need_auth toast.
    shadowOf(detail).clickMenuItem(R.id.favorite);
    assertEquals(detail.getString(R.string.need_auth), ShadowToast.getTextOfLatestToast());
    send(detail, "Organic?");
    // With no guest name, the server refuses the comment. The refusal comes back as a dialog whose
    // message mentions the name, and no row is added.
    waitUntil("the server's answer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
    assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("name"));
    assertEquals(0, comments(detail).getChildCount());
    ((TextView) detail.findViewById(R.id.tvGuestName)).setText("Ivan");
    send(detail, "Organic?");
    waitUntil("the guest comment", () -> comments(detail).getChildCount() == 1);
    assertEquals("Ivan (guest), Kyiv", text(comments(detail).getChildAt(0), R.id.header));
    assertEquals(Collections.singletonList(String.valueOf(idAt(detail, 0))),
        ProductDetailActivityHelper.getGuestCommentIds(detail));
    // Liking still needs sign-in, even on the guest's own comment.
    comments(detail).getChildAt(0).findViewById(R.id.textCommentLikes).performClick();
    assertEquals(detail.getString(R.string.need_auth), ShadowToast.getTextOfLatestToast());
  }

  @Test public void favouriteIsReturnedToTheListAndTheImageOpensFullScreen() throws IOException {
    LoginTest.signIn("user@example.com", "secret12");
    ProductDetailActivity detail = open(103, false);
    // The image opens a full-screen view, and back closes only that view while the screen stays
    // open.
    detail.findViewById(R.id.mainImage).performClick();
    assertEquals(View.VISIBLE, detail.findViewById(R.id.full_view).getVisibility());
    detail.onBackPressed();
    assertEquals(View.GONE, detail.findViewById(R.id.full_view).getVisibility());
    // The first child of likeDislike is the like counter, and one vote brings it to 1.
    TextView likes = (TextView) ((LinearLayout) detail.findViewById(R.id.likeDislike)).getChildAt(0);
    likes.performClick();
    waitUntil("the vote", () -> likes.getText().toString().equals("1"));
    shadowOf(detail).clickMenuItem(R.id.action_share);
    // Share starts a chooser. The chooser's wrapped intent (EXTRA_INTENT) carries the discount's
    // address under the backend's base URL.
    Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(backend.url() + "discounts/103/", share.getStringExtra(Intent.EXTRA_TEXT));
    shadowOf(detail).clickMenuItem(R.id.favorite);
    // The favourite request finishes asynchronously, so the test polls the private field. After
    // that, user 1's notes for city 1 must include product 103.
    waitUntil("the favourite", () -> changedFavoriteState(detail) != null);
    assertTrue(get("api/users/1/notes?city_id=1").contains("\"id\":103,"));
    // Leaving the screen hands the updated product back with RESULT_OK, its noted value now 1.
    detail.onBackPressed();
    assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    Product result = (Product) shadowOf(detail).getResultIntent().getSerializableExtra("extras.key.result.product");
    assertEquals(Integer.valueOf(1), result.getNotedClean());
  }

  @Test public void anAnswerNoticeOpensTheDetailAtItsComment() throws IOException {
    LoginTest.signIn("user@example.com", "secret12");
    // The third argument opens the screen at comment 2. Three seconds of looper time let the
    // highlight and its fade finish.
    ProductDetailActivity detail = open(101, false, 2);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    // marked, then faded out: the row's background ends on the transparent mark colour
    assertEquals(ContextCompat.getColor(detail, R.color.app_notif_not_viewed_transparent),
        ((ColorDrawable) row(detail, 2).findViewById(R.id.background).getBackground()).getColor());
    // Rows other than the target get no background at all.
    assertNull(row(detail, 1).findViewById(R.id.background).getBackground());
  }

  /** The answer to the favourite request, which the screen hands back on exit (private state, read to wait for it). */
  static Object changedFavoriteState(ProductDetailActivity detail) {
    // The field name must match the one in ProductDetailActivity. If that field is renamed, this
    // fails with an AssertionError rather than returning null.
    try {
      Field f = ProductDetailActivity.class.getDeclaredField("changedFavoriteState");
      f.setAccessible(true);
      return f.get(detail);
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }
}
