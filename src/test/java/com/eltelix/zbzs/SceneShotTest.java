package com.eltelix.zbzs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SceneShotTest extends SceneTabTest {
    @Test
    public void shot() throws Exception {
        ((ViewGroup) root.findViewById(R.id.prop_bar_box)).getChildAt(1).performClick();
        tapItem(1, 1);
        layout();
        View decor = activity.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("/tmp/scene-shot.png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
    }
}
