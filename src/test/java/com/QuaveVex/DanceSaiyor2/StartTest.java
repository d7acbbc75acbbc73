package com.QuaveVex.DanceSaiyor2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.QuaveVex.DanceSaiyor2.activity.MainActivity;

import org.junit.Test;

import java.util.concurrent.Callable;

public class StartTest extends AppTestBase {

    @Test
    public void splashOpensMainWithHome() throws Exception {
        final MainActivity main = startApp(null);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((RecyclerView) main.findViewById(R.id.rv_foryou)).getAdapter() != null;
            }
        });
        assertTrue(home(main).isVisible());
        assertEquals(3, ((RecyclerView) main.findViewById(R.id.rv_foryou)).getAdapter().getItemCount());
    }
}
