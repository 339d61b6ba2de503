// The start: launches the app the way Android would, under Robolectric (the host here). The
// stand-in server runs on a free loopback port (HostRunner), SplashActivity is launched as the
// launcher activity, and the host's part is done (Host) until the kiosk screen shows the server's
// issues. It prints what each screen showed and writes target/kiosk.png.
// Run: mvn -B -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
package com.quanorix.host;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanorix.medical.R;
import com.quanorix.medical.activity.MainActivity;
import com.quanorix.medical.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws IOException {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(Host.app(), SplashActivity.class.getName());
        Activity screen = Host.launch(launcher);
        show(screen);
        long end = System.currentTimeMillis() + 60_000;
        // Android starts a launched activity and runs due jobs on its own; here jobs run only once
        // per pass, and the next screen is built only when this loop finds it through
        // Host.nextStarted. That happens after at least 100 ms of settling, plus a further 500 ms
        // before launch.
        while (!(screen instanceof MainActivity && rows(screen) > 0) && System.currentTimeMillis() < end) {
            Host.runJobs();
            Host.settle(100);
            Intent next = Host.nextStarted();
            if (next != null) {
                Host.settle(500);
                screen = Host.launch(next);
                show(screen);
            }
        }
        Host.settle(1000);
        System.out.println("After the covers loaded:");
        show(screen);
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/kiosk.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote target/kiosk.png");
    }

    private static int rows(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.list);
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static void show(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof RecyclerView) {
            System.out.println(indent + "list, " + ((RecyclerView) view).getChildCount() + " rows shown:");
            indent += "  ";
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
