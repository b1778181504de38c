package labyrinth.d3D.maze;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): starts StartActivity in Robolectric, lets the splash pass,
 * prints what each visible card shows and writes target/start_screen.png. Its name does not end
 * in Test, so the default run skips it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreenRun {
    @Test
    public void run() throws Exception {
        StartActivity a = StartActivityTest.start().get();
        System.out.println("Start screen after the splash:");
        for (int i = 0; i < 8; i++) {
            if (a.findViewById(StartActivityTest.CARDS[i]).getVisibility() != View.VISIBLE) continue;
            Button b = a.findViewById(StartActivityTest.BUTTONS[i]);
            System.out.println("  card " + (i + 1) + ": " + b.getText());
        }
        View root = a.getWindow().getDecorView();
        int w = a.getResources().getDisplayMetrics().widthPixels;
        int h = a.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/start_screen.png");
        try (FileOutputStream f = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, f);
        }
        System.out.println("Picture: " + out.getAbsolutePath());
    }
}
