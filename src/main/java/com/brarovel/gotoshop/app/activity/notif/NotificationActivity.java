/*
 * Keeps its own list of notifications for the adapter and asks NotificationHandler for one page at
 * a time, tracked by the page counter. Two flags guard loading: loading blocks a second request
 * while one is in flight, and allLoaded stops requests after the last page or an error. Both
 * onCreate and the scroll listener go through loadNextPage. Each result is appended, announced to
 * the adapter, and advances the page, and onPageDone hides the progress and toggles the empty
 * view. onDestroy cancels the handler.
 */
package com.brarovel.gotoshop.app.activity.notif;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.handler.BaseHandler;
import com.brarovel.gotoshop.api.handler.NotificationHandler;
import com.brarovel.gotoshop.api.model.notification.Notification;
import com.brarovel.gotoshop.app.activity.base.NavigationActivity;
import com.brarovel.gotoshop.app.adapter.notif.NotificationAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's notifications, newest pages first from the server, one more page each time the list
 * is scrolled to its end.
 */
public class NotificationActivity extends NavigationActivity {

  /**
   * Passed to the adapter at creation; it is only appended to, never replaced.
   */
  private final List<Notification> notifications = new ArrayList<>();
  private NotificationAdapter adapter;
  private NotificationHandler notificationHandler;
  private View notFound;
  /**
   * Zero-based: page 0 is offset 0 in NotificationHandler.
   */
  private int page = 0;
  private boolean loading = false;
  private boolean allLoaded = false;

  public static void start(Context context) {
    context.startActivity(new Intent(context, NotificationActivity.class));
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_notifications);
    mToolbar = findViewById(com.brarovel.skidkaonline.R.id.toolbar);
    setSupportActionBar(mToolbar);
    setTitle(R.string.notification);
    initMenuHeader();
    initProgress();

    notFound = findViewById(R.id.not_found);
    RecyclerView recyclerView = findViewById(com.brarovel.skidkaonline.R.id.recyclerView);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    adapter = new NotificationAdapter(notifications);
    recyclerView.setAdapter(adapter);
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override public void onScrolled(RecyclerView view, int dx, int dy) {
        // dy > 0 limits this to downward scrolls, and canScrollVertically(1) is false once the
        // bottom is reached.
        if (dy > 0 && !view.canScrollVertically(1)) {
          loadNextPage();
        }
      }
    });

    notificationHandler = new NotificationHandler(this);
    loadNextPage();
  }

  private void loadNextPage() {
    if (loading || allLoaded) {
      return;
    }
    loading = true;
    showProgress(true);
    notificationHandler.load(page, new BaseHandler.OnLoadListListener<Notification>() {
      @Override public void onLoaded(List<Notification> results, int totalCount) {
        int start = notifications.size();
        // Copied: the handler clears its own list on cancel.
        notifications.addAll(results);
        adapter.notifyItemRangeInserted(start, results.size());
        page++;
        // Example with totalCount 45: pages adding 20 and 20 leave 40 < 45, so paging goes on, and
        // a page of 5 makes 45 ≥ 45 and ends it. An empty page ends it too.
        allLoaded = results.isEmpty() || notifications.size() >= totalCount;
        onPageDone();
      }

      @Override public void onError(String msg) {
        // An error also ends paging, so scrolling won't request the failed page again.
        allLoaded = true;
        onPageDone();
      }
    });
  }

  private void onPageDone() {
    loading = false;
    showProgress(false);
    notFound.setVisibility(notifications.isEmpty() ? View.VISIBLE : View.GONE);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    notificationHandler.cancel();
  }
}
