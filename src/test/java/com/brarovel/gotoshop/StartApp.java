package com.brarovel.gotoshop;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brarovel.gotoshop.app.activity.SplashActivity;
import com.brarovel.gotoshop.app.activity.chooser.ChooseForAppCityActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start (README): the backend stand-in on 127.0.0.1, then the app from its launcher on a fresh install, as a
 * user goes: splash, the city chooser (the first city is picked), and the screen that follows. Each screen reached is
 * printed; the last one is written to target/last-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestBase {
  @Test public void start() throws IOException {
    System.out.println("backend stand-in: " + backend.url());
    Activity screen = reached(launch(SplashActivity.class));
    while (!screen.getClass().getSimpleName().startsWith("Shops")) {
      Activity from = screen;
      if (from instanceof ChooseForAppCityActivity) {
        RecyclerView cities = from.findViewById(R.id.recyclerView);
        waitUntil("the city list", () -> cities.getChildCount() > 0);
        cities.getChildAt(0).performClick();
      }
      screen = reached(follow(from));
    }
    View root = screen.getWindow().getDecorView();
    waitUntil("the screen's layout", () -> root.getWidth() > 0);
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    try (FileOutputStream out = new FileOutputStream(System.getProperty("last.screen"))) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("last screen written to " + System.getProperty("last.screen"));
  }

  private static Activity reached(Activity screen) {
    System.out.println("screen: " + screen.getClass().getSimpleName() + " \"" + screen.getTitle() + "\"");
    return screen;
  }
}
